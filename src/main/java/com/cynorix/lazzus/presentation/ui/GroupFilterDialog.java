package com.cynorix.lazzus.presentation.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.geo.ItemDetail;

import java.util.List;

/**
 * Multi-choice dialog with one row per group plus a trailing Favourites row at index
 * groupList.size(). At least one row must stay checked.
 */
public class GroupFilterDialog {

	private ExploreActivity activity;
	PoiDatabaseHelper poiRepository;
	AppPreferences settings;
	TtsManager speech;

	/**
	 * Lista de opciones para mostrar en el menú
	 */
	private List<ItemDetail> groupList;

	/**
	 * Diálogo que se mostrará
	 */
	private AlertDialog dialog;

	/**
	 * Cantidad de grupos seleccionados. Hay un mínimo de uno seleccionado.
	 */
    private int checkedCount;

	/**
	 * Cada instancia de ExploreActivity que utilice el menú debe pasarse
	 * a sí mismo como parámetro, a fin de que este objeto pueda consultar
	 * datos del mismo y modificarlos.
	 * 
	 * @param context ExploreActivity desde donde se llama el menú
	 */
    public GroupFilterDialog(Context context) {
		// Any Context other than ExploreActivity fails here at construction.
		if ( context instanceof ExploreActivity ) {
			activity = (ExploreActivity)context;
		}
		else {
			throw new IllegalStateException("GroupSelectorDialog can only be instantiated inside ExploreActivity");
		}
	}

	/**
	 * Tratamiento de opciones seleccionadas/deseleccionadas cuando abarcan a
	 * grupos normales
	 * 
	 * @param index Indice de la opción modificada
	 */
	private void toggleGroup(int index) {
		ItemDetail item = groupList.get( index );

		if ( item.isVisible() ) {
			// Opción a deseleccionar

			if ( checkedCount <= 1 ) {
				// Es la última opción visible

				speech.speak(activity.getResources().getString(R.string.group_only_active));
				// The list has already unchecked the row on tap. Re-checking it keeps the UI in
				// line with the unchanged filter.
				dialog.getListView().setItemChecked(index, true);
			} else {
				speech.speak(activity.getResources().getString(R.string.group_deactivated, item.getName()));
				// Keyed by item.getId(), not by the row position.
				poiRepository.updateGroupFilter( item.getId(), false );
				groupList.get( index ).setVisible(false);
				checkedCount--;
			}
		}
		else {
			// Opción a seleccionar

			speech.speak(activity.getResources().getString(R.string.group_activated, item.getName()));
			// Keyed by item.getId(), not by the row position.
			poiRepository.updateGroupFilter( item.getId(), true );
			groupList.get( index ).setVisible(true);
			checkedCount++;
		}
	}

	/**
	 * Tratamiento de opciones seleccionadas/deseleccionadas cuando abarcan a
	 * grupos favoritos
	 * 
	 */
	private void toggleFavourites() {
		// Opción Favoritos

		if ( settings.getFavouriteFiltered() ) {
			// Opción a deseleccionar

			if ( checkedCount <= 1 ) {
				// Es la última opción visible

				speech.speak(activity.getResources().getString(R.string.group_only_active));
				// The Favourites row sits right after the groups.
				dialog.getListView().setItemChecked(groupList.size(), true);
			} else {
				speech.speak(activity.getResources().getString(R.string.group_deactivated, activity.getResources().getString( R.string.favourites )));
				settings.setFavouriteFiltered(false);
				checkedCount--;
			}
		} else {
			// Opción a seleccionar

			speech.speak(activity.getResources().getString(R.string.group_activated, activity.getResources().getString( R.string.favourites )));
			settings.setFavouriteFiltered(true);
			checkedCount++;
		}
	}

	public void show() {
		// La cantidad de opciones seleccionadas debe calcularse nuevamente
		checkedCount = 0;

		try {

			// Reloaded on every show so the rows and checkedCount match the stored state.
			groupList = poiRepository.fetchGroups();

			AlertDialog.Builder builder = new AlertDialog.Builder( activity );
			builder.setTitle(activity.getResources().getString(R.string.groups_filter_title));

			// Solo se muestra el diálogo si hay algo que mostrar
			if (groupList.size() > 0) {
				// The +1 reserves the last slot for Favourites. For example, 3 groups give 4 rows
				// with Favourites at index 3.
				CharSequence[] names = new CharSequence[groupList.size() + 1];
				boolean[] statuses = new boolean[groupList.size() + 1];

				// Se arman los arreglos para mostrar el menú múltiple
				for (ItemDetail item : groupList) {
					int index = groupList.indexOf(item);
					names[index] = item.getName();

					if (item.isVisible()) {
						checkedCount++;
						statuses[index] = true;
					}
				}

				// Se agrega el ítem de favoritos
				names[groupList.size()] = activity.getResources().getString( R.string.favourites );

				if (settings.getFavouriteFiltered()) {
					statuses[groupList.size()] = true;
					checkedCount++;
				}

				// Se pide al Diálogo que muestre la opción
				builder.setMultiChoiceItems(names, statuses,
						new DialogInterface.OnMultiChoiceClickListener() {

							/**
							 * Una opción del menú fue seleccionada/deseleccionada
							 */
							@Override
							public void onClick(DialogInterface dialog, int index, boolean isChecked) {
								// isChecked is ignored. Both toggles read the current state from
								// groupList or settings instead.
								if (index == groupList.size()) {
									// Si es la opción de favoritos

									toggleFavourites();
								}
								else {
									// Si es una opción común

									toggleGroup(index);
								}
							}
						});

				// Agregar el botón de uso de opciones
				builder.setNegativeButton( activity.getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// saveFilteredGroups runs only here, on Done, and is followed by a forced
						// sync in the activity.
						poiRepository.saveFilteredGroups();
						activity.setForceSync(true);
						dialog.dismiss();					
					}
				});

				// Not cancelable, so Done is the only way out and the save always runs.
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show();
			}
		}
		catch (Exception ex) {
			// Errors are printed and no dialog is shown.
			ex.printStackTrace();
		}		
	}
}
