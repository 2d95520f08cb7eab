/*
 * Drives ExploreActivity end to end under Robolectric. start() sets the geocoder answer, registers
 * a rotation vector sensor and builds the activity. heading() and fix() then feed compass and GPS
 * input, while until() and await() poll the spoken text produced by work that runs off the test
 * thread. Sensor events, fixes and clock moves only make sense after start(), because setup is
 * where the activity is created. The first test follows one place from announcement to the
 * statistics upload, the second checks the compass fallback alone, and the third covers GPS
 * warnings and clock-hour speech.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.LocationManager;
import android.media.SoundPool;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.GeocoderAnswers;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.BackgroundTask;
import com.cynorix.lazzus.service.ExploringLifeService;
import com.cynorix.lazzus.service.HeadingListener;
import com.cynorix.lazzus.service.OrientationSensor;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.geo.Waypoint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Explore from its own onCreate / onInit, with fixes through LocationManager and headings through
 * the rotation vector sensor. The walker stands 10 m north of the seed's Central Pharmacy. The
 * app's classes are instrumented so that their clock is Robolectric's, which the tests move on.
 */
@Config(shadows = GeocoderAnswers.class, instrumentedPackages = "com.cynorix.lazzus")
public class ExploreActivityTest extends AppTestBase {
    /**
     * The walker's starting position; fix() only offsets the longitude, so every fix stays on this
     * latitude.
     */
    private static final double LAT = 40.6563098, LON = -4.700482;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences settings = new AppPreferences(app);
    /**
     * One Sensor object per test instance: the same one is registered in start() and carried by
     * every event built in heading().
     */
    private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    private ActivityController<ExploreActivity> explore;

