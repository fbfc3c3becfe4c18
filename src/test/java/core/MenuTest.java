package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.EFont;

import com.LanguageMenu;
import com.ScrollMenu;

public class MenuTest {
    static final int WHITE = 0xffffff;

    @BeforeClass
    public static void pickEnglish() throws Exception {
        Emulator.start();
        Emulator.waitFor("the picker is up", () -> LanguageMenu.menu != null);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor("the main menu", () -> AppCanvas.menuState == 4 && menu() != null);
    }

    static ScrollMenu menu() {
        return AppCanvas.manager.menu;
    }

    /** Moves down the main menu, wrapping, to a row and opens it. */
    static void open(int row, int menuState) throws Exception {
        while (menu().getSelectedIndex() != row) {
            int before = menu().getSelectedIndex();
            Emulator.press(Canvas.DOWN);
            Emulator.waitFor("the row moves", () -> menu().getSelectedIndex() != before);
        }
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor("the screen opens", () -> AppCanvas.menuState == menuState);
    }

    @Test
    public void theMainMenuFollowsThePicker() throws Exception {
        assertNull(LanguageMenu.menu);
        assertEquals(4, menu().items.length);
        // the title, MAIN MENU, stands at the top
        Emulator.waitFor("the title is drawn", () -> Emulator.pixel(83, 15) == WHITE);
    }

    @Test
    public void aboutScrollsAndGoesBackToItsRow() throws Exception {
        open(2, 7);
        Emulator.waitFor("the text is wrapped", () -> menu().items.length > 7 && menu().selected == 1);
        Emulator.press(Canvas.DOWN);
        Emulator.waitFor("the text scrolls", () -> menu().getSelectedIndex() == 2 && menu().selected == 1);
        // the left soft key goes back
        Emulator.key(-6);
        Emulator.waitFor("the main menu on ABOUT", () -> AppCanvas.menuState == 4 && menu().getSelectedIndex() == 2);
    }

    @Test
    public void highScoresShowEmptySlotsOfLevelOne() throws Exception {
        open(0, 9);
        // the table's title starts left of the main menu's
        Emulator.waitFor("the table is drawn", () -> Emulator.pixel(20, 15) == WHITE);
        // " -- " stands right of the middle on each row that fits on the screen
        for (int row = 0; row < 7; row++) {
            int y = 70 + 21 * row;
            Emulator.waitFor("row " + row + " is empty", () -> Emulator.pixel(105, y) == WHITE);
        }
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor("the main menu on HIGH SCORES",
                () -> AppCanvas.menuState == 4 && menu().items.length == 4 && menu().getSelectedIndex() == 0);
    }

    @Test
    public void modeTenDrawsOneArrowPairAFrame() throws Exception {
        // the loop is held, so that it does not draw with EFont at the same time
        MIDletAccess host = MIDletBridge.getMIDletAccess(Emulator.midlet);
        host.pauseApp();
        Thread.sleep(100);
        Image frame = Image.createImage(176, 220);
        Graphics g = frame.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        new ScrollMenu(new byte[] {1, 2, 3, 10, 13}, null, "", "").paintMenu(g, (byte) 10);
        host.startApp();
        // the left arrow stands at phase 1 beside HELP, on the first row
        int arrowX = 88 - EFont.measureTextType1("HELP") / 2 - 20;
        assertEquals(0, Emulator.pixel(frame, arrowX - 2, 100));
        assertEquals(WHITE, Emulator.pixel(frame, arrowX, 100));
    }
}
