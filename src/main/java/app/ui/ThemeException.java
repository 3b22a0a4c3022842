/*
 * Checked exception carrying a message about malformed markup.
 */
package app.ui;

/**
 * Malformed markup.
 */
public class ThemeException extends Exception {

    public ThemeException(String message) {
        super(message);
    }
}
