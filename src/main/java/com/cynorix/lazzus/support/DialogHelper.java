/*
 * Shows an AlertDialog with the message and a single Ok button that only dismisses it, and has the
 * TtsManager speak the same message as the dialog opens.
 */
package com.cynorix.lazzus.support;

import android.app.Activity;
import android.app.AlertDialog;

import com.cynorix.lazzus.service.TtsManager;

/**
 * Dialogs with a single Ok button whose message is also spoken.
 */
public final class DialogHelper {

    public static void showAlert(Activity activity, TtsManager speaker, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // Speech is started before the dialog is built, so a null speaker throws here and no
        // dialog appears.
        speaker.speak(message);
        builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public static void showError(Activity activity, TtsManager speaker, String message) {
        showAlert(activity, speaker, message);
    }

}
