/*
 * An immutable pair, set once in the constructor; nothing here checks either part for null.
 */
package app.ui;

/**
 * An option of a drop-down list: its text and its value.
 */
public class OptionItem {

    private final String text;
    private final String value;

    public OptionItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
