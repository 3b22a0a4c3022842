/*
 * Listener for the composer's cancel action. Any event simply pops the display manager's history
 * back to the previous page.
 */
package app.ui;

import belvovik.golestansadi;

/**
 * Leaves the composer without sending: goes back to the page shown before.
 */
class CancelAction implements LocationListener {

    CancelAction(SmsComposer owner) {
    }

    @Override
    public void onAction(CommandEvent event) {
        golestansadi.toolkit.getDisplayManager().back();
    }
}
