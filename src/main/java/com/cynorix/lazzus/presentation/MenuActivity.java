/*
 * Runs the main voice-driven menu. onStart records a screen view, fetches the license session and
 * builds the list, whose Messages row appears only when that session reports isPaused. The first
 * text-to-speech initialisation after onCreate runs checkLicenseStatus, which announces the
 * license or demo state, a recent update and a greeting. Choosing a row dispatches by position to
 * initApplication or to an activity launch, and initApplication uses the stored session and the
 * Bluetooth preferences to decide whether to request location permission and open ExploreActivity.
 * Every launch goes through the overridden start methods, which clear pending speech first, and an
 * OK result finishes this menu.
 */
package com.cynorix.lazzus.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.LocationPermissionHelper;
import com.cynorix.lazzus.service.RegistrationIntentService;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.SessionInfo;
import com.cynorix.lazzus.support.DialogHelper;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.EmailValidator;
import com.cynorix.lazzus.support.TrackerRegistry;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    /**
     * Collaborators used throughout the class. Nothing here assigns them, so they must be set
     * before onCreate reads preferences.
     */
    TtsManager notifier;
    TrackerRegistry analytics;
    LocationPermissionHelper permissionHelper;
    RestService licenseService;
    DistanceFormatter formatter;
    AppPreferences preferences;

    @BindView(R.id.menuList) ListView menuListView;

    /**
     * Holds the last session fetched in onStart or after account recovery. It stays null until a
     * fetch succeeds, and initApplication treats null like a usable session and goes straight to
     * the Bluetooth or location path.
     */
    private SessionInfo license;
    /**
     * Set in onCreate and cleared by the first onInit, so the license announcements run once per
     * creation rather than on every later onInit call.
     */
    private boolean pendingStartupCheck = false;

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    /**
     * Rebuilds the adapter from string resources on every call. The row order here is the position
     * contract that onMenuItemClick switches on, so inserting a row shifts every later case. With
     * messages false there are six rows and position 6 never occurs.
     */
    public void showMenuItems(boolean messages) {
        List<String> menuItems = new ArrayList<>();

        menuItems.add(getResources().getString(R.string.explore));
        menuItems.add(getResources().getString(R.string.configuration));
        menuItems.add(getResources().getString(R.string.about_lazzus));
        menuItems.add(getResources().getString(R.string.user_manual));
        menuItems.add(getString(R.string.latest_news));
        menuItems.add(getResources().getString(R.string.support));
        if (messages) {
            menuItems.add(getResources().getString(R.string.messages));
        }



        String[] menuArray = menuItems.toArray(new String[menuItems.size()]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.common_list_item,R.id.list_content, menuArray );
        menuListView.setAdapter(adapter);

        menuListView.setOnItemClickListener((parent, view, position, id) -> this.onMenuItemClick(parent, view, position, id));
    }

    /**
     * Runs from row 0. It either speaks a refusal, shows the registration dialog, or requests
     * location permission, and it opens ExploreActivity only through a permissionHelper success
     * callback.
     */
    public void initApplication() {
        boolean canStart = false;
        int messageId = android.R.string.yes;

        // The test is true for an active session when getRetries() <= 0, and for an inactive one
        // when getSessionId() <= 0. For example, an inactive session with id 0 speaks
        // license_expired, while an active one with 2 retries falls through to the Bluetooth
        // check.
        if (license != null && !(
                ((license.isActive() || license.getSessionId() > 0) &&
                        (!license.isActive() || license.getRetries() > 0)))) {

            // An active session with no retries left: with no label the user is asked for an email
            // to recover the account, and otherwise only the expiry is announced.
            if (license.isActive()) {
                if (license.getLabel() == null) {
                    showDemoFinishedDialog();
                    return;
                }else {
                    notifier.speakWithPriority(getString(R.string.demo_expired), 8);
                    return;
                }
            } else {
                // Execution falls to the end with canStart still false, so this message is spoken.
                messageId = R.string.license_expired;
            }
        } else {

            // Bluetooth mode needs both a non-empty stored device id and the active flag.
            boolean bluetoothModel = !(preferences.getBluetoothDeviceId() == null ||
                    preferences.getBluetoothDeviceId().isEmpty()) && preferences.getBluetoothDeviceActive();
            if (bluetoothModel) {
                // BluetoothManager needs API 18, so on older devices nothing happens and nothing
                // is spoken.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return;
                }
                BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter btAdapter = manager.getAdapter();
                // A missing adapter counts the same as a disabled one.
                canStart = btAdapter != null && btAdapter.isEnabled();
                messageId = R.string.bluetooth_must_be_enabled;
            } else {
                // Without Bluetooth mode, location permission alone gates the launch, and a denial
                // is reported through reportGpsPermission.
                permissionHelper.requestLocationPermission(this, () ->
                                this.launchExplore(),
                        hasBeenDisabled -> this.reportGpsPermission(hasBeenDisabled));

                return;
            }

        }
        // Bluetooth is on, so location permission is still required; its denial is reported
        // through reportLocationPermission.
        if (canStart) {
            permissionHelper.requestLocationPermission(this, () ->
                            this.launchExploreAfterBluetooth(),
                    hasBeenDisabled -> this.reportLocationPermission(hasBeenDisabled));
        } else {

            notifier.speak(getString(messageId));
        }
    }

    /**
     * Request code 0 is never inspected, because onActivityResult reacts to the result code alone.
     */
    private void launchExplore() {
        Intent intent = new Intent(this, ExploreActivity.class);
        startActivityForResult(intent, 0);
    }

    private void launchExploreAfterBluetooth() {
        Intent intent = new Intent(this, ExploreActivity.class);
        startActivityForResult(intent, 0);
    }

    public void openConfiguration() {

        Intent intent = new Intent(this, ConfigurationActivity.class);

        startActivity(intent);
    }

    public void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the match to email apps. If none resolves, only
     * the spoken label is heard.
     */
    public void sendSupportEmail() {
        notifier.speak(getResources().getString(R.string.support));
        // Create the intent to start the mail application
        Intent support = new Intent(Intent.ACTION_SENDTO);
        support.setData(Uri.parse("mailto:"));
        support.putExtra(Intent.EXTRA_EMAIL,
                new String[]{getString(R.string.support_email_recipient)});
        support.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_title));
        if (support.resolveActivity(getPackageManager()) != null) {
            startActivity(support);
        }
    }

    public void openManual() {
        Intent intent = new Intent(this, ManualActivity.class);
        startActivity(intent);
    }

    public void openLatestNews() {
        Intent intent = new Intent(this, LatestNewsActivity.class);
        startActivity(intent);
    }

    public void openMessages() {
        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Removes the "activity" extra, which checkRegisterExtra reads, from this activity's
        // intent.
        getIntent().removeExtra("activity");
        Log.i("MenuActivity", "onActivityResult: " + requestCode + ", " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK closes the menu as well. A result code of -2 is answered with the no-GPS
        // message, and any other code leaves the menu open without speech.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        } else if (resultCode == -2) {
            notifier.speak(getResources().getString(R.string.no_gps_enabled));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Reads the launching intent's "activity" extra before any result handling removes it.
        checkRegisterExtra();
        pendingStartupCheck = true;
        Log.d("MenuActivity", "CheckingServices");
        // The registration service is started only while no token is registered. Once that flag is
        // set, onStart takes over the association step.
        if (checkPlayServices() && !preferences.getNotificationTokenRegistered()) {
            // Start IntentService to register this application's instance id.
            Log.d("MenuActivity", "Calling intent to register instanceId");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    public void onInit(int status) {
        // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
        Log.d(getLocalClassName(), "onInit tts");

        // The menu title is spoken on every initialisation, but the license check runs only once
        // per creation.
        notifier.speak(getString(R.string.main_menu));
        if (pendingStartupCheck) {
            checkLicenseStatus();
            pendingStartupCheck = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to permissionHelper so it can finish the requests started in
        // initApplication and call the matching callback.
        permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, not just at startup.
        if (preferences.getAccountCancelled()) {
            notifier.speak(getResources().getString(R.string.cancellation_message));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = analytics.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);
        tracker.setScreenName("Menu");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Reset lastLocation
        preferences.saveLastLocation(null);

        try {
            // On failure, the previous license and the existing list are kept. If the very first
            // fetch fails, the list therefore has no adapter and stays empty.
            license = licenseService.getLicenseInfo();
            showMenuItems(license.isPaused());
        } catch (NetworkException | ServiceException exc) {
            Log.d("MenuActivity", "REST Error trying to obtaing license info");
        }
        // A failed association writes false, so the next onStart tries again.
        if (preferences.getNotificationTokenRegistered() && !preferences.getNotificationTokenAssociated()) {
            Log.d("MenuActivity", "Associating notifications with user");
            try {
                licenseService.associateNotificationUser();
                preferences.setNotificationTokenAssociated(true);
            } catch (ServiceException | NetworkException e) {
                Log.d("MenuActivity", "Error associating notifications with user");
                preferences.setNotificationTokenAssociated(false);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Pending speech is dropped so it does not carry into the next screen.
        notifier.clear();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        notifier.clear();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        notifier.clear();
        super.startActivityForResult(intent, requestCode, options);
    }

    private void onMenuItemClick(AdapterView parent, View view, int position, long id) {
        // The list is disabled during dispatch. Each handler returns without waiting for the
        // screen or dialog it opens, so the list is re-enabled straight away.
        menuListView.setEnabled(false);
        switch (position) {
            case 0:
                initApplication();
                break;
            case 1:
                openConfiguration();
                break;
            case 2:
                openAbout();
                break;
            case 3:
                openManual();
                break;
            case 4:
                openLatestNews();
                break;
            case 5:
                sendSupportEmail();
                break;
            // This row exists only when showMenuItems was given true.
            case 6:
                openMessages();
                break;
        }
        menuListView.setEnabled(true);
    }

    /**
     * True means the user chose "never ask again". Both messages are spoken at priority 2, rather
     * than the 8 used for license announcements.
     */
    private void reportGpsPermission(Boolean hasBeenDisabled) {
        int messageId = hasBeenDisabled ? R.string.gps_permission_never_ask_again :
                R.string.gps_permission_denied;
        notifier.speakWithPriority(getString(messageId), 2);
    }

    /**
     * Same wording as reportGpsPermission, used by the Bluetooth path.
     */
    private void reportLocationPermission(Boolean hasBeenDisabled) {
        int messageId = hasBeenDisabled ? R.string.gps_permission_never_ask_again :
                R.string.gps_permission_denied;
        notifier.speakWithPriority(getString(messageId), 2);
    }

    /**
     * Uses the license fetched in onStart. When the account is cancelled, only the cancellation
     * message and the greeting are spoken, and the version check is skipped.
     */
    private void checkLicenseStatus() {
        String message;
        if (preferences.getAccountCancelled()) {
            message = getResources().getString(R.string.cancellation_message);
            notifier.speak(message);
        } else {
            int retries = license.getSessionId();
            // The condition reduces to "active or getSessionId() <= 15". An inactive session with
            // id 3 gets the plural message for 3, while one with id 20 gets no license
            // announcement at all.
            if ((!license.isActive() && retries <= 15) || license.isActive()) {
                int messageId;

                // An active session with a label: the remaining retries are formatted through
                // formatDistance, and at zero or fewer the demo is announced as expired.
                if (license.isActive() && license.getLabel() != null && !license.getLabel().isEmpty()) {
                    if (license.getRetries() > 0) {
                        message = getString(R.string.demo_expiration_warning,
                                formatter.formatDistance(license.getRetries()));
                    } else {
                        messageId = R.string.demo_expired;
                        message = getString(messageId);
                    }
                } else if (license.isActive() && (license.getLabel() == null || license.getLabel().isEmpty())) {
                    if (license.getRetries() > 0) {
                        message = getString(R.string.demo_expiration_without_email_warning,
                                formatter.formatDistance(license.getRetries()));
                    } else {
                        message = getString(R.string.demo_expired_without_email_message);
                    }
                    if (license.getRetries() <= 0) {
                        showDemoFinishedDialog();
                    }
                } else if (retries > 0) {
                    message = getResources().getQuantityString(R.plurals.license_expiration, retries, retries);
                } else {
                    messageId = R.string.license_expired;
                    message = getString(messageId);
                }
                notifier.speakWithPriority(message, 8);
            }
            try {
                // When the stored version is missing or differs from versionName, the update is
                // announced and the groups and categories flags are reset so they load again. The
                // stored version is then replaced, so this happens once per update.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                if (preferences.getLastAppVersion() == null || !preferences.getLastAppVersion().equals(version)) {
                    notifier.speak(getString(R.string.recently_updated));
                    preferences.setGroupsLoaded(false);
                    preferences.setCategoriesLoaded(false);
                    preferences.setLastAppVersion(version);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The greeting is spoken on every path, including the cancelled-account one.
        if (preferences.getFirstTime()) {
            notifier.speak(getString(R.string.hi_first_time));
            preferences.setFirstTime(false);
        } else {
            notifier.speak(getString(R.string.hi_other_times));
        }
    }

    /**
     * The dialog's layout must contain the emailInput field that onEmailEntered reads. Cancel only
     * closes the dialog.
     */
    private void showDemoFinishedDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.demo_finished_dialog, null);
        notifier.speakWithPriority(getResources().getString(R.string.register_dialog_message), 8);
        new AlertDialog.Builder(this).setView(dialogView)
                .setPositiveButton("OK", (dialogInterface, i) ->
                        this.onEmailEntered(dialogView, dialogInterface, i))
                .setNegativeButton("Cancel", (dialogInterface, i) ->
                        onCancelClicked(dialogInterface, i))
                .show();
    }


    /**
     * The trimmed input is checked locally before any request. A successful recovery refetches the
     * license into the field, but the menu list is not rebuilt here.
     */
    private void onEmailEntered(View v, DialogInterface dialogInterface, int which) {
        EditText emailView = v.findViewById(R.id.emailInput);
        String email = emailView.getText().toString().trim();
        if (EmailValidator.isValid(email)) {
            try {
                if (!licenseService.recoverAccount(email)) {
                    DialogHelper.showError(this, notifier, getResources().getString(R.string.email_error));
                } else {
                    license = licenseService.getLicenseInfo();
                }
            } catch (NetworkException | ServiceException e) {
                DialogHelper.showError(this, notifier, getResources().getString(R.string.connection_error));
            }
        } else {
            notifier.speak(getResources().getString(R.string.email_format));
        }
    }

    /**
     * An "activity" extra equal to "Register", ignoring case, turns the map setting off.
     */
    private void checkRegisterExtra() {
        String register = getIntent().getStringExtra("activity");
        if (register != null && register.equalsIgnoreCase("Register")) {
            preferences.setMapActive(false);
        }
    }

    /**
     * No extra action is needed; the dialog closes itself when a button is pressed.
     */
    private static void onCancelClicked(DialogInterface dialogInterface, int which) {
    }
}
