/*
 * Loads the program's texts once into a lazily created singleton and looks them up by key, falling
 * back to the key itself when no text is found.
 */
package app.ui;

import java.io.InputStream;

/**
 * The program's texts, from /strings.properties.
 */
public class Strings {

    private static Strings instance;
    private final PropertyTable table = new PropertyTable();

    private Strings() {
        try {
            InputStream in = new ResourceUrl("/strings.properties").openInputStream();
            table.load(in);
            in.close();
        } catch (Exception ex) {
            Log.error("Strings", null, ex);
        }
    }

    public static Strings getInstance() {
        if (instance == null) {
            instance = new Strings();
        }
        return instance;
    }

    /** The text of the key, or the key itself. */
    public String get(String key) {
        String value = table.getValue(key);
        return value == null ? key : value;
    }
}
