/*
 * Asserts that start reaches the main menu, menu state 4, with the English strings loaded and no
 * picker ever created, the path the test name gives for a single language.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import core.AppCanvas;
import core.Emulator;

public class OneLanguageTest {
    @Test
    public void theOnlyLanguageIsLoadedWithoutAPicker() throws Exception {
        Emulator.start();
        Emulator.waitFor("English is loaded and the main menu shown",
                () -> "ABOUT".equals(EFont.getString(13)) && AppCanvas.menuState == 4);
        assertEquals("HIGH SCORES", EFont.getString(0));
        assertNull(LanguageMenu.menu);
        assertEquals(4, AppCanvas.menuState);
    }
}
