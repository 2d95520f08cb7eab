/*
 * Tests the configuration list screen row by row. Taps go by position to its ListView, and dialogs
 * opened by a tap are answered by row. Each test then compares the stored AppPreferences, the
 * list's checked states and the spoken messages. start builds the activity, completes TTS init and
 * caches the list, so tap and label need it called first, and calling it again replaces both the
 * controller and the list.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfigurationActivityTest extends AppTestBase {
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    /**
     * Kept so a test can pause, destroy or restart the activity it started.
     */
    private ActivityController<ConfigurationActivity> controller;
    private ListView list;

    private ConfigurationActivity start() {
        controller = Robolectric.buildActivity(ConfigurationActivity.class).setup();
        initTts();
        list = controller.get().findViewById(R.id.configList);
        return controller.get();
    }

    private void tap(int position) {
        shadowOf(list).performItemClick(position);
    }

    private String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Picks a row of the dialog the last tap opened. */
    private void pick(int row) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Every choice dialog must close itself after a pick, and this checks that on each use.
        shadowOf(dialog).clickOnItem(row);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void basicRowsToggleSpeakAndCheck() {
        start();
        // side sounds (6) before sounds (5), so both go off without the error
        for (int p : new int[]{1, 2, 3, 4, 6, 5, 7, 8, 9}) tap(p);
        // Rows 1 to 9 are continuous indication, distances, orientation, category names, sounds,
        // side sounds, street changes, help and automatic transport. Each tap flips the default
        // and speaks the new state after the screen title.
        assertEquals(Arrays.asList(s(R.string.configuration),
                s(R.string.continuous_indications_deactivated), s(R.string.dist_activated),
                s(R.string.orient_deactivated), s(R.string.cat_names_deactivated),
                s(R.string.side_sounds_deactivated), s(R.string.sounds_deactivated),
                s(R.string.street_changes_deactivated), s(R.string.help_activated),
                s(R.string.transport_mode_manual_message)), spoken());
        boolean[] now = {prefs.getContinuousIndication(), prefs.getDistancesActive(), prefs.getOrientationActive(),
                prefs.getCategoryNamesActive(), prefs.getSoundsActive(), prefs.getSideSoundsActive(),
                prefs.getStreetChangesActive(), prefs.getHelpActive(), prefs.getTransportAutomatic()};
        assertTrue(Arrays.equals(new boolean[]{false, true, false, false, false, false, false, true, false}, now));
        // now is in row order, so now[p - 1] is the expected check state of row p.
        for (int p = 1; p <= 9; p++) assertEquals("row " + p, now[p - 1], list.isItemChecked(p));
    }

    @Test
    public void sideSoundsFollowSounds() {
        start();
        tap(5); // sounds off takes side sounds with it
        assertFalse(prefs.getSideSoundsActive());
        assertFalse(list.isItemChecked(6));
        tap(6); // refused while sounds are off
        assertFalse(prefs.getSideSoundsActive());
        assertFalse(list.isItemChecked(6));
        tap(5);
        tap(6);
        assertTrue(prefs.getSideSoundsActive());
        assertTrue(list.isItemChecked(6));
        // subList(1, …) drops the screen title spoken at start.
        List<String> said = spoken();
        assertEquals(Arrays.asList(s(R.string.sounds_deactivated), s(R.string.side_sounds_activated_error),
                s(R.string.sounds_activated), s(R.string.side_sounds_activated)), said.subList(1, said.size()));
    }

    @Test
    public void dialogsStoreTheChosenRow() {
        start();
        // Dialog rows map to stored values: row 0 stores 1 for exploring and orientation, units
        // row 1 turns metric off, amplitude row 2 stores 50, and distance rows 1 and 0 store 15
        // and 20.
        tap(11); pick(0);
        assertEquals(1, prefs.getExploringMode());
        tap(12); pick(0);
        assertEquals(1, prefs.getOrientationMode());
        tap(15); pick(1);
        assertFalse(prefs.getMetricSystemEnabled());
        tap(13); pick(2);
        assertEquals(50, prefs.getVisualFieldAmplitude());
        tap(14);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Metric was turned off above, and this title reads in yards.
        assertEquals("Vision field distance: high 21 yards, medium 16 yards, low 10 yards", shadowOf(dialog).getTitle());
        pick(1);
        assertEquals(15, prefs.getVisualFieldDistance());
        tap(14); pick(0);
        assertEquals(20, prefs.getVisualFieldDistance());
    }

    @Test
    public void resetDefaultsAndMap() {
        start();
        // Distances on, sounds off, amplitude row 1 and the map on row 18 are changed first so the
        // reset has values to undo.
        tap(2); tap(5); tap(13); pick(1); tap(18);
        assertTrue(prefs.getMapActive());
        assertTrue(list.isItemChecked(18));
        tap(16);
        assertFalse(prefs.getDistancesActive());
        assertTrue(prefs.getSoundsActive());
        assertTrue(prefs.getSideSoundsActive());
        assertFalse(prefs.getMapActive());
        // Reset restores the defaults, including amplitude 70, and refreshes the checks on rows 2,
        // 5, 6 and 18.
        assertEquals(70, prefs.getVisualFieldAmplitude());
        assertFalse(list.isItemChecked(2));
        assertTrue(list.isItemChecked(5) && list.isItemChecked(6));
        assertFalse(list.isItemChecked(18));
        List<String> said = spoken();
        assertEquals(Arrays.asList(s(R.string.map_activated), s(R.string.config_reset_default)),
                said.subList(said.size() - 2, said.size()));
    }

    @Test
    public void bluetoothRowsInDeveloperModeWithLe() {
        prefs.setDeveloperActive(true);
        start();
        assertEquals(19, list.getAdapter().getCount()); // no Bluetooth LE: no Bluetooth rows
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A new activity started after the feature is set shows one more row, the pair row at 19.
        ConfigurationActivity a = start();
        assertEquals(20, list.getAdapter().getCount());
        tap(19);
        assertEquals(BluetoothPairActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        prefs.setBluetoothDeviceId("LAZ-01"); // stored by the pairing screen, then back here
        // The restart lets the screen reread the stored id. With a device paired, a row 20 appears
        // that toggles use of the device.
        controller.pause().stop().restart().start().resume();
        assertEquals(21, list.getAdapter().getCount());
        // A recycled row shows the text of its new position; the plain row 19 is a kind of its own.
        Adapter rows = list.getAdapter();
        // Row 18's view is passed as convertView for row 20, as the list does when it recycles
        // rows.
        View reused = rows.getView(20, rows.getView(18, null, list), list);
        assertEquals(rows.getItem(20), ((TextView) reused.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(rows.getItemViewType(19) != rows.getItemViewType(20) && rows.getItemViewType(18) == rows.getItemViewType(20));
        tap(20);
        assertFalse(prefs.getBluetoothDeviceActive());
        list.setSelection(19); // scrolled to the row, as the walker does before tapping it
        // Idled so the list lays out its children at the new selection before label reads them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Unpair device LAZ-01", label(19));
        tap(19);
        // Unpairing clears the id and relabels row 19 for pairing, while row 11 keeps its own
        // label.
        assertEquals("", prefs.getBluetoothDeviceId());
        assertEquals(s(R.string.action_config_pair_bluetooth_device), label(19));
        assertEquals(s(R.string.action_config_exploring_mode), label(11));
        List<String> said = spoken();
        assertEquals(Arrays.asList(s(R.string.use_bluetooth_device_deactivated), s(R.string.device_unpaired)),
                said.subList(said.size() - 2, said.size()));
        tap(19); // the relabelled row pairs, as it now reads
        assertEquals(BluetoothPairActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private String label(int position) {
        // getChildAt indexes only the laid-out children, so the position is offset by the first
        // visible one; a row that is off screen gives null and a NullPointerException.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.list_content)).getText().toString();
    }
}
