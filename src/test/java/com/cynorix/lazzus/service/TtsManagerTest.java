/*
 * Checks the ordering of TtsManager against Robolectric's shadow TextToSpeech. The utterance
 * handed to the engine keeps speaking, while later ones wait and are taken by priority.
 */
package com.cynorix.lazzus.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cynorix.lazzus.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

/** The queue every screen speaks through: one utterance at a time, highest priority first. */
public class TtsManagerTest extends AppTestBase {
    private TtsManager speech;

    @Before
    public void make() {
        // A fully set-up Activity gives the manager a live context for the shadow engine.
        speech = new TtsManager(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The last text handed to the engine, before it reports anything done. */
    private static String handedToEngine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void higherPriorityIsNotKeptWaiting() {
        // The idle engine takes "now" at once. The rest wait and go highest first: 8, then the two
        // 3s in arrival order, then "later", so a plain speakWithPriority ranks below 3.
        speech.speak("now");
        speech.speakWithPriority("later");
        speech.speakWithPriority("error", 3);
        speech.speakWithPriority("demo expired", 8);
        speech.speakWithPriority("after error", 3);
        assertEquals(Arrays.asList("now", "demo expired", "error", "after error", "later"), spoken());
    }

    /** As HelpDialog queues its title and text as "help" and drops them when it ends. */
    @Test
    public void removeByUtteranceIdDropsThatHelpOnly() {
        // Both help parts share one id, so one remove drops the waiting text and stops the title
        // that is already speaking.
        speech.enqueueUtterance("title", 9, "help");
        speech.enqueueUtterance("text", 9, "help");
        speech.speakWithPriority("gps waiting", 5);
        speech.removeByUtteranceId("help");
        // The help title being spoken is stopped, so the next one goes at once.
        assertEquals("gps waiting", handedToEngine());
        assertEquals(Arrays.asList("title", "gps waiting"), spoken());
    }

    @Test
    public void clearDropsWaitingAndSpeaksOnAfter() {
        speech.speak("one");
        speech.speak("two");
        // clear drops only the waiting "two", and the queue still starts the next utterance
        // straight away.
        speech.clear();
        speech.speak("three");
        assertEquals("three", handedToEngine());
        assertEquals(Arrays.asList("one", "three"), spoken());
    }
}
