/*
 * Drives the language picker through the emulator. DOWN only moves the selection, yet that already
 * switches the left soft key label to German. FIRE then loads the German strings, which are
 * checked at indices 13, 0 and 11.
 */
package com;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import core.Emulator;

public class LanguageMenuTest {
    @Test
    public void downShowsTheGermanLabelAndFireLoadsGerman() throws Exception {
        Emulator.start();
        Emulator.waitFor("the picker is up", () -> LanguageMenu.menu != null);
        Emulator.press(Canvas.DOWN);
        Emulator.waitFor("the German label", () -> "AUSW\\~AHLEN".equals(LanguageMenu.menu.leftLabel));
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor("German is loaded", () -> "\\~UBER".equals(EFont.getString(13)));
        assertEquals("BESTENLISTE", EFont.getString(0));
        assertEquals("HAUPTMEN\\~U", EFont.getString(11));
    }
}
