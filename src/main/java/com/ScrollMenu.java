/*
 * Draws a vertical game menu on a MIDP screen, with blinking ^ and _ markers beside the selected
 * row, up and down arrow sprites when the list runs past the visible window, and soft-key labels
 * along the bottom. Items come either as ready strings or as byte string-table ids that are
 * resolved through EFont on every paint, sometimes with per-item notes appended. Key handlers call
 * moveUp and moveDown, which only change the cursor fields. The next paintMenu call then clamps
 * selected into the window and shifts scrollOffset, so a move takes effect in the following frame.
 * Each paintMenu call that gets past its null check ends by storing selected in a static slot on
 * AppCanvas keyed by menuState, which loadSelection reads back.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import core.AppCanvas;

public class ScrollMenu
{
    /**
     * Strings drawn for each row. For id-based menus most modes overwrite these from itemIds on
     * every paint. Modes 6 and 7 replace the whole array with word-wrapped lines, and modes 11, 19
     * and 20 replace it with wrapped message text.
     */
    public String[] items;
    /**
     * Optional suffix text per row, created lazily by setNote with one blank entry per item. A
     * note narrower than 3 pixels is treated as absent when rows are built.
     */
    String[] itemNotes;
    /**
     * Row within the visible window, not the absolute item index; the absolute index is selected +
     * scrollOffset, as getSelectedIndex returns. A value of visibleCount or below zero is
     * temporary and is corrected by moveUp or by the next paintMenu.
     */
    public byte selected;
    /**
     * Soft-key captions drawn at the bottom by both paint methods; the constructors, reset and
     * setLabels replace them.
     */
    String leftLabel;
    String rightLabel;
    Image background;
    Image arrowImage;
    /**
     * One sprite serves both scroll arrows. It is drawn untransformed for the down arrow and
     * rotated 180 degrees for the up arrow, so each draw sets its own transform and position.
     */
    Sprite arrowSprite;
    /**
     * Extra vertical space in pixels added to the font cell height between rows in most layouts.
     */
    int padding;
    String subtitle;
    int tickCount;
    /**
     * When true, modes 6 and 7 rebuild items from itemIds by word wrapping before drawing. They
     * then clear it, so wrapping happens once per construction or reset.
     */
    boolean needsReload;
    /**
     * Marker oscillation step, cycling 0 to 5. It is added to or subtracted from the marker x
     * positions, so the ^ and _ markers drift outward and then snap back.
     */
    byte blinkPhase;
    /**
     * Sideways scroll position for a selected row wider than 120 pixels. It grows by one each
     * paint and restarts at 0 once it exceeds twice the row width minus 5; moves reset it to 40.
     */
    int pulseTimer;
    /**
     * Unsigned string-table ids, one per logical item. It is null for menus built from strings,
     * which makes paintMenu draw nothing for them.
     */
    int[] itemIds;
    /**
     * Number of rows drawn. paintMenu recomputes it from itemIds, capped at 8, and some modes
     * override it with a fixed count.
     */
    int visibleCount;
    /**
     * Index of the first item shown; rows display entries from scrollOffset onward.
     */
    int scrollOffset;

    /**
     * Constructor using string labels.
     * @param labels a string array of menu labels
     */
    public ScrollMenu (String[] labels, Image image, String left, String right)
    {
        // Every field is first set to its default and then overwritten from the arguments. All
        // labels are shown at once because visibleCount becomes the label count. itemIds stays
        // null, so this form is drawn with paintList rather than paintMenu.
        items = null;
        itemNotes = null;
        leftLabel = "";
        rightLabel = "";
        background = null;
        arrowImage = null;
        arrowSprite = null;
        padding = 6;
        subtitle = "";
        tickCount = 0;
        needsReload = true;
        blinkPhase = 0;
        pulseTimer = 40;
        visibleCount = 0;
        scrollOffset = 0;
        background = image;
        leftLabel = left;
        rightLabel = right;
        visibleCount = labels.length;
        selected = 0;
        items = labels;
        itemNotes = null;

        // The arrow image is loaded from the JAR resource root. If loading fails the message is
        // printed and arrowImage and arrowSprite stay null, but the menu object is still created.
        try
        {
            arrowImage = Image.createImage("/arrowUpDownU.png");
            arrowSprite = new Sprite(arrowImage);
        }
        catch (Exception e)
        {
            System.out.println("cannot load image exception in iglogo-fun in cancas3d");
        }
    }

    /**
     * Constructor using string-table indexes.
     * @param indices a byte array of string-table indexes
     */
    public ScrollMenu (byte[] indices, Image image, String left, String right)
    {
        items = null;
        itemNotes = null;
        leftLabel = "";
        rightLabel = "";
        background = null;
        arrowImage = null;
        arrowSprite = null;
        padding = 6;
        subtitle = "";
        tickCount = 0;
        needsReload = true;
        blinkPhase = 0;
        pulseTimer = 40;
        visibleCount = 0;
        scrollOffset = 0;
        // Ids arrive as Java's signed bytes, so each one is widened to the range 0 to 255 before
        // it is used as a string-table index.
        itemIds = new int[indices.length];

        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i] < 0)
            {
                // For example, a stored byte of -56 becomes 256 - 56 = 200, and -1 becomes 255.
                itemIds[i] = 256 + indices[i];  // convert signed to unsigned
            }
            else
            {
                itemIds[i] = indices[i];
            }
        }

        background = image;
        leftLabel = left;
        rightLabel = right;
        // Starts with six rows; paintMenu recomputes the count from itemIds on its first call.
        visibleCount = 6;
        selected = 0;
        // Slots start null and are filled with resolved strings by paintMenu, so items hold no
        // text until paintMenu has run at least once.
        items = new String[itemIds.length];
        itemNotes = null;

        try
        {
            arrowImage = Image.createImage("/arrowUpDownU.png");
            arrowSprite = new Sprite(arrowImage);
        }
        catch (Exception e)
        {
            System.out.println("cannot load image exception in iglogo-fun in cancas3d");
        }
    }

    /** Restore previously saved menu selection. */
    public void loadSelection()
    {
        // Only menu states 3, 4, 8, 11 and 21 have a saved slot; in any other state selected is
        // left unchanged. Only the window row is restored, and scrollOffset keeps its current
        // value.
        switch (AppCanvas.menuState)
        {
            case 4:
                selected = AppCanvas.menu4Selection;
                break;
            case 3:
                selected = AppCanvas.menu3Selection;
                break;
            case 8:
                selected = AppCanvas.menu8Selection;
                break;
            case 11:
                selected = AppCanvas.menu11Selection;
                break;
            case 21:
                selected = AppCanvas.menu21Selection;
                break;
            default:
                break;
        }
    }

    /** Save current menu selection into the appropriate static variable. */
    public void saveSelection()
    {
        // Uses the same state-to-slot mapping as loadSelection. paintMenu calls it at the end of
        // each frame, so the stored slot follows the cursor while that menu is on screen.
        switch (AppCanvas.menuState)
        {
            case 4:
                AppCanvas.menu4Selection = selected;
                break;
            case 3:
                AppCanvas.menu3Selection = selected;
                break;
            case 8:
                AppCanvas.menu8Selection = selected;
                break;
            case 11:
                AppCanvas.menu11Selection = selected;
                break;
            case 21:
                AppCanvas.menu21Selection = selected;
                break;
            default:
                break;
        }
    }

    /** Reset menu with a new list of string-table indexes. */
    public void reset(byte[] indices, Image image, String left, String right)
    {
        // Reuses this object for a new id list. Ids are widened to unsigned as in the byte
        // constructor, and the cursor, scroll window and subtitle are cleared.
        itemIds = new int[indices.length];

        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i] < 0)
            {
                itemIds[i] = 256 + indices[i];  // convert signed to unsigned
            }
            else
            {
                itemIds[i] = indices[i];
            }
        }

        background = image;
        selected = 0;
        leftLabel = left;
        rightLabel = right;
        subtitle = "";
        visibleCount = 6;
        scrollOffset = 0;
        // Forces modes 6 and 7 to rewrap the new ids on their next paint.
        needsReload = true;
        items = new String[itemIds.length];
        // Notes belong to the old item list, so they are dropped; setNote recreates them sized to
        // the new items array.
        itemNotes = null;
    }

    /** Build the items array from itemIds, word-wrapping long strings. */
    private void buildItems()
    {
        // Collects the wrapped lines of all items in order. One item can produce several entries,
        // so the final array length is known only after the loop.
        Vector temp = new Vector(1, 5);
        for (int i = 0; i < itemIds.length; i++)
        {
            String text = EFont.getString(itemIds[i]);
            // Each string is split with a limit of 19. For example, three items that wrap into 2,
            // 1 and 3 lines give an items array of 6 lines, and item positions no longer match
            // itemIds positions.
            String[] lines = EFont.wrapText(text, 19);
            for (int j = 0; j < lines.length; j++)
            {
                temp.addElement(lines[j]);
            }
        }

        // Copies the Vector into a plain String array because the paint code indexes items
        // directly.
        items = new String[temp.size()];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = (String)temp.elementAt(i);
        }
    }

    /** Paint the main menu list with selection indicator. */
    public void paintList(Graphics g)
    {
        // Centers visibleCount rows vertically and each row horizontally. With ch 200, cellHeight
        // 10 and padding 6, four rows give startY (200 - 4 * 16) / 2 = 68. Rows are spaced
        // cellHeight + padding + 4 = 20 apart, so they land at 68, 88, 108 and 128.
        int cw = AppCanvas.screenWidth;
        int ch = AppCanvas.screenHeight;
        int startY = (ch - visibleCount * (EFont.cellHeight + padding)) / 2;
        // Advanced once per paint, so the markers step 1, 2, 3, 4, 5 and 0 pixels outward over six
        // frames.
        blinkPhase++;
        if (blinkPhase > 5)
        {
            blinkPhase = 0;
        }

        // Reads items[0] to items[visibleCount - 1] without adding scrollOffset, so this layout
        // has no scrolling window.
        for (int i = 0; i < visibleCount; i++)
        {
            EFont.drawString(items[i],
                             (cw - EFont.measureTextType1(items[i])) / 2 - 1,
                             startY + (EFont.cellHeight + padding + 4) * i, 1, g);
        }

        // The ^ marker sits just right of the selected row's centered text and the _ marker 19
        // pixels left of it, each shifted outward by blinkPhase.
        EFont.drawString(" ^ ",
                         (cw + EFont.measureTextType1(items[selected])) / 2 + blinkPhase,
                         startY + (EFont.cellHeight + padding + 4) * selected - 2, 1, g);
        EFont.drawString(" _ ",
                         (cw - EFont.measureTextType1(items[selected])) / 2 - 19 - blinkPhase,
                         startY + (EFont.cellHeight + padding + 4) * selected - 2, 1, g);
        // Soft-key labels sit one row height above the bottom edge, the left one at x 5 and the
        // right one right-aligned 50 pixels in from the edge.
        EFont.drawString(leftLabel,
                         5,
                         ch - (EFont.cellHeight + padding), 1, g);
        EFont.drawString(rightLabel,
                         cw - EFont.measureTextType1(rightLabel) - 50,
                         ch - (EFont.cellHeight + padding), 1, g);
    }

    /**
     * Core rendering method handling many menu modes with distinct layouts.
     * @param g the graphics context
     * @param mode rendering mode constant
     */
    public void paintMenu(Graphics g, byte mode)
    {
        // progress counts completed stages so that the outer catch can report where a frame
        // failed. startY is recomputed below or replaced by a fixed value in most modes.
        int startY = 0;
        int progress = 0;
        // listProgress only marks progress in modes 4 and 5, for their exception log.
        int listProgress = 0;

        try
        {
            // Menus built from strings have no itemIds, so nothing is drawn; this return also
            // skips the final saveSelection.
            if (itemIds == null || items == null)
            {
                return;
            }

            int cw = AppCanvas.screenWidth;
            int ch = AppCanvas.screenHeight;
            ++progress;
            // The row count follows the number of ids but never exceeds eight. For example, 12 ids
            // show 8 rows with room to scroll 4 items. Modes 5, 6, 7 and 9 replace this count with
            // their own fixed value.
            visibleCount = itemIds.length;
            if (itemIds.length > 8)
            {
                visibleCount = 8;
            }
            ++progress;
            // Vertical start that centers visibleCount rows of cellHeight + padding each; modes
            // with a fixed top overwrite it.
            startY = (ch - visibleCount * (EFont.cellHeight + padding)) / 2;
            String subtitleText = "";
            ++progress;

            // Mode 100 anchors the background with its top 90 pixels above the bottom edge. Every
            // other mode draws a non-null background at the top-left corner.
            if (background != null && mode != 100)
            {
                g.drawImage(background, 0, 0, 0);
            }
            else if (mode == 100)
            {
                g.drawImage(background, 0, ch - 90, 0);
            }

            ++progress;
            // Advanced once per frame in every mode; it drives the sideways scroll of long
            // selected rows.
            ++pulseTimer;

            switch (mode)
            {
                // Scrolling list of up to eight rows. When a moveDown has pushed selected to
                // visibleCount, the cursor is pulled back to the last row and the window slides
                // down one item, provided items remain below it.
                case 3:
                    ++progress;

                    if (selected >= visibleCount)
                    {
                        --selected;
                        if (scrollOffset + visibleCount < itemIds.length)
                        {
                            ++scrollOffset;
                        }
                    }

                    // The down arrow appears only while entries exist past the window. For 12 ids
                    // and 8 rows it shows for scrollOffset 0 to 3 and disappears at 4.
                    if (scrollOffset + visibleCount < itemIds.length)
                    {
                        arrowSprite.setRefPixelPosition(
                            AppCanvas.screenWidth / 2 - arrowImage.getWidth() + 10,
                            startY + visibleCount * padding + padding * 9);
                        arrowSprite.setTransform(Sprite.TRANS_NONE);
                        arrowSprite.paint(g);
                    }

                    // The up arrow appears whenever the window is scrolled. If a moveUp left the
                    // cursor on the top row, the window moves up one item and the cursor moves
                    // down one row. selected + scrollOffset is unchanged, so the cursor stays on
                    // the same item while the item above comes into view.
                    if (scrollOffset != 0)
                    {
                        arrowSprite.setTransform(Sprite.TRANS_ROT180);
                        arrowSprite.setRefPixelPosition(
                            AppCanvas.screenWidth / 2 + 10,
                            startY - EFont.cellHeight + 5);
                        arrowSprite.paint(g);

                        if (selected == 0)
                        {
                            --scrollOffset;
                            ++selected;
                        }
                    }

                    for (int i = 0; i < visibleCount; i++)
                    {
                        // Row i shows string id itemIds[i] + scrollOffset, so scrolling moves
                        // every row one entry further along the string table. Rows are spaced
                        // cellHeight + padding + 21 pixels apart, starting at y 23.
                        items[i] = EFont.getString(itemIds[i] + scrollOffset);
                        EFont.drawString(items[i],
                                         (cw - EFont.measureTextType1(items[i])) / 2 - 61,
                                         23 + (EFont.cellHeight + padding + 21) * i, 1, g);
                    }

                    // The selected row is drawn again one pixel right of and one pixel above its
                    // first copy, which thickens it as the highlight.
                    EFont.drawString(items[selected],
                                     (cw - EFont.measureTextType1(items[selected])) / 2 - 60,
                                     23 + (EFont.cellHeight + padding + 21) * selected - 1, 1, g);
                    break;

                case 4:
                case 5:
                    // In this list, rows wider than 120 pixels are clipped and the selected one
                    // scrolls sideways. Mode 5 also fixes the top at 62 and shows ten rows.
                    ++progress;
                    listProgress = 0;

                    try
                    {
                        ++blinkPhase;
                        if (blinkPhase > 5)
                        {
                            blinkPhase = 0;
                        }

                        if (mode == 5)
                        {
                            startY = 62;
                            visibleCount = 10;
                            // Once the level's progress passes its limit, blinkPhase is forced to
                            // 0 every frame, so the markers stop moving. Each higher level reaches
                            // this 10 counts earlier: with progressLimit 50, level 1 freezes at
                            // progressCount 51, level 2 at 41 and level 3 at 31.
                            if (AppCanvas.level == 1 && AppCanvas.progressCount > AppCanvas.progressLimit ||
                                    AppCanvas.level == 2 && AppCanvas.progressCount + 10 > AppCanvas.progressLimit ||
                                    AppCanvas.level == 3 && AppCanvas.progressCount + 20 > AppCanvas.progressLimit)
                            {
                                blinkPhase = 0;
                            }
                        }

                        // Title string 11 is centered in a 167-pixel span at y 12 unless
                        // AppCanvas.titleHidden is set.
                        if (!AppCanvas.titleHidden)
                        {
                            EFont.drawString(EFont.getString(11),
                                             (167 - EFont.measureTextType1(EFont.getString(11))) / 2,
                                             12, 1, g);
                        }

                        ++listProgress;
                        // Same window clamp and arrow logic as mode 3, with the arrows placed for
                        // this layout.
                        if (selected >= visibleCount)
                        {
                            --selected;
                            if (scrollOffset + visibleCount < itemIds.length)
                            {
                                ++scrollOffset;
                            }
                        }

                        if (scrollOffset + visibleCount < itemIds.length)
                        {
                            arrowSprite.setRefPixelPosition(
                                AppCanvas.screenWidth / 2 - arrowImage.getWidth() - 14,
                                startY + visibleCount * padding + 69);
                            arrowSprite.setTransform(Sprite.TRANS_NONE);
                            arrowSprite.paint(g);
                        }

                        if (scrollOffset != 0)
                        {
                            arrowSprite.setTransform(Sprite.TRANS_ROT180);
                            arrowSprite.setRefPixelPosition(
                                AppCanvas.screenWidth / 2 - 14,
                                startY - 24);
                            arrowSprite.paint(g);

                            if (selected == 0)
                            {
                                --scrollOffset;
                                ++selected;
                            }
                        }

                        ++listProgress;
                        for (int i = 0; i < visibleCount; i++)
                        {
                            items[i] = EFont.getString(itemIds[i] + scrollOffset);
                            // Rows wider than 120 pixels do not fit this layout. The selected one
                            // is scrolled sideways, and the others are drawn from x 28 after
                            // enableClip(85).
                            if (EFont.measureTextType1(items[i]) > 120)
                            {
                                if (selected == i)
                                {
                                    // Restarts the scroll once the text has travelled about twice
                                    // its width. For a 150-pixel row, the text starts at 85 + 75 -
                                    // 41 = 119 on the first frame after a move and moves one pixel
                                    // left per frame. It jumps back to x 160 when pulseTimer
                                    // passes 295.
                                    if (pulseTimer > 2 * EFont.measureTextType1(items[i]) - 5)
                                    {
                                        pulseTimer = 0;
                                    }

                                    EFont.enableClip(85);

                                    try
                                    {
                                        EFont.paintString(EFont.fontImage,
                                                          85 + EFont.measureTextType1(items[i]) / 2 - pulseTimer,
                                                          startY + (EFont.cellHeight + padding) * i - 16,
                                                          items[i], g, true, (byte) 1);
                                    }
                                    catch (Exception e)
                                    {
                                        System.out.println(" Paint String Emenu " + e);
                                    }

                                    // Long selected rows get markers at fixed x positions 120 and
                                    // 29, because the text itself is moving.
                                    EFont.drawString(" ^ ",
                                                     120 + blinkPhase,
                                                     startY + (EFont.cellHeight + padding) * selected - 18, 1, g);
                                    EFont.drawString(" _ ",
                                                     29 - blinkPhase,
                                                     startY + (EFont.cellHeight + padding) * selected - 18, 1, g);
                                }
                                else
                                {
                                    EFont.enableClip(85);
                                    EFont.drawString(items[i],
                                                     28,
                                                     startY + (EFont.cellHeight + padding) * i - 16, 1, g);
                                }
                            }
                            else
                            {
                                // Short rows are centered on x 85, with slightly tighter spacing
                                // than long rows.
                                EFont.drawString(items[i],
                                                 85 - EFont.measureTextType1(items[i]) / 2,
                                                 startY + (EFont.cellHeight + padding - 2) * i - 10, 1, g);
                            }
                        }

                        ++listProgress;
                        // Markers hug the centered text only for short selected rows; long rows
                        // already got fixed markers inside the loop.
                        if (EFont.measureTextType1(items[selected]) <= 120)
                        {
                            ++listProgress;
                            EFont.drawString(" ^ ",
                                             85 + EFont.measureTextType1(items[selected]) / 2 + blinkPhase,
                                             startY + (EFont.cellHeight + padding - 2) * selected - 10, 1, g);
                            EFont.drawString(" _ ",
                                             85 - EFont.measureTextType1(items[selected]) / 2 - 17 - blinkPhase,
                                             startY + (EFont.cellHeight + padding - 2) * selected - 12, 1, g);
                        }
                    }
                    catch (Exception e)
                    {
                        // Errors in this layout are logged with listProgress, and the frame then
                        // continues to the soft-key labels.
                        System.out.println(listProgress + "Emenu Exception  " + e);
                    }
                    break;

                case 6: // word-wrapped list, seven lines visible
                case 7:
                {
                    // Shows seven consecutive wrapped lines starting at fixed y 74. buildItems
                    // runs only while needsReload is set, so the wrapping cost is paid once after
                    // construction or reset.
                    visibleCount = 7;
                    startY = 74;
                    ++progress;
                    if (needsReload)
                    {
                        buildItems();
                    }

                    // Modes 7 and 6 differ only in the title string, 13 or 10.
                    if (mode == 7)
                    {
                        EFont.drawString(EFont.getString(13),
                                         (167 - EFont.measureTextType1(EFont.getString(13))) / 2,
                                         12, 1, g);
                    }
                    else
                    {
                        EFont.drawString(EFont.getString(10),
                                         (167 - EFont.measureTextType1(EFont.getString(10))) / 2,
                                         12, 1, g);
                    }

                    needsReload = false;
                    // The down arrow is based on the wrapped line count in items, not on itemIds,
                    // because wrapped lines are what scroll here.
                    if (scrollOffset + visibleCount < items.length)
                    {
                        arrowSprite.setRefPixelPosition(
                            AppCanvas.screenWidth / 2 - arrowImage.getWidth() - 23,
                            startY + visibleCount * padding + padding * 9 + 75);
                        arrowSprite.setTransform(Sprite.TRANS_NONE);
                        arrowSprite.paint(g);
                    }

                    if (scrollOffset != 0)
                    {
                        arrowSprite.setTransform(Sprite.TRANS_ROT180);
                        arrowSprite.setRefPixelPosition(
                            AppCanvas.screenWidth / 2 - 23,
                            startY - EFont.cellHeight + 10);
                        arrowSprite.paint(g);

                        if (selected == 0)
                        {
                            --scrollOffset;
                            ++selected;
                        }
                    }

                    ++progress;
                    for (int i = 0; i < visibleCount; i++)
                    {
                        // Row i draws wrapped line i + scrollOffset, so the whole window of seven
                        // lines shifts with scrollOffset.
                        EFont.drawString(items[i + scrollOffset],
                                         (cw - EFont.measureTextType1(items[i + scrollOffset])) / 2 - 33,
                                         startY + (EFont.cellHeight + 7) * i + 2, 1, g);
                    }

                    ++progress;
                    // The cursor is pinned to row 1 and acts as a scroll control: a moveUp that
                    // leaves 0 scrolls up if possible, and a moveDown that leaves 2 scrolls down
                    // while lines remain. For example, with 12 lines and scrollOffset 4, selected
                    // 2 raises scrollOffset to 5 (12 > 7 + 4) and resets selected to 1; the new
                    // offset is drawn next frame.
                    if (selected == 0)
                    {
                        if (scrollOffset > 0)
                        {
                            --scrollOffset;
                        }

                        selected = 1;
                    }
                    else if (selected == 2)
                    {
                        if (items.length > visibleCount + scrollOffset)
                        {
                            ++scrollOffset;
                        }

                        selected = 1;
                    }
                    break;
                }

                case 8:
                    // Titled list (string 12) centered vertically, where each row shows its
                    // string, optionally followed by " : " and its note.
                    EFont.drawString(EFont.getString(12),
                                     (167 - EFont.measureTextType1(EFont.getString(12))) / 2,
                                     12, 1, g);
                    ++blinkPhase;
                    if (blinkPhase > 5)
                    {
                        blinkPhase = 0;
                    }

                    for (int i = 0; i < visibleCount; i++)
                    {
                        if (itemNotes == null)
                        {
                            // Allocates blank notes on first use. Index 100 lies past the end of
                            // any list with up to 100 items, so this call creates the array
                            // without setting an entry.
                            setNote(100, "");
                        }

                        // A note narrower than 3 pixels, including an empty one, is treated as
                        // absent and the bare string is shown.
                        if (EFont.measureTextType1(itemNotes[i]) > 2)
                        {
                            items[i] = EFont.getString(itemIds[i]) + " : " + itemNotes[i];
                        }
                        else
                        {
                            items[i] = EFont.getString(itemIds[i]);
                        }

                        if (EFont.measureTextType1(items[i]) > 120)
                        {
                            if (selected == i)
                            {
                                if (pulseTimer > 2 * EFont.measureTextType1(items[i]) - 5)
                                {
                                    pulseTimer = 0;
                                }

                                EFont.enableClip(85);

                                try
                                {
                                    EFont.paintString(EFont.fontImage,
                                                      85 + EFont.measureTextType1(items[i]) / 2 - pulseTimer,
                                                      startY + (EFont.cellHeight + padding) * i,
                                                      items[i], g, true, (byte) 1);
                                }
                                catch (Exception e)
                                {
                                    System.out.println(" Paint String Emenu " + e);
                                }

                                EFont.drawString(" ^ ",
                                                 125 + blinkPhase,
                                                 startY + (EFont.cellHeight + padding) * selected - 1, 1, g);
                                EFont.drawString(" _ ",
                                                 29 - blinkPhase,
                                                 startY + (EFont.cellHeight + padding) * selected - 2, 1, g);
                            }
                            else
                            {
                                EFont.enableClip(85);
                                EFont.drawString(items[i],
                                                 28,
                                                 startY + (EFont.cellHeight + padding) * i, 1, g);
                            }
                        }
                        else
                        {
                            EFont.drawString(items[i],
                                             (cw - EFont.measureTextType1(items[i])) / 2 - 35,
                                             startY + (EFont.cellHeight + padding) * i, 1, g);
                        }
                    }

                    // blinkPhase is advanced a second time in this mode, so the markers move two
                    // steps per frame.
                    ++blinkPhase;
                    if (blinkPhase > 5)
                    {
                        blinkPhase = 0;
                    }

                    // As in modes 4 and 5, the markers follow the text only when the selected row
                    // is at most 120 pixels wide.
                    if (EFont.measureTextType1(items[selected]) <= 120)
                    {
                        EFont.drawString(" ^ ",
                                         83 + EFont.measureTextType1(items[selected]) / 2 + blinkPhase,
                                         startY + (EFont.cellHeight + padding) * selected - 2, 1, g);
                        EFont.drawString(" _ ",
                                         83 - EFont.measureTextType1(items[selected]) / 2 - 16 - blinkPhase,
                                         startY + (EFont.cellHeight + padding) * selected - 2, 1, g);
                    }
                    break;

                case 9: // high score table
                {
                    // Ten ranks starting at y 65, each cellHeight + 3 pixels apart.
                    visibleCount = 10;
                    startY = 65;
                    if (selected >= visibleCount)
                    {
                        --selected;
                        if (scrollOffset + visibleCount < 10)
                        {
                            ++scrollOffset;
                        }
                    }

                    if (scrollOffset + visibleCount < 10)
                    {
                        arrowSprite.setRefPixelPosition(
                            AppCanvas.screenWidth / 2 - arrowImage.getWidth() - 13,
                            startY + visibleCount * padding + padding * 9 + 25);
                        arrowSprite.setTransform(Sprite.TRANS_NONE);
                        arrowSprite.paint(g);
                    }

                    if (scrollOffset != 0)
                    {
                        arrowSprite.setTransform(Sprite.TRANS_ROT180);
                        arrowSprite.setRefPixelPosition(
                            AppCanvas.screenWidth / 2 - 14,
                            startY - 10);
                        arrowSprite.paint(g);

                        if (selected == 0)
                        {
                            --scrollOffset;
                            ++selected;
                        }
                    }

                    // Score arrays hold one block of ten entries per level, starting at index
                    // (level - 1) * 10 + 1; level 0 reads level 1's block. For level 2, rows 0 to
                    // 9 read indices 11 to 20.
                    byte tableLevel = AppCanvas.level;
                    if (tableLevel == 0)
                    {
                        tableLevel = 1;
                    }

                    // The first id supplies the table heading at y 12.
                    items[0] = EFont.getString(itemIds[0]);
                    EFont.drawString(items[0],
                                     (cw - EFont.measureTextType1(items[0])) / 2 - 43,
                                     12, 1, g);

                    for (int i = 0; i < visibleCount; i++)
                    {
                        // The rank number shown is the window row plus one plus scrollOffset.
                        EFont.drawString("" + (i + 1 + scrollOffset),
                                         (cw - EFont.measureTextType1(AppCanvas.scoreNames[i])) / 4 - 25,
                                         startY + (EFont.cellHeight + 3) * i, 1, g);
                        EFont.drawString(AppCanvas.scoreNames[i + ((tableLevel - 1) * 10 + 1) + scrollOffset],
                                         48,
                                         startY + (EFont.cellHeight + 3) * i, 1, g);
                        // A score is shown only when it differs from the matching emptyScoreValues
                        // entry; otherwise the slot is drawn as " -- ".
                        if (AppCanvas.scoreValues[i + ((tableLevel - 1) * 10 + 1) + scrollOffset] != AppCanvas.emptyScoreValues[i + ((tableLevel - 1) * 10 + 1) + scrollOffset])
                        {
                            EFont.drawString("" + AppCanvas.scoreValues[i + ((tableLevel - 1) * 10 + 1) + scrollOffset],
                                             cw - (cw / 4 + EFont.measureTextType1("" + AppCanvas.scoreValues[i + ((tableLevel - 1) * 10 + 1) + scrollOffset])) - 68,
                                             startY + (EFont.cellHeight + 3) * i, 1, g);
                            // Fractions under 10 get a leading zero, so 5 is shown as .05 while 42
                            // is shown as .42. The x position is based on the width of "99", so
                            // the decimal parts line up.
                            if (AppCanvas.scoreFractions[i + ((tableLevel - 1) * 10 + 1) + scrollOffset] < 10)
                            {
                                EFont.drawString(".0" + AppCanvas.scoreFractions[i + ((tableLevel - 1) * 10 + 1) + scrollOffset],
                                                 cw - (cw / 4 + EFont.measureTextType1("99")) - 50,
                                                 startY + (EFont.cellHeight + 3) * i, 1, g);
                            }
                            else
                            {
                                EFont.drawString("." + AppCanvas.scoreFractions[i + ((tableLevel - 1) * 10 + 1) + scrollOffset],
                                                 cw - (cw / 4 + EFont.measureTextType1("99")) - 53,
                                                 startY + (EFont.cellHeight + 3) * i, 1, g);
                            }
                        }
                        else
                        {
                            EFont.drawString(" -- ", 99, startY + (EFont.cellHeight + 3) * i, 1, g);
                        }
                    }
                    break;
                }

                case 10:
                    // Boxed header made of string 32 and AppCanvas.headerValue at one third of the
                    // screen height. Five note-bearing rows follow, centered on the screen and
                    // starting 22 pixels below the header.
                    ++progress;
                    startY = ch / 3;
                    // The box width is the measured header text plus 9 pixels, and its height is
                    // one font cell.
                    g.drawRect(cw / 2 - 30, startY - 7,
                               1 + EFont.measureTextType1(EFont.getString(32) + "   " + AppCanvas.headerValue) + 8,
                               EFont.cellHeight);
                    EFont.drawString(EFont.getString(32) + " " + AppCanvas.headerValue,
                                     cw / 2 - 20, startY - 5, 1, g);

                    // Exactly five rows are read regardless of visibleCount, so this mode needs at
                    // least five ids and five items.
                    for (int i = 0; i < 5; i++)
                    {
                        if (itemNotes == null)
                        {
                            setNote(100, "");
                        }

                        if (EFont.measureTextType1(itemNotes[i]) > 2)
                        {
                            items[i] = EFont.getString(itemIds[i]) + " : " + itemNotes[i];
                        }
                        else
                        {
                            items[i] = EFont.getString(itemIds[i]);
                        }

                        if (EFont.measureTextType1(items[i]) > 120)
                        {
                            if (selected == i)
                            {
                                if (pulseTimer > 2 * EFont.measureTextType1(items[i]) - 5)
                                {
                                    pulseTimer = 0;
                                }

                                // Long rows are clipped and scrolled around the screen centre
                                // instead of the fixed x 85 used by the narrower layouts.
                                EFont.enableClip(cw / 2);

                                try
                                {
                                    EFont.paintString(EFont.fontImage,
                                                      cw / 2 + EFont.measureTextType1(items[i]) / 2 - pulseTimer,
                                                      startY + 22 + (EFont.cellHeight + 5) * i,
                                                      items[i], g, true, (byte) 1);
                                }
                                catch (Exception e)
                                {
                                    System.out.println(" Paint String Emenu " + e);
                                }

                                EFont.drawString(" ^ ",
                                                 cw / 2 + 40 + blinkPhase,
                                                 startY + 22 + (EFont.cellHeight + 5) * selected - 1, 1, g);
                                EFont.drawString(" _ ",
                                                 cw / 2 - 40 - 16 - blinkPhase,
                                                 startY + 22 + (EFont.cellHeight + 5) * selected - 2, 1, g);
                            }
                            else
                            {
                                EFont.enableClip(cw / 2);
                                EFont.drawString(items[i],
                                                 28,
                                                 startY + 22 + (EFont.cellHeight + 5) * i, 1, g);
                            }
                        }
                        else
                        {
                            EFont.drawString(items[i],
                                             (cw - EFont.measureTextType1(items[i])) / 2,
                                             startY + 22 + (EFont.cellHeight + 5) * i, 1, g);
                        }
                    }

                    ++blinkPhase;
                    if (blinkPhase > 5)
                    {
                        blinkPhase = 0;
                    }

                    // Markers for a short selected row are placed 3 pixels out from its centered
                    // text.
                    if (EFont.measureTextType1(items[selected]) <= 120)
                    {
                        EFont.drawString(" ^ ",
                                         cw / 2 + EFont.measureTextType1(items[selected]) / 2 + 3 + blinkPhase,
                                         startY + 23 + (EFont.cellHeight + 5) * selected - 2, 1, g);
                        EFont.drawString(" _ ",
                                         cw / 2 - EFont.measureTextType1(items[selected]) / 2 - 16 - 3 - blinkPhase,
                                         startY + 23 + (EFont.cellHeight + 5) * selected - 2, 1, g);
                    }
                    break;

                case 11:
                    // Replaces the items array with string 99 wrapped at a limit of 20 and draws
                    // the lines from the vertical middle. getSelectedIndex and the move methods
                    // then work on those lines.
                    items = EFont.wrapText(EFont.getString(99), 20);

                    for (int i = 0; i < items.length; i++)
                    {
                        EFont.drawString(items[i],
                                         (cw - EFont.measureTextType1(items[i])) / 2 - 35,
                                         ch / 2 + i * (EFont.cellHeight + padding), 1, g);
                    }
                    break;

                case 15:
                {
                    // Detail screen starting at fixed y 62. Rows 1 and 3 are skipped. Row 0 is a
                    // heading with its note appended directly, and the remaining rows are wrapped
                    // at a limit of 22 and centered on x 85.
                    startY = 62;
                    for (int i = 0; i < visibleCount; i++)
                    {
                        if (itemNotes == null)
                        {
                            setNote(100, "");
                        }

                        if (i != 3 && i != 1)
                        {
                            items[i] = EFont.getString(itemIds[i]) + itemNotes[i];
                            String[] lines;
                            if (i == 0)
                            {
                                EFont.drawString(items[i],
                                                 cw / 3 + 11 - EFont.measureTextType1(items[i]) / 2,
                                                 startY + (EFont.cellHeight + padding) * i, 1, g);
                            }
                            else
                            {
                                lines = EFont.wrapText(items[i], 22);

                                for (int j = 0; j < lines.length; j++)
                                {
                                    EFont.drawString(lines[j],
                                                     85 - EFont.measureTextType1(lines[j]) / 2,
                                                     startY + (EFont.cellHeight + padding) * i + 60, 1, g);
                                    lines[j] = null;
                                }
                            }
                        }
                    }

                    // String 45 is then wrapped and drawn as a centered block starting 10 pixels
                    // above one third of the screen height.
                    String[] wrappedLines = EFont.wrapText(EFont.getString(45), 22);

                    for (int i = 0; i < wrappedLines.length; i++)
                    {
                        EFont.drawString(wrappedLines[i],
                                         85 - EFont.measureTextType1(wrappedLines[i]) / 2,
                                         ch / 3 + i * (EFont.cellHeight + padding) - 10, 1, g);
                        wrappedLines[i] = null;
                    }
                    break;
                }

                case 19:
                    // Works like mode 11 with string 101, but starts at one third of the screen
                    // height.
                    items = EFont.wrapText(EFont.getString(101), 20);
                    for (int i = 0; i < items.length; i++)
                    {
                        EFont.drawString(items[i],
                                         (cw - EFont.measureTextType1(items[i])) / 2 - 35,
                                         ch / 3 + i * (EFont.cellHeight + padding), 1, g);
                    }
                    break;

                case 20:
                    // Same as mode 19, but with string 104.
                    items = EFont.wrapText(EFont.getString(104), 20);
                    for (int i = 0; i < items.length; i++)
                    {
                        EFont.drawString(items[i],
                                         (cw - EFont.measureTextType1(items[i])) / 2 - 35,
                                         ch / 3 + i * (EFont.cellHeight + padding), 1, g);
                    }
                    break;

                case 21:
                    // Plain id list without notes. The selected row is drawn a second time at the
                    // same position on top of itself, and the markers are placed around x 83.
                    for (int i = 0; i < visibleCount; i++)
                    {
                        items[i] = EFont.getString(itemIds[i]);
                        EFont.drawString(items[i],
                                         (cw - EFont.measureTextType1(items[i])) / 2 - 35,
                                         startY + (EFont.cellHeight + padding) * i, 1, g);
                    }

                    ++blinkPhase;
                    if (blinkPhase > 5)
                    {
                        blinkPhase = 0;
                    }

                    EFont.drawString(" ^ ",
                                     83 + EFont.measureTextType1(items[selected]) / 2 + 3 + blinkPhase,
                                     startY + (EFont.cellHeight + padding) * selected - 2, 1, g);
                    EFont.drawString(" _ ",
                                     83 - EFont.measureTextType1(items[selected]) / 2 - 19 - blinkPhase,
                                     startY + (EFont.cellHeight + padding) * selected - 2, 1, g);
                    EFont.drawString(items[selected],
                                     (cw - EFont.measureTextType1(items[selected])) / 2 - 35,
                                     startY + (EFont.cellHeight + padding) * selected, 1, g);
                    break;

                case 22:
                    // Applies the usual window clamp first. It then uses the boxed three-row
                    // layout of mode 10 when AppCanvas.screenMode is 6, and a plain note-bearing
                    // list otherwise.
                    if (selected >= visibleCount)
                    {
                        --selected;
                        if (scrollOffset + visibleCount < itemIds.length)
                        {
                            ++scrollOffset;
                        }
                    }

                    if (AppCanvas.screenMode == 6)
                    {
                        startY = ch / 3;
                        g.drawRect(cw / 2 - 30, startY - 7,
                                   1 + EFont.measureTextType1(EFont.getString(32) + "   " + AppCanvas.headerValue) + 8,
                                   EFont.cellHeight);
                        EFont.drawString(EFont.getString(32) + " " + AppCanvas.headerValue,
                                         cw / 2 - 20, startY - 5, 1, g);
                        for (int i = 0; i < 3; i++)
                        {
                            if (itemNotes == null)
                            {
                                setNote(100, "");
                            }

                            if (EFont.measureTextType1(itemNotes[i]) > 2)
                            {
                                items[i] = EFont.getString(itemIds[i]) + " : " + itemNotes[i];
                            }
                            else
                            {
                                items[i] = EFont.getString(itemIds[i]);
                            }

                            EFont.drawString(items[i],
                                             (cw - EFont.measureTextType1(items[i])) / 2,
                                             startY + 22 + (EFont.cellHeight + 5) * i, 1, g);
                        }

                        ++blinkPhase;
                        if (blinkPhase > 5)
                        {
                            blinkPhase = 0;
                        }

                        EFont.drawString(" ^ ",
                                         cw / 2 + EFont.measureTextType1(items[selected]) / 2 + 1 + blinkPhase,
                                         startY + 23 + (EFont.cellHeight + 5) * selected - 2, 1, g);
                        EFont.drawString(" _ ",
                                         cw / 2 - EFont.measureTextType1(items[selected]) / 2 - 16 - 3 - blinkPhase,
                                         startY + 23 + (EFont.cellHeight + 5) * selected - 2, 1, g);
                        // In the boxed layout the selected row is redrawn one pixel left of its
                        // first copy as the highlight.
                        EFont.drawString(items[selected],
                                         (cw - EFont.measureTextType1(items[selected])) / 2 - 1,
                                         startY + 23 + (EFont.cellHeight + 5) * selected, 1, g);
                    }
                    else
                    {
                        // The plain layout uses the centered startY and draws every visible row.
                        for (int i = 0; i < visibleCount; i++)
                        {
                            if (itemNotes == null)
                            {
                                setNote(100, "");
                            }

                            if (EFont.measureTextType1(itemNotes[i]) > 2)
                            {
                                items[i] = EFont.getString(itemIds[i]) + " : " + itemNotes[i];
                            }
                            else
                            {
                                items[i] = EFont.getString(itemIds[i]);
                            }

                            EFont.drawString(items[i],
                                             (cw - EFont.measureTextType1(items[i])) / 2 - 35,
                                             startY + (EFont.cellHeight + padding) * i, 1, g);
                        }

                        ++blinkPhase;
                        if (blinkPhase > 5)
                        {
                            blinkPhase = 0;
                        }

                        EFont.drawString(" ^ ",
                                         83 + EFont.measureTextType1(items[selected]) / 2 + blinkPhase,
                                         startY + (EFont.cellHeight + padding) * selected - 2, 1, g);
                        EFont.drawString(" _ ",
                                         83 - EFont.measureTextType1(items[selected]) / 2 - 16 - blinkPhase,
                                         startY + (EFont.cellHeight + padding) * selected - 2, 1, g);
                    }
                    break;

                default:
                    break;
            }

            ++progress;
            // Soft-key labels are omitted in menu state 100, and in screen mode 6 only the left
            // label is drawn.
            if (AppCanvas.menuState != 100)
            {
                EFont.drawString(leftLabel,
                                 5,
                                 ch - (EFont.cellHeight + padding), 1, g);
                if (AppCanvas.screenMode != 6)
                {
                    EFont.drawString(rightLabel,
                                     cw - EFont.measureTextType1(rightLabel) - 69,
                                     ch - (EFont.cellHeight + padding), 1, g);
                }
            }
        }
        catch (Exception e)
        {
            // Logs the mode, the last completed stage, the cursor row and the item count, then
            // saves the selection so the cursor survives a failed frame.
            System.out.println(mode + "exception caught at rendermenu fun at EMenu " + progress + " " + selected + " " + items.length);
            e.printStackTrace();
            saveSelection();
        }

        // Stores the cursor row for the current menu state after each frame, so leaving and
        // re-entering the screen can restore it through loadSelection.
        saveSelection();
    }

    /** Return the currently selected item index. */
    public int getSelectedIndex()
    {
        // Returns the absolute item index: with scrollOffset 3 and selected 2 the result is 5. A
        // selected value outside the bounds of the items array gives -1, as does a menu without
        // items.
        if (items == null)
        {
            return -1;
        }
        return selected >= 0 && selected < items.length ? selected + scrollOffset : -1;
    }

    /** Move selection down by one item. */
    public void moveDown()
    {
        // Restarting the long-row scroll at 40 makes a newly selected wide row begin partly
        // scrolled.
        pulseTimer = 40;
        if (items == null)
        {
            return;
        }

        // Past the last item the cursor wraps to the first item and the window returns to the top;
        // in menu state 100 it stays on the last item instead. When selected reaches visibleCount
        // inside the list, paintMenu turns that into a window scroll.
        ++selected;
        if (selected + scrollOffset > items.length - 1)
        {
            if (AppCanvas.menuState == 100)
            {
                --selected;
            }
            else
            {
                selected = 0;
                scrollOffset = 0;
            }
        }
    }

    /** Move selection up by one item. */
    public void moveUp()
    {
        pulseTimer = 40;
        if (items == null)
        {
            return;
        }

        // Moving up from row 0 wraps to the end. For 12 items and 8 visible rows it sets
        // scrollOffset 3 and selected 8. The next paintMenu pulls selected back to 7 and raises
        // scrollOffset to 4, so the cursor lands on item 11, the last one. When every item is
        // visible, it simply selects the last item.
        --selected;
        if (selected < 0)
        {
            if (visibleCount < items.length)
            {
                scrollOffset = items.length - 1 - visibleCount;
                selected = (byte) visibleCount;
            }
            else
            {
                selected = (byte)(items.length - 1);
            }
        }
    }

    /** Set a note text appended to a specific menu item. */
    public void setNote(int index, String text)
    {
        // The notes array is created on the first call with an empty string for each current item,
        // so it is sized to items at that moment. An index past the end is ignored once the array
        // exists. Text is trimmed before it is stored.
        if (itemNotes == null)
        {
            itemNotes = new String[items.length];

            for (int i = 0; i < itemNotes.length; i++)
            {
                itemNotes[i] = "";
            }
        }

        if (index > items.length - 1)
        {
            return;
        }

        itemNotes[index] = text.trim();
    }

    /** Set labels for the left and right soft keys. */
    public void setLabels(String left, String right)
    {
        // Only replaces the captions; both paint methods read them on each frame.
        leftLabel = left;
        rightLabel = right;
    }
}
