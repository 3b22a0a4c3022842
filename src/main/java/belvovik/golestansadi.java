/*
 * Starts the program once: it sets up the config, the theme and the canvas, opens the book
 * archive, builds the Toolkit over both and loads the home document. Other classes reach the
 * running instance, the toolkit and the config through the static fields, and the remaining
 * methods pass requests on to the toolkit or its display manager.
 */
package belvovik;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.ui.Config;
import app.ui.DocumentView;
import app.ui.Log;
import app.ui.MainCanvas;
import app.ui.ResourceUrl;
import app.ui.SimpleArchive;
import app.ui.ThemeManager;
import app.ui.Toolkit;

/**
 * The program: loads the strings and the theme, opens the book (/book/) and shows its home
 * document, named by the book's "home" property.
 */
public class golestansadi extends MIDlet {

    public static golestansadi instance;
    public static Toolkit toolkit;
    public static Config config;

    private MainCanvas canvas;
    private final Vector searchHandlers = new Vector();

    protected void startApp() {
        // MIDP calls startApp again after a pause; this guard keeps a resume from building a
        // second canvas.
        if (canvas != null) {
            return;
        }
        // Set first so that code run during start-up can reach the MIDlet, for example to get its
        // Display.
        instance = this;
        try {
            config = new Config();
            ThemeManager.getInstance().load(new ResourceUrl("/theme/styles.xml"));
            canvas = new MainCanvas(Display.getDisplay(this));
            Display.getDisplay(this).setCurrent(canvas);
            SimpleArchive book = new SimpleArchive(new ResourceUrl("/book/"));
            toolkit = new Toolkit(book, canvas);
            searchHandlers.addElement(new DocumentView());
            toolkit.load(book.getProperty("home"), true);
        } catch (Exception ex) {
            Log.error("golestansadi", "start", ex);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
    }

    public void executeCommand(String command) throws Exception {
        toolkit.execute(command);
    }

    /** Key 0 on the map: back to the document shown before. */
    public void handleZeroKey() {
        toolkit.getDisplayManager().back();
    }

    public String resolve(Object expression) {
        return toolkit.evalString(expression);
    }

    public String getTitle(String fileName) {
        return toolkit.getTitle(fileName);
    }

    public MainCanvas getMainScreen() {
        return canvas;
    }

    /** The views that show an item found in the book. */
    public Vector getSearchHandlers() {
        // Returns the list itself, not a copy, so callers see and change the same handlers.
        return searchHandlers;
    }
}
