/*
 * Walks the user through fifteen help screens in order, each a fresh AlertDialog inflated from
 * help_dialog whose title and message are also queued for speech. start() shows step 1, and Next
 * dismisses the current dialog and builds the next step. End or the back key returns control to
 * the hosting ExploreActivity and drops queued help speech. Steps 4 to 7 record a side so the Play
 * button can trigger the matching sound on the activity.
 */
package com.cynorix.lazzus.presentation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;

public class HelpDialog {

	DistanceFormatter distanceFormatter;
	TtsManager speech;
	
	private Activity activity;
	/**
	 * Current step, 1 to 15; showStep overwrites it so onNextClicked can compute the next one.
	 */
	private int step = 1;

	/**
	 * Set by steps 4 to 7 and left unchanged by the other steps; showSideHelp does nothing for any
	 * value other than the four it matches, including the initial empty string.
	 */
	private String side = "";
	
	private AlertDialog dialog;

    public HelpDialog(Activity activity) {
		this.activity = activity;
	}
	
	private void showStep( int step ) {
		
		String mensaje = "";
		String titulo = "";

		this.step = step;
		
		boolean soundButton = false;
		// Every step except 15 shows Next, so step 15 can only be left by End or back.
		boolean nextButton = true;
		
		switch ( this.step ) {
			case 1:
				mensaje = activity.getResources().getString(R.string.help_step_1);
				titulo = activity.getResources().getString(R.string.help_title_1);
				
				break;
			case 2:
				mensaje = activity.getResources().getString(R.string.help_step_2);
				titulo = activity.getResources().getString(R.string.help_title_2);
				
				break;
			case 3:
				mensaje = activity.getResources().getString(R.string.help_step_3);
				titulo = activity.getResources().getString(R.string.help_title_3);

				break;
			case 4:
				side = "LEFT";
				mensaje = activity.getResources().getString(R.string.help_step_4);
				titulo = activity.getResources().getString(R.string.help_title_4);
				soundButton = true;

				break;
			case 5:
				side = "RIGHT";
				mensaje = activity.getResources().getString(R.string.help_step_5);
				titulo = activity.getResources().getString(R.string.help_title_5);
				soundButton = true;

				break;
			case 6:
				side = "FIRST";
				mensaje = activity.getResources().getString(R.string.help_step_6);
				titulo = activity.getResources().getString(R.string.help_title_6);
				soundButton = true;
				
				break;
			case 7:
				side = "CENTRAL";
				mensaje = activity.getResources().getString(R.string.help_step_7);
				titulo = activity.getResources().getString(R.string.help_title_7);
				soundButton = true;
				
				break;
				
			case 8:
				mensaje = activity.getResources().getString(R.string.help_step_8);
				titulo = activity.getResources().getString(R.string.help_title_8);
				
				break;
			case 9:
				mensaje = activity.getResources().getString(R.string.help_step_9);
				titulo = activity.getResources().getString(R.string.help_title_9);
				
				break;
			case 10:
				mensaje = activity.getResources().getString(R.string.help_step_10);
				titulo = activity.getResources().getString(R.string.help_title_10);
				
				break;
			case 11:
				mensaje = activity.getResources().getString(R.string.help_step_11);
				titulo = activity.getResources().getString(R.string.help_title_11);
				
				break;
			case 12:
				mensaje = activity.getResources().getString(R.string.help_step_12);
				titulo = activity.getResources().getString(R.string.help_title_12);
				
				break;
			case 13:
				mensaje = activity.getResources().getString(R.string.help_step_13);
				titulo = activity.getResources().getString(R.string.help_title_13);
				
				break;
			case 14:
				// distanceFormatter must be injected for this step. The formatted distance of 100.0 is inserted
				// into the message.
				mensaje = activity.getResources().getString(R.string.help_step_14, distanceFormatter.formatDistance( 100.0 ));
				titulo = activity.getResources().getString(R.string.help_title_14);
				
				break;
			case 15:
				mensaje = activity.getResources().getString(R.string.help_step_15);
				titulo = activity.getResources().getString(R.string.help_title_15);
				nextButton = false;

				
				break;
			}
		
		String tituloCompleto = "";
		
		this.dialog = new AlertDialog.Builder(activity).create();
		this.dialog.setMessage( mensaje );

		if ( this.step <= 15 ) {
			// Los pasos definidos en el menú van entre "PASO 1: "y el máximo de pasos

			tituloCompleto = activity.getResources().getString( R.string.help_gral, this.step, 15 ) + ": " + titulo;
			this.dialog.setTitle(tituloCompleto);
		}
		else {
			// Los pasos restantes usan el título genérico de ayuda.
			this.dialog.setTitle( activity.getResources().getString( R.string.help ));
		}
		
		// Outside touches do nothing, so the cancel listener below fires only from the back key.
		this.dialog.setCanceledOnTouchOutside(false);

		this.dialog.setOnCancelListener((dialogInterface) -> onCancelled(dialogInterface) );
		
		View dialogView = View.inflate(activity, R.layout.help_dialog, null);
		this.dialog.setView( dialogView );
		// The dialog is shown before setupButtons because AlertDialog.findViewById finds the
		// inflated buttons only once the dialog's content has been created.
		this.dialog.show();

		
		this.setupButtons(this.dialog, soundButton, nextButton);

		this.dialog.show();
		
		if (speech != null) {
			Log.d("HELP", "tts NOT NULL");
			// Both utterances use the id "help", which onEndClicked and onCancelled pass to
			// removeByUtteranceId to drop pending help speech.
			speech.enqueueUtterance(tituloCompleto, 9, "help");
			speech.enqueueUtterance(mensaje, 9, "help");
		}
		else {
			Log.d("HELP", "tts NULL");
		}
	}
	
