/*
 * Robolectric tests that tap each row of ExploreActivity's list and check what gets spoken, what
 * is stored in the default shared preferences, which dialog is shown and which activity is
 * started. explore() writes the preferences, builds the activity, feeds a GPS fix and polls the
 * speech log until the first announcement. It then shuts down the activity's private scheduler, so
 * background work runs only when a test calls scheduled(). field() and scheduled() reach private
 * members by reflection. spokenSince() slices the speech log from an index taken before a step, so
 * each assertion sees only what that step said, and the controller is torn down after every test.
 */
package com.cynorix.lazzus.presentation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.GeocoderAnswers;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.presentation.SummaryActivity;
import com.cynorix.lazzus.service.geo.Waypoint;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

/** Each row of ExploreActivity's list, tapped on a started activity with a fix. */
@Config(shadows = GeocoderAnswers.class)
public class ExploreListActionsTest extends AppTestBase {
    private ActivityController<ExploreActivity> controller;
    private ExploreActivity explore;

    /**
     * Static so HelpDialogTest can read and seed the same default preferences the activity uses.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts exploring with a fix near the seed's POIs, waits out the first sync, then stops the scheduler. */
    private ExploreActivity explore(boolean continuous, boolean transportAutomatic) throws Exception {
        // Written before the activity is built because it reads them during setup.
        // help_already_visualized set to true keeps the help tutorial from opening, and
        // continuous_indication changes which action each row holds.
        prefs().edit().putString("help_already_visualized", "true").putString("continuous_indication", String.valueOf(continuous))
                .putBoolean("transport_automatic", transportAutomatic).commit();
        controller = Robolectric.buildActivity(ExploreActivity.class).setup();
        explore = controller.get();
        initTts();
        // The accuracy of 10 is what the add-place confirmation later reports as 10 meters.
        gpsFix(40.6567, -4.7003, 10);
        // Polls every 100 ms for at most 150 rounds, about 15 seconds, until the first sync has
        // announced the POIs around the fix.
        for (int i = 0; i < 150 && !spoken().toString().contains("points of interest around you"); i++) {
            Thread.sleep(100);
        }
        // Stopping the scheduler means proximity checks and POI refreshes no longer run on their
        // own; they happen only when a test calls scheduled().
        ExecutorService scheduler = (ExecutorService) field(explore, "scheduler");
        scheduler.shutdownNow();
        scheduler.awaitTermination(3, TimeUnit.SECONDS);
        // Runs the UI work the first sync posted to the main thread before a test inspects the
        // list.
        ShadowLooper.idleMainLooper();
        return explore;
    }


    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass would throw NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Runs what the scheduler runs, on a thread of its own as the scheduler would. */
    private void scheduled(String name) throws Exception {
        // Only methods without parameters can be run this way, since no arguments are passed to
        // getDeclaredMethod or invoke.
        Method m = ExploreActivity.class.getDeclaredMethod(name);
        m.setAccessible(true);
        Thread t = new Thread(() -> {
            try {
                m.invoke(explore);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        // Waits at most 15 seconds for the method, then idles the main looper so any UI updates it
        // posted take effect before the assertions.
        t.join(15000);
        ShadowLooper.idleMainLooper();
    }

    private ListView list() {
        return explore.findViewById(R.id.lookingList);
    }

    /**
     * Returns the row's label read after the click, so it shows the text the row changed to; the
     * mode row reads Activate 360 mode right after switching to vision field mode. getChildAt
     * counts only the rows currently laid out, which matches row indexes while the list sits at
     * the top.
     */
    private String tap(int row) {
        shadowOf(list()).performItemClick(row);
        ShadowLooper.idleMainLooper();
        return ((TextView) ((LinearLayout) list().getChildAt(row)).getChildAt(0)).getText().toString();
    }

    /**
     * Copies the tail because subList is a live view of the log; the copy keeps later speech out
     * of an assertion.
     */
    private List<String> spokenSince(int from) {
        List<String> all = spoken();
        return new ArrayList<>(all.subList(from, all.size()));
    }

    /**
     * Idles first, so a dialog opened from posted work exists before the latest one is fetched.
     */
    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Exact, case-sensitive match, so a typed name must be compared in the form the app stores it.
     */
    private static boolean names(List<Waypoint> pois, String name) {
        for (Waypoint p : pois) {
            if (p.getName().equals(name)) return true;
        }
        return false;
    }

    /** Starts exploring with no fix yet; the last POI row (continuous indication off) has none to repeat. */
    private void startWithoutFix() {
        prefs().edit().putString("help_already_visualized", "true").putString("continuous_indication", "false").commit();
        controller = Robolectric.buildActivity(ExploreActivity.class).setup();
        explore = controller.get();
        initTts();
    }

    @SuppressWarnings("unchecked")
    private static <T> Provider<T> of(Object instance) {
        // The unchecked cast lets one helper build a provider of any type for the factory test; a
        // wrong type fails only where the value is used.
        return () -> (T) instance;
    }

    @After
    public void stop() {
        // Guarded because a test can fail before any activity is built.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void lastPoiAndMyPositionRows() throws Exception {
        // Continuous indication is off, so row 0 repeats the last POI and row 1 speaks the current
        // address.
        explore(false, true);
        // Runs one proximity check so there is a last announced POI to repeat.
        scheduled("checkPoiProximity");
        Waypoint last = explore.getLastAnnouncedPoi();
        int before = spoken().size();
        tap(0);
        List<String> again = spokenSince(before);
        // Row 0 speaks exactly one line, which starts with the POI's name and matches text already
        // spoken before the tap.
        assertEquals(1, again.size());
        assertTrue(again.get(0).startsWith(last.getName()));
        assertTrue(spoken().subList(0, before).contains(again.get(0)));

        Address address = new Address(java.util.Locale.getDefault());
        address.setAddressLine(0, "Plaza Mayor 1");
        // The shadow geocoder answers with whatever GeocoderAnswers.found holds, here one address
        // with a single line.
        GeocoderAnswers.found = Collections.singletonList(address);
        before = spoken().size();
        tap(1);
        assertEquals(List.of("Looking for your address", "Your address is Plaza Mayor 1, "), spokenSince(before));
        // The use counter is stored as a string and goes from 0 to 1 on the successful lookup.
        assertEquals("1", prefs().getString("poi_my_location_uses", "0"));

        GeocoderAnswers.found = new ArrayList<>();
        before = spoken().size();
        tap(1);
        assertEquals(List.of("Looking for your address", "Your address could not be found"), spokenSince(before));
        // A lookup that finds nothing leaves the counter at 1.
        assertEquals("1", prefs().getString("poi_my_location_uses", "0"));
    }

    @Test
    public void addPlaceIsUploadedOnNextRefresh() throws Exception {
        // Continuous indication is on, so row 1 is add place, row 2 is the group filter, and rows
        // 3 and 4 are the nearby and favourite lists.
        explore(true, true);
        tap(1);
        AlertDialog confirm = dialog();
        // The confirmation quotes the fix's accuracy of 10 from explore().
        assertTrue(shadowOf(confirm).getMessage().toString().contains("accuracy of 10 meters"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog add = dialog();
        ((EditText) ((LinearLayout) shadowOf(add).getView()).getChildAt(0)).setText("garden bench");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With the scheduler stopped nothing is uploaded yet; the confirmation comes only from the
        // next refresh.
        assertFalse(spoken().contains("Place added"));

        scheduled("refreshPois");
        assertTrue(spoken().contains("Place added"));
        // The typed name is stored with its first letter capitalised.
        assertTrue(names(explore.getPois(), "Garden bench"));
    }

    @Test
    public void addPlaceWithoutNameOrCancelled() throws Exception {
        explore(true, true);
        // The first pass confirms with an empty name and the second cancels with the neutral
        // button; both go through the same two dialogs.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
            tap(1);
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            dialog().getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(spoken().contains("The place has no name"));
        assertTrue(spoken().contains("Place not added"));
        // The refresh afterwards shows that neither attempt queued an upload.
        scheduled("refreshPois");
        assertFalse(spoken().contains("Place added"));
    }

    @Test
    public void filterHidesUntickedGroupAndKeepsOneTicked() throws Exception {
        explore(true, true);
        assertTrue(names(explore.getPois(), "Town Books"));
        tap(2);
        AlertDialog filter = dialog();
        // Seven groups in this fixed order, with Shops at item 1.
        assertEquals(List.of("Food and drink", "Shops", "Transport", "Health", "Culture and leisure", "My places", "Favourites"),
                List.of(shadowOf(filter).getItems()).stream().map(Object::toString).collect(java.util.stream.Collectors.toList()));
        shadowOf(filter).clickOnItem(1);
        assertTrue(spoken().contains("Shops deactivated"));
        // The negative button closes the dialog and writes the ticked groups to active_filters.
        filter.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1,3,4,5,6", prefs().getString("active_filters", ""));
        int before = spoken().size();
        scheduled("refreshPois");
        assertFalse(names(explore.getPois(), "Town Books"));
        assertTrue(names(explore.getPois(), "Plaza Cafe"));
        // The refresh announces the POIs again under the new filter.
        assertTrue(spokenSince(before).toString().contains("points of interest around you"));

        tap(2);
        filter = dialog();
        // With Shops already off, unticking rows 0, 2, 3, 4 and 5 leaves Favourites, row 6, as the
        // only ticked group.
        for (int row : new int[]{0, 2, 3, 4, 5}) {
            shadowOf(filter).clickOnItem(row);
        }
        before = spoken().size();
        shadowOf(filter).clickOnItem(6);
        // Unticking the last group is refused with one spoken line, and the item stays checked.
        assertEquals(List.of("At least one group must stay active"), spokenSince(before));
        assertTrue(filter.getListView().isItemChecked(6));
    }

    @Test
    public void lastPoiAndAddPlaceRowsBeforeAnyFix() {
        startWithoutFix();
        int before = spoken().size();
        // With no fix, row 0 has no POI to repeat and says nothing, while row 2, add place,
        // announces the GPS wait, giving a single line in all.
        tap(0);
        tap(2);
        assertEquals(List.of(explore.getString(R.string.gps_waiting)), spokenSince(before));
    }

    /** Each factory builds its object from the providers it is given, with every member set. */
    @Test
    public void factoriesBuildFromTheirProviders() throws Exception {
        startWithoutFix();
        // The activity's own injected objects serve as provider values, so identity checks can
        // follow them.
        Object settings = field(explore, "settings"), speech = field(explore, "announcer");
        Object formatter = field(explore, "distanceFormatter"), repository = field(explore, "poiRepository");
        ListViewCreator list = new ListViewCreatorFactory(of(explore), of(formatter), of(settings), of(speech)).get();
        // Compared with ==, so each factory must pass through the very instances its providers
        // return.
        assertTrue(list.preferences == settings && list.ttsManager == speech && list.distanceFormatter == formatter);
        HelpDialog help = new HelpDialogFactory(of(explore), of(formatter), of(speech)).get();
        assertTrue(help.distanceFormatter == formatter && help.speech == speech);
        GroupFilterDialog groups = new GroupFilterDialogFactory(of(explore), of(repository), of(settings), of(speech)).get();
        assertTrue(groups.poiRepository == repository && groups.settings == settings && groups.speech == speech);
        Object trackers = field(explore, "analyticsTrackers");
        ConfigDialog config = new ConfigDialogFactory(of(explore), of(formatter), of(settings), of(speech), of(trackers)).get();
        assertTrue(config.settings == settings && config.notifier == speech && config.distanceFormatter == formatter && config.tracker == trackers);
        // PoiSummary needs a SummaryActivity, which is only built here, never started.
        PoiSummary summary = new PoiSummaryFactory(of(Robolectric.buildActivity(SummaryActivity.class).get()), of(formatter), of(settings), of(speech)).get();
        assertTrue(summary.preferences == settings && summary.ttsManager == speech && summary.distanceFormatter == formatter);
    }

    @Test
    public void nearbyAndFavouriteListsOpenSummary() throws Exception {
        explore(true, true);
        // Row 3 opens the nearby list and row 4 the favourites; each starts SummaryActivity with
        // the fix, the azimuth and a favourites flag.
        for (boolean favourites : new boolean[]{false, true}) {
            tap(favourites ? 4 : 3);
            Intent intent = shadowOf(explore).getNextStartedActivity();
            assertEquals(SummaryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(40.6567, intent.getDoubleExtra("latitude", 0), 1e-9);
            assertEquals(-4.7003, intent.getDoubleExtra("longitude", 0), 1e-9);
            assertEquals(explore.getAzimuth(), intent.getFloatExtra("azimut", -1), 0);
            // The default is the opposite of the expected flag, so a missing extra fails the
            // check.
            assertEquals(favourites, intent.getBooleanExtra("favourites", !favourites));
        }
        // After both taps the detailed summary counter reads 1.
        assertEquals("1", prefs().getString("poi_detailed_summary_uses", "0"));
    }

    @Test
    public void modeMuteAndTransportRows() throws Exception {
        // With both options off there are nine rows: the mode toggle is row 6, mute is row 7 and
        // transport is row 8.
        explore(false, false);
        assertEquals(9, list().getAdapter().getCount());
        int before = spoken().size();
        assertEquals("Activate 360 mode", tap(6));
        assertEquals("Activate vision field mode", tap(6));
        // Each tap speaks the mode that is now active, while the label offers the other mode.
        assertEquals(List.of("Vision field mode active", "360 mode active"), spokenSince(before));

        assertEquals("Resume exploring", tap(7));
        // A full stop and restart cycle checks that mute survives it.
        controller.pause().stop().restart().start().resume();
        assertTrue(explore.isMuted());
        before = spoken().size();
        tap(0);
        // While muted, repeating the last POI speaks nothing.
        assertEquals(List.of(), spokenSince(before));
        assertEquals("Mute exploring", tap(7));
        // Unmuting speaks the label the row showed before the tap.
        assertEquals(List.of("Resume exploring"), spokenSince(before));

        // Turning transport mode on also stores it as the default under transport_default.
        assertEquals("Deactivate transport mode", tap(8));
        assertTrue(explore.isTransportMode());
        assertTrue(spoken().contains("Transport mode activated"));
        assertTrue(prefs().getBoolean("transport_default", false));
    }
}
