/*
 * Writes HelpDialog's package-private fields directly, so it must share its package; values, null
 * included, are stored as given.
 */
package com.cynorix.lazzus.presentation.ui;

import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;

public final class HelpDialogInjector {
	public static void setDistanceFormatter(HelpDialog instance, DistanceFormatter distanceFormatter) {
		instance.distanceFormatter = distanceFormatter;
	}

	public static void setSpeech(HelpDialog instance, TtsManager speech) {
		instance.speech = speech;
	}
}
