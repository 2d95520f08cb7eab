/*
 * Robolectric tests for the 15-step help tutorial that ExploreActivity opens before exploring.
 * Each step is a new AlertDialog, so help() always fetches the latest one and press() clicks a
 * button inside it by view id. A test walks through or leaves the tutorial, then uses
 * assertExploring to check that the list, the GPS announcement and the help_active preference show
 * that exploring has begun.
 */
package com.cynorix.lazzus.presentation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.ExploreActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The help tutorial ExploreActivity shows before exploring. */
public class HelpDialogTest extends AppTestBase {
    private ActivityController<ExploreActivity> controller;

    private ExploreActivity start() {
        controller = Robolectric.buildActivity(ExploreActivity.class).setup();
        initTts();
        return controller.get();
    }

    private static AlertDialog help() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        help().findViewById(button).performClick();
    }

    /** Exploring has started: the list is filled and the GPS wait is announced. */
    private static void assertExploring(ExploreActivity explore) {
        // Seven rows are listed once exploring starts with the default preferences.
        assertEquals(7, ((ListView) explore.findViewById(R.id.lookingList)).getAdapter().getCount());
        assertTrue(spoken().contains("Waiting for GPS signal"));
        assertEquals("false", ExploreListActionsTest.prefs().getString("help_active", null));
    }

    @After
    public void stop() {
        // No null check is needed because every test calls start().
        controller.pause().stop().destroy();
    }

    @Test
    public void walksHelpFromStepOneToEnd() throws Exception {
        ExploreActivity explore = start();
        SoundPool sounds = (SoundPool) ExploreListActionsTest.field(explore, "soundPool");
        // The sounds for steps 4 to 7, indexed by the step number minus 4.
        int[] played = {R.raw.left, R.raw.right, R.raw.first, R.raw.center};
        for (int step = 1; step <= 15; step++) {
            AlertDialog dialog = help();
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Step " + step + " of 15: "));
            // Only steps 4 to 7 show the play button.
            boolean sound = step >= 4 && step <= 7;
            assertEquals(sound ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.playButton).getVisibility());
            if (sound) {
                // Checked before and after pressing, so the sound is tied to the button and not to
                // showing the step.
                assertFalse(shadowOf(sounds).wasResourcePlayed(played[step - 4]));
                press(R.id.playButton);
                assertTrue(shadowOf(sounds).wasResourcePlayed(played[step - 4]));
            }
            if (step == 14) {
                assertTrue(shadowOf(dialog).getMessage().toString().contains("100 meters"));
            }
            // Next dismisses the current step; the next round of the loop fetches the new dialog.
            if (step < 15) {
                press(R.id.nextButton);
                assertFalse(dialog.isShowing());
            }
        }
        // The last step hides Next, leaving End as the way out.
        assertEquals(View.GONE, help().findViewById(R.id.nextButton).getVisibility());
        AlertDialog dialog = help();
        String last = shadowOf(dialog).getMessage().toString();
        press(R.id.endButton);
        assertFalse(dialog.isShowing());
        // Ending the tutorial keeps its final message out of the speech log, starts exploring and
        // marks the help as seen.
        assertFalse(spoken().contains(last));
        assertExploring(explore);
        assertEquals("true", ExploreListActionsTest.prefs().getString("help_already_visualized", null));
    }

    @Test
    public void helpTurnedOnShowsAgainAndBackStartsExploring() throws Exception {
        // help_active set to true reopens the tutorial even though it was already seen.
        ExploreListActionsTest.prefs().edit().putString("help_already_visualized", "true").putString("help_active", "true").commit();
        ExploreActivity explore = start();
        assertTrue(spoken().toString().contains("Step 1 of 15: "));
        press(R.id.nextButton);
        press(R.id.nextButton);
        AlertDialog dialog = help();
        String queued = shadowOf(dialog).getMessage().toString();
        // Going back on step 3 closes the tutorial without speaking that step's message and still
        // starts exploring.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(spoken().contains(queued));
        assertExploring(explore);
    }
}
