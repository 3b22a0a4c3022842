/*
 * open ignores mode and timeouts, and newMessage ignores the type, always giving a text message.
 */
package sms;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the SMS network: MicroEmulator's --impl sms.SmsNetwork registers it as the "sms"
 * connection. Each text message sent is printed ("SMS to NUMBER: TEXT") and kept in SENT as
 * {number, text}; nothing is received.
 */
public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {

    public static final Vector SENT = new Vector();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(final String url, int mode, boolean timeouts) {
        return new MessageConnection() {
            public Message newMessage(String type) {
                return newMessage(type, url);
            }

            public Message newMessage(String type, String address) {
                return new Text(address);
            }

            // Always one, where WMA counts segments from the payload.
            public int numberOfSegments(Message message) {
                return 1;
            }

            // Throws at once, whereas WMA's receive blocks until a message arrives.
            public Message receive() throws IOException {
                throw new IOException("Nothing is received");
            }

            public void send(Message message) {
                String number = message.getAddress().substring("sms://".length());
                String text = ((TextMessage) message).getPayloadText();
                SENT.addElement(new String[] {number, text});
                System.out.println("SMS to " + number + ": " + text);
            }

            // Dropped: the listener is never called.
            public void setMessageListener(MessageListener listener) {
            }

            public void close() {
            }
        };
    }

    static class Text implements TextMessage {

        private String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
