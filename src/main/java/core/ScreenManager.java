package core;

import javax.microedition.lcdui.Graphics;

import com.EFont;
import com.KeyHandler;
import com.LanguageMenu;

/**
 * The screen flow after the logo: the language picker, then the main menu and the screens it
 * opens.
 */
public class ScreenManager {
    private Port3DMID midlet;
    private LanguageMenu languageMenu;

    public ScreenManager(Port3DMID midlet) {
        this.midlet = midlet;
    }

    /** Builds the picker; with only one language listed, that one is loaded at once. */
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

    public void update() {
    }

    public void paint(Graphics g) {
        languageMenu.paint();
    }
}
