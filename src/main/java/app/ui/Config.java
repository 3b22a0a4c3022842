/*
 * Builds one LayoutStyle for each comma-separated name in the "layouts" string, once, at
 * construction. getLayouts hands out that same array, and its first entry names the current
 * layout.
 */
package app.ui;

/**
 * Settings: the input layouts named by the string "layouts", the first being the current one.
 */
public class Config {

    private final LayoutStyle[] layouts;

    public Config() {
        String[] names = StyleNames.split(Strings.getInstance().get("layouts"), ',');
        layouts = new LayoutStyle[names.length];
        for (int i = 0; i < names.length; ++i) {
            layouts[i] = new LayoutStyle(names[i]);
        }
    }

    public LayoutStyle[] getLayouts() {
        return layouts;
    }

    /** The name of the current layout: "c:layout". */
    public String getLayout() {
        return layouts[0].getName();
    }
}
