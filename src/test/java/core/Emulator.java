package core;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host and presses keys as the host delivers them.
 */
public class Emulator {
    static Port3DMID midlet;

    public static Port3DMID start() throws InterruptedException {
        Headless.main(new String[] {"--appclassloader", "system", "core.Port3DMID"});
        midlet = (Port3DMID) MIDletBridge.getCurrentMIDlet();
        waitFor("the canvas is shown", () -> canvas() != null);
        return midlet;
    }

    public static AppCanvas canvas() {
        return (AppCanvas) Display.getDisplay(midlet).getCurrent();
    }

    public static void press(int gameAction) {
        key(canvas().getKeyCode(gameAction));
    }

    public static void key(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** Waits up to five seconds for a condition; one that throws does not hold yet. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // the check that held is the one asserted: a second read may land in a frame being redrawn
        boolean held = holds(done);
        for (int i = 0; i < 500 && !held; i++) {
            Thread.sleep(10);
            held = holds(done);
        }
        assertTrue(what, held);
    }

    static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether a thread is in the MIDlet's loop. */
    public static boolean loopRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals("core.Port3DMID") && frame.getMethodName().equals("run"))
                    return true;
        return false;
    }

    /** The colour of a pixel of the frame that the canvas shows. */
    public static int pixel(int x, int y) {
        return pixel(canvas().screenImage, x, y);
    }

    public static int pixel(Image image, int x, int y) {
        int rgb[] = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
