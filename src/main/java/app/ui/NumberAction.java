/*
 * Reaches into the composer's textField to move the focus; the number's content is not looked at
 * here.
 */
package app.ui;

/**
 * FIRE in the number field: the number is done, the focus moves on to the text field.
 */
class NumberAction implements LocationListener {

    private final SmsComposer owner;

    NumberAction(SmsComposer owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(CommandEvent event) {
        owner.textField.requestFocus();
    }
}
