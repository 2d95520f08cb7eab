/*
 * Shows the about screen. onCreate loads session info once from the injected RestService and fills
 * the labels for license type, days or distance left, covered distance and recovery email. onInit
 * speaks the same figures through the TTS manager, and showRegister also reads the stored license
 * field. Clicks on the bound views open the recovery, store rating, registration or renewal
 * screens. Eleven taps on the recovery email text toggle a developer flag in preferences, and
 * onStart resets that tap count and reports a screen view.
 */
package com.cynorix.lazzus.presentation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.SessionInfo;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.TrackerRegistry;
import com.cynorix.lazzus.support.TrackerRegistry.TrackerType;

import javax.inject.Inject;

public class AboutActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    @Inject
    RestService licenseManager;
    @Inject
    DistanceFormatter distanceFormatter;
    @Inject
    TrackerRegistry trackers;
    @Inject
    TtsManager speaker;
    @Inject
    AppPreferences settings;

    @BindView(R.id.renewLicenseButton)
    Button renewLicenseBtn;

    @BindView(R.id.registerEmailButton)
    Button registerEmailBtn;

    @BindView(R.id.labelRecoveryEmail)
    TextView recoveryEmailTxt;

    @BindView(R.id.licenseTypeLabel)
    TextView licenseTypeLabel;

    @BindView(R.id.licenseLeftTitle)
    TextView licenseLeftTitle;

    @BindView(R.id.licenseLeftLabel)
    TextView licenseLeftLabel;

    @BindView(R.id.coveredDistanceLabel)
    TextView coveredDistanceLabel;

    /**
     * Counts taps on the recovery email text; it is reset to 0 by onStart and after each toggle.
     */
    private int tapCount;
    /**
     * Session info is loaded once in initApplication and stays null if the lookup throws, which
     * both the labels and onInit report as an error.
     */
    private SessionInfo license;

    @OnClick
    void recoverAccount() {
	    Intent recoverIntent = new Intent(AboutActivity.this, RecoverActivity.class);
	    startActivity(recoverIntent);
    }

	@OnClick
    void rateApp(){
			Intent rate = new Intent(Intent.ACTION_VIEW);
			rate.setData(Uri.parse("market://details?id=com.cynorix.lazzus"));
			startActivity(rate);
    }

	@OnClick
	void emailTextClicked() {
		// Taps 1 to 10 only count up. The 11th tap, with tapCount already at 10, flips the
		// developer flag, announces the new state by speech and toast, and starts the count over.
		if (tapCount < 10) {
			tapCount++;
		} else {
			if (settings.getDeveloperActive()) {
				settings.setDeveloperActive(false);
				speaker.speak(getString(R.string.developer_mode_deactivated));
				Toast.makeText(AboutActivity.this, R.string.developer_mode_deactivated, Toast.LENGTH_SHORT).show();
			} else {
				settings.setDeveloperActive(true);
				speaker.speak(getString(R.string.developer_mode_activated));
				Toast.makeText(AboutActivity.this, R.string.developer_mode_activated, Toast.LENGTH_SHORT).show();
			}

			tapCount = 0;
		}
	}

	@Override
	public void inject(ActivityInjector injector) {
		injector.inject(this);
	}

	@OnClick
	void showRegister() {
		final Intent registrationIntent = new Intent(AboutActivity.this, RegisterActivity.class);

		// An active session is labelled as the demo license on this screen, so in that case the
		// registration screen gets the "demo" extra.
		if (license.isActive()) {
			registrationIntent.putExtra("demo", true);
		}

		startActivity(registrationIntent);
	}

	@OnClick
	void showRenewal() {
		Intent paymentActivityIntent = new Intent(this, PaymentActivity.class);
		paymentActivityIntent.putExtra("renewal", true);
		startActivity(paymentActivityIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The labels are filled only after getLicenseInfo returns, because initApplication waits
        // for it on the calling thread.
        initApplication();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        Log.d(getLocalClassName(), "onInit tts");
        speaker.speak(getResources().getString(R.string.about_lazzus));

        if (license != null) {

			if (license.isActive()) {
				speaker.speak(getResources().getString(R.string.remaining_distance) + " " + distanceFormatter.formatDistance(license.getRetries()));
			} else if (license.getSessionId() < 18250) {
				speaker.speak(getResources().getString(R.string.license_days) + " " + (license.getSessionId() < 0 ? 0 : license.getSessionId()));
			}
        } else {
            speaker.speak(getString(R.string.license_days_error));
        }
    }

    @Override
    protected void onStart() {
		// The counter is reset before super, so every return to the screen needs a fresh run of
		// taps.
		tapCount = 0;
        super.onStart();

        // A view of the "About" screen is sent to the app tracker each time the activity starts.
        Tracker tracker = trackers.getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("About");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

	private void initApplication() {

		try {
			// Network and service failures are only printed. The license stays null, so the final
			// else branch shows the error text.
			license = licenseManager.getLicenseInfo();
			}
		catch (NetworkException | ServiceException ex)
		{
			ex.printStackTrace();
		}

		if (license != null) {
			// An active session gets the demo layout: a buy button and the remaining distance from
			// getRetries, formatted by DistanceFormatter.
			if(license.isActive())
			{
				renewLicenseBtn.setText(getString(R.string.buy_license));
				licenseLeftTitle.setText(getString(R.string.remaining_distance));
				licenseLeftLabel.setText(distanceFormatter.formatDistance(license.getRetries()));
				licenseTypeLabel.setText(R.string.license_demo);
			}
			else {
				// license.getSessionId() is used to keep the days left
				licenseLeftTitle.setText(getString(R.string.license_days));

				// Values of 18250 or more show the unlimited text and hide the renew button.
				// Negative values display as 0, so -5 becomes "0".
				if (license.getSessionId() < 18250) {
					licenseLeftLabel.setText(String.valueOf(license.getSessionId() < 0 ? 0 : license.getSessionId()));
				} else {
					licenseLeftLabel.setText(R.string.license_unlimited);
					renewLicenseBtn.setVisibility(View.GONE);
				}
				// For inactive sessions, the paused flag selects the b2b label and otherwise the
				// premium label.
				if(license.isPaused())
				{
					licenseTypeLabel.setText(R.string.license_b2b);
				}
				else {
					licenseTypeLabel.setText(R.string.license_premium);
				}
			}
			// Covered distance comes from getDuration in both branches.
			coveredDistanceLabel.setText(distanceFormatter.formatDistance(license.getDuration()));
        	// license.getLabel() holds the user's recovery email address
			if(license.getLabel() == null)
			{
				// INVISIBLE keeps each view's space in the layout while it is hidden.
				recoveryEmailTxt.setVisibility(View.INVISIBLE);
				registerEmailBtn.setVisibility(View.VISIBLE);
			}
			else {
				registerEmailBtn.setVisibility(View.INVISIBLE);
				recoveryEmailTxt.setVisibility(View.VISIBLE);
				recoveryEmailTxt.setText(getString(R.string.recovery_email) + ":" + "\n" + license.getLabel());
			}
		}
		else {
			// Only the type label shows the error; the other labels keep their layout defaults.
			licenseTypeLabel.setText(getResources().getString(R.string.license_days_error));
		}
	}
}
