/*
 * Contract for showing an item, checking it and reporting messages, errors or warnings.
 */
package app.ui;

public interface ItemView {
    void setCurrentItem(Item item);
    boolean isItemValid(Item item);
    void showMessage(String s);
    void showError(String s);
    void showWarning(String s);
}
