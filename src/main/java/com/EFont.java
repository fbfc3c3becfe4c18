/*
 * Draws text from two bitmap fonts and loads the localized strings that text comes from. Each font
 * is a sprite sheet of fixed-size cells: type 1 uses 12×18 cells with widthTable1, and type 2 uses
 * 14×13 cells with widthTable2. setImages must supply both sheets before drawString or paintString
 * runs. paintString turns each character or backslash escape into a cell index, clips to that cell
 * and draws the whole sheet shifted so the cell lands at the pen, then advances the pen. The
 * measure methods repeat that advance arithmetic and share the escapeState flag with paintString;
 * loadLanguage fills the table that getString reads.
 */
package com;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.AppCanvas;

public class EFont
{

    /**
     * Sheet for font type 1; its cells are cellWidth by cellHeight and are numbered down each
     * column first, then across.
     */
    public static Image fontImage = null;
    /**
     * Sheet for font type 2, laid out the same way with glyphWidth by glyphHeight cells.
     */
    public static Image fontImage2 = null;
    int padding;
    int offset;
    /**
     * When set, type-1 drawing skips any glyph whose pen x lies outside clipCenterX-39 to
     * clipCenterX+35, though the pen still advances past it.
     */
    public static boolean clipping = false;
    /**
     * Cell size of font type 2, used both to locate a glyph on fontImage2 and as the full advance
     * from which the widthTable2 entry is subtracted.
     */
    public static int glyphWidth = 14;
    public static int glyphHeight = 13;
    /**
     * Indexed by character code minus 32; a type-2 character advances the pen by glyphWidth minus
     * its entry, so an entry of 9 gives 5 px and a negative entry gives more than the cell width.
     * Codes below 32 or past the table's end throw ArrayIndexOutOfBoundsException.
     */
    public static byte widthTable2[] = {
        9, 8, 6, 9, 9, 9, 9, 9, 9, 9,
        9, 9, 9, 9, 8, 0, 0, 5, 0, 0,
        0, 0, 0, 1, 0, 0, 8, 9, 1, 8,
        5, 5, 0, -1, 0, 0, 0, 0, 0, 0,
        0, 8, 5, 0, 1, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0,
        9, 9, 9, 9, 9, 9, 9, 9, 9, 9,
        9, 9, 9, 9, 9, 9, 9, 9, 9, 9,
        9, 9, 9, 9, 9, 9, 9, 9, 9, 9,
        9, 5, 9, 9, 9, 8, 4, 8, 8, 5,
        8, 5, 10, 0, 6, 9, 9, 9, 9, 9,
        9
    };
    /**
     * Same rule for type 1 against cellWidth, so an entry of 8 leaves a 4 px advance.
     */
    public static byte widthTable1[] = {
        8, -1, 5, 1, 4, 6, 12, 12, 7, 7,
        12, 2, 12, 7, 7, 6, 4, 6, 4, 4,
        3, 4, 4, 4, 4, 4, 7, 12, 12, 12,
        12, 5, 1, 5, 6, 6, 6, 7, 7, 6,
        6, 9, 6, 6, 7, 3, 6, 6, 6, 5,
        6, 6, 5, 6, 5, 2, 5, 5, 6, 6,
        5, 6, 0, 0, 6, 6, 6, 6, 6, 6,
        6, 6, 6, 9, 6, 6, 8, 3, 6, 6,
        6, 7, 7, 7, 7, 6, 5, 3, 6, 6,
        6, 5, 4, 12, 12, 12, 4, 4, 4, 12,
        4, 12, 12, 12, 12, 12, 12, 12, 12, 12,
        12, 12
    };
    /**
     * Cell size of font type 1, used to locate a glyph on fontImage and as the full advance before
     * the widthTable1 entry is subtracted.
     */
    public static int cellWidth = 12;
    public static int cellHeight = 18;
    static String lastText = "";
    /**
     * Centre of the window that clipping tests against; it starts at half the screen width and
     * enableClip moves it.
     */
    static int clipCenterX = AppCanvas.screenWidth / 2;
    /**
     * Filled by loadLanguage and read by getString; it is null until a language file has been
     * loaded.
     */
    private static String languageStrings[] = null;
    private static String altStrings[] = null;
    private int tracker;
    /**
     * Set to 1 after a backslash and back to 0 once the escaped character is handled. paintString
     * and both measure methods reset it before their loops, so a trailing backslash in one string
     * does not carry into the next call.
     */
    private static byte escapeState = 0;
    public static final String languageNames[] = {
        "ENGLISH", "ITALIAN", "SPANISH", "CZECH", "FRENCH", "GERMAN"
    };
    /**
     * The German label spells its accent with the backslash escape that paintString draws as a
     * mark.
     */
    public static final String selectLabels[] = {
        "SELECT", "SELEZIONA", "SELECCIONAR", "VYBRAT", "CHOISIR", "AUSW\\~AHLEN"
    };
    private static byte currentLanguage = -1;


