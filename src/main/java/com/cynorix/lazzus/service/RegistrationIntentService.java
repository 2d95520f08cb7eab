package com.cynorix.lazzus.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.cynorix.lazzus.LazzusApplication;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;

import java.io.IOException;

/**
 * Runs on an IntentService worker thread, so its blocking network calls stay off the main thread.
 * It injects its dependencies, fetches a token for the default sender id, registers it through
 * RestService, subscribes it to each topic, and only then records it in preferences.
 */
public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};
    RestService tokenRegistrar;
    AppPreferences settings;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void registerToken(String token) throws ServiceException, NetworkException {
        tokenRegistrar.registerNotificationToken(token);

    }

    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // For the single topic here the path is "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("RegIntentService", "Calling RegistrationIntentService");
        ((LazzusApplication) getApplication()).injectRegistrationIntentService(this);
        String gcmToken;

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            gcmToken = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            Log.i("RegIntentService", "GCM Registration Token: " + gcmToken);

            registerToken(gcmToken);

            subscribeToTopics(gcmToken);

            // These settings are written only after registration and every subscription succeed;
            // any exception skips them and just clears the registered flag, leaving the stored
            // token unchanged.
            settings.setNotificationTokenRegistered(true);
            settings.setNotificationToken(gcmToken);
            // Each newly stored token starts out marked as not associated.
            settings.setNotificationTokenAssociated(false);
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            settings.setNotificationTokenRegistered(false);
        }

    }


}
