// Stand-in for com.google.firebase.messaging.RemoteMessage. The served builds need Google Play
// services, Google's servers and a google-services configuration this app does not have.
// A message as the push service delivers it: its data, its sender and, when it has one, its
// notification block (getNotification() is null otherwise).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final String from;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String from) {
        this(data, from, null);
    }

    public RemoteMessage(Map<String, String> data, String from, Notification notification) {
        this.data = data;
        this.from = from;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
