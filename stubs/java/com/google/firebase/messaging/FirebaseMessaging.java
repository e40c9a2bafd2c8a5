// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (library not served): the push service's topic
// subscriptions, kept for the process; no messages arrive.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns nothing here; Firebase's subscribeToTopic returns a Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
