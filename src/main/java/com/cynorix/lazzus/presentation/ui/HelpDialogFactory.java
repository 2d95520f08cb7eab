package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;

import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;

/**
 * newInstance leaves tts and speech null, while create() injects both. Step 14 needs tts.
 */
public final class HelpDialogFactory implements a.a.b_2<HelpDialog> {
	private javax.a.a_2<Activity> activityProvider;

	private javax.a.a_2<DistanceFormatter> distanceFormatterProvider;

	private javax.a.a_2<TtsManager> speechProvider;

	public HelpDialogFactory() {
	}

	public static HelpDialog newInstance(Activity activity) {
		HelpDialog p = new HelpDialog(activity);
		return p;
	}

	// Adds @Inject vars to injectee.
	public HelpDialog create() {
		// The Activity must be an ExploreActivity for the End and play actions to work.
		HelpDialog obj = new HelpDialog(activityProvider.b());
		HelpDialogInjector.setTts(obj, distanceFormatterProvider.b());
		HelpDialogInjector.setSpeech(obj, speechProvider.b());
		return obj;
	}

	@Override
	public Object b() {
		return create();
	}
}
