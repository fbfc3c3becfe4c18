/*
 * Checks the start sequence at the screen's centre pixel: first the logo colour, then game state 3
 * with the picker painted over the logo, listing English and German.
 */
package core;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import com.LanguageMenu;

public class StartTest {
    static final int LOGO = 0x0060c0;

    @Test
    public void showsTheLogoThenRunsTheLoopWithThePicker() throws Exception {
        Emulator.start();
        Emulator.waitFor("the logo is shown", () -> Emulator.pixel(88, 110) == LOGO);
        Emulator.waitFor("the loop paints the picker",
                () -> AppCanvas.gameState == 3 && LanguageMenu.menu != null && Emulator.pixel(88, 110) != LOGO);
        assertArrayEquals(new String[] {"ENGLISH", "GERMAN"}, LanguageMenu.menu.items);
    }
}
