package com.cynorix.lazzus.presentation.ui;

import android.content.Context;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.TtsManager;

/**
 * newInstance returns a dialog whose groups, settings and speech are still null. create() assigns
 * all three.
 */
public final class GroupFilterDialogFactory implements a.a.b_2<GroupFilterDialog> {
	private javax.a.a_2<Context> contextProvider;

	private javax.a.a_2<PoiDatabaseHelper> groupsProvider;

	private javax.a.a_2<AppPreferences> settingsProvider;

	private javax.a.a_2<TtsManager> speechProvider;

	public GroupFilterDialogFactory() {
	}

	public static GroupFilterDialog newInstance(Context context) {
		GroupFilterDialog p = new GroupFilterDialog(context);
		return p;
	}

	// Adds @Inject vars to injectee.
	public GroupFilterDialog create() {
		// The context must be an ExploreActivity or the constructor throws.
		GroupFilterDialog obj = new GroupFilterDialog(contextProvider.b());
		GroupFilterDialogInjector.setGroupService(obj, groupsProvider.b());
		GroupFilterDialogInjector.setSettings(obj, settingsProvider.b());
		GroupFilterDialogInjector.setSpeech(obj, speechProvider.b());
		return obj;
	}

	/**
	 * Same result as create().
	 */
	@Override
	public Object b() {
		return create();
	}
}
