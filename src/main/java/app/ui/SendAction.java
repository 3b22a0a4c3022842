/*
 * The whole exchange runs inside onAction: connect, build one text message, send, close.
 */
package app.ui;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import belvovik.golestansadi;

/**
 * Sends the composer's text to sms://number and goes back; when sending fails the composer
 * stays, and the failure is logged.
 */
class SendAction implements LocationListener {

    private final SmsComposer owner;

    SendAction(SmsComposer owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(CommandEvent event) {
        try {
            // The number field's text is used as entered for the sms address, with no check.
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + owner.numberField.getText());
            try {
                TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(owner.textField.getText());
                connection.send(message);
            } finally {
                // Closes the connection whether send succeeds or fails.
                connection.close();
            }
        } catch (Exception ex) {
            // Any failure, from opening to sending, is logged and ends here, so back() is reached
            // only after send returns normally.
            Log.error("SendAction", "send", ex);
            return;
        }
        golestansadi.toolkit.getDisplayManager().back();
    }
}