    /**
     * Must run before any drawing, because paintString reads the sheet's height to find how many
     * cells each column holds.
     */
    public static void setImages(Image image, Image image1)
    {
        EFont.fontImage = image;
        EFont.fontImage2 = image1;
    }

    public EFont()
    {
        padding = 0;
        offset = 0;
        tracker = 0;
    }

    /**
     * Used by wrapText to count line breaks when sizing its buffer; an empty text gives 0.
     */
    public static int countChar(String text, char target)
    {
        int count = 0;
        for(int i = 0; i < text.length(); i++)
            if(text.charAt(i) == target)
                count++;

        return count;
    }

    /**
     * Builds the result by copying the text between matches and appending the replacement after
     * each match. For example, replacing the two characters backslash and n in "a\nb" (with a
     * literal backslash) by a newline gives a, newline, b.
     */
    public static String replaceAll(String text, String search, String replacement)
    {
        int replacements = 0;
        int start = 0;
        int found = text.indexOf(search, start);
        String result = "";
        while(found < text.length() && found > -1)
        {
            result = result + text.substring(start, found) + replacement;
            start = found + search.length();
            found = text.indexOf(search, start);
            replacements++;
        }
        // Appends whatever follows the last match, or the whole text when there was no match.
        result = result + text.substring(start);
        return result;
    }

    public static String[] wrapText(String text, int maxChars)
    {
        int lastSpace = 0;
        int lineCount = 0;
        int charCount = 0;
        String line = new String();
        String word = new String();
        char c = ' ';
        // Turns the two-character sequence backslash-n found in resource text into real line
        // breaks before wrapping.
        String source = replaceAll(text, "\\n", "\n");
        int length = source.length();
        int index = 0;
        // Scratch buffer sized by a rough bound from the text length, maxChars and the newline
        // count; only the first lineCount entries are copied out at the end.
        String lines[] = new String[source.length() / maxChars + maxChars / 2 + countChar(source, '\n')];
        for(int i = 0; i < lines.length; i++)
            lines[i] = new String(" ");

        for(; index < length; index++)
        {
            c = source.charAt(index);
            // The check runs as the next character is read, so the line is cut once the count has
            // passed maxChars and at least one whole word is in line. The partial word is thrown
            // away and read again starting after the space.
            if(charCount > maxChars && !line.equals(""))
            {
                // resume right after the last break point; the loop increment adds the one
                index = lastSpace;
                lines[lineCount] = line;
                lineCount++;
                charCount = 0;
                line = "";
                word = "";
            } else
            {
                // A space moves the finished word into line and records its position as the break
                // point; the space itself then falls through and becomes the first character of
                // the new word.
                if(c == ' ')
                {
                    line = line + word;
                    lastSpace = index;
                    word = "";
                }
                if(c == '\n' || c == '\r')
                {
                    // A carriage return or line feed ends the line at once, together with the
                    // partial word. The line feed also moves the break point past itself, so a
                    // later wrap cannot rewind to before it.
                    if(c == '\r')
                    {
                        lines[lineCount] = line + word;
                        lineCount++;
                        charCount = 0;
                        line = "";
                        word = "";
                    } else
                    if(c == '\n')
                    {
                        lines[lineCount] = line + word;
                        lastSpace = index + 1;
                        lineCount++;
                        charCount = 0;
                        line = "";
                        word = "";
                    }
                } else
                {
                    word = word + c;
                    charCount++;
                }
            }
        }

        // A last word that takes the line past maxChars goes to a line of its own, as in the loop.
        if(charCount > maxChars && !line.equals(""))
        {
            lines[lineCount] = line;
            lineCount++;
            line = "";
            // Drops the leading space that the word kept from the space that started it.
            word = word.substring(1);
        }

        lines[lineCount] = line + word;
        lineCount++;
        // Copies only the lines actually used into an array of exact length.
        String result[] = new String[lineCount];
        for(int i = 0; i < result.length; i++)
            result[i] = lines[i];

        return result;
    }

    /**
     * fontType 1 selects sheet 1; any other value, not only 2, selects sheet 2.
     */
    public static void drawString(String text, int x, int y, int fontType, Graphics g)
    {
        if(fontType == 1)
            paintString(fontImage, x, y, text, g, true, (byte)1);
        else
            paintString(fontImage2, x, y, text, g, true, (byte)2);
    }

