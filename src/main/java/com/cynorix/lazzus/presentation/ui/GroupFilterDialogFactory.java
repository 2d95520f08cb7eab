/*
 * Builds GroupFilterDialog instances for dependency injection. The constructor stores four
 * providers, and each get() call runs create(), which asks every provider for a fresh value,
 * constructs the dialog from the context, then fills its three service fields through
 * GroupFilterDialogInjector. The context provider must yield an ExploreActivity, since the dialog
 * constructor throws IllegalStateException otherwise.
 */
package com.cynorix.lazzus.presentation.ui;

import android.content.Context;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.TtsManager;

/**
 * newInstance returns a dialog whose poiRepository, settings and speech are still null. create() assigns
 * all three from the providers given to the constructor.
 */
public final class GroupFilterDialogFactory implements dagger.internal.Factory<GroupFilterDialog> {
	private javax.inject.Provider<Context> contextProvider;

	private javax.inject.Provider<PoiDatabaseHelper> poiRepositoryProvider;

	private javax.inject.Provider<AppPreferences> settingsProvider;

	private javax.inject.Provider<TtsManager> speechProvider;

	public GroupFilterDialogFactory(javax.inject.Provider<Context> contextProvider,
			javax.inject.Provider<PoiDatabaseHelper> poiRepositoryProvider,
			javax.inject.Provider<AppPreferences> settingsProvider,
			javax.inject.Provider<TtsManager> speechProvider) {
		this.contextProvider = contextProvider;
		this.poiRepositoryProvider = poiRepositoryProvider;
		this.settingsProvider = settingsProvider;
		this.speechProvider = speechProvider;
	}

	public static GroupFilterDialog newInstance(Context context) {
		return new GroupFilterDialog(context);
	}

	// Adds @Inject vars to injectee.
	public GroupFilterDialog create() {
		// Construction comes before the setters because they write into this object; show() reads
		// poiRepository, settings and speech, so a dialog used before these three calls would
		// still have them null.
		GroupFilterDialog obj = new GroupFilterDialog(contextProvider.get());
		GroupFilterDialogInjector.setPoiRepository(obj, poiRepositoryProvider.get());
		GroupFilterDialogInjector.setSettings(obj, settingsProvider.get());
		GroupFilterDialogInjector.setSpeech(obj, speechProvider.get());
		return obj;
	}

	@Override
	public GroupFilterDialog get() {
		return create();
	}
}
