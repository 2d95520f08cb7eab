/*
 * Tests the account screens end to end against the per-test API server. Each test builds an
 * activity, completes its TTS init and clicks views. It then checks what is shown, what is spoken,
 * what the server stored and which activity starts next. The static helpers wrap these steps so
 * the tests read as user actions. Offline is simulated by clearing the active network info, and
 * the screens report that as a connection error.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** About, Register, Recover and Validation against the API stand-in (its licence refused). */
public class AccountScreensTest extends AppTestBase {

    /**
     * setup() brings the activity to resumed; initTts then reports success on the TextToSpeech the
     * activity made, as the engine would on a device.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        initTts();
        return activity;
    }

    /** Butter Knife's debouncing listener lets the next click through once the main looper runs. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String next(Activity activity) {
        // Each call consumes one queued started intent, so a second call returns the intent after
        // it, or null once the queue is empty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String lastSpoken() {
        List<String> said = spoken();
        // Throws IndexOutOfBoundsException when nothing has been spoken yet.
        return said.get(said.size() - 1);
    }

    static String dialogMessage() {
        // Reads the newest alert dialog even if it has been dismissed, and throws if no alert
        // dialog was ever shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network reads as offline, and the setting stays in place for the rest of
        // the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void aboutShowsTheRefusedLicence() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        // The refused licence shows as premium with 0 days and 0 meters, the recovery address
        // stays visible and the register button is hidden.
        assertEquals(about.getString(R.string.license_premium), about.licenseTypeLabel.getText().toString());
        assertEquals(about.getString(R.string.license_days), about.licenseLeftTitle.getText().toString());
        assertEquals("0", about.licenseLeftLabel.getText().toString());
        // Quantity 0 with argument 0 picks the locale's zero wording, so the expected text is
        // built the same way the screen builds it.
        assertEquals(about.getResources().getQuantityString(R.plurals.n_meters, 0, 0), about.coveredDistanceLabel.getText().toString());
        assertEquals(View.VISIBLE, about.recoveryEmailTxt.getVisibility());
        assertEquals(View.INVISIBLE, about.registerEmailBtn.getVisibility());
        // Speech is the screen title, then the days line, which is the label, one space and the
        // count.
        assertEquals(Arrays.asList(about.getString(R.string.about_lazzus), about.getString(R.string.license_days) + " 0"), spoken());
    }

    @Test
    public void aboutWithoutLicenceInfoShowsError() {
        // Offline before setup, so the licence request fails while the screen starts, and the
        // error text takes the place of the licence type.
        offline();
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals(about.getString(R.string.license_days_error), about.licenseTypeLabel.getText().toString());
        assertEquals(about.getString(R.string.license_days_error), lastSpoken());
    }

    @Test
    public void elevenTapsOnTheEmailToggleDeveloperMode() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        // Ten taps leave developer mode off and the eleventh turns it on; a further eleven taps
        // turn it off again.
        for (int i = 0; i < 10; i++) click(about.recoveryEmailTxt);
        assertFalse(about.settings.getDeveloperActive());
        click(about.recoveryEmailTxt);
        assertTrue(about.settings.getDeveloperActive());
        assertEquals(about.getString(R.string.developer_mode_activated), lastSpoken());
        assertEquals(about.getString(R.string.developer_mode_activated), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 11; i++) click(about.recoveryEmailTxt);
        assertFalse(about.settings.getDeveloperActive());
        assertEquals(about.getString(R.string.developer_mode_deactivated), lastSpoken());
    }

    @Test
    public void aboutButtonsOpenTheirScreens() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        // Each click is followed at once by reading its started intent, so the queue holds one
        // intent at a time and every intent is matched to its button.
        click(about.renewLicenseBtn);
        Intent renew = shadowOf(about).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), renew.getComponent().getClassName());
        assertTrue(renew.hasExtra("renewal"));
        click(about.registerEmailBtn);
        Intent register = shadowOf(about).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertFalse(register.hasExtra("demo"));
        click(about.findViewById(R.id.recoverBtn));
        assertEquals(RecoverActivity.class.getName(), next(about));
        click(about.findViewById(R.id.rateAppBtn));
        // Rating opens the market URI for the app's own package.
        assertEquals("market://details?id=com.cynorix.lazzus", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void registrationSpeaksBadEmailAndRegistersGoodOne() {
        // The server files the recovery address under this ANDROID_ID, which is how
        // recoveryEmail("dev-1") reads it back.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // "walker@" has no domain, so the format message is spoken and no screen opens.
        register.emailTxt.setText("walker@");
        click(register.findViewById(R.id.registerBtn));
        assertEquals(register.getString(R.string.email_format), lastSpoken());
        assertNull(next(register));

        // The surrounding spaces are trimmed before sending: the server stores the address without
        // them, the menu starts and the screen finishes.
        register.emailTxt.setText(" walker@example.com ");
        click(register.findViewById(R.id.registerBtn));
        assertEquals("walker@example.com", api.recoveryEmail("dev-1"));
        assertEquals(MenuActivity.class.getName(), next(register));
        assertTrue(register.isFinishing());
    }

    @Test
    public void skipAsksThenGoesToMenu() {
        // With the demo extra the screen shows the demo wording, and skipping asks for
        // confirmation through a dialog that is both shown and spoken.
        RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("demo", true));
        assertEquals(register.getString(R.string.register_demo), register.registerText.getText().toString());
        click(register.findViewById(R.id.skipBtn));
        assertEquals(register.getString(R.string.skip_message), dialogMessage());
        assertEquals(register.getString(R.string.skip_message), lastSpoken());
        // Nothing starts until the dialog's positive button is pressed.
        assertNull(next(register));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(MenuActivity.class.getName(), next(register));
    }

    /** DialogHelper's alert is shown and spoken. */
    @Test
    public void registrationOfflineShowsConnectionError() {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // Offline is set after setup, so only the register request meets the missing network.
        offline();
        register.emailTxt.setText("walker@example.com");
        click(register.findViewById(R.id.registerBtn));
        assertEquals(register.getString(R.string.connection_error), dialogMessage());
        assertEquals(register.getString(R.string.connection_error), lastSpoken());
        assertNull(next(register));
    }

