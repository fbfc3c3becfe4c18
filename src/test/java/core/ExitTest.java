/*
 * Picks English with FIRE on the picker and selects the main menu's EXIT row. It then checks that
 * FIRE destroys the MIDlet, replaces the current MIDlet and ends the loop thread.
 */
package core;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.LanguageMenu;

public class ExitTest {
    @Test
    public void exitDestroysTheMidlet() throws Exception {
        Port3DMID midlet = Emulator.start();
        Emulator.waitFor("the picker is up", () -> LanguageMenu.menu != null);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor("the main menu", () -> AppCanvas.menuState == 4 && AppCanvas.manager.menu != null);
        // UP from the first row wraps to EXIT
        Emulator.press(Canvas.UP);
        Emulator.waitFor("EXIT is chosen", () -> AppCanvas.manager.menu.getSelectedIndex() == 3);
        // Proves the loop was running, so the final wait shows that choosing EXIT stopped it.
        assertTrue(Emulator.loopRuns());
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor("the MIDlet is destroyed",
                () -> Port3DMID.destroyed && MIDletBridge.getCurrentMIDlet() != midlet);
        Emulator.waitFor("the loop ends", () -> !Emulator.loopRuns());
    }
}
