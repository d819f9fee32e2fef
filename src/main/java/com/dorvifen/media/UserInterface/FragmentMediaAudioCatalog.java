/*
 * Shows the catalog list, queried by the current search text and selected category, and runs a
 * fading apply bar driven by the shared selection set DbAudioItems.selectedItemIds. Reloads,
 * SELECTION_CHANGE signals and resume all lead to updateApplyButton or hideApplyBar, and both read
 * that static set, so the bar follows selections made anywhere. The bar's button pushes a
 * confirmation fragment one stack level above this one. Resume signals are acted on only when
 * their level equals stackLevel.
 */
package com.dorvifen.media.UserInterface;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppUtils;

public class FragmentMediaAudioCatalog extends FragmentMediaListBase {

	/**
	 * With 3 ids selected the bar fades in and reads "Apply Credits (3)"; with none it fades out.
	 */
	private void updateApplyButton() {
		Button applyButton = (Button) rootView.findViewById(R.id.button_apply_credits);
		
		if (com.dorvifen.media.Helpers.DbAudioItems.selectedItemIds.size() > 0) {
			showApplyBar();
			applyButton.setText("Apply Credits ("+com.dorvifen.media.Helpers.DbAudioItems.selectedItemIds.size()+")");
		} else {
			hideApplyBar();
		}
	}
	/**
	 * Fades in only from a non-visible state, starting at alpha 0, so repeated calls while the bar
	 * is shown do nothing.
	 */
	private void showApplyBar() {
		View applyLayer = rootView.findViewById(R.id.overlay_layer_apply);
		if (applyLayer.getVisibility() != View.VISIBLE) {
			applyLayer.setAlpha(0);
			applyLayer.setVisibility(View.VISIBLE);
			applyLayer.animate().setDuration(500).alpha(1);
		}
	}
	private void hideApplyBar() {
		final View applyLayer = rootView.findViewById(R.id.overlay_layer_apply);
		if (applyLayer.getVisibility() != View.GONE) {
			applyLayer.setAlpha(1);
			applyLayer.animate().setDuration(500).alpha(0);
			// GONE is set once the 500 ms fade has run; setting it at once would cut the fade
			// short. A selection made meanwhile, which showApplyBar skipped while the bar was
			// fading, fades it in again while the list has rows.
			Handler hd = new Handler();
			hd.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					applyLayer.setVisibility(View.GONE);
					if (com.dorvifen.media.Helpers.DbAudioItems.selectedItemIds.size() > 0 && cursorAdapter.getCount() > 0) showApplyBar();
				}
			}, 500);
		}
	}
	
	@Override
	public void onSignal(Bundle signal) {
		super.onSignal(signal);
		
		// Resume signals carry a stack level, and only the fragment whose stackLevel matches
		// reacts. The category picker sends 0.
		if (signal.containsKey("UI_DO_RESUME")) {
			if (signal.getInt("UI_DO_RESUME") == this.stackLevel) {
				onResume();
			}
		}		
		// Only the key's presence matters; its value is not read.
		if (signal.containsKey("SELECTION_CHANGE")) {
			updateApplyButton();
		}		
	}
	/**
	 * Runs on every reload, so the latest search text and category apply; the first flag is false
	 * here and true in the collection's "mine" view.
	 */
	@Override
	protected Cursor createCursor() {
		EditText searchField = (EditText) rootView.findViewById(R.id.edittext_search_filter);
		String searchText = searchField.getText().toString();
		Cursor c;
		
		audioItemsDb.openDatabase();
		c = audioItemsDb.getFilteredItemsCursor(false, selectedCategoryId, searchText);
		return c;
	}
	@Override
	protected void reloadList() {
		super.reloadList();

		try {
			// For an empty list, non-blank search text shows the no-match message; otherwise the
			// loading message shows.
			if (cursorAdapter.getCount() < 1) {
				hideApplyBar();

				EditText searchField = (EditText) rootView.findViewById(R.id.edittext_search_filter);
				if (searchField != null && !AppUtils.isBlank(searchField.getText().toString())) {
					showOverlay("No items found that match your search.");
				} else {
					showOverlay("Loading Items...");
				}
			} else {
				hideOverlay();
				if (com.dorvifen.media.Helpers.DbAudioItems.selectedItemIds.size() > 0) {
					showApplyBar();
				}
			}			
		} catch (Exception ex) {
			// Failures are only logged, and the button update below still runs.
			Log.d(FragmentMediaAudioCatalog.class.toString(), String.valueOf(ex.getMessage()));
		}

		// With an empty list and a shown bar, hideApplyBar leaves it VISIBLE while it fades, so
		// the showApplyBar reached here is skipped; the delayed check then keeps it GONE because
		// the count is 0.
		updateApplyButton();
	}
	/**
	 * The confirmation is added over this fragment rather than replacing it, and goes on the back
	 * stack; with stackLevel 1 it gets UI_STACK_LEVEL 2.
	 */
	public void openConfirmation() {		
		((ActivityMediaAudio) getActivity()).setHardwareLayer(true);
				
		FragmentMediaAudioConfirmation fragmentDetail = new FragmentMediaAudioConfirmation();
		Log.d(FragmentMediaAudioSelection.class.toString(), "I am stack level: "+this.stackLevel);
		
		Bundle signal = new Bundle();
		signal.putInt("UI_STACK_LEVEL", this.stackLevel+1);
		fragmentDetail.setArguments(signal);
		
		getFragmentManager().beginTransaction()
		.setCustomAnimations(	R.animator.flip_right_in, 
								R.animator.flip_right_in, 
								R.animator.flip_right_out, 
								R.animator.flip_right_out)
		.addToBackStack(null)
		.add(R.id.container, fragmentDetail)
		.commit();		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
		
		// The radio group that switches lists in the collection is hidden here, since the catalog
		// has a single list.
		if (fragmentView != null) {
			View readioGroup = fragmentView.findViewById(R.id.select_tab_layout);
			if (readioGroup != null) {
				readioGroup.setVisibility(View.GONE);
			}
		}
		
		Button actionButton = (Button) fragmentView.findViewById(R.id.button_apply_credits);
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openConfirmation();
			}
		});
		return fragmentView;
	}
	@Override
	public void onResume() {
		super.onResume();

		ActivityMediaAudio parentActivity = ((ActivityMediaAudio)getActivity());
		
		if (parentActivity != null) {
			
			// -1 is the picker's "Show All" id, which gets the fixed title.
			if (selectedCategoryId != -1) {
				parentActivity.setTitleText(categoryName);
			} else {
				parentActivity.setTitleText("Catalog");
			}

			parentActivity.setPrimaryButton(null, null);
			// The picker is opened with false here and with true from the collection.
			parentActivity.setActionButton("Categories", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCategoryPicker(false);
				}
			});
			parentActivity.setProgressVisible(true);
			
			if (com.dorvifen.media.Helpers.DbAudioItems.selectedItemIds.size() > 0) {
				updateApplyButton();
			} else {
				hideApplyBar();
			}
		}
	}
}
