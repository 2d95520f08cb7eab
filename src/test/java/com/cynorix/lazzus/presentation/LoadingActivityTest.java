/*
 * Exercises LoadingActivity's start path. start() builds the activity, answers its text-to-speech
 * data check and runs the main looper; each test then reads where the activity went or which
 * dialog it showed. A refused licence leads to PaymentActivity. With no connection or a stopped
 * server, the activity shows and speaks an error and starts nothing, and a retry after the network
 * returns moves on. shownDialog and assertStarted are the shared readers of that outcome.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's start through LazzusApplication's injection, against the API stand-in. */
public class LoadingActivityTest extends AppTestBase {
    private ActivityController<LoadingActivity> controller;

    /** Starts LoadingActivity, and the TTS engine answers its data check (request 0) as a device would. */
    private LoadingActivity start() {
        controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity activity = controller.get();
        initTts();
        // The data check is started for a result, and it must carry the TTS check action before
        // the test answers it.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).getNextStartedActivity(); // the same check, off the list of started ones
        // Answers with the pass code; idling the main looper then runs the work this result posts.
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ShadowConnectivityManager network(Context context) {
        return shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static String shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no alert dialog exists and when the latest one is closed, so one
        // assertNull covers both.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    private static void assertStarted(LoadingActivity activity, Class<?> next) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Starting the next screen must also finish LoadingActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licenceRefusedGoesToPayment() {
        LoadingActivity activity = start();
        // Right after the TTS answer the label still reads identifying, although the next screen
        // has already been started.
        assertEquals(activity.getString(R.string.identifying), activity.loadingLbl.getText().toString());
        assertStarted(activity, PaymentActivity.class);
        assertNull(shownDialog());
        // BaseActivity.onDestroy releases the activity-scoped providers through the injected manager.
        controller.pause().stop().destroy();
    }

    /** A device with no TTS data check to start still checks the connection and moves on. */
    @Test
    public void withoutTtsDataCheckTheStartGoesOn() {
        // With activity checking on, Robolectric refuses intents that no activity resolves, such
        // as the TTS data check here; the start must still reach PaymentActivity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        assertStarted(controller.get(), PaymentActivity.class);
    }

    @Test
    public void offlineSpeaksInternetDialogAndRetryMovesOn() {
        Context app = RuntimeEnvironment.getApplication();
        // The online network info is saved before being nulled, so the retry can restore the
        // connection.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network(app).setActiveNetworkInfo(null);
        LoadingActivity activity = start();
        String message = activity.getString(R.string.internet_conn);
        assertEquals(message, shownDialog());
        assertTrue(spoken().contains(message));
        // The progress bar is hidden while the dialog waits.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        network(app).setActiveNetworkInfo(online);
        // The positive button retries, and with the network back the start reaches
        // PaymentActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertStarted(activity, PaymentActivity.class);
    }

    @Test
    public void serverDownSpeaksConnectionError() {
        // Stopping the API server leaves the network up while the requests fail, which gives the
        // connection error rather than the internet dialog.
        api.stop();
        LoadingActivity activity = start();
        String message = activity.getString(R.string.connection_error);
        assertEquals(message, shownDialog());
        assertTrue(spoken().contains(message));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
