/*
 * Screen where the user enters a recovery code, which is sent to the REST client for verification.
 * A match opens MenuActivity and closes this screen. A mismatch, or a service or network failure,
 * shows a spoken, non-cancelable alert and lets the user retry. Views are bound when the layout is
 * set in onCreate, and a click on the validate button reaches validate() through the view binding
 * class.
 */
package com.cynorix.lazzus.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;

public class ValidationActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    RestService codeValidator;
    AppPreferences settings;
    TtsManager speaker;

    @BindView(R.id.codeTxt)
    EditText codeTxt;
    @BindView(R.id.validateBtn)
    Button validateBtn;

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    private void showMessage(String message) {
        AlertDialog.Builder confirmation = new AlertDialog.Builder(this);
        confirmation.setMessage(message);
        speaker.speak(message);
        confirmation.setPositiveButton("Ok", ValidationActivity::dismissDialog);
        // The alert is not cancelable, so it closes only through the Ok button, which calls
        // dismissDialog.
        confirmation.setCancelable(false);
        confirmation.create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation);
    }

    @Override
    public void onInit(int status) {
        speaker.speak(getResources().getString(R.string.code_validation));
        speaker.speak(getResources().getString(R.string.code_validation_message));
    }

    @OnClick
    void validate() {
        // The button is disabled first so a second tap cannot start another check. Each failure
        // path re-enables it, while success leaves it off because the screen finishes.
        validateBtn.setEnabled(false);
        String code = codeTxt.getText().toString();
        try {
            if (codeValidator.verifyRecoveryCode(code)) {
                openMenu();
            } else {
                showMessage(getResources().getString(R.string.validation_error));
                validateBtn.setEnabled(true);
            }
        } catch (ServiceException | NetworkException e) {
            showMessage(getResources().getString(R.string.connection_error));
            validateBtn.setEnabled(true);
        }
    }

    private void openMenu() {
        Intent i = new Intent(this, MenuActivity.class);
        startActivity(i);
        // finish() removes this screen, so back navigation from the menu does not return to code
        // entry.
        finish();
    }
}
