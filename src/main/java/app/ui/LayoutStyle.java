/*
 * Reads ten localized key strings for each layout name, once, at construction. getKeys indexes
 * them by digit, so a digit outside 0-9 throws ArrayIndexOutOfBoundsException.
 */
package app.ui;

/**
 * An input layout: the characters each phone key 0-9 types, from the strings "layout.NAME.KEY".
 */
public class LayoutStyle {

    private final String name;
    private final String[] keys = new String[10];

    public LayoutStyle(String name) {
        this.name = name;
        for (int k = 0; k < 10; ++k) {
            // For example, with the name "latin", key 2 is read from "layout.latin.2".
            keys[k] = Strings.getInstance().get("layout." + name + "." + k);
        }
    }

    public String getName() {
        return name;
    }

    /** The characters of the key, in the order presses cycle through them. */
    public String getKeys(int digit) {
        return keys[digit];
    }
}
