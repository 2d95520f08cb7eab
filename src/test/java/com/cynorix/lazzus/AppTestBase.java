/*
 * Base class for the Robolectric tests. Before each test it starts an ApiStandIn server and
 * publishes its URL in the lazzus.api.url system property; after each test it drains the main
 * looper and stops the server. The static helpers act toward the app as the platform would, by
 * finishing TTS init and delivering GPS fixes, and they read back what was spoken. Each helper
 * idles the main looper so that posted work has run first.
 */
package com.cynorix.lazzus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiStandIn;

/**
 * Runs each test against a fresh API stand-in on 127.0.0.1, with RestService pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = ApiStandIn.start(0);
        // Set before the test builds any activity, so code that reads lazzus.api.url sees this
        // test's server; every test overwrites the value.
        System.setProperty("lazzus.api.url", api.baseUrl());
    }

    @After
    public void stopApi() {
        // Runs what the test left posted (Butter Knife re-enables its clicks that way).
        ShadowLooper.idleMainLooper();
        api.stop();
    }

    /** Answers the engine's init on the last TextToSpeech made, as the engine would. */
    protected static void initTts() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Throws NullPointerException if no TextToSpeech exists yet, so call it only after the
        // activity under test is set up.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
    }

    /** A GPS fix, a second after the last, handed to the app as the device's location manager would. */
    protected static void gpsFix(double latitude, double longitude, float accuracy) {
        // Advancing the clock first stamps each fix, in both wall time and elapsed realtime, one
        // second after the previous fix.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /** Everything the last TextToSpeech made has spoken so far. */
    protected static List<String> spoken() {
        // Idled first so that speech posted to the main looper is counted.
        ShadowLooper.idleMainLooper();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Returns an empty list, not null, when no TextToSpeech has been made.
        return tts == null ? new ArrayList<>() : shadowOf(tts).getSpokenTextList();
    }
}
