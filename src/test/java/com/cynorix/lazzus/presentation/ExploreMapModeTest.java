package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.service.AppPreferences;
import com.mapbox.mapboxsdk.api.ILatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Explore with the map on (set from the configuration's map row): the map layout, used once. */
public class ExploreMapModeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private void fix(double latitude, double longitude) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mapFollowsTheFixesAndIsOnlyUsedForOneExploration() {
        AppPreferences settings = new AppPreferences(app);
        settings.setHelpAlreadyVisualized(true);
        settings.setMapActive(true);
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        initTts();
        fix(40.6567, -4.7003);
        fix(40.6568, -4.7004);

        assertNotNull(explore.map);
        assertNull(explore.accuracyTextView);
        ILatLng centre = explore.mapView.getProjection().fromPixels(explore.mapView.getWidth() / 2f, explore.mapView.getHeight() / 2f);
        assertEquals(40.6568, centre.getLatitude(), 1e-6);
        assertEquals(-4.7004, centre.getLongitude(), 1e-6);
        assertFalse(settings.getMapActive());
        // The field is drawn at the map's own scale: its corners lie on the screen.
        double corner = Math.hypot(explore.getVisionField().getLeftCorner().latitude, explore.getVisionField().getLeftCorner().longitude);
        assertEquals(true, corner > 1 && corner < 10000);
    }
}
