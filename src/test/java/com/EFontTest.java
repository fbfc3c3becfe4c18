/*
 * Checks EFont's text helpers and its shared static string table: wrapping, the width of backslash
 * escapes, and loading string files, where lines past a file's end read as empty and a failed load
 * keeps the previous strings. Each load test loads /Fshort.txt itself because the table is shared.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EFontTest {
    @Test
    public void wrapsAtSpacesAndAtForcedBreaks() {
        assertArrayEquals(new String[] {"AAA", "BBB"}, EFont.wrapText("AAA BBB", 5));
        // The break is the two characters backslash and n, not a real newline.
        assertArrayEquals(new String[] {"ONE", "TWO"}, EFont.wrapText("ONE\\nTWO", 19));
        // A word wider than the limit is not split; it takes a line of its own.
        assertArrayEquals(new String[] {"LONGERWORD", "A"}, EFont.wrapText("LONGERWORD A", 4));
    }

    @Test
    public void measuresEscapesAsTheLetterTheyMark() {
        assertEquals(EFont.measureTextType1("UBER"), EFont.measureTextType1("\\~UBER"));
        assertEquals(EFont.measureTextType2("UBER"), EFont.measureTextType2("\\~UBER"));
        // Two backslashes measure as one cell width minus the backslash's table entry, and that
        // table is indexed from character 32.
        assertEquals(EFont.cellWidth - EFont.widthTable1['\\' - 32], EFont.measureTextType1("\\\\"));
    }

    @Test
    public void linesMissingAtTheEndComeBackEmpty() throws Exception {
        EFont.loadLanguage("/Fshort.txt");
        assertEquals("TWO", EFont.getString(1));
        assertEquals("", EFont.getString(3));
        assertEquals("", EFont.getString(40));
    }

    @Test
    public void aMissingFileKeepsTheOldStrings() throws Exception {
        EFont.loadLanguage("/Fshort.txt");
        try {
            EFont.loadLanguage("/Fnone.txt");
            fail("a missing file loads");
        } catch (NumberFormatException e) {
            assertEquals("ONE", EFont.getString(0));
        }
    }
}
