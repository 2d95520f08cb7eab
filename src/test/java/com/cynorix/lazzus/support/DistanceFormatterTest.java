/*
 * Checks the distance wording of DistanceFormatter under the unit setting, and checks that
 * AppPreferences.resetDefaults gives back what a fresh install reads. The formatter comes from its
 * generated factory with this test's own preferences, so changing prefs changes the output. The
 * reset test flips every listed setting by reflection, checks that the imperial wording took
 * effect, resets, and compares each value with the one first read.
 */
package com.cynorix.lazzus.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.service.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Distance wording by the unit setting, and the settings' defaults. */
public class DistanceFormatterTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    private String format(double metres) {
        // A new formatter each call, so no formatter state carries from one check to the next.
        return DistanceFormatter_Factory.create(() -> app, () -> prefs).get().formatDistance(metres);
    }

    @Test
    public void metresByDefaultYardsInImperial() {
        // 1.7 m reads "1 meter": the value is cut down rather than rounded, and one takes the
        // singular.
        assertEquals("1 meter", format(1.7));
        assertEquals("100 meters", format(100));
        prefs.setMetricSystemEnabled(false);
        assertEquals("1 yard", format(1));
        // 100 m is about 109.4 yards, shown as 109.
        assertEquals("109 yards", format(100));
    }

    /** The settings resetDefaults restores read back as on a fresh install. */
    @Test
    public void resetDefaultsRestoresTheGettersDefaults() throws Exception {
        // The getter and setter names are built from these, so a renamed preference fails here
        // with NoSuchMethodException.
        String[] names = {"DistancesActive", "ExploringMode", "OrientationMode", "VisualFieldScale",
                "VisualFieldDistance", "VisualFieldAmplitude", "GpsSpeed", "CompassSensibility", "MapActive",
                "OrientationActive", "StreetChangesActive", "HelpActive", "SideSoundsActive", "SoundsActive",
                "ContinuousIndication", "CategoryNamesActive", "BluetoothDeviceActive", "DeveloperActive",
                "BluetoothDeviceId", "FavouriteFiltered", "MetricSystemEnabled"};
        List<Object> fresh = new ArrayList<>();
        for (String name : names) {
            Method getter = AppPreferences.class.getMethod("get" + name);
            Object value = getter.invoke(prefs);
            fresh.add(value);
            // A value sure to differ from the first one: a boolean is negated, a number gets one
            // added, and anything else gets "x" appended.
            Object other = value instanceof Boolean ? (Object) !(Boolean) value
                    : value instanceof Integer ? (Object) ((Integer) value + 1)
                    : value instanceof Float ? (Object) ((Float) value + 1) : value + "x";
            // The setter is found by the getter's return type, so each pair must use the same
            // type.
            AppPreferences.class.getMethod("set" + name, getter.getReturnType()).invoke(prefs, other);
        }
        // MetricSystemEnabled is now false, so yards show that the flipped values were stored.
        assertEquals("109 yards", format(100));
        prefs.resetDefaults();
        List<Object> reset = new ArrayList<>();
        for (String name : names) {
            reset.add(AppPreferences.class.getMethod("get" + name).invoke(prefs));
        }
        // Compares element by element, in the order of names.
        assertEquals(fresh, reset);
        assertEquals("100 meters", format(100));
    }
}
