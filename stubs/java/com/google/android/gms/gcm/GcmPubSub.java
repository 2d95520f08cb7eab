// Stand-in for Google Cloud Messaging topic subscriptions: records the topics subscribed.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;

    private final Context context;
    private final Set<String> topics = new LinkedHashSet<>();

    private GcmPubSub(Context context) {
        this.context = context;
    }

    /** One instance per application; a new application gets a fresh one. */
    public static synchronized GcmPubSub getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new GcmPubSub(app);
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        // Ignores the token and extras and never throws, while the library validates the topic and
        // contacts the server.
        topics.add(topic);
    }

    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
