/*
 * Declares the contract only; each implementation decides whether next and previous stop or wrap
 * at the ends, as hasNext and hasPrevious report.
 */
package app.ui;

/**
 * A source of pages that can be walked one by one, as SliderPanel does: next() and previous()
 * move and return the page to show; getLabel() names the current one.
 */
public interface NavigableItem {

    boolean isEnabled();

    boolean isFocusable();

    String getLabel();

    boolean hasNext();

    boolean hasPrevious();

    Widget next();

    Widget previous();
}
