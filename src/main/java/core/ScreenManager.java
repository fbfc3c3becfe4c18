package core;

import javax.microedition.lcdui.Graphics;

import com.EFont;
import com.KeyHandler;
import com.LanguageMenu;
import com.ScrollMenu;

/**
 * The screen flow after the logo: the language picker, then the main menu and the screens it
 * opens.
 */
public class ScreenManager {
    // string ids of the main menu's entries: HIGH SCORES, HELP, ABOUT, EXIT
    static final byte mainMenuIds[] = { 0, 1, 2, 3 };

    private Port3DMID midlet;
    private LanguageMenu languageMenu;
    ScrollMenu menu;

    public ScreenManager(Port3DMID midlet) {
        this.midlet = midlet;
    }

    /**
     * Builds the picker; with only one language listed, that one is loaded at once and the first
     * frame goes on to the main menu.
     */
    public void init() {
        languageMenu = new LanguageMenu();
        if (languageMenu.count == 1) {
            try {
                EFont.loadLanguage("/F" + languageMenu.fileNames[0] + ".txt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Takes the keys of the main menu and the screens it opens; the picker takes its own. */
    public void update() {
        if (menu == null)
            return;
        KeyHandler keys = AppCanvas.keyHandler;
        if (keys.isPressed(KeyHandler.UP)) {
            menu.moveUp();
            keys.clear();
        } else if (keys.isPressed(KeyHandler.DOWN)) {
            menu.moveDown();
            keys.clear();
        } else if (keys.isPressed(KeyHandler.FIRE) || keys.isPressed(KeyHandler.SELECT)) {
            keys.clear();
            if (AppCanvas.menuState == 4)
                open(menu.getSelectedIndex());
            else
                showMainMenu();
        }
    }

    public void paint(Graphics g) {
        if (menu == null) {
            languageMenu.paint();
            // getString throws until a language is loaded, by init or by the picker on FIRE or SELECT
            try {
                EFont.getString(0);
            } catch (NullPointerException e) {
                return;
            }
            showMainMenu();
            return;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
        menu.paintMenu(g, (byte) AppCanvas.menuState);
    }

    /** Shows the main menu on the row it was left at. */
    void showMainMenu() {
        if (languageMenu != null) {
            languageMenu.release();
            languageMenu = null;
        }
        AppCanvas.menuState = 4;
        if (menu == null)
            menu = new ScrollMenu(mainMenuIds, null, EFont.getString(4), "");
        else
            menu.reset(mainMenuIds, null, EFont.getString(4), "");
        menu.loadSelection();
    }

    void open(int entry) {
        if (entry == 3) {
            midlet.destroyApp(true);
            return;
        }
        // HIGH SCORES is the table of mode 9 under its own title; HELP and ABOUT are the text ids
        // 6 and 7, shown by the modes of the same numbers
        AppCanvas.menuState = entry == 0 ? 9 : entry + 5;
        menu.reset(new byte[] { (byte) (entry == 0 ? 0 : entry + 5) }, null, EFont.getString(5), "");
    }
}