    /**
     * Reads the count from the first line, then that many lines into a new languageStrings,
     * replacing any earlier language. readLine treats end of data as a line end, so a file with
     * fewer lines than its count fills the remaining entries with empty strings. A first line that
     * is not a number makes parseInt throw to the caller.
     */
    public static void loadLanguage(String fileName) throws Exception{
        DataInputStream dataInputStream = new DataInputStream(EFont.class.getResourceAsStream(fileName));
        languageStrings = new String[Integer.parseInt(readLine(dataInputStream))];
        for(int i = 0; i < languageStrings.length; i++)
            try{
                languageStrings[i] = readLine(dataInputStream);
            }
            catch(Exception e){System.out.println("Read Language Data Exception: " + e); }
        dataInputStream.close();
    }

    /**
     * Casts each single byte to char, so there is no multi-byte decoding, and the trim drops a
     * trailing carriage return. Any read failure ends the line, so at end of data this returns
     * what was read so far, and "" on every later call.
     */
    public static String readLine(DataInputStream input)
    {
        char c = '\n';
        String line = "";
        do{
            try{
                c = (char)input.readByte();
            }
            catch(Exception e){
                System.out.println("err: " + e);
                // end of data: finish the current line
                c = '\n';
            }
        if(c == '\n')
            return line.trim();
        else
            line = line + c;
        }
        while(true);
    }

