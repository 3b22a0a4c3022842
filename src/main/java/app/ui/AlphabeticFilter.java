/*
 * Text filter that lets through ASCII letters only.
 */
package app.ui;

/**
 * Latin letters only.
 */
public class AlphabeticFilter implements TextFilter {

    /** The parser of the field's page; nothing here needs it. */
    public AlphabeticFilter(BaseParser parser) {
    }

    @Override
    public boolean accept(String text) {
        // Empty text passes because the loop never runs. A digit, a space or an accented letter
        // such as 'é' returns false at once.
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                return false;
            }
        }
        return true;
    }
}
