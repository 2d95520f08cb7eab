/*
 * Sets the package-visible notifier field of an AddPoiDialog after the dialog has been
 * constructed.
 */
package com.cynorix.lazzus.presentation.ui;

import com.cynorix.lazzus.service.TtsManager;

public final class AddPoiDialogMembersInjector
{
  public static void injectNotifier(AddPoiDialog dialog, TtsManager notifier)
  {
    dialog.notifier = notifier;
  }
}