    // A backslash starts an escape: the next character selects a special or accent glyph.
    public static void paintString(Image image, int x, int y, String text, Graphics g, 
            boolean flag, byte type)
    {
        // Font type 1; a type other than 1 or 2 draws nothing but still clears clipping.
        if(type == 1)
        {
            try
            {
                int imageX = 0;
                int imageY = 0;
                // Number of cells in each column of the sheet, since cells run down a column
                // before moving to the next one.
                int rows = image.getHeight() / cellHeight;
                int penX = x;
                int penY = y;
                int length = text.length();

                escapeState = 0;
                for(int index = 0; index < length; index++)
                {
                    int offsetX = 0;
                    int offsetY = 0;
                    char ch = text.charAt(index);
                    int glyph = 0;
                    // An escaped backslash draws the backslash glyph, and because the state is
                    // back at 0 it also advances the pen like a normal character.
                    if(ch == '\\' && escapeState == 1)
                    {
                        glyph = ch - ' ';
                        escapeState = 0;
                    } else
                    if(escapeState == 1)
                    {
                        switch(ch)
                        {
                        case '$':
                            glyph = 'b';
                            break;

                        case ';':
                            glyph = 'd';
                            break;

                        case '~':
                            glyph = 'j';
                            offsetX = 1;
                            offsetY = cellHeight;
                            break;

                        case '<':
                            glyph = 'e';
                            offsetX = cellWidth / 4;
                            offsetY = cellHeight;
                            break;

                        case '>':
                            glyph = 'g';
                            offsetX = cellWidth / 2;
                            offsetY = cellHeight;
                            break;

                        case '=':
                            glyph = 'f';
                            offsetX = cellWidth / 3;
                            offsetY = cellHeight;
                            break;

                        case '#':
                            glyph = 'a';
                            offsetX = cellWidth / 2;
                            break;

                        case '*':
                            glyph = 'h';
                            offsetX = -1;
                            break;

                        case '%':
                            glyph = 'c';
                            offsetX = cellWidth / 5;
                            break;

                        case '}':
                            glyph = 'i';
                            break;

                        default:
                            break;
                        }

                        // The marks e, f and g (from <, = and >) land in this branch. For = and >
                        // it sets offsetY to 18/2-11 = -2, drawing 2 px lower, and clears the
                        // escape so the pen advances past the mark; < keeps its 18 px lift from
                        // the switch.
                        if(glyph != 'a' && glyph != 'b' && glyph != 'c' && glyph != 27 && glyph != 28 && glyph != 'd' && glyph != 'i' && glyph != 'h' && glyph != 'j')
                        {
                            if(ch == '=' || ch == '>')
                            {
                                offsetY = cellHeight / 2 - 11;
                                escapeState = 0;
                            }
                        } else
                        if(ch == ';')
                        {
                            offsetY = -(cellHeight / 2 - 1);
                            offsetX = cellWidth / 4;
                        } else
                        if(ch == '<')
                        {
                            offsetY = (cellHeight - 1);
                        } else
                        if(index < text.length() - 1)
                        {
                            if(text.charAt(index + 1) > '@' && text.charAt(index + 1) < '[')
                                offsetY = cellHeight + 1;
                            else
                            if(text.charAt(index + 1) >= 'a' && text.charAt(index + 1) < '{')
                                offsetY = cellHeight - 2;
                        } else
                        {
                            offsetY = (cellHeight - 1);
                        }
                    } else
                    if(escapeState == 0)
                    {
                        // A backslash only sets the escape; it draws nothing and does not move the
                        // pen.
                        if(ch == '\\')
                        {
                            escapeState = 1;
                            continue;
                        }
                        glyph = text.charAt(index) - ' ';
                    }
                    // Cell indices from 65 up move down by one, so a plain 'a' (97-32 = 65) draws
                    // from cell 64 and the escape letter 'a' (97) draws from cell 96.
                    if(glyph >= 'A')
                        glyph--;
                    int cellX = penX;
                    int cellY = penY;
                    // Example with a 180 px sheet (10 cells per column): cell 23 is in column 2,
                    // row 3. The sheet is therefore drawn 24 px left of and 54 px above the pen,
                    // and only that cell shows through the clip.
                    int columnX = (glyph / rows) * cellWidth;
                    imageY = cellY - (glyph % rows) * cellHeight;
                    imageX = cellX - columnX;
                    g.setClip(cellX - offsetX, cellY - offsetY, cellWidth, cellHeight);
                    // State 0 advances the pen by cellWidth minus the character's widthTable1
                    // entry. State 1 means a mark that stays at the same pen position, and the
                    // state is cleared for the next character.
                    switch(escapeState)
                    {
                    case 0:
                        penX += cellWidth - widthTable1[text.charAt(index) - 32];
                        break;

                    case 1:
                        escapeState = 0;
                        break;

                    default:
                        break;
                    }
                    // The clipping window is tested against the glyph's pen x, before offsets are
                    // applied.
                    if(!clipping || cellX >= clipCenterX - 39 && cellX <= clipCenterX + 35)
                        g.drawImage(image, imageX - offsetX, imageY - offsetY, Graphics.TOP | Graphics.LEFT);
                }

                // Restores a full-screen clip for whatever the caller draws next.
                g.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
            }
            catch(Exception e)
            {
                System.out.println("EFont::paintString :- " + e);
            }
        } else
        if(type == 2)
        {
            try
            {
                int imageX = 0;
                int imageY = 0;
                int rows = image.getHeight() / glyphHeight;
                int penX = x;
                int penY = y;
                int length = text.length();
                escapeState = 0;
                for(int index = 0; index < length; index++)
                {
                    int offsetX = 0;
                    int offsetY = 0;
                    char ch = text.charAt(index);
                    int glyph = 0;
                    if(ch == '\\' && escapeState == 1)
                    {
                        glyph = ch - ' ';
                        escapeState = 0;
                    } else
                    if(escapeState == 1)
                    {
                        switch(ch)
                        {
                        case '$':
                            glyph = 'b';
                            break;

                        case ';':
                            glyph = 'd';
                            break;

                        case '~':
                            glyph = 'j';
                            offsetX = 1;
                            break;

                        case '>':
                            glyph = 'g';
                            break;

                        case '=':
                            glyph = 'f';
                            // In integer division -14/4 is -3, so this mark is shifted 3 px right.
                            offsetX = -glyphWidth / 4;
                            break;

                        case '<':
                            glyph = 'e';
                            offsetX = glyphWidth / 4;
                            offsetY = glyphHeight;
                            break;

                        case '#':
                            glyph = 'a';
                            break;

                        case '*':
                            glyph = 'h';
                            offsetX = -1;
                            break;

                        case '%':
                            glyph = 'c';
                            offsetX = glyphWidth / 3;
                            break;

                        case '}':
                            glyph = 'i';
                            break;

                        default:
                            break;
                        }
                        // Here = and > get offsetY 13/2-11 = -5, drawing 5 px lower, and they
                        // advance the pen; < keeps its 13 px lift from the switch.
                        if(glyph != 'a' && glyph != 'b' && glyph != 'c' && glyph != 27 && glyph != 28 && glyph != 'd' && glyph != 'i' && glyph != 'h' && glyph != 'j')
                        {
                            if(ch == '=' || ch == '>')
                            {
                                offsetY = glyphHeight / 2 - 11;
                                escapeState = 0;
                            }
                        } else
                        if(ch == ';')
                        {
                            offsetY = -(glyphHeight / 2 - 1);
                            offsetX = glyphWidth / 4;
                        } else
                        if(ch == '<')
                        {
                            offsetY = glyphHeight - 1;
                        } else
                        if(index < text.length() - 1)
                        {
                            // Before A to Z the mark rises 13 px, before a to z 11 px.
                            if(text.charAt(index + 1) > '@' && text.charAt(index + 1) < '[')
                                offsetY = glyphHeight - 0;
                            else
                            if(text.charAt(index + 1) >= 'a' && text.charAt(index + 1) < '{')
                                offsetY = glyphHeight - 2;
                        } else
                        {
                            // As the last character, the mark is raised 12 px.
                            offsetY = glyphHeight - 1;
                        }
                    } else
                    if(escapeState == 0)
                    {
                        if(ch == '\\')
                        {
                            escapeState = 1;
                            continue;
                        }
                        glyph = text.charAt(index) - ' ';
                    }
                    if(glyph >= 'A')
                        glyph--;
                    int cellX = penX;
                    int cellY = penY;
                    int columnX = (glyph / rows) * glyphWidth;
                    imageY = cellY - (glyph % rows) * glyphHeight;
                    imageX = cellX - columnX;
                    g.setClip(cellX - offsetX, cellY - offsetY, glyphWidth, glyphHeight);
                    // Unlike type 1, the glyph is drawn before the pen moves and without the
                    // clipping test.
                    g.drawImage(image, imageX - offsetX, imageY - offsetY, Graphics.TOP | Graphics.LEFT);
                    switch(escapeState)
                    {
                    case 0:
                        penX += glyphWidth - widthTable2[text.charAt(index) - 32];
                        break;

                    case 1:
                        escapeState = 0;
                        break;

                    default:
                        break;
                    }
                }

                g.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
            }
            catch(Exception e)
            {
                System.out.println("EFont::paintString TYPE 2 :- " + e);
            }
        }
        // This runs for every type, so a window set by enableClip applies to one paintString call
        // only.
        clipping = false;
    }

