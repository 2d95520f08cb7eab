package com.cynorix.lazzus.presentation.ui;

import android.content.Context;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.TtsManager;

/**
 * newInstance returns a dialog whose groups, settings and speech are still null. create() assigns
 * all three from the providers given to the constructor.
 */
public final class GroupFilterDialogFactory implements dagger.internal.Factory<GroupFilterDialog> {
	private javax.inject.Provider<Context> contextProvider;

	private javax.inject.Provider<PoiDatabaseHelper> groupsProvider;

	private javax.inject.Provider<AppPreferences> settingsProvider;

	private javax.inject.Provider<TtsManager> speechProvider;

	public GroupFilterDialogFactory(javax.inject.Provider<Context> contextProvider,
			javax.inject.Provider<PoiDatabaseHelper> groupsProvider,
			javax.inject.Provider<AppPreferences> settingsProvider,
			javax.inject.Provider<TtsManager> speechProvider) {
		this.contextProvider = contextProvider;
		this.groupsProvider = groupsProvider;
		this.settingsProvider = settingsProvider;
		this.speechProvider = speechProvider;
	}

	public static GroupFilterDialog newInstance(Context context) {
		GroupFilterDialog p = new GroupFilterDialog(context);
		return p;
	}

	// Adds @Inject vars to injectee.
	public GroupFilterDialog create() {
		// The context must be an ExploreActivity or the constructor throws.
		GroupFilterDialog obj = new GroupFilterDialog(contextProvider.get());
		GroupFilterDialogInjector.setGroupService(obj, groupsProvider.get());
		GroupFilterDialogInjector.setSettings(obj, settingsProvider.get());
		GroupFilterDialogInjector.setSpeech(obj, speechProvider.get());
		return obj;
	}

	/**
	 * Same result as create().
	 */
	@Override
	public GroupFilterDialog get() {
		return create();
	}
}
