/*
 * Builds and shows a dialog where the user names a new point of interest and ticks whether it is a
 * favourite, then hands the result to the hosting explore activity. Accept stores the text and
 * asks the activity to add the point only when a current location exists. Cancel speaks a notice
 * and clears the pending point. Both buttons clear the activity's suspended flag. The notifier is
 * set after construction by the members injector.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityScope;
import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.service.TtsManager;

@ActivityScope
public class AddPoiDialog
{
	/**
	 * Held as the concrete activity type because the button handlers call its point-of-interest
	 * methods.
	 */
	private ExploreActivity activity;

	TtsManager notifier;

	
	/**
	 * Any other host throws IllegalStateException, so a wrong injection fails when the dialog is
	 * built.
	 */
	public AddPoiDialog (Activity activity)
	{
		if (activity instanceof ExploreActivity)
			this.activity = (ExploreActivity) activity;
		else
			throw new IllegalStateException("AddPoiDialog can only be injected into ExploreActivity.");
	}
	
	
	public void showDialog()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(activity.getResources().getString(R.string.new_poi));
		
		// A tap outside the dialog cannot close it.
		alertDialog.setCanceledOnTouchOutside(false);
			
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setPadding(10, 10, 10, 10);
		final EditText input = new EditText(activity) ;
		final CheckBox favourite = new CheckBox(activity);
		favourite.setText(activity.getString(R.string.favourite));
		// The favourite box starts ticked.
		favourite.setChecked(true);
		layout.addView(input);
		layout.addView(favourite);
		alertDialog.setView(layout);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.accept), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The typed text is stored even when no point is added below.
				activity.setCustomPoiText(input.getText().toString());
				
				// With no known location only the text is kept and nothing is added.
				if (activity.getCurrentLocation() != null)
				{
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							activity.addCustomPoi(favourite.isChecked());
						}
					});
				}
				
				// Cleared whether or not a point was added.
				activity.setSuspended(false);
			}
		});
		
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				notifier.speak(activity.getResources().getString(R.string.cancel_poi));
	
				// Dropping the pending point means a cancelled entry leaves nothing behind on the
				// activity.
				activity.setPendingPoi (null) ;
				activity.setSuspended(false);
			}
		});
		 
		alertDialog.show();
	}
 
}