    public static void enableClip(int centerX)
    {
        clipping = true;
        clipCenterX = centerX;
    }

    /**
     * Sums cellWidth minus the widthTable1 entry for each drawn character, following paintString's
     * escapes. A backslash adds nothing, an escaped backslash adds that character's width, and an
     * escaped mark character adds nothing. For example, A, backslash, #, B measures as the advance
     * of A plus the advance of B. An escaped character outside the mark set is measured as itself.
     */
    public static int measureTextType1(String text)
    {
        int length = text.length();
        int width = 0;
        char c = '\0';
        escapeState = 0;
        for(int i = 0; i < length; i++)
        {
            c = text.charAt(i);
            if(c == '\\' && escapeState == 1)
                escapeState = 0;
            else
            if((text.charAt(i) == '#' || text.charAt(i) == '*' || text.charAt(i) == '%' || text.charAt(i) == '}' || text.charAt(i) == '~' || text.charAt(i) == '$' || text.charAt(i) == ';' || text.charAt(i) == '<' || text.charAt(i) == '=' || text.charAt(i) == '>') && escapeState == 1)
            {
                escapeState = 0;
                continue;
            } else
            if(text.charAt(i) == '\\')
            {
                escapeState = 1;
                continue;
            } else
                escapeState = 0;
            width += cellWidth - widthTable1[text.charAt(i) - 32];
        }

        return width;
    }

    /**
     * Same count for type 2, using glyphWidth and widthTable2.
     */
    public static int measureTextType2(String text)
    {
        int length = text.length();
        int width = 0;
        char c = '\0';
        escapeState = 0;
        for(int i = 0; i < length; i++)
        {
            c = text.charAt(i);
            if(c == '\\' && escapeState == 1)
                escapeState = 0;
            else
            if((text.charAt(i) == '#' || text.charAt(i) == '*' || text.charAt(i) == '%' || text.charAt(i) == '}' || text.charAt(i) == '~' || text.charAt(i) == '$' || text.charAt(i) == ';' || text.charAt(i) == '<' || text.charAt(i) == '=' || text.charAt(i) == '>') && escapeState == 1)
            {
                escapeState = 0;
                continue;
            } else
            if(text.charAt(i) == '\\')
            {
                escapeState = 1;
                continue;
            } else
                escapeState = 0;
            width += glyphWidth - widthTable2[text.charAt(i) - 32];
        }

        return width;
    }

    /**
     * Requires loadLanguage to have run first, because languageStrings is null until then. An
     * index past the end gives "", while a negative index throws.
     */
    public static String getString(int index)
    {
        if(index >= languageStrings.length)
            return "";
        else
            return languageStrings[index];
    }

}
