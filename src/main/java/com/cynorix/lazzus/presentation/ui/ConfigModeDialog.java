/*
 * Shows a two-row single-choice dialog for one preference: exploring mode, orientation mode or
 * metric versus imperial units. show builds the rows and title from mode, speaks the title, and
 * preselects the current value through selectedIndex. A tap goes to onOptionSelected, which maps
 * the row back to a stored value, writes it to AppPreferences, speaks a confirmation, sends an
 * analytics event and dismisses. The settings, speech and tracker fields are package-visible and
 * must be set from outside before show; setMode must be called before show too.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

/**
 * Single-choice dialog for one of three settings. setMode must be called before show(). settings,
 * speech and tracker are not set by the constructor; ConfigModeDialogInjector assigns them afterwards.
 */
public class ConfigModeDialog {

    /**
     * Selects which preference the dialog edits. Each value has its own row labels and stored
     * value range.
     */
    public enum ConfigMode { EXPLORING_MODE, UNIT_SYSTEM, ORIENTATION_MODE };


    /**
     * Read by show, selectedIndex and onOptionSelected. It stays null until setMode is called.
     */
    private ConfigMode mode;
    /**
     * Used as the AlertDialog context and to look up every string.
     */
    private Activity activity;
    /**
     * Replaced on each show call, so it always holds the rows of the latest dialog.
     */
    private CharSequence[] items;

    /**
     * Package-visible fields with no setters in this class, so they are assigned from outside the
     * class.
     */
    TrackerRegistry tracker;
    AppPreferences settings;
    TtsManager speech;

    /**
     * Only the activity is stored. mode and the three injected fields start as null.
     */
    public ConfigModeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Valores recibidos:
     *      0 (VisionField)
     *      1 (Lazzus 360)
     */

    private void onOptionSelected(DialogInterface dialog, int index) {
        // List rows are 0-based but stored values are 1-based, so row 0 maps to value 1 and row 1
        // to value 2. This is the inverse of selectedIndex().
        int option = index + 1;
        // For the exploring and orientation modes, trackEvent runs only inside a matched branch,
        // so an option other than 1 or 2 sends no event.
        String action = "";
        String label = "";

        if (this.mode == ConfigMode.EXPLORING_MODE) {
            // Example: tapping the second row gives index 1 and option 2, stores exploring mode 2
            // and tracks the label Lazzus360.
            if( option == 2 ) {
                // Lazzus 360 activado

                if (speech != null) {
                    speech.speak( activity.getResources().getString(R.string.lazzus_360_active) );
                }
                // settings has no null check, unlike speech, so it must already be set when a row
                // is tapped.
                settings.setExploringMode(2);
                action = "ExploringMode";
                label = "Lazzus360";
                trackEvent(action, label);
            }
            else if (option == 1){
                // Modo Vision Field

                if (speech != null) {
                    speech.speak( activity.getResources().getString(R.string.lazzus_visionfield_active) );
                }
                settings.setExploringMode(1);
                action = "ExploringMode";
                label = "VisionField";
                trackEvent(action, label);
            }
        }
        else if (mode == ConfigMode.ORIENTATION_MODE) {
            // Stored orientation values follow the same 1-based scheme: row 0 saves 1 (clockwise)
            // and row 1 saves 2 (directions).
            if (option == 1) {
                // Clock

                if (speech != null) {
                    speech.speak( activity.getResources().getString(R.string.orientation_hours_active) );
                }
                settings.setOrientationMode(1);
                action = "OrientationMode";
                label = "Clockwise";
                trackEvent(action, label);
            }
            else if (option == 2) {
                // Directional Rose

                if (speech != null) {
                    speech.speak( activity.getResources().getString(R.string.orientation_directions_active) );
                }
                settings.setOrientationMode(2);
                action = "OrientationMode";
                label = "Directions";
                trackEvent(action, label);
            }
        }
        else if (mode == ConfigMode.UNIT_SYSTEM) {
            // Any option other than 1 selects imperial, so row 1 always means imperial here.
            if (option == 1) {

                // Métrico activado
                if (speech != null) {
                    speech.speak( activity.getString(R.string.metric_system_enabled) );
                }
                // Units are stored as a boolean, not a number. selectedIndex turns it back into 1
                // or 2.
                settings.setMetricSystemEnabled( true );
                action = "UnitSystem";
                label = "Metric";
            }
            else {

                // Imperial activado
                if (speech != null) {
                    speech.speak( activity.getString(R.string.imperial_system_enabled) );
                }
                settings.setMetricSystemEnabled( false );
                action = "UnitSystem";
                label = "Imperial";
            }

            // Tracked once, after whichever unit branch ran.
            trackEvent(action, label);
        }

        // Runs for every mode, even when no branch matched, so any tap closes the dialog.
        dialog.dismiss();
    }