    /**
     * Everything before setup is in place when the activity is created: the geocoder answer, the
     * help flag and the sensor. initTts follows setup, once the activity's engine exists, and the
     * latest dialog right after setup is the GPS wait one the first test checks.
     */
    private Dialog start() {
        // The geocoder answers one street wherever the walker is.
        Address address = new Address(Locale.US);
        address.setThoroughfare("Calle Mayor");
        GeocoderAnswers.found = Collections.singletonList(address);
        settings.setHelpAlreadyVisualized(true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(rotation);
        explore = Robolectric.buildActivity(ExploreActivity.class).setup();
        initTts();
        return ShadowDialog.getLatestDialog();
    }

    /** A flat phone turned to this compass heading. */
    private void heading(double degrees) {
        // The rotation vector holds a unit quaternion (x, y, z, w) about the vertical axis, and
        // the negative sine turns a clockwise compass angle into the sensor's rotation. For 180
        // degrees, half is pi/2, giving z = -1 and w = 0; for 0 degrees, z = 0 and w = 1.
        double half = Math.toRadians(degrees) / 2;
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, (float) -Math.sin(half), (float) Math.cos(half)}).build());
    }

    /** A GPS fix metres east of the start, one second after the last. */
    private void fix(double east, float accuracy) {
        // 84500 is used as metres per degree of longitude, so fix(25, ...) adds 25 / 84500, about
        // 0.000296 degrees, to LON.
        gpsFix(LAT, LON + east / 84500, accuracy);
    }

    /** Lets the scheduler's passes run until done, for up to ms. */
    private static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        // Polls every 50 ms of real time while the app's work runs elsewhere; with ms = 3000 it
        // checks about 61 times before giving up.
        for (long waited = 0; !done.getAsBoolean() && waited < ms; waited += 50) {
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that became true during the last sleep
        // still counts.
        return done.getAsBoolean();
    }

    /** How often the text was spoken once it was spoken the given times or ms passed. */
    private static long await(String regex, int times, long ms) throws InterruptedException {
        // Returns the count even on timeout, so a caller can assert that a text was not repeated:
        // await(x, 2, 1200) answering 1 means no second match within 1.2 s.
        until(() -> said(regex) >= times, ms);
        return said(regex);
    }

    private static long said(String regex) {
        // Counts whole-string regex matches over everything spoken so far, not only new speech.
        return spoken().stream().filter(s -> s.matches(regex)).count();
    }

    private Waypoint pharmacy() {
        // Looks the place up on every call, so until() sees the activity's current Waypoint state;
        // get() throws if C-1003 is not among the loaded places.
        return explore.get().getPois().stream().filter(p -> "C-1003".equals(p.getOriginId())).findFirst().get();
    }

    private String text(int id) {
        return app.getString(id);
    }

    @Test
    public void visionFieldAnnouncesAheadOnceAndStatisticsAreSentAtTheEnd() throws Exception {
        // Exploring mode 1 is the mode whose ahead, beside and behind behaviour is checked below;
        // with distances on, the spoken name ends with the meters count the pattern expects.
        settings.setExploringMode(1);
        settings.setDistancesActive(true);
        Dialog gpsWait = start();
        assertTrue(gpsWait.isShowing());
        heading(0);
        // The first fix arrives while the walker faces 0, away from the pharmacy to the south; it
        // ends the GPS wait and loads the places around.
        fix(0, 5);
        // Waits up to 20 s of real time because loading runs off the test thread; exactly one
        // count announcement is expected.
        assertEquals(1, await("\\d+ points of interest around you", 1, 20000));
        assertFalse(gpsWait.isShowing());
        assertTrue(spoken().contains(text(R.string.gps_signal_obtained)));
        // The count of shown places is read back from the activity, so the spoken number is
        // checked without being fixed in the test.
        int shown = explore.get().getPois().size();
        assertTrue(spoken().contains(app.getString(R.string.showing_points_of_interest, shown)));
        // Reads the synced row straight from the database, checking that group, category key,
        // category name and origin were stored with the name.
        Cursor row = new PoiDatabaseHelper(app).getReadableDatabase().rawQuery("SELECT name, group_key, category_key,"
                + " category_name, origin FROM pois WHERE origin_id = 'C-1003'", null);
        assertTrue(row.moveToFirst());
        assertEquals("Central Pharmacy HEALTH PHARMA Pharmacy CITY", row.getString(0) + " " + row.getString(1) + " "
                + row.getString(2) + " " + row.getString(3) + " " + row.getString(4));
        row.close();

        // Behind the walker: silent. Beside: the side sound. Ahead: the first sound and the name,
        // once, and again only after leaving and coming back.
        SoundPool sounds = ReflectionHelpers.getField(explore.get(), "soundPool");
        String pharmacy = "Pharmacy Central Pharmacy \\d+ meters ";
        // Facing 0, the pharmacy is behind. Waiting until it is re-announceable lets that state
        // settle before checking that nothing was said or played.
        assertTrue(until(() -> pharmacy().isReannounceable(), 3000));
        assertEquals(0, said(pharmacy));
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.left) || shadowOf(sounds).wasResourcePlayed(R.raw.right));
        // Facing 260, a place due south lies 80 degrees to the left, in the side zone. Only the
        // left sound plays, and the name is still not spoken.
        heading(260);
        assertTrue(until(() -> shadowOf(sounds).wasResourcePlayed(R.raw.left), 3000));
        assertEquals(0, said(pharmacy));
        // Facing 180 puts the pharmacy straight ahead: the first sound plays, and category, name
        // and distance are spoken once.
        heading(180);
        assertEquals(1, await(pharmacy, 1, 3000));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.first));
        // Moving the clock 9 s on while still facing it gives no repeat; the 1.2 s wait for a
        // second match returns 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        assertEquals(1, await(pharmacy, 2, 1200));
        // Turning away makes it re-announceable, and facing it again gives the second
        // announcement. That count of 2 is also the timesVisualized value sent below.
        heading(0);
        assertTrue(until(() -> pharmacy().isReannounceable(), 3000));
        heading(180);
        assertEquals(2, await(pharmacy, 2, 3000));

        // Exploring ends: the service the activity started sends what was viewed, off the main
        // thread, however slow the network.
        Intent service = shadowOf(app).getNextStartedService();
        explore.pause().stop().destroy();
        ServiceController<ExploringLifeService> life = Robolectric.buildService(ExploringLifeService.class, service).create().startCommand(0, 1);
        BackgroundTask send = ReflectionHelpers.getField(life.get(), "sender");
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // Wraps the service's sender so that the real send waits on the latch for up to 5 s,
        // keeping the upload pending through destroy.
        ReflectionHelpers.setField(life.get(), "sender", new BackgroundTask(null) {
            @Override
            public void run() {
                try {
                    slowNetwork.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                send.run();
            }
        });
        // destroy() returns while the upload is still blocked and no statistics have arrived,
        // which shows the send does not run on the destroying thread.
        life.destroy();
        assertTrue(api.stats().isEmpty());
        slowNetwork.countDown();
        // Releasing the latch lets the original sender run; the test waits both for the statistics
        // to arrive and for getStartLazzus to read 0.
        assertTrue(until(() -> !api.stats().isEmpty() && settings.getStartLazzus() == 0, 5000));
        // The first visualized entry must be the pharmacy, identified by origin and id, viewed
        // twice.
        JSONObject viewed = api.stats().get(0).getJSONArray("visualizedPois").getJSONObject(0);
        assertEquals("CITY C-1003 2", viewed.getString("origin") + " " + viewed.getString("originId") + " "
                + viewed.getInt("timesVisualized"));
    }

    /** Without a rotation vector sensor, a heading needs both the accelerometer and the magnetometer. */
    @Test
    public void compassWithoutRotationSensorWaitsForBothSensors() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        // Built directly, outside any activity, with only the accelerometer and magnetometer
        // registered.
        OrientationSensor compass = new OrientationSensor(app, 1f);
        List<Float> headings = new ArrayList<>();
        compass.addListener(new HeadingListener() {
            @Override public void onHeadingChanged(float heading) { headings.add(heading); }
            @Override public void onSensorChanged(SensorEvent event) {}
            @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        });
        // The 30 degree offset is added to every heading, so the reading expected below is 30
        // rather than 0.
        compass.setAzimuthOffset(30);
        compass.start();
        // Gravity alone, phone flat: no heading yet, because the magnetometer has not reported.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertEquals(List.of(), headings);
        // A flat phone with magnetic north ahead: heading 0, plus the offset.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 30, -40}).build());
        // headings.get(0) also fails if nothing arrived, so this checks both that the second
        // sensor released an update and its value.
        assertEquals(30, headings.get(0), 0.5);
    }

    @Test
    public void gpsWarningsStreetsAndClockHoursIn360Mode() throws Exception {
        // Orientation mode 1 has places spoken as clock hours, as the 6 o'clock text below
        // expects.
        settings.setOrientationMode(1);
        start();
        // 41 s without any fix brings the GPS wait warning, which must be spoken exactly once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(41));
        assertEquals(1, await(text(R.string.gps_wait_warning), 1, 3000));
        heading(0);
        fix(0, 5);
        // Facing 0 with the pharmacy to the south, it lies at 6 o'clock.
        assertEquals(1, await("Pharmacy Central Pharmacy at 6 o'clock", 1, 20000));
        // The street is not announced with the first fix.
        assertFalse(spoken().contains(text(R.string.you_are_in) + " Calle Mayor"));
        // After moving 25 m east, the geocoded street is announced.
        fix(25, 5);
        assertTrue(spoken().contains(text(R.string.you_are_in) + " Calle Mayor"));

        // 61 s with no fix makes the activity report the signal lost and show the waiting dialog
        // again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertEquals(1, await(text(R.string.gps_lost_waiting), 1, 8000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A good fix ends the loss, and the signal-obtained text is now spoken a second time.
        fix(25, 5);
        assertEquals(2, await(text(R.string.gps_signal_obtained), 2, 3000));
        // Two fixes with 500 m accuracy, 50 s and then a further 45 s after the good fix, lead to
        // the inaccurate-signal warning being spoken once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        fix(25, 500);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
        fix(25, 500);
        assertEquals(1, await(text(R.string.gps_inaccurate_waiting), 1, 8000));
        explore.destroy();
    }
}
