package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test-only stand-in for the emulator's sms connection, found before the jar's on the test class
 * path. Like the jar's it opens nothing, so every send fails, unless a test sets accept: then it
 * takes every text message and keeps the last payload.
 */
public class Connection implements MessageConnection, ClosedConnection {
    public static boolean accept;
    public static String lastPayload;

    public javax.microedition.io.Connection open(String name) {
        return accept ? new Connection() : null;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public Message newMessage(String type, String address) {
        return new Text();
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() {
        return null;
    }

    public void send(Message message) {
        lastPayload = ((TextMessage) message).getPayloadText();
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    static class Text implements TextMessage {
        private String payload;
        private String address;

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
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
    }
}
