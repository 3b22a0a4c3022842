/*
 * Wraps one kXML parser so that callers see parse errors as ThemeException with the same message,
 * while read failures stay IOException. setInput must come before next or readText. All methods
 * share the parser's position.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser over kXML. next() gives the XmlPull event ids: 1 end of document, 2 start tag,
 * 3 end tag, 4 text.
 */
public class MarkupParser {

    private final KXmlParser parser = new KXmlParser();

    public void setInput(Reader reader) throws ThemeException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException ex) {
            throw new ThemeException(ex.getMessage());
        }
    }

    public int next() throws IOException, ThemeException {
        try {
            return parser.next();
        } catch (XmlPullParserException ex) {
            throw new ThemeException(ex.getMessage());
        }
    }

    public String getName() {
        // As in XmlPull, the name is null on text events, which is why callers compare with
        // "item".equals(name).
        return parser.getName();
    }

    public String getAttributeValue(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }

    public String getAttribute(String namespace, String name) {
        // Gives the same result as getAttributeValue; the value is null when the attribute is
        // absent.
        return getAttributeValue(namespace, name);
    }

    /** Text of the current element; the parser then stands on its end tag. */
    public String readText() throws IOException, ThemeException {
        try {
            return parser.nextText();
        } catch (XmlPullParserException ex) {
            throw new ThemeException(ex.getMessage());
        }
    }
}
