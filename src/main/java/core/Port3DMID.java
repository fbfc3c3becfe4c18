/*
 * Hosts an AppCanvas as a MIDlet and drives it from one worker thread. The first startApp shows
 * the canvas and starts run, and later calls only forward showNotify to the canvas. run shows the
 * logo, initialises the manager, then loops update, prepareFrame, repaint and serviceRepaints
 * until destroyApp sets the shared destroyed flag and shuts the canvas down.
 */
package core;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Port3DMID extends MIDlet implements Runnable {
    private Display display;
    private AppCanvas canvas;
    private Thread thread;

    public final int mode = 4;
    public volatile boolean paused = false;
    public boolean started = false;

    /**
     * Static and volatile, so the worker loop sees the flag that destroyApp sets from another
     * thread.
     */
    static volatile boolean destroyed = false;
    /**
     * run does its work only while this is true; startApp sets it before starting the thread, and
     * run clears it.
     */
    static boolean firstRun = true;

    public int resumeCount = 0;
    public int pauseCount = 0;

    public Port3DMID() {
        try {
            paused = false;
            display = Display.getDisplay(this);

            canvas = new AppCanvas(this, mode);

            destroyed = false;
        }
        catch (Exception e) {
            System.out.println("Port3DMid"+e);
        }
    }

    public void startApp() {
        try {
            if (!started) {
                // first time in, start
                display.setCurrent(canvas);

                firstRun = true;
                thread = new Thread(this);
                thread.start();

                started = true;
            } else {
                // On a resume, the canvas is told it is visible again and no second loop thread is
                // started.
                canvas.showNotify();
                resumeCount++;
            }
        }
        catch (Exception ex) {
            System.out.println("StartApp Except"+ex);
        }
    }

    public void pauseApp() {
        pauseCount++;
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        try {
            // Setting destroyed before shutdown makes the loop stop preparing and repainting
            // frames, and end.
            destroyed = true;
            thread = null;
            canvas.shutdown();

            notifyDestroyed();
        } catch (Exception ex) {
            System.out.println("destroy app "+ex);
        }
    }

    public void run() {
        if(firstRun) {
            firstRun = false;
            try {
                 canvas.showLogo();

            }
            catch(Exception e) { System.out.println(" IGLOGO EXCEPTION "+e);}
            AppCanvas.gameState = 3;
            AppCanvas.manager.init();
            try {
                while(!destroyed) {
                     // While paused, each pass skips update, drawing and the sleep.
                     if(paused)
                        continue;
                    
                    canvas.update();

                    // once destroyed, drawing and the sleep are skipped and the loop ends
                    if(destroyed)
                       continue;

                    canvas.prepareFrame();
                    canvas.repaint();
                    canvas.serviceRepaints();

                    // A 4 ms pause between frames gives other threads time to run.
                    Thread.sleep( 4);
                }
            }
            catch (Exception e) {
               // Any exception ends the loop, and the message is drawn onto the screen graphics
               // before run returns.
               AppCanvas.screenGraphics.drawString("Port Error "+e, 10,80 , Graphics.TOP | Graphics.LEFT);
                System.out.println("Thread sleep ex"+e);
            }
        }
    }
}
