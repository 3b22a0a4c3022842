/*
 * Plain holder of one theme style's settings, read and written by package code; padding comes from
 * the border, or from the empty margin border when there is none.
 */
package app.ui;

/**
 * One named style of the theme. Unset values are null and come from the parent.
 */
public class Style {

    String name;
    String parent;
    Integer color;
    Integer size;
    StyleIcon icon;
    Border border;
    Integer direction;

    /** The border's insets, or none. */
    public Insets getPadding() {
        return (border == null ? MarginBorder.EMPTY : border).getInsets();
    }
}
