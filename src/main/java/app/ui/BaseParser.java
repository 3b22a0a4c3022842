/*
 * Reading never throws to the caller: a missing document, a markup setup error or any other
 * exception is logged and becomes null. load opens the URL through the toolkit and decodes it as
 * UTF-8. The base markup overload builds nothing, so only a subclass produces a widget tree.
 */
package app.ui;

import java.io.InputStream;

import belvovik.golestansadi;

/**
 * Reads a document into a widget. load opens it; parse(Utf8Reader) reads it as markup and hands
 * it to parse(MarkupParser), which a parser of markup overrides.
 */
public class BaseParser {

    /**
     * Starts empty, so getParameters does not return null before the first parse. parse then
     * replaces it with the caller's array, which may itself be null.
     */
    protected Object[] parameters = new Object[0];

    /** The widget of the document, or null when it cannot be read. */
    public Widget load(String url, Object[] params) {
        try {
            InputStream in = golestansadi.toolkit.open(url);
            if (in == null) {
                Log.warn("BaseParser", "not found: " + url);
                return null;
            }
            return parse(new Utf8Reader(in, "UTF-8"), params);
        } catch (Exception ex) {
            Log.error("BaseParser", url, ex);
            return null;
        }
    }

    public Widget parse(Utf8Reader reader, Object[] params) {
        // Stored before reading, so getParameters reports this document's parameters while the
        // markup overload runs.
        parameters = params;
        MarkupParser parser = new MarkupParser();
        try {
            parser.setInput(reader);
        } catch (ThemeException ex) {
            Log.error("BaseParser", null, ex);
            return null;
        }
        return parse(parser, params);
    }

    public Widget parse(MarkupParser parser, Object[] params) {
        return null;
    }

    /** The parameters of the document being read. */
    public Object[] getParameters() {
        return parameters;
    }

    public Object evaluate(Object expression) {
        // A null expression gives null without calling the toolkit. Otherwise the result is the
        // first element of what eval returns for the expression's string form.
        return expression == null ? null : golestansadi.toolkit.eval(expression.toString())[0];
    }

    public String evaluateString(Object expression) {
        return golestansadi.toolkit.evalString(expression);
    }
}
