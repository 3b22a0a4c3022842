/*
 * Has one method; source is the object whose property changed.
 */
package app.ui;

/**
 * Told when a property of a widget changes, by the property's id.
 */
public interface PropertyListener {

    void propertyChanged(Object source, String id);
}
