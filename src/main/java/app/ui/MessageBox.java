/*
 * Only the text and the cancel flag reach Dialog; timeout and command are accepted and dropped.
 */
package app.ui;

/**
 * A dialog that shows a message with an OK button, and a cancel button when asked for. This
 * program neither closes it by time nor runs a command from it: callers pass -1 and null.
 */
public class MessageBox extends Dialog {

    public MessageBox(String text, boolean cancel, int timeout, Object command) {
        super(text, cancel);
    }
}
