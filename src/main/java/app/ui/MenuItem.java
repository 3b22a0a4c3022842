package app.ui;

/**
 * A link or button: a label that carries a command. A link of style s is drawn focused with
 * "s:SELECT" and pressed with "s:CLICK" where the theme has them.
 */
public class MenuItem extends TextLabel {

    public MenuItem(String text, String style) {
        super(text, 0);
        styleName = style;
        focusedStyleName = style + ":SELECT";
        pressedStyleName = style + ":CLICK";
    }

    public MenuItem(String text, int kind, boolean checked) {
        super(text, kind);
        setChecked(checked);
    }

    /** A button made without a style is drawn with "s:SELECT" and "s:CLICK" of the style given it later. */
    @Override
    public void applyTheme(ThemeManager theme) {
        if (focusedStyleName == null) {
            focusedStyleName = styleName + ":SELECT";
            pressedStyleName = styleName + ":CLICK";
        }
        super.applyTheme(theme);
    }

    public void setIcon(ImageSource icon, int index) {
        this.icon = icon;
        this.iconIndex = index;
        repaint();
    }

    public void setBackgroundColor(int color) {
        background = new Integer(color);
        repaint();
    }
}
