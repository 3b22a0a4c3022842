/*
 * Evaluates the expression once, at construction, so later changes to what it refers to do not
 * apply.
 */
package app.ui;

/**
 * Texts that start with a prefix, and the beginnings of the prefix on the way to it. The prefix
 * is the filter expression, evaluated by the page's parser.
 */
public class PrefixFilter implements TextFilter {

    private final String prefix;

    public PrefixFilter(BaseParser parser, String filter) {
        prefix = parser.evaluateString(filter);
    }

    @Override
    public boolean accept(String text) {
        // With prefix "09", "0" and "091" pass but "1" does not; empty text always passes.
        return text.startsWith(prefix) || prefix.startsWith(text);
    }
}
