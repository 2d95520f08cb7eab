/*
 * Registration screen reached after a purchase or a trial. A valid email is sent to the backend
 * through recoverAccount, and on success the menu opens. The skip button asks for confirmation
 * before opening the menu without an email. A "demo" extra in the launching intent changes the
 * title text. Messages are spoken through TtsManager as well as shown.
 */
package com.cynorix.lazzus.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DialogHelper;
import com.cynorix.lazzus.support.EmailValidator;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;

import javax.inject.Inject;

public class RegisterActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    @Inject TtsManager speaker;
    @Inject AppPreferences appState;
    @Inject RestService apiClient;

    @BindView(R.id.emailTxt) EditText emailTxt;
    @BindView(R.id.registerTitleLbl) TextView registerText;

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Confirmation dialog with two buttons: Ok opens the menu and cancel only dismisses. It speaks
     * the skip message resource, not the text argument, and skip passes that same string, so the
     * two match.
     */
    private void showSkipDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        if (speaker != null) speaker.speak(getResources().getString(R.string.skip_message));
        builder.setPositiveButton("Ok", (dialog, which) -> RegisterActivity.this.onOkClicked(dialog, which));
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which));
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Finishes after starting the menu, so Back does not return to registration.
     */
    private void openMenu() {
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        finish();
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        openMenu();
    }

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Bundle extras = getIntent().getExtras();
        // Only the presence of the "demo" key matters, not its value.
        if (extras != null && extras.containsKey("demo")) registerText.setText(getString(R.string.register_demo));
    }

    @Override
    public void onInit(int status) {
        speaker.speak(getResources().getString(R.string.register));
        speaker.speak(getResources().getString(R.string.register_message));
    }

    /**
     * An invalid email gets only a spoken hint. If the backend returns false, an email error alert
     * is shown. A network or service exception shows the connection error alert.
     */
    @OnClick(R.id.registerBtn) void register() {
        String email = emailTxt.getText().toString().trim();
        if (EmailValidator.isValid(email)) {
            try {
                if (apiClient.recoverAccount(email)) openMenu();
                else DialogHelper.showAlert(this, speaker, getResources().getString(R.string.email_error));
            }
            catch (NetworkException | ServiceException e) {
                DialogHelper.showAlert(this, speaker, getResources().getString(R.string.connection_error));
            }
        }
        else speaker.speak(getResources().getString(R.string.email_format));
    }

    @OnClick(R.id.skipBtn) void skip() {
        String text = getResources().getString(R.string.skip_message);
        showSkipDialog(text);
    }
}
