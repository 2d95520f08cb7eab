/*
 * Robolectric tests for push messaging. MenuActivity starts RegistrationIntentService, whose work
 * the tests run directly; it stores the token in AppPreferences, registers it with the fake api
 * from AppTestBase and subscribes to the global topic. A later menu start then associates the
 * token. A token refresh from MyInstanceIDListenerService restarts registration and clears the
 * association, and MyGcmListenerService posts a notification only for messages from the configured
 * sender.
 */
package com.cynorix.lazzus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.presentation.MenuActivity;
import com.cynorix.lazzus.presentation.MessagesActivity;
import com.cynorix.lazzus.presentation.NotificationActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.gcm.GcmPubSub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Push token registration, association, refresh and incoming messages. */
public class PushTest extends AppTestBase {

    /**
     * Shared by the tests to read what the services stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    /** Runs the service for the intent the way the system runs an IntentService. */
    private void runRegistration(Intent intent) {
        // Confirms the intent targets the registration service before running it.
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        // onHandleIntent is called directly on the created service, so registration finishes
        // synchronously before the assertions.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void menuRegistersTheTokenThenAssociatesItAndARefreshRegistersAgain() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        runRegistration(shadowOf(app).getNextStartedService());

        String token = prefs.getNotificationToken();
        // In the fake backend the token maps to null while it is registered but not yet
        // associated.
        assertEquals(Collections.singletonMap(token, null), api.pushTokens());
        assertEquals(Collections.singleton("/topics/global"), GcmPubSub.getInstance(app).getTopics());
        assertTrue(prefs.getNotificationTokenRegistered());
        assertFalse(prefs.getNotificationTokenAssociated());

        Robolectric.buildActivity(MenuActivity.class).setup();
        // Because the token is already registered, the second menu start starts no service and
        // only associates the token.
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(api.pushTokens().get(token));
        assertTrue(prefs.getNotificationTokenAssociated());

        // A token refresh starts the registration service again; running it registers anew and
        // clears the associated flag.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        runRegistration(shadowOf(app).getNextStartedService());
        assertFalse(prefs.getNotificationTokenAssociated());
    }

    @Test
    public void failedRegistrationStoresNoToken() {
        // Redirecting the API base URL property makes the registration call fail.
        System.setProperty("lazzus.api.url", "http://127.0.0.1:1/api/v1");
        runRegistration(new Intent(app, RegistrationIntentService.class));
        assertFalse(prefs.getNotificationTokenRegistered());
        assertEquals("", prefs.getNotificationToken());
        // Failure also leaves the global topic unsubscribed.
        assertTrue(GcmPubSub.getInstance(app).getTopics().isEmpty());
    }

    private void deliver(String from) {
        // Only the sender id decides whether a notification is posted; title and message become
        // its title and text.
        Intent message = new Intent().putExtra("from", from).putExtra("title", "News").putExtra("message", "Two new places");
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void messageFromTheSenderPostsANotificationThatOpensTheMessages() throws Exception {
        deliver(app.getString(com.cynorix.lazzus.R.string.gcm_defaultSenderId));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("News", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two new places", n.extras.getString(Notification.EXTRA_TEXT));

        // Tapping the notification opens NotificationActivity, which forwards to MessagesActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertEquals(MessagesActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        // The first hit on the analytics tracker carries Notification in its screen-name field.
        assertEquals("Notification", GoogleAnalytics.getInstance(app).newTracker("UA-00000000-0").getSentHits().get(0).get("&cd"));
    }

    @Test
    public void messageFromAnotherSenderPostsNothing() {
        // Any sender other than the configured one leaves the notification manager empty.
        deliver("999");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
