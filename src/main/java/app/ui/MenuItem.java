/*
 * Both constructors pass straight to TextLabel; the first names a style, the second gives a kind
 * and a checked state.
 */
package app.ui;

/**
 * A link or button: a label that carries a command.
 */
public class MenuItem extends TextLabel {

    public MenuItem(String text, String style) {
        super(text, 0);
        // Kind 0, and the style name is set once the label is built.
        styleName = style;
    }

    public MenuItem(String text, int kind, boolean checked) {
        super(text, kind);
        setChecked(checked);
    }

    public void setIcon(ImageSource icon, int index) {
        this.icon = icon;
        this.iconIndex = index;
        repaint();
    }

    public void setBackgroundColor(int color) {
        // The colour is boxed into an Integer, then the item repaints.
        background = new Integer(color);
        repaint();
    }
}
