/*
 * Runs the app's start-up. onCreate asks the platform TTS engine whether voice data is installed;
 * the answer in onActivityResult, or a missing checker activity, leads to checkConnection.
 * checkConnection checks for a network and registers the device through RestService. It goes to
 * MenuActivity on a valid license and to PaymentActivity otherwise, finishing itself either way. A
 * network or service error, or no connection at all, shows a dialog that cannot be cancelled,
 * whose retry button calls checkConnection again.
 */
package com.cynorix.lazzus.presentation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.LicenseExpiredException;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class LoadingActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    /**
     * Maps a locale string in Locale.toString form, such as ca_ES, to the Spanish locale used in
     * its place; locales that are not listed are left alone.
     */
    private static final Map<String, Locale> localeOverrides = new HashMap<>();
    static {
        localeOverrides.put("ca_ES", new Locale("es", "ES"));
        localeOverrides.put("gl_ES", new Locale("es", "ES"));
        localeOverrides.put("eu_ES", new Locale("es", "ES"));
        localeOverrides.put("ast_ES", new Locale("es", "ES"));
    }

    @Inject
    TtsManager speech;

    @Inject
    RestService accessService;

    @Inject
    AppPreferences settings;

    @BindView(R.id.loadingLabel)
    TextView loadingLbl;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Retry repeats the whole check; the positive button also closes the dialog.
     */
    private void onRetryClicked(DialogInterface dialog, int id) {
        checkConnection();
    }

    /**
     * The message is both shown and spoken. As the dialog cannot be cancelled, the back key does
     * not dismiss it, so retry is the only way on.
     */
    private void showErrorDialog(String errorMessage, String retry) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set alert_dialog message
        alertDialogBuilder.setMessage(errorMessage);
        speech.speak(errorMessage);
        // set positive button
        alertDialogBuilder.setPositiveButton(retry,(dialog, id) -> onRetryClicked(dialog, id));
        alertDialogBuilder.setCancelable(false);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Looks up the current locale, for example gl_ES, and if it is listed switches the
     * configuration to es_ES and pushes it into the resources. Any other locale returns with no
     * change.
     */
    private void applyLocaleOverride(){
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();

        // Force Spanish for the listed regional locales
        Locale oLocale = localeOverrides.get(config.locale.toString());
        if (oLocale != null) {

            DisplayMetrics dm = resources.getDisplayMetrics();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(oLocale);
            } else {
                config.locale = oLocale;
                resources.updateConfiguration(config, dm);
            }

            resources.updateConfiguration(config, dm);
        }
    }

    /**
     * Three outcomes: a valid registration leaves for the menu, an invalid or expired license
     * leaves for payment, and any other failure falls through to the error dialog with the message
     * chosen below.
     */
    private void checkConnection() {
        loadingLbl.setText(getResources().getString(R.string.checking_conn));
        String message;
        if(isNetworkAvailable()){
            loadingLbl.setText(getResources().getString(R.string.identifying));
            try {
                Intent intent;
                // A false result and LicenseExpiredException both lead to PaymentActivity with the
                // same flags.
                boolean isValid = accessService.registerDevice();
                if(isValid){
                    intent = new Intent(this, MenuActivity.class);
                }else{//license expired
                    intent = new Intent(this, PaymentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                finish();
                // Returning here skips the error dialog at the end.
                return;
            }catch(NetworkException|ServiceException e){//Server error
                message = getResources().getString(R.string.connection_error);
            }catch (LicenseExpiredException e){
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }else {
            // The progress bar and label are hidden only when there is no network; on a server
            // error they stay visible behind the dialog.
            progressBar.setVisibility(View.GONE);
            loadingLbl.setVisibility(View.GONE);
            message = getResources().getString(R.string.internet_conn);
        }
        showErrorDialog(message, getResources().getString(R.string.retry));
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so registration is tried while
        // the link is being set up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the TTS data check started in onCreate.
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                Log.d(this.getClass().getSimpleName(), "TTS Already Installed");
            } else {
                // When voice data is missing, the platform installer is opened, and the connection
                // check starts without waiting for the installer to finish.
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
                Log.d(this.getClass().getSimpleName(), "TTS Installed now");
            }
            checkConnection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        try {
            Intent i = new Intent();
            i.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // The answer comes back in onActivityResult with request code 0.
            startActivityForResult(i, 0);
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.tts_activity_error, Toast.LENGTH_LONG).show();
            Log.e("LoadingActivity", "Oops! The function is not available in your device." + ex.fillInStackTrace());
            // No check answers through onActivityResult, so the start goes on from here.
            checkConnection();
        }

        // Applied after the check is started, so it affects resources read from then on.
        applyLocaleOverride();

    }

    @Override
    public void onInit(int status) {
        // TTS readiness is only logged here; nothing waits for it.
        Log.d(this.getLocalClassName(), "onInit tts");
    }

}