    /**
     * The tracker must already be injected. Each event is built from the fixed "ConfigOptions"
     * string plus the given action and label.
     */
    private void trackEvent(String action, String label) {
        // Sends through the registry's APP_TRACKER; a null tracker throws here.
        this.tracker.getTracker(TrackerRegistry.TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder()
                .setCategory("ConfigOptions")
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     *  Retorna el valor seleccionado. Control para que el ÍNDICE de lista
     *  sea correcto cuando se RESTAN las OPCIONES disponibles en AppPreferences
     */
    private int selectedIndex() {
        // Stored values 1 and 2 become rows 0 and 1. Metric true gives 1 and so row 0; false gives
        // 2 and so row 1. A null mode makes this switch throw, and show() catches it.
        int val = 0;
        switch ( this.mode ) {
            case EXPLORING_MODE:
                val = settings.getExploringMode();
                break;

            case ORIENTATION_MODE:
                val = settings.getOrientationMode();
                break;

            case UNIT_SYSTEM:
                val = ( settings.getMetricSystemEnabled() ? 1 : 2 );
                break;
        }

        // A val of 0 yields -1, which AlertDialog treats as no row checked.
        return val - 1;
    }

    /**
     * Builds a new AlertDialog on every call, and the current preferences decide which row is
     * checked.
     */
    public void show() {
        try {

            // Needs the Activity stored by the constructor as its context.
            AlertDialog.Builder builder = new AlertDialog.Builder( activity );

            // Always two rows. Only the three known modes fill them.
            items = new CharSequence[2];

            // The title is spoken through speech as well as shown, so screen content is read aloud
            // before a choice is made.
            if ( mode == ConfigMode.EXPLORING_MODE ) {

                items[0] = activity.getResources().getString( R.string.visionfield_mode );
                items[1] = activity.getResources().getString( R.string.lazzus_360_mode );

                builder.setTitle( activity.getResources().getString( R.string.config_dialog_title_exploring_mode ) );

                // speech must be non-null here. A null one throws before the dialog is built, and
                // the catch below only prints it.
                speech.speak( activity.getResources().getString( R.string.config_dialog_title_exploring_mode ) );

            } else if ( mode == ConfigMode.ORIENTATION_MODE  ) {

                items[0] = activity.getResources().getString( R.string.orientation_clockwise_mode );
                items[1] = activity.getResources().getString( R.string.orientation_directions_mode );

                builder.setTitle( activity.getResources().getString(R.string.config_dialog_title_orientation_mode) );

                speech.speak(activity.getResources().getString(R.string.config_dialog_title_orientation_mode ));

            } else if (mode == ConfigMode.UNIT_SYSTEM) {

                items[0] = activity.getString(R.string.metric_system);
                items[1] = activity.getString(R.string.imperial_system);

                builder.setTitle(R.string.config_dialog_title_unit_system);

                speech.speak(activity.getString( R.string.config_dialog_title_unit_system ));

            } else {

                // The enum has only three values, so this runs only when mode is null. Both rows
                // then stay null, and selectedIndex throws before anything is shown.
                builder.setTitle(activity.getResources().getString(R.string.config_dialog_title));

            }

            // Example: a stored orientation mode of 2 gives selectedIndex 1, so the directions row
            // is checked. Tapping a row calls onOptionSelected with its 0-based position.
            builder.setSingleChoiceItems(items, this.selectedIndex(), (dialog, index) -> this.onOptionSelected(dialog, index) );

            // Not cancelable, so the dialog closes only through the dismiss in onOptionSelected,
            // that is, by picking a row.
            builder.setCancelable( false );

            // Reached only if every step above succeeded, so a failure anywhere means no dialog
            // appears.
            builder.show();

        } catch ( Exception ex ) {
            // Any failure while building is printed and swallowed, and the caller gets no signal.
            ex.printStackTrace();
        }
    }

    /**
     * Must be set before show(). Both show() and selectedIndex() read it.
     */
    public void setMode(ConfigMode mode) {
        // Can be changed between calls; each show reads the current value again.
        this.mode = mode;
    }
}
