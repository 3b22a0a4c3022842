/*
 * Base listener whose three text getters return null by default, so a subclass overrides only the
 * texts it reports.
 */
package app.ui;

/**
 * An action with the texts it gives the view that shows its result: a message, an error and a
 * warning; null when it has none.
 */
public abstract class CommandAction implements LocationListener {

    public String getMessage() {
        return null;
    }

    public String getError() {
        return null;
    }

    public String getWarning() {
        return null;
    }
}
