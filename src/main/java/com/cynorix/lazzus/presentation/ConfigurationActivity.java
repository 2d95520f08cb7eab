/*
 * Builds the settings screen as a sectioned ListView of basic toggles, advanced dialogs and
 * extras, and runs the matching action when a row is tapped. showOptions is called from every
 * onStart and fills the row labels and the parallel actions list together, so a row's ListView
 * position is also its index in actions. refreshCheckedItems then sets check marks from
 * AppPreferences at fixed positions. Each toggle flips one preference, speaks the new state
 * through TtsManager and sends an analytics event; dialog rows hand a mode or option to
 * ConfigModeDialog or ConfigDialog and show it.
 */
package com.cynorix.lazzus.presentation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.presentation.ui.ConfigDialog;
import com.cynorix.lazzus.presentation.ui.ConfigModeDialog;
import com.cynorix.lazzus.presentation.ui.ChoiceListAdapter;
import com.cynorix.lazzus.presentation.ui.SectionedAdapter;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ConfigurationActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    @Inject
    TrackerRegistry analytics;

    @Inject
    AppPreferences settings;

    /**
     * Resolved on the first get(), so the dialog is only created once a row that needs it is
     * tapped; later get() calls return the same instance.
     */
    @Inject
    dagger.Lazy<ConfigModeDialog> displayModeSettings;

    @Inject
    ConfigDialog visionFieldConfig;

    @Inject
    TtsManager speech;

    @BindView(R.id.configList)
    ListView configListView;

    /**
     * Row actions indexed by ListView position. The null entries take the places of the three
     * section header rows, so positions 0, 10 and 17 hold null.
     */
    List<Runnable> actions = new ArrayList<>();

    // actions
    private void runItemAction(AdapterView<?> parent, View view, int position, long id) {
        // position comes straight from the ListView, which only works because showOptions adds
        // actions in the same order as rows, header slots included.
        actions.get(position).run();
    }

    /**
     * Sends one event hit under the ConfigOptions category; for example, turning help off sends
     * action Help with label false.
     */
    private void trackEvent(String action, String label) {
        Tracker tracker = analytics.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ConfigOptions")
                .setAction(action)
                .setLabel(label)
                .build());
    }

    private void addItem(List<String> list, String itemString, Runnable action) {
        list.add(itemString);
        actions.add(action);
    }

    /**
     * Positions follow the order in showOptions: 1 to 9 are the basic toggles, 18 is the map row,
     * and 20 is the use-bluetooth row, which exists only when a device id is stored. Rows 11 to 16
     * and 19 open dialogs or pairing and carry no preference, so they are left out.
     */
    private void refreshCheckedItems() {
        configListView.setItemChecked(1, settings.getContinuousIndication());
        configListView.setItemChecked(2, settings.getDistancesActive());
        configListView.setItemChecked(3, settings.getOrientationActive());
        configListView.setItemChecked(4, settings.getCategoryNamesActive());
        configListView.setItemChecked(5, settings.getSoundsActive());
        configListView.setItemChecked(6, settings.getSideSoundsActive());
        configListView.setItemChecked(7, settings.getStreetChangesActive());
        configListView.setItemChecked(8, settings.getHelpActive());
        configListView.setItemChecked(9, settings.getTransportAutomatic());
        configListView.setItemChecked(18, settings.getMapActive());
        configListView.setItemChecked(20, settings.getBluetoothDeviceActive());
    }

    private void openBluetoothPairing() {
        Intent intent = new Intent(this, BluetoothPairActivity.class);
        startActivity(intent);
    }

    /**
     * Speaks the message before storing; the event label is the value after the change.
     */
    private void toggleBluetoothDevice() {
        String eventValue;
        if (settings.getBluetoothDeviceActive()) {
            speech.speak(getResources().getString(R.string.use_bluetooth_device_deactivated));
            settings.setBluetoothDeviceActive(false);
            eventValue = "false";
        } else {
            speech.speak(getResources().getString(R.string.use_bluetooth_device_activated));
            settings.setBluetoothDeviceActive(true);
            eventValue = "true";
        }
        trackEvent("BluetoothDeviceActive", eventValue);
    }

    /**
     * Clears the stored id, then rewrites row 19 in place to the pair label and the pair action
     * instead of rebuilding the list. Row 20 stays until showOptions runs again on the next
     * onStart.
     */
    private void unpairBluetoothDevice() {
        settings.setBluetoothDeviceId("");
        speech.speak(getString(R.string.device_unpaired));
        // change label and action of the row tapped (row 19)
        TextView listContent = configListView.getChildAt(19 - configListView.getFirstVisiblePosition()).findViewById(R.id.list_content);
        listContent.setText(getString(R.string.action_config_pair_bluetooth_device));
        actions.set(19, this::openBluetoothPairing);
    }

    private void toggleMap() {
        String eventValue;
        if (settings.getMapActive()) {
            speech.speak(getResources().getString(R.string.map_deactivated));
            settings.setMapActive(false);
            eventValue = "false";
        } else {
            speech.speak(getResources().getString(R.string.map_activated));
            settings.setMapActive(true);
            eventValue = "true";
        }
        trackEvent("MapActive", eventValue);
    }

    private void resetDefaults() {
        speech.speak(getResources().getString(R.string.config_reset_default));
        settings.resetDefaults();
        // resetDefaults can change many preferences at once, so every check mark is read again,
        // not just one.
        refreshCheckedItems();

        trackEvent("ResetDefault", "true");
    }

    private void openUnitSystem() {
        // setMode must come before show so the dialog opens in the chosen mode.
        displayModeSettings.get().setMode(ConfigModeDialog.ConfigMode.UNIT_SYSTEM);
        displayModeSettings.get().show();
    }

    private void openVisionFieldDistance() {
        visionFieldConfig.setOption(ConfigDialog.ConfigOption.FIELD_DISTANCE);
        visionFieldConfig.show();
    }

    private void openVisionFieldAngle() {
        visionFieldConfig.setOption(ConfigDialog.ConfigOption.FIELD_ANGLE);
        visionFieldConfig.show();
    }

    private void openOrientationMode() {
        displayModeSettings.get().setMode(ConfigModeDialog.ConfigMode.ORIENTATION_MODE);
        displayModeSettings.get().show();
    }

    private void openExploringMode() {
        displayModeSettings.get().setMode(ConfigModeDialog.ConfigMode.EXPLORING_MODE);
        displayModeSettings.get().show();
    }

    private void toggleTransportMode() {
        // Unlike the other toggles, this one stores first. It then reads the stored value back to
        // choose the spoken message and the label, automatic or manual.
        settings.setTransportAutomatic(!settings.getTransportAutomatic());
        String eventValue;
        if (settings.getTransportAutomatic()) {
            speech.speak(getString(R.string.transport_mode_automatic_message));
            eventValue = "automatic";
        } else {
            speech.speak(getString(R.string.transport_mode_manual_message));
            eventValue = "manual";
        }
        trackEvent("Transport mode", eventValue);
    }

    private void toggleHelp() {
        String eventValue;
        if (settings.getHelpActive()) {
            speech.speak(getString(R.string.help_deactivated));
            settings.setHelpActive(false);
            eventValue = "false";
        } else {
            speech.speak(getString(R.string.help_activated));
            settings.setHelpActive(true);
            eventValue = "true";
        }
        trackEvent("Help", eventValue);
    }

    private void toggleStreetChanges() {
        String eventValue;
        if (settings.getStreetChangesActive()) {
            speech.speak(getString(R.string.street_changes_deactivated));
            settings.setStreetChangesActive(false);
            eventValue = "false";
        } else {
            speech.speak(getString(R.string.street_changes_activated));
            settings.setStreetChangesActive(true);
            eventValue = "true";
        }
        trackEvent("StreetChanges", eventValue);
    }

    /**
     * Side sounds can only be turned on while sounds are on. Otherwise the tap has already flipped
     * the check mark, so row 6 is reset from the stored value, an error is spoken and no event is
     * sent.
     */
    private void toggleSideSounds() {
        String eventValue;
        if (settings.getSideSoundsActive()) {
            speech.speak(getResources().getString(R.string.side_sounds_deactivated));
            settings.setSideSoundsActive(false);
            eventValue = "false";
        } else if (settings.getSoundsActive()) {
            speech.speak(getResources().getString(R.string.side_sounds_activated));
            settings.setSideSoundsActive(true);
            eventValue = "true";

        } else {
            configListView.setItemChecked(6, settings.getSideSoundsActive());
            speech.speak(getResources().getString(R.string.side_sounds_activated_error));
            return;
        }
        trackEvent("SideSounds", eventValue);
    }

    /**
     * Turning sounds off also turns side sounds off and unchecks row 6 to match. Turning sounds on
     * leaves side sounds off.
     */
    private void toggleSounds() {
        if (settings.getSoundsActive()) {
            speech.speak(getResources().getString(R.string.sounds_deactivated));
            settings.setSoundsActive(false);
            settings.setSideSoundsActive(false);
            trackEvent("Sounds", "false");
            configListView.setItemChecked(6, settings.getSideSoundsActive());
        } else {
            speech.speak(getResources().getString(R.string.sounds_activated));
            settings.setSoundsActive(true);
            trackEvent("Sounds", "true");
        }
    }

    private void toggleCategoryNames() {
        String eventValue;
        if (settings.getCategoryNamesActive()) {
            speech.speak(getResources().getString(R.string.cat_names_deactivated));
            settings.setCategoryNamesActive(false);
            eventValue = "false";
        } else {
            speech.speak(getResources().getString(R.string.cat_names_activated));
            settings.setCategoryNamesActive(true);
            eventValue = "true";
        }
        trackEvent("CategoryNames", eventValue);
    }

    private void toggleOrientation() {
        String eventValue;
        if (settings.getOrientationActive()) {
            speech.speak(getResources().getString(R.string.orient_deactivated));
            settings.setOrientationActive(false);
            eventValue = "false";
        } else {
            speech.speak(getResources().getString(R.string.orient_activated));
            settings.setOrientationActive(true);
            eventValue = "true";
        }
        trackEvent("Orientation", eventValue);
    }

    private void toggleDistances() {
        String eventValue;
        if (settings.getDistancesActive()) {
            speech.speak(getResources().getString(R.string.dist_deactivated));
            settings.setDistancesActive(false);
            eventValue = "false";
        } else {
            speech.speak(getResources().getString(R.string.dist_activated));
            settings.setDistancesActive(true);
            eventValue = "true";
        }
        trackEvent("Distances", eventValue);
    }

    private void toggleContinuousIndications() {
        String eventValue;
        if (settings.getContinuousIndication()) {
            speech.speak(getResources().getString(R.string.continuous_indications_deactivated));
            settings.setContinuousIndication(false);
            eventValue = "false";
        } else {
            speech.speak(getResources().getString(R.string.continuous_indications_activated));
            settings.setContinuousIndication(true);
            eventValue = "true";
        }
        trackEvent("ContinuousIndications", eventValue);
    }

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    /**
     * Rebuilds labels and actions from scratch on every call, so the bluetooth rows follow the
     * device id stored at that moment.
     */
    public void showOptions() {

        // add all options texts and actions
        List<String> basic = new LinkedList<>();
        actions.clear(); // onStart rebuilds the rows on each return to this screen
        actions.add(null); // separator
        addItem(basic, getString(R.string.action_config_indicate_always_central_poi), this::toggleContinuousIndications);
        addItem(basic, getString(R.string.action_config_indicate_distances), this::toggleDistances);
        addItem(basic, getString(R.string.action_config_indicate_orientation), this::toggleOrientation);
        addItem(basic, getString(R.string.action_config_indicate_categories), this::toggleCategoryNames);
        addItem(basic, getString(R.string.action_config_hear_sound), this::toggleSounds);
        addItem(basic, getString(R.string.action_config_hear_side_sound), this::toggleSideSounds);
        addItem(basic, getString(R.string.action_config_street_changes), this::toggleStreetChanges);
        addItem(basic, getString(R.string.action_config_activate_help), this::toggleHelp);
        addItem(basic, getString(R.string.action_config_transport_mode_automatic), this::toggleTransportMode);

        List<String> advanced = new LinkedList<>();
        actions.add(null); // separator
        addItem(advanced, getString(R.string.action_config_exploring_mode), this::openExploringMode);
        addItem(advanced, getString(R.string.action_config_orientation_mode), this::openOrientationMode);
        addItem(advanced, getString(R.string.action_config_vision_field_angle), this::openVisionFieldAngle);
        addItem(advanced, getString(R.string.action_config_vision_field_distance), this::openVisionFieldDistance);
        addItem(advanced, getString(R.string.action_config_unit_system), this::openUnitSystem);
        addItem(advanced, getString(R.string.action_config_default_values), this::resetDefaults);

        List<String> extra = new LinkedList<>();
        actions.add(null); // separator
        addItem(extra, getString(R.string.action_config_map), this::toggleMap);

        // The bluetooth rows appear only on devices with Bluetooth LE and with developer mode on.
        // With a stored id, row 19 unpairs it (its label includes the id) and row 20 toggles its
        // use. With an empty id, row 19 opens pairing and there is no row 20.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && settings.getDeveloperActive()) {
            String btTitle;
            Runnable btRunnable;
            if (!settings.getBluetoothDeviceId().isEmpty()) {
                addItem(extra, getString(R.string.action_config_unpair, settings.getBluetoothDeviceId()), this::unpairBluetoothDevice);
                btTitle = getString(R.string.action_config_use_bluetooth_device);
                btRunnable = this::toggleBluetoothDevice;
            } else {
                btTitle = getString(R.string.action_config_pair_bluetooth_device);
                btRunnable = this::openBluetoothPairing;
            }
            addItem(extra, btTitle, btRunnable);
        }

        // sectioned list view with 3 sections
        SectionedAdapter sections = new SectionedAdapter(this);
        // Each section has its own adapter: basic rows use the platform multiple-choice layout
        // with check boxes, advanced rows a plain text layout, and extras a ChoiceListAdapter.
        sections.addSection(getString(R.string.config_basic),
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, basic));
        sections.addSection(getString(R.string.config_advanced),
                new ArrayAdapter<>(this, R.layout.common_list_item_left, R.id.list_content, advanced));
        sections.addSection(getString(R.string.extras),
                new ChoiceListAdapter(this, extra));

        configListView.setAdapter(sections);

        // In multiple choice mode a tap flips the row's check mark by itself; the toggle actions
        // then store the matching preference.
        configListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Must follow setAdapter, because check marks are set by position on the current adapter.
        refreshCheckedItems();

        configListView.setOnItemClickListener(this::runItemAction);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuration);
    }

    @Override
    public void onInit(int status){
        // Announces the screen once TTS reports ready; status is not checked.
        speech.speak(getResources().getString(R.string.configuration));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Get tracker.
        Tracker t = analytics.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Configuration");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        showOptions();
    }

}
