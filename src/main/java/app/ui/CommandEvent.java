/*
 * Immutable pair of an event's source and its payload, passed to LocationListener.onAction. Each
 * listener casts the two as it needs.
 */
package app.ui;

/**
 * An action: the object it comes from and the data it carries (a command, a marker...).
 */
public class CommandEvent {

    private final Object source;
    private final Object data;

    public CommandEvent(Object source, Object data) {
        this.source = source;
        this.data = data;
    }

    public Object getSource() {
        return source;
    }

    public Object getData() {
        return data;
    }
}
