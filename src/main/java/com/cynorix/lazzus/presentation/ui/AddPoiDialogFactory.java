/*
 * Creates AddPoiDialog instances for dependency injection. Each request takes the activity from
 * its provider, builds the dialog and then sets its notifier through the members injector.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.TtsManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AddPoiDialogFactory
  implements Factory<AddPoiDialog>
{
  private final Provider<Activity> activityProvider;
  private final Provider<TtsManager> notifierProvider;

  public AddPoiDialogFactory(Provider<Activity> activityProvider, Provider<TtsManager> notifierProvider)
  {
    this.activityProvider = activityProvider;
    this.notifierProvider = notifierProvider;
  }

  public static AddPoiDialogFactory create(Provider<Activity> activityProvider, Provider<TtsManager> notifierProvider)
  {
    return new AddPoiDialogFactory(activityProvider, notifierProvider);
  }

  public AddPoiDialog newInstance()
  {
    // The notifier is injected after construction, so the dialog's constructor cannot use it.
    AddPoiDialog dialog = new AddPoiDialog(this.activityProvider.get());
    AddPoiDialogMembersInjector.injectNotifier(dialog, this.notifierProvider.get());
    return dialog;
  }

  @Override
  public AddPoiDialog get()
  {
    // Nothing is cached, so each call builds a new dialog.
    return newInstance();
  }
}
