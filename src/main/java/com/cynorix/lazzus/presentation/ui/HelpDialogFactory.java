/*
 * Builds HelpDialog instances for dependency injection: each get() goes through create(), which
 * takes a fresh Activity, DistanceFormatter and TtsManager from the providers and stores the last
 * two through HelpDialogInjector.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;

/**
 * newInstance leaves distanceFormatter and speech null, while create() injects both from the providers given to
 * the constructor. Step 14 needs distanceFormatter.
 */
public final class HelpDialogFactory implements dagger.internal.Factory<HelpDialog> {
	private javax.inject.Provider<Activity> activityProvider;

	private javax.inject.Provider<DistanceFormatter> distanceFormatterProvider;

	private javax.inject.Provider<TtsManager> speechProvider;

	public HelpDialogFactory(javax.inject.Provider<Activity> activityProvider,
			javax.inject.Provider<DistanceFormatter> distanceFormatterProvider,
			javax.inject.Provider<TtsManager> speechProvider) {
		this.activityProvider = activityProvider;
		this.distanceFormatterProvider = distanceFormatterProvider;
		this.speechProvider = speechProvider;
	}

	public static HelpDialog newInstance(Activity activity) {
		return new HelpDialog(activity);
	}

	// Adds @Inject vars to injectee.
	public HelpDialog create() {
		// The activity must be an ExploreActivity, because the dialog's End, back and Play
		// handlers cast it; both setters run after construction and before the dialog is returned,
		// so start() sees both fields set.
		HelpDialog obj = new HelpDialog(activityProvider.get());
		HelpDialogInjector.setDistanceFormatter(obj, distanceFormatterProvider.get());
		HelpDialogInjector.setSpeech(obj, speechProvider.get());
		return obj;
	}

	@Override
	public HelpDialog get() {
		return create();
	}
}
