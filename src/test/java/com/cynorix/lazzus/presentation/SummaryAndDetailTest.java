/*
 * Checks SummaryActivity's nearby and favourite lists and POIDetailActivity against the test
 * server. openSummary creates the list activity, syncs its database by hand, runs an optional hook
 * and then starts it. tap clicks a row, checks its speech and builds the detail activity from the
 * intent it started. Favourite and delete actions go first to the server and then to the local
 * database. Navigation prefers Navigon over Google Maps when both are present.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.GeocoderAnswers;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.geo.ItemState;
import com.cynorix.lazzus.service.geo.Waypoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Nearby / favourite places list and POI detail, against the API stand-in. */
@Config(shadows = GeocoderAnswers.class)
public class SummaryAndDetailTest extends AppTestBase {
    /**
     * The walker's position, passed as extras and used both for the sync and for local queries.
     */
    static final double LAT = 40.6567, LON = -4.7003;

    /**
     * The list activity's own engine, kept so that tap() reads the list's speech rather than the
     * speech of the last engine created.
     */
    private TextToSpeech summaryTts;

    /**
     * A hook that may throw, run on the created activity after the sync and before start.
     */
    interface Step { void run(SummaryActivity summary) throws Exception; }

    /** Opens the list with the extras ExploreActivity.openSummary puts, after the app's own sync. */
    private SummaryActivity openSummary(boolean favourites, Waypoint custom) throws Exception {
        return openSummary(favourites, custom, s -> { });
    }

    private SummaryActivity openSummary(boolean favourites, Waypoint custom, Step beforeStart) throws Exception {
        // The geocoder knows one street, as a device's geocoding backend would answer.
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Plaza Mayor 1");
        address.setAddressLine(1, "Avila");
        GeocoderAnswers.found = Collections.singletonList(address);
        // The azimut of 0 is the heading that the directions below are spoken against.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryActivity.class)
                .putExtra("latitude", LAT).putExtra("longitude", LON)
                .putExtra("azimut", 0f).putExtra("favourites", favourites);
        // Only create() runs here, so the sync happens before start and the list is built from a
        // filled database.
        ActivityController<SummaryActivity> controller = Robolectric.buildActivity(SummaryActivity.class, intent).create();
        PoiDatabaseHelper db = controller.get().poiRepository;
        // Groups and categories are fetched before the places, and a custom place is submitted
        // before the sync so it comes back with the others.
        db.fetchGroups();
        db.fetchCategories();
        if (custom != null) {
            db.submitPoi(custom);
        }
        db.syncPois(LAT, LON);
        beforeStart.run(controller.get());
        // The rest of the lifecycle runs after the hook.
        controller.start().postCreate(null).resume().visible();
        initTts();
        // Taken right after initTts, while the list's engine is the latest.
        summaryTts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return controller.get();
    }

    /** Taps a row, checks what it spoke, and opens the detail it starts. */
    private POIDetailActivity tap(SummaryActivity summary, int position, String speech) {
        ListView list = summary.findViewById(R.id.summaryList);
        // Idling the main looper runs the speech and the start that the click posts.
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
        List<String> spoken = shadowOf(summaryTts).getSpokenTextList();
        assertEquals(speech, spoken.get(spoken.size() - 1));
        Intent started = shadowOf(summary).getNextStartedActivity();
        assertEquals(POIDetailActivity.class.getName(), started.getComponent().getClassName());
        // Parcelled as the system hands an intent to the started activity.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent detail = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(POIDetailActivity.class, detail).setup().get();
    }