    @Test
    public void recoveryCodeLeadsToMenuAndWrongCodeDoesNot() {
        RecoverActivity recover = start(RecoverActivity.class, new Intent());
        // The plus sign in the local part passes validation and is kept as the server's key.
        recover.emailTxt.setText("walker+1@example.com");
        click(recover.receiveBtn);
        // The server records the code sent to the address, which lets the test type the real code.
        String code = api.recoveryCode("walker+1@example.com");
        assertNotNull(code);
        Intent validation = shadowOf(recover).getNextStartedActivity();
        assertEquals(ValidationActivity.class.getName(), validation.getComponent().getClassName());

        // The intent that Recover started is reused, so Validation receives whatever extras
        // Recover put into it.
        ValidationActivity validate = start(ValidationActivity.class, validation);
        // Prefixing "x" makes the code wrong: the error is shown and spoken, no screen starts, and
        // the button is enabled again for a retry.
        validate.codeTxt.setText("x" + code);
        click(validate.validateBtn);
        assertEquals(validate.getString(R.string.validation_error), dialogMessage());
        assertEquals(validate.getString(R.string.validation_error), lastSpoken());
        assertNull(next(validate));
        assertTrue(validate.validateBtn.isEnabled());

        // The correct code opens the menu and finishes the validation screen.
        validate.codeTxt.setText(code);
        click(validate.validateBtn);
        assertEquals(MenuActivity.class.getName(), next(validate));
        assertTrue(validate.isFinishing());
    }

    @Test
    public void recoverRejectsBadAddressAndReportsConnectionError() {
        RecoverActivity recover = start(RecoverActivity.class, new Intent());
        // "walker@example" fails the format check before any request is made, and the button stays
        // enabled.
        recover.emailTxt.setText("walker@example");
        click(recover.receiveBtn);
        assertEquals(recover.getString(R.string.email_format), lastSpoken());
        assertTrue(recover.receiveBtn.isEnabled());
        // The device goes offline only now, so the second address passes the format check and then
        // fails on the network.
        offline();
        recover.emailTxt.setText("walker@example.com");
        click(recover.receiveBtn);
        assertEquals(recover.getString(R.string.connection_error), dialogMessage());
        assertTrue(recover.receiveBtn.isEnabled());
        assertNull(next(recover));
    }
}
