/*
 * The constructor builds the dialog's content: the message text, an ok button and, when cancel is
 * true, a cancel button, all with localized labels. Each button gets its own StatePropertyListener
 * and CloseActionListener, both bound to this dialog.
 */
package app.ui;

import belvovik.golestansadi;

/**
 * A page with a message and buttons. Pressing a button makes its text the dialog's state, through
 * the button's "State" property, and closes the dialog, going back to the page before it.
 */
public class Dialog extends TickHost {

    /** The text of the button that closed the dialog, or null. */
    private String state;

    public Dialog(String text, boolean cancel) {
        addText(text, "text");
        addButton(Strings.getInstance().get("ok"));
        if (cancel) {
            addButton(Strings.getInstance().get("cancel"));
        }
    }

    private void addButton(String text) {
        MenuItem button = addLink(text, "button");
        button.addPropertyListener(new StatePropertyListener(this));
        button.setActionListener(new CloseActionListener(this));
    }

    public void setState(String state) {
        this.state = state;
    }

    public void close() {
        // Closing pops the display manager's history, which shows again the page that was current
        // before the dialog.
        golestansadi.toolkit.getDisplayManager().back();
    }
}
