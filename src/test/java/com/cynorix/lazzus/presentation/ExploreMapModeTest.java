/*
 * Checks that with the map setting on, ExploreActivity uses its map layout, keeps the map on the
 * latest GPS fix, and turns the setting off after one exploration. Preferences are written before
 * setup, two fixes are sent, and the map centre and vision field are read back afterwards.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.service.AppPreferences;
import com.mapbox.mapboxsdk.api.ILatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Explore with the map on (set from the configuration's map row): the map layout, used once. */
public class ExploreMapModeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mapFollowsTheFixesAndIsOnlyUsedForOneExploration() {
        AppPreferences settings = new AppPreferences(app);
        settings.setHelpAlreadyVisualized(true);
        settings.setMapActive(true);
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        initTts();
        // Two fixes, the second a small step north-west of the first; the map must end up centred
        // on the second.
        gpsFix(40.6567, -4.7003, 10);
        gpsFix(40.6568, -4.7004, 10);

        assertNotNull(explore.map);
        // accuracyTextView is null in the map layout, which the test takes as the sign that the
        // other layout was not used.
        assertNull(explore.accuracyTextView);
        // Converts the view's centre pixel back to coordinates, so the check holds at whatever
        // zoom the map uses.
        ILatLng centre = explore.mapView.getProjection().fromPixels(explore.mapView.getWidth() / 2f, explore.mapView.getHeight() / 2f);
        assertEquals(40.6568, centre.getLatitude(), 1e-6);
        assertEquals(-4.7004, centre.getLongitude(), 1e-6);
        // The setting is already off while this activity still runs, so the next exploration
        // starts without the map.
        assertFalse(settings.getMapActive());
        // The field is drawn at the map's own scale: its corners lie on the screen.
        double corner = Math.hypot(explore.getVisionField().getLeftCorner().x, explore.getVisionField().getLeftCorner().y);
        // A corner left at the origin gives 0, and one far off the screen exceeds 10000.
        assertEquals(true, corner > 1 && corner < 10000);
    }
}
