/*
 * Drives RestService against the test base's api server, covering the nearby-POI radius, adding
 * and deleting a POI, favourites, groups against categories, a refused licence and a lost
 * connection. Each test takes its service and preferences from the fields the application injects
 * into a RegistrationIntentService, so both share one AppPreferences that holds the access token.
 * The device's Android id is fixed before that, so the token the server keeps for DEVICE can be
 * read back and compared with the saved one.
 */
package com.cynorix.lazzus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.LazzusApplication;
import com.cynorix.lazzus.service.exception.LicenseExpiredException;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.ItemDetail;
import com.cynorix.lazzus.service.geo.ItemInfo;
import com.cynorix.lazzus.service.geo.ItemState;
import com.cynorix.lazzus.service.geo.Waypoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** RestService as LazzusApplication's component builds it, against the API stand-in. */
public class RestServiceTest extends AppTestBase {
    /**
     * Every query and distance check measures from this position.
     */
    private static final double LAT = 40.6567, LON = -4.7003;
    private static final String DEVICE = "3f2a9c0d11e4b7a6";
    private LazzusApplication app;
    private RestService rest;
    private AppPreferences prefs;

    @Before
    public void inject() {
        app = (LazzusApplication) RuntimeEnvironment.getApplication();
        // Must come before any request, since api.tokenOf(DEVICE) below expects the token to be
        // issued for exactly this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // Nothing is built by hand: the application wires the holder's tokenRegistrar and settings
        // together as it does at run time.
        RegistrationIntentService holder = new RegistrationIntentService();
        app.injectRegistrationIntentService(holder);
        rest = holder.tokenRegistrar;
        prefs = holder.settings;
    }

    /**
     * Linear search by exact name, so a null result is how the tests show that a POI is absent.
     */
    private Waypoint byName(List<Waypoint> pois, String name) {
        for (Waypoint poi : pois) {
            if (name.equals(poi.getName())) {
                return poi;
            }
        }
        return null;
    }

    /** Seed: 8 POIs within 100 m, the taxi rank at 101 m. Without a token the first answer is -10: the token is fetched for this device and the call repeated. */
    @Test
    public void nearbyPoisWithinRadiusAndAddedThenDeleted() throws Exception {
        ArrayList<Waypoint> near = rest.getNearbyPois(LAT, LON, null);
        assertEquals(8, near.size());
        assertNull(byName(near, "Square taxi rank"));
        // distanceBetween writes into metres[0], so one array serves every POI.
        float[] metres = new float[1];
        for (Waypoint poi : near) {
            Location.distanceBetween(LAT, LON, poi.getLatitude(), poi.getLongitude(), metres);
            // An inclusive bound: a POI at exactly 100 m passes, and the failure message carries
            // the name and distance.
            assertTrue(poi.getName() + " at " + metres[0], metres[0] <= 100);
        }
        Waypoint cafe = byName(near, "Plaza Cafe");
        assertEquals("CAFE", cafe.getCategoryKey());
        assertEquals("FOOD", cafe.getGroupKey());
        assertEquals("C-1001", cafe.getOriginId());
        // The server's token for this device must be the one the retry saved to preferences.
        assertNotNull(api.tokenOf(DEVICE));
        assertEquals(api.tokenOf(DEVICE), prefs.getUserAccessToken());

        Waypoint mine = new Waypoint();
        mine.setCategoryKey("CUS");
        mine.setName("My door");
        // 0.0001 degrees of latitude is about 11 m north, well inside the radius, so the next
        // query finds it.
        mine.setLatitude(LAT + 0.0001);
        mine.setLongitude(LON);
        assertTrue(rest.addPoi(mine, "expired") > 0); // -10, then repeated with a fresh token
        // Passes the stored token, which addPoi's retry has just replaced.
        Waypoint added = byName(rest.getNearbyPois(LAT, LON, prefs.getUserAccessToken()), "My door");
        assertEquals("LAZZUS", added.getOrigin());

        // deletePoi takes no token, so it must read this stale value from preferences and recover
        // by the same retry; 1 is the count expected for the single POI.
        prefs.setUserAccessToken("expired");
        assertEquals(1, rest.deletePoi(added));
        assertNull(byName(rest.getNearbyPois(LAT, LON, prefs.getUserAccessToken()), "My door"));
    }

    @Test
    public void favouriteToggleShowsInFavourites() throws Exception {
        // The bakery is first shown to be missing, so its later presence proves that setFavourite
        // added it.
        assertNull(byName(rest.getFavouritePois(), "Corner Bakery"));
        ItemState state = new ItemState();
        // The POI is named by origin and originId rather than by name.
        state.setOrigin("CITY");
        state.setOriginId("C-1002");
        state.setFavorite(true);
        rest.setFavourite(state);
        assertTrue(byName(rest.getFavouritePois(), "Corner Bakery").isFavorite());
        // The same state object is reused with the flag cleared, which must remove the POI from
        // the list rather than only unmark it.
        state.setFavorite(false);
        rest.setFavourite(state);
        assertNull(byName(rest.getFavouritePois(), "Corner Bakery"));
    }

    @Test
    public void categoriesBelongToLoadedGroups() throws Exception {
        // The first call passes null and gets a token, and the second uses the token it saved.
        ArrayList<ItemDetail> groups = rest.getGroups(null);
        ArrayList<ItemInfo> categories = rest.getCategories(prefs.getUserAccessToken());
        assertEquals(6, groups.size());
        assertEquals(14, categories.size());
        for (ItemInfo category : categories) {
            boolean found = false;
            for (ItemDetail group : groups) {
                // OR-accumulates, so a match with any group counts.
                found |= group.getId() == category.getGroupId();
            }
            assertTrue(category.getName(), found);
        }
    }

    @Test
    public void licenceServerRefuses() throws Exception {
        // With the licence refused, registerDevice throws, getLicenseInfo reports session 0 and a
        // purchase gives false instead of throwing.
        assertThrows(LicenseExpiredException.class, rest::registerDevice);
        assertEquals(0, rest.getLicenseInfo().getSessionId());
        assertFalse(rest.registerPurchase("DEMO", "walker@example.org"));
    }

    @Test
    public void offlineEveryCallThrowsBeforeAnyRequest() {
        // No active network in the Robolectric shadow makes every call below fail with
        // ServiceException.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Waypoint poi = new Waypoint();
        ThrowingRunnable[] calls = {
                () -> rest.getNearbyPois(LAT, LON, "t"), () -> rest.addPoi(poi, "t"), () -> rest.deletePoi(poi),
                () -> rest.setFavourite(new ItemState()), rest::getFavouritePois, () -> rest.getCategories("t"),
                () -> rest.getGroups("t"), rest::getNotifications, rest::registerDevice, rest::getLicenseInfo,
                () -> rest.recoverAccount("a@b.es"), () -> rest.registerPurchase("DEMO", "a@b.es"),
                () -> rest.sendStatistics(new ArrayList<>()), () -> rest.requestRecoveryCode("a@b.es"),
                rest::refreshToken, () -> rest.verifyRecoveryCode("1"), rest::associateNotificationUser,
                () -> rest.registerNotificationToken("t")};
        for (ThrowingRunnable call : calls) {
            assertThrows(ServiceException.class, call);
        }
    }
}
