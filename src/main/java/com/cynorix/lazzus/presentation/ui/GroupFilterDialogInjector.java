/*
 * Assigns GroupFilterDialog's package-private service fields directly, which is why it sits in the
 * same package; each setter stores whatever value it is given, null included, replacing any
 * earlier one.
 */
package com.cynorix.lazzus.presentation.ui;

import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.TtsManager;

// Auxiliary class to inject dependencies into GroupFilterDialog.
public final class GroupFilterDialogInjector {
	public static void setPoiRepository(GroupFilterDialog instance, PoiDatabaseHelper poiRepository) {
		instance.poiRepository = poiRepository;
	}

	public static void setSettings(GroupFilterDialog instance, AppPreferences settings) {
		instance.settings = settings;
	}

	public static void setSpeech(GroupFilterDialog instance, TtsManager speech) {
		instance.speech = speech;
	}
}
