/*
 * Account recovery screen. The email the user enters is checked locally and then sent to the
 * backend to request a recovery code. On success the email is saved in AppPreferences and the
 * validation screen replaces this one. Every outcome is also spoken through TtsManager.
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
import com.cynorix.lazzus.support.EmailValidator;

import javax.inject.Inject;

public class RecoverActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    @Inject TtsManager speaker;
    @Inject AppPreferences appState;
    @Inject RestService apiClient;

    @BindView(R.id.emailTxt) EditText emailTxt;
    @BindView(R.id.receiveBtn) Button receiveBtn;

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows an error alert that cannot be cancelled and reads the same text aloud.
     */
    private void showError(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        speaker.speak(text);
        builder.setPositiveButton("Ok", (dialog, which) -> dismissDialog(dialog, which));
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    /**
     * Opens validation and finishes this screen. NEW_TASK with CLEAR_TOP and NO_HISTORY keep the
     * validation screen off the back stack.
     */
    public void openValidation() {
        Intent intent = new Intent(this, ValidationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);
    }

    @Override
    public void onInit(int status) {
        speaker.speak(getResources().getString(R.string.recover_title));
        speaker.speak(getResources().getString(R.string.recover_message));
    }

    @OnClick(R.id.receiveBtn) void recover() {
        receiveBtn.setEnabled(false);
        String email = emailTxt.getText().toString().trim();
        if (EmailValidator.isValid(email)) {
            try {
                if (apiClient.requestRecoveryCode(email)) {
                    // Stored before navigation so that the address outlives this activity, which
                    // finishes in openValidation.
                    appState.setUserEmail(email);
                    openValidation();
                }
                else {
                    showError(getResources().getString(R.string.code_error));
                    receiveBtn.setEnabled(true);
                }
            }
            catch (NetworkException | ServiceException e) {
                showError(getResources().getString(R.string.connection_error));
                receiveBtn.setEnabled(true);
            }
        }
        else {
            // An address with a bad format gets only a spoken hint, with no dialog.
            speaker.speak(getResources().getString(R.string.email_format));
            receiveBtn.setEnabled(true);
        }
    }
}
