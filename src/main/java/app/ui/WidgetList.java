/*
 * Container calls that a page builder uses; WidgetGroup implements them over its children.
 */
package app.ui;

/**
 * The widgets of a page, in order. Adding a widget moves it out of the list it was in.
 */
public interface WidgetList {

    void add(Widget widget);

    int count();

    Widget get(int index);

    void removeAll();
}
