/*
 * Receives push messages and, when the sender equals the configured default sender id, posts a
 * system notification that opens NotificationActivity. Title and message come from the message
 * data and are shown as given.
 */
package com.cynorix.lazzus.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.NotificationActivity;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String title = data.getString("title");
        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);

        // Messages whose sender doesn't match are only logged.
        if (from.equals(getString(R.string.gcm_defaultSenderId))) {
            showNotification(title, message);
        }
    }

    private void showNotification(String title, String message){
        Log.d("MyGcmListenerService", "Sending notification");
        //show notification
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The one-shot pending intent can launch the activity only once.
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri ring;

        ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(title +": "+message)
                .setAutoCancel(true)
                .setSound(ring)
                .setContentIntent(pi);
        // Every notification uses id 0, so a new message replaces the one already shown instead of
        // adding another.
        nm.notify(0, builder.build());
    }
}