	/**
	 * Ends the tour: hands control back through startExploring, closes the dialog and drops
	 * pending help speech; activity must be an ExploreActivity and speech must be set, since
	 * neither is checked here.
	 */
	private void onEndClicked(AlertDialog dialog, View view) {
		((ExploreActivity)activity).startExploring();
		dialog.dismiss();
		
		speech.removeByUtteranceId("help");
	}
	
	private void setupButtons(AlertDialog dialog, boolean soundButton, boolean nextButton) {
		// The buttons are looked up on the shown dialog, so their ids must exist in help_dialog;
		// Next gets a listener unless nextButton is false, in which case it is hidden with GONE.
		Button nextStep = dialog.findViewById(R.id.nextButton);
		
		if ( nextButton ) {
			nextStep.setOnClickListener((view) -> onNextClicked(view) );
		} 
		else {
			nextStep.setVisibility(View.GONE);
		}
		
		Button playSound = dialog.findViewById(R.id.playButton);
		
		if ( soundButton ) {
			playSound.setVisibility(View.VISIBLE);
			playSound.setOnClickListener((view) -> onPlayClicked(view) );
		}
		else {
			playSound.setVisibility(View.GONE);
		}
		
		Button endButton = dialog.findViewById(R.id.endButton);
		endButton.setOnClickListener((view) -> onEndClicked(dialog, view) );
	}

	/**
	 * Back behaves like End.
	 */
	private void onCancelled(DialogInterface dialogInterface) {
		((ExploreActivity)activity).startExploring();
		dialogInterface.dismiss();

		speech.removeByUtteranceId("help");
	}

	private void onPlayClicked(View clickedView) {
		showSideHelp();
	}
	
	private void showSideHelp() {
		// Play is visible only on steps 4 to 7, so side here is the LEFT, RIGHT, FIRST or CENTRAL
		// value set by the current step.
		switch( this.side ) {
			case "FIRST":
				((ExploreActivity)activity).playFirstSound();
				break;
			
			case "CENTRAL":
				((ExploreActivity)activity).playCenterSound();
				break;
				
			case "LEFT":
				((ExploreActivity)activity).playLeftSound();
				break;
				
			case "RIGHT":
				((ExploreActivity)activity).playRightSound();				
				break;
		}
	}
	
	private void onNextClicked(View clickedView) {
		// Each step replaces the dialog field with a new AlertDialog, so the old one is dismissed
		// first; step + 1 never passes 15 because step 15 hides Next.
		dialog.dismiss();
		showStep( this.step + 1 );
	}
	
	public void start() {
		showStep(1);
	}
}
