/*
 * Runs the app's launch under Robolectric and prints a trace instead of asserting anything. The
 * launch intent names the launcher activity, which is set up. The TTS data check that the activity
 * starts for a result is answered with a pass, and the main looper is then drained. Text watchers
 * placed on the screen before that answer print each change it causes. Afterwards the visible
 * texts, any dialog still showing, the spoken lines and the next started activity are printed.
 */
package com.cynorix.lazzus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here (README: the start command). The API stand-in
 * from stubs/ runs on 127.0.0.1; the manifest's launcher activity is launched through
 * LazzusApplication's own injection; the host answers the TTS engine's data check, as a device
 * would. It prints what the screen shows, what is spoken and which activity starts next.
 * Not matched by surefire's default test names: it runs only when asked for with -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The launcher class is resolved through the package manager from the manifest's launcher
        // entry, not named in this test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("[start] API stand-in at " + api.baseUrl());
        System.out.println("[start] launcher: " + launch.getComponent().getClassName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // setup() has already run create, start and resume. By then the activity must have started
        // an intent for result; if it has not, reading .intent throws NullPointerException.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("[start] asks the TTS engine: " + check.getAction());
        // The watchers go on before the result is delivered, so texts set in reply to it are
        // printed, while texts set during setup are not.
        watch(activity.getWindow().getDecorView());
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // Runs the work posted in reply to the result, so the screen, the dialog and the speech
        // are settled before printing.
        ShadowLooper.idleMainLooper();
        System.out.println("[start] screen shows:");
        print(activity.getWindow().getDecorView());
        // The latest dialog is null when none was made, and a dismissed one is skipped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[start] dialog: " + shadowOf(dialog).getMessage());
        }
        System.out.println("[start] spoken: " + spoken());
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("[start] next activity: " + (next == null ? "none" : next.getComponent().getClassName()));
    }

    /** Prints each text the screen's text views take on while the start goes on. */
    private static void watch(View view) {
        // Only views present at this moment get a watcher; views added later are never watched.
        if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) {
                    System.out.println("[start] screen text: " + s);
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view) {
        // Visibility is checked only on text views, so the children of a hidden ViewGroup are
        // still walked and printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("[start]   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