    private static String text(POIDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * The last text spoken by any engine, usually the detail's.
     */
    private static String last() {
        List<String> spoken = spoken();
        return spoken.get(spoken.size() - 1);
    }

    @Test
    public void nearbyListFromSyncedDatabaseTapSpeaksAndOpensTheDetail() throws Exception {
        SummaryActivity summary = openSummary(false, null);
        // After the sync, 8 places are nearby.
        assertTrue(spoken().contains("Showing 8 nearby places"));
        ListView list = summary.findViewById(R.id.summaryList);
        assertEquals(8, list.getAdapter().getCount());
        // getView builds row 1, the bakery; its content description adds a clock hour and the
        // distance to the name.
        View bakery = list.getAdapter().getView(1, null, list);
        TextView content = bakery.findViewById(R.id.list_content);
        assertEquals("Corner Bakery", content.getText().toString());
        assertEquals("Corner Bakery, at 4 o'clock, 32 meters", content.getContentDescription().toString());

        // The tap speaks the category first and gives the direction as back right, whereas the
        // row's description uses a clock hour.
        POIDetailActivity detail = tap(summary, 1, "Category Bakery: Corner Bakery, back right, 32 meters");
        assertEquals("Corner Bakery", text(detail, R.id.nameLbl));
        assertEquals("Bakery", text(detail, R.id.categoryLbl));
        assertEquals("Plaza Mayor 1, Avila, ", text(detail, R.id.addressLbl));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.deleteButton).getVisibility());
    }

    @Test
    public void tapSpeaksClockHourOrNoDirectionByOrientationSettings() throws Exception {
        SummaryActivity summary = openSummary(false, null);
        // Orientation mode 1 switches taps to clock hours; turning orientation off drops the
        // direction and keeps the distance.
        summary.appState.setOrientationMode(1);
        tap(summary, 1, "Category Bakery: Corner Bakery, at 4 o'clock, 32 meters");
        summary.appState.setOrientationActive(false);
        tap(summary, 1, "Category Bakery: Corner Bakery, 32 meters");
    }

    @Test
    public void favouritesComeFromTheServerWithCategoryNames() throws Exception {
        SummaryActivity summary = openSummary(true, null);
        // Favourites come from the server rather than the synced database: 4 of them, with
        // category names.
        assertTrue(spoken().contains("Showing 4 favourite places"));
        ListView list = summary.findViewById(R.id.summaryList);
        assertEquals(4, list.getAdapter().getCount());
        POIDetailActivity detail = tap(summary, 1, "Category Pharmacy: Central Pharmacy, back left, 55 meters");
        assertEquals("Central Pharmacy", text(detail, R.id.nameLbl));
        // The box starts checked for a favourite.
        assertTrue(detail.favouriteCB.isChecked());
    }

    @Test
    public void favouriteBoxSetsTheFlagOnServerThenLocally() throws Exception {
        SummaryActivity summary = openSummary(false, null);
        POIDetailActivity detail = tap(summary, 1, "Category Bakery: Corner Bakery, back right, 32 meters");
        // Checking the box sets the favourite on the server, speaks the confirmation and marks row
        // 1 locally; the server then lists 5 favourites, one more than before.
        detail.favouriteCB.setChecked(true);
        assertEquals("Added to favourites", last());
        assertTrue(summary.poiRepository.getNearbyPoisForSummary(LAT, LON, 100).get(1).isFavorite());
        assertEquals(5, summary.apiClient.getFavouritePois().size());

        detail.favouriteCB.setChecked(false);
        assertEquals("Removed from favourites", last());
        assertFalse(summary.poiRepository.getNearbyPoisForSummary(LAT, LON, 100).get(1).isFavorite());

        api.stop(); // the server does not answer: the box is set back
        detail.favouriteCB.setChecked(true);
        assertEquals(detail.getString(R.string.server_error), last());
        assertFalse(detail.favouriteCB.isChecked());

        // With no network, the local flag stays off and the box is set back.
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        detail.favouriteCB.setChecked(true);
        assertEquals("Connection error. Please try again later.", last());
        assertFalse(summary.poiRepository.getNearbyPoisForSummary(LAT, LON, 100).get(1).isFavorite());
        assertFalse(detail.favouriteCB.isChecked());
    }

    @Test
    public void favouritesNoneOrOfflineAreSpoken() throws Exception {
        // The hook clears every server favourite before the list starts, so the list speaks that
        // there are none.
        openSummary(true, null, s -> {
            for (Waypoint poi : s.apiClient.getFavouritePois()) {
                ItemState state = new ItemState();
                state.setOrigin(poi.getOrigin());
                state.setOriginId(poi.getOriginId());
                s.apiClient.setFavourite(state);
            }
        });
        assertEquals("You have no favourite places", last());
        // A second list opened offline speaks the connection error.
        openSummary(true, null, s -> shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null));
        assertTrue(spoken().contains("Connection error. Please try again later."));
    }

    @Test
    public void locationUpdateReloadsTheNearbyList() throws Exception {
        SummaryActivity summary = openSummary(false, null);
        Location far = new Location(LocationManager.GPS_PROVIDER);
        // 0.01 degrees of latitude north puts the walker about 1.1 km away; the simulated fix
        // makes the list reload with no rows.
        far.setLatitude(LAT + 0.01);
        far.setLongitude(LON);
        shadowOf((LocationManager) summary.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(far);
        // Idles the main looper so that the location callback and the reload run.
        shadowOf(summary.getMainLooper()).idle();
        assertEquals(0, ((ListView) summary.findViewById(R.id.summaryList)).getAdapter().getCount());
    }

    @Test
    public void ownPoiDeletedOnServerAndLocallyAfterConfirm() throws Exception {
        // A custom place 0.0002 degrees north of the walker, about 22 m, spoken as in front with
        // azimut 0.
        Waypoint door = new Waypoint();
        door.setName("My door");
        door.setCategoryKey("CUS");
        door.setLatitude(LAT + 0.0002);
        door.setLongitude(LON);
        SummaryActivity summary = openSummary(false, door);
        POIDetailActivity detail = tap(summary, 1, "Category My place: My door, in front, 22 meters");
        // Own places show the delete button, which was invisible for the bakery.
        assertEquals(View.VISIBLE, detail.deleteButton.getVisibility());
        // Delete asks for confirmation first. The positive button then deletes on the server and
        // locally, speaks the result, finishes the detail and sets the poiDeleted flag.
        detail.deleteButton.performClick();
        assertEquals("Do you want to delete this place?", last());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Place deleted", last());
        assertTrue(detail.isFinishing());
        assertTrue(summary.appState.getPoiDeleted());
        assertFalse(summary.apiClient.getNearbyPois(LAT, LON, summary.appState.getUserAccessToken())
                .stream().anyMatch(poi -> poi.getName().equals("My door")));
        assertFalse(summary.poiRepository.getNearbyPoisForSummary(LAT, LON, 100)
                .stream().anyMatch(poi -> poi.getName().equals("My door")));

        // The list still holds the deleted place: the server now refuses it.
        detail = tap(summary, 1, "Category My place: My door, in front, 22 meters");
        detail.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("The place could not be deleted", last());
        assertFalse(detail.isFinishing());
        // The favourite request for the deleted place fails with the server error.
        detail.favouriteCB.setChecked(true);
        assertEquals("Server error. Please try again later.", last());
    }

    @Test
    public void navigateStartsNavigonOrGoogleMapsElseSpeaksNotInstalled() throws Exception {
        SummaryActivity summary = openSummary(false, null);
        POIDetailActivity detail = tap(summary, 1, "Category Bakery: Corner Bakery, back right, 32 meters");
        // With no navigation app, the detail speaks that none is installed and stays open.
        detail.navigateButton.performClick();
        assertEquals("No navigation application is installed", last());
        assertFalse(detail.isFinishing());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // With Google Maps installed, navigate starts a view intent aimed at that package and
        // finishes the detail.
        shadowOf(detail.getPackageManager()).installPackage(maps);
        detail.navigateButton.performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.google.android.apps.maps", started.getPackage());
        // The coordinates are written with six decimals, followed by mode=w.
        assertEquals("google.navigation:q=40.656576,-4.699946&mode=w", started.getDataString());
        assertTrue(detail.isFinishing());

        Intent navigon = new Intent("android.intent.action.navigon.START_PUBLIC");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.navigon.navigator";
        info.activityInfo.name = "com.navigon.navigator.Start";
        // Once a Navigon start action resolves, it is chosen even though Maps is still installed,
        // and the coordinates go as float extras.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(navigon, info);
        // A new detail is needed, because the previous one has finished.
        detail = tap(summary, 1, "Category Bakery: Corner Bakery, back right, 32 meters");
        detail.navigateButton.performClick();
        started = shadowOf(detail).getNextStartedActivity();
        assertEquals(navigon.getAction(), started.getAction());
        assertEquals(40.656576f, started.getFloatExtra("latitude", 0), 0f);
        assertEquals(-4.699946f, started.getFloatExtra("longitude", 0), 0f);
        assertTrue(detail.isFinishing());
    }
}
