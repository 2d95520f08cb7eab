/*
 * Records a "Notification" screen view and immediately opens MessagesActivity, without setting any
 * layout of its own.
 */
package com.cynorix.lazzus.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.support.TrackerRegistry;

public class NotificationActivity extends BaseActivity {

    TrackerRegistry analytics;

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }


    public void openMessages() {
        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NotificationActivity", "NotificationActivity");

        Tracker tracker = analytics.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
        tracker.setScreenName("Notification");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Called directly from onCreate, so opening this activity always leads straight to the
        // message list.
        openMessages();
    }
}
