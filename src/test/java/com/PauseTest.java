/*
 * Checks that pauseApp holds the MIDlet's loop and startApp releases it, using the picker's left
 * label to show whether the loop has handled a key. It also checks that destroying a held MIDlet
 * ends the loop thread.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import core.Emulator;
import core.Port3DMID;

public class PauseTest {
    @Test
    public void pauseHoldsTheLoopAndResumeFreesIt() throws Exception {
        Port3DMID midlet = Emulator.start();
        Emulator.waitFor("the picker is up", () -> LanguageMenu.menu != null);
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);

        host.pauseApp();
        assertTrue(midlet.paused);
        Thread.sleep(100);
        Emulator.press(Canvas.DOWN);
        // While paused, the key must stay unhandled, so the label keeps its English text.
        Thread.sleep(300);
        assertEquals("SELECT", LanguageMenu.menu.leftLabel);

        host.startApp();
        assertFalse(midlet.paused);
        Emulator.waitFor("the loop takes the key", () -> "AUSW\\~AHLEN".equals(LanguageMenu.menu.leftLabel));

        // destroyed once the loop is held, the loop ends too
        host.pauseApp();
        Thread.sleep(100);
        host.destroyApp(true);
        Emulator.waitFor("the loop ends", () -> !Emulator.loopRuns());
    }
}
