package core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.EFont;
import com.KeyHandler;

/**
 * The game's screen: each frame is drawn into an off-screen image behind screenGraphics, and
 * paint copies it out. The static fields are the state that the menus share.
 */
public class AppCanvas extends Canvas {
    public static int screenWidth;
    public static int screenHeight;
    public static Graphics screenGraphics;
    public static KeyHandler keyHandler = new KeyHandler();
    public static ScreenManager manager;

    public static int gameState;
    public static int menuState;
    public static int screenMode;
    public static byte menu3Selection;
    public static byte menu4Selection;
    public static byte menu8Selection;
    public static byte menu11Selection;
    public static byte menu21Selection;

    // race state that ScrollMenu's race screens show
    public static byte level;
    public static int progressCount;
    public static int progressLimit;
    public static boolean titleHidden;
    public static int headerValue;

    // Three levels of ten entries from index 1; index 0 is unused. A value equal to its
    // emptyScoreValues entry is an unfilled slot, and nothing here records a score.
    public static String scoreNames[] = new String[31];
    public static int scoreValues[] = new int[31];
    public static int scoreFractions[] = new int[31];
    public static int emptyScoreValues[] = new int[31];

    private Port3DMID midlet;
    Image screenImage;

    public AppCanvas(Port3DMID midlet, int mode) {
        this.midlet = midlet;
        screenMode = mode;
        // the game draws its own soft-key labels
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        screenImage = Image.createImage(screenWidth, screenHeight);
        screenGraphics = screenImage.getGraphics();
        for (int i = 0; i < scoreNames.length; i++)
            scoreNames[i] = "";
        try {
            EFont.setImages(Image.createImage("/font1.png"), Image.createImage("/font2.png"));
        } catch (Exception e) {
            System.out.println("AppCanvas fonts " + e);
        }
        manager = new ScreenManager(midlet);
    }

    public void showLogo() throws Exception {
        screenGraphics.setColor(0, 0, 0);
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
        screenGraphics.drawImage(Image.createImage("/logo.png"), screenWidth / 2, screenHeight / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        repaint();
        serviceRepaints();
        Thread.sleep(1000);
    }

    public void update() {
        manager.update();
    }

    public void prepareFrame() {
        manager.paint(screenGraphics);
    }

    protected void paint(Graphics g) {
        g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        // -6 is the left soft key's code on this host
        keyHandler.press(keyCode == -6 ? KeyHandler.SELECT : getGameAction(keyCode));
    }

    protected void showNotify() {
        midlet.paused = false;
    }

    protected void hideNotify() {
        midlet.paused = true;
    }

    public void shutdown() {
        keyHandler.clear();
    }
}
