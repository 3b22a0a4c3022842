/*
 * Finds a parser class by the ending of a document's name, reads documents from the book archive
 * or the jar, runs comma-separated commands and substitutes names in brace expressions. load
 * creates the parser by reflection, passes it the book's parameters for the name and hands the
 * resulting widget to the DisplayManager when asked. execute routes c:back, c:sms and c:alert
 * itself and treats anything else as a document to open.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import belvovik.golestansadi;
import ir.belvovik.toolkit.parser.media.MediaCommand;

/**
 * Opens the documents of the book, runs commands and evaluates expressions.
 * <p>
 * A document is an entry of the book archive, or else a resource of the jar; the end of its
 * name chooses its parser (PARSERS), its params are the parser's parameters and its description
 * is its title.
 * <p>
 * A command is a list of comma-separated words: "c:back" goes back to the document shown before;
 * "c:sms,NUMBER,TEXT" shows the SMS composer with that number and text; "c:alert,TYPE[,COUNT]"
 * plays the sound of the AlertType named TYPE (ALARM, INFO...), COUNT+1 times when a count is
 * given; any other command opens the document it names.
 * <p>
 * In an expression, each {name} is replaced by the value of name, and an expression without
 * braces is itself a name. The value of "c:layout" is the current input layout; any other name is
 * its own value.
 */
public class Toolkit {

    /**
     * Names are matched with endsWith, and each class must be present with a public no-argument
     * constructor for newInstance.
     */
    private static final String[][] PARSERS = {
        {".xml", "ir.belvovik.toolkit.parser.HtmlParser"},
        {".rss", "ir.belvovik.toolkit.parser.RssParser"},
        {".dic", "ir.belvovik.toolkit.parser.DicParser"},
        {".map", "ir.belvovik.toolkit.parser.MapParser"},
        {".txt", "ir.belvovik.toolkit.parser.quran.QuranParser"},
    };

    private final Archive book;
    private final DisplayManager displayManager;

    public Toolkit(Archive book, MainCanvas canvas) {
        this.book = book;
        // One DisplayManager per toolkit, wrapping the canvas.
        this.displayManager = new DisplayManager(canvas);
    }

    public DisplayManager getDisplayManager() {
        return displayManager;
    }

    /** Reads a document, and shows it when asked; element 0 of the result is its widget. */
    public Object[] load(String url, boolean show) throws Exception {
        BaseParser parser = null;
        for (int i = 0; i < PARSERS.length; ++i) {
            if (url.endsWith(PARSERS[i][0])) {
                parser = (BaseParser) Class.forName(PARSERS[i][1]).newInstance();
            }
        }
        if (parser == null) {
            // An unknown ending is an error, not a null widget.
            throw new IllegalArgumentException("No parser for " + url);
        }
        Widget widget = parser.load(url, getParameters(url));
        // A null widget is returned but never shown.
        if (show && widget != null) {
            displayManager.show(widget);
        }
        return new Object[] {widget};
    }

    /** The document's content: the book entry, or else the jar resource; null when neither. */
    public InputStream open(String url) throws IOException {
        InputStream in = book.openEntry(url);
        // The archive comes first, so an entry there shadows a jar resource of the same name.
        return in != null ? in : new ResourceUrl(url).openInputStream();
    }

    public Object[] getParameters(String url) {
        String[] params = book.getParams(url);
        // Never null: a name without params gives an empty array.
        return params == null ? new Object[0] : params;
    }

    public String getTitle(String url) {
        return book.getDescription(url);
    }

    public void execute(String command) throws Exception {
        // Fields are not trimmed; e.g. "c:sms,123,hi" gives number "123" and text "hi", and c:sms
        // needs both or indexing throws.
        String[] args = StyleNames.split(command, ',');
        if ("c:back".equals(args[0])) {
            displayManager.back();
        } else if ("c:sms".equals(args[0])) {
            displayManager.show(new SmsComposer(args[1], args[2]));
        } else if ("c:alert".equals(args[0])) {
            // The whole argument array, command word included, goes to MediaCommand.
            new MediaCommand(args).execute();
        } else {
            // Any other first word is a document name, loaded and shown; later fields are ignored.
            load(args[0], true);
        }
    }

    public Object[] eval(String expression) {
        // Wraps the string in a one-element array, as load does with its widget.
        return new Object[] {evalString(expression)};
    }

    public String evalString(Object expression) {
        if (expression == null) {
            return null;
        }
        String s = expression.toString();
        // Without braces the whole string is a name, so "c:layout" alone yields the layout.
        if (s.indexOf('{') < 0) {
            return value(s);
        }
        StringBuffer result = new StringBuffer();
        int start = 0, open;
        // Each brace pair's name is replaced by its value; e.g. "k={c:layout}" gives "k=" plus the
        // layout, "{x}" gives "x", and an unclosed '{' with what follows is kept as it is.
        while ((open = s.indexOf('{', start)) >= 0 && s.indexOf('}', open) > 0) {
            int close = s.indexOf('}', open);
            result.append(s.substring(start, open)).append(value(s.substring(open + 1, close)));
            start = close + 1;
        }
        return result.append(s.substring(start)).toString();
    }

    private String value(String name) {
        // Only c:layout has a value of its own; every other name stands for itself.
        return "c:layout".equals(name) ? golestansadi.config.getLayout() : name;
    }
}
