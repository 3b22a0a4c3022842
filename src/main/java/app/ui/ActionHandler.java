/*
 * Contract for views that give a header, named properties and the resolved value of an expression.
 */
package app.ui;

/**
 * A view that resolves the expressions of the commands run from it.
 */
public interface ActionHandler {

    String getHeader();

    String getProperty(Object name);

    String resolve(Object expression);
}
