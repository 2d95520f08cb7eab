/*
 * Shows a single-choice dialog that sets one tunable option, picked through setOption, to a high,
 * medium or low level. Each option has three fixed values in the fields below. selectedIndex maps
 * the stored value back to a list position to preselect it. applyLevel maps the chosen position to
 * a value, saves it to the preferences and logs an analytics event. The settings, formatter,
 * tracker and notifier fields come from the members injector, and setOption must be called before
 * show.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.TrackerRegistry;

public class ConfigDialog
{
	/**
	 * Each group below holds the HIGH, MEDIUM and LOW values for one option. selectedIndex
	 * compares stored values with them exactly, so after a change here an old stored value is
	 * preselected as LOW.
	 */
	private final int ampHigh = 70;
	private final int ampMedium = 60;
	private final int ampLow = 50;
	
	private final int distHigh = 20;
	private final int distMedium = 15;
	private final int distLow = 10;
	
	
	private final float scaleHigh = 8.5f;
	private final float scaleMedium =6.5f;
	private final float scaleLow = 4.0f;
	
	/**
	 * For GPS the HIGH value is the smallest number, so this group runs in the opposite order to
	 * the others.
	 */
	private final int gpsHigh = 250;
	private final int gpsMedium = 500;
	private final int gpsLow = 1000;
	
	private final float compassHigh = 0.5f;
	private final float compassMedium = 0.3f;
	private final float compassLow = 0.1f;
	
	
	 
	
	/**
	 * Both applyLevel and selectedIndex switch on this option.
	 */
	private ConfigOption option;
	/**
	 * Labels in list order: index 0 is high, 1 is medium and 2 is low, matching the positions used
	 * by the click handler and by selectedIndex.
	 */
	private CharSequence[] levelNames;
	
	private Activity activity;
	
	AppPreferences settings;
	DistanceFormatter distanceFormatter;
	TrackerRegistry tracker;
	TtsManager notifier;
	
	
	
	public enum ConfigOption
	{
		FIELD_ANGLE,
		FIELD_DISTANCE,
		FIELD_SCALE,
		COMPASS,
		GPS
	}
	
	
	
	public enum Quality
	{
		HIGH,
		MEDIUM,
		LOW
	}
	 
	
	
	
	public ConfigDialog (Activity activity)
	{
		this.activity = activity;
		
		levelNames = new CharSequence[3];
		levelNames[0] = activity.getResources().getString(R.string.high);
		levelNames[1] = activity.getResources().getString(R.string.medium);
		levelNames[2] = activity.getResources().getString(R.string.low);
	}
	
	
	
	
	
	/**
	 * Picks the current option's value from its three-value group and saves it; for example GPS
	 * with MEDIUM saves 500. Every option except FIELD_SCALE also sets an action name, so a scale
	 * change is saved but not tracked.
	 */
	private void applyLevel (Quality level)
	{
		String action = null;
		int distance;
		float scale;
		int gps;
		float compass;
		
		switch (option) 
		{
			case FIELD_SCALE:
				scale = (level == Quality.HIGH)? scaleHigh : ((level == Quality.MEDIUM)? scaleMedium : scaleLow);
				settings.setVisualFieldScale(scale);
				break;
				
			case FIELD_ANGLE:
				distance = (level == Quality.HIGH)? ampHigh : ((level == Quality.MEDIUM)? ampMedium : ampLow);
				settings.setVisualFieldAmplitude(distance);
				action = "VisualFieldAmp";
				break;
				
			case FIELD_DISTANCE:
				distance = (level == Quality.HIGH)? distHigh : ((level == Quality.MEDIUM)? distMedium : distLow);
				settings.setVisualFieldDistance(distance);
				action = "VisualFieldDist";
			break;
				
			case COMPASS:
				compass = (level == Quality.HIGH)? compassHigh : ((level == Quality.MEDIUM)? compassMedium : compassLow);
				settings.setCompassSensibility(compass);
				action = "CompassSensibility";
				break;
				
			case GPS:
				gps = (level == Quality.HIGH)? gpsHigh : ((level == Quality.MEDIUM)? gpsMedium : gpsLow);
				settings.setGpsSpeed(gps);
				action = "GPSSpeed";
				break;
				
			default:
				break;
		}
		
		// The event label is the enum name, such as MEDIUM.
		if (action != null)
			trackEvent(action, level.toString()); 

	}
	
	
	 
	
	private void trackEvent (String action, String value)
	{
		// Build and send an Event.
		tracker.getTracker(TrackerRegistry.TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory("ConfigOptions").setAction(action).setLabel(value).build());
	}
	
	
	 
	
	/**
	 * Maps the stored value to a list index by exact equality. A stored GPS speed of 500 gives 1,
	 * and a value matching neither HIGH nor MEDIUM gives 2. A null option makes the switch throw
	 * NullPointerException.
	 */
	private int selectedIndex ()
	{
		int index = 0;
		 
		double optionQuality;
		
		switch (option) 
		{
			case FIELD_SCALE:
				optionQuality = settings.getVisualFieldScale();
				index = (optionQuality == scaleHigh)? 0 : ((optionQuality == scaleMedium)? 1 : 2);
			break;
				
			case FIELD_ANGLE:
				optionQuality = settings.getVisualFieldAmplitude();
				index = (optionQuality == ampHigh)? 0 : ((optionQuality == ampMedium)? 1 : 2);
			break;
				
			case FIELD_DISTANCE:
				optionQuality = settings.getVisualFieldDistance();
				index = (optionQuality == distHigh)? 0 : ((optionQuality == distMedium)? 1 : 2);
			break;
				
			case COMPASS:
				optionQuality = settings.getCompassSensibility();
				index = (optionQuality == compassHigh)? 0 : ((optionQuality == compassMedium)? 1 : 2);
			break;
				
			case GPS:
				optionQuality = settings.getGpsSpeed();
				index = (optionQuality == gpsHigh)? 0 : ((optionQuality == gpsMedium)? 1 : 2);
			break;
				
			default:
			break;
		}
		
		return index;
	}
	
	
	
	
	public void show ()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			
			// Only the angle and distance titles are also spoken aloud.
			if (option == ConfigOption.FIELD_ANGLE)
			{
				builder.setTitle(activity.getResources().getString(R.string.config_dialog_title_amp));
				notifier.speak(activity.getResources().getString(R.string.config_dialog_title_amp));
			}
			else if (option == ConfigOption.FIELD_DISTANCE)
			{
				// The distance title is filled with the three distance levels, each passed through
				// the formatter.
				builder.setTitle(activity.getResources().getString(R.string.config_dialog_title_dist, distanceFormatter.formatDistance(distHigh),
																																  distanceFormatter.formatDistance(distMedium),
																																  distanceFormatter.formatDistance(distLow)));
				notifier.speak(activity.getResources().getString(R.string.config_dialog_title_dist, distanceFormatter.formatDistance(distHigh),
																																	distanceFormatter.formatDistance(distMedium),
																																	distanceFormatter.formatDistance(distLow)));
			}
			else
				builder.setTitle(activity.getResources().getString(R.string.config_dialog_title));
	
			
	
	
			// selectedIndex runs here, so an exception from it reaches the catch below and no
			// dialog appears.
			builder.setSingleChoiceItems(levelNames, selectedIndex(), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// A position outside 0 to 2 keeps HIGH.
					Quality level = Quality.HIGH;
					switch (which)
					{
						case 0:
							level = Quality.HIGH;
							if (notifier != null)
								notifier.speak(activity.getResources().getString(R.string.high));
							break;
						case 1:
							level = Quality.MEDIUM;
							if (notifier != null)
								notifier.speak(activity.getResources().getString(R.string.medium));
	
							break;
						case 2:
							level = Quality.LOW;
							if (notifier != null)
								notifier.speak(activity.getResources().getString(R.string.low));
	
							break;
					}
	 
					applyLevel(level);
												
					// Choosing an item saves the level and closes the dialog at once, with no
					// confirm step.
					dialog.dismiss();
				}
			});
	 
			// The back key cannot dismiss the dialog, so it closes only when a level is chosen.
			builder.setCancelable(false);
			builder.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public void setOption (ConfigOption option)
	{
		this.option = option;
	}

	 
}
