/*
 * Lists categories from a cursor beneath an extra "Show All" row and reports the tapped one back
 * to the list screens. Arguments read in onCreate set the current id and the purchased flag; these
 * pick the cursor and the Show All count before onCreateView builds the list. A tap sends
 * UI_SELECT_CATEGORY and the name as a local broadcast, pops the picker, then broadcasts a resume
 * at level 0. The row with category id 14 instead pops and switches the activity to its "Share"
 * tab.
 */
package com.dorvifen.media.UserInterface;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.FragmentBase;
import com.dorvifen.media.Helpers.DbAudioItems;

public class FragmentMediaAudioCategoryPicker extends FragmentBase {

	private SimpleCursorAdapter adapter;
	
	private int selectedCategoryId = -1;
	private DbAudioItems dbAudioItems;
	private ListView listView;
	private View rootView;
	private int totalItems;
	private boolean purchased = false;
	
	/**
	 * Shifts every cursor row down by one: 5 categories give 6 rows, and each row k above 0 binds
	 * cursor row k-1.
	 */
	private class TagCursorAdapter extends SimpleCursorAdapter {

		public TagCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
		}
		@Override
		public int getCount() {
			return super.getCount()+1;
		}
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			View v;
			final int capturedCategoryId;
			
			// Row 0 borrows the view of cursor row 0, then overwrites its texts. If the cursor
			// can't supply that row, as when there are no categories, CursorAdapter throws
			// IllegalStateException and a blank view stands in.
			if (position == 0) {
				try {
					v = super.getView(position, convertView, parent);
				} catch(IllegalStateException ex) {
					return new View(getActivity());
				}
				((TextView) v.findViewById(R.id.category_name)).setText("Show All");
				((TextView) v.findViewById(R.id.category_item_count)).setText(totalItems+" Items");
				capturedCategoryId = -1;
			} else {
				v = super.getView(position-1, convertView, parent);
				// super.getView has just moved the cursor to this row, so CId is read from that
				// row.
				capturedCategoryId = getCursor().getInt(getCursor().getColumnIndex("CId"));
			}
			
			// Read after binding, so row 0 reports "Show All".
			final String categoryName = ((TextView) v.findViewById(R.id.category_name)).getText().toString();
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View av) {
					
					if (capturedCategoryId == 14) {
						getActivity().getFragmentManager().popBackStack();
						((ActivityMediaAudio) getActivity()).setCurrentTabByTag("Share");
					} else {						
						// The id and name go out first; the picker then pops and the resume signal
						// follows.
						Bundle signal = new Bundle();
						signal.putInt("UI_SELECT_CATEGORY", capturedCategoryId);
						signal.putString("UI_SELECT_CATEGORY_NAME", categoryName);
                        Log.d("CatPicker", "Selected: " + capturedCategoryId);
						onSignalBeacon(signal);
						
						getActivity().getFragmentManager().popBackStack();
						sendDoResume();
					}
				}
			});
			
			TextView txtItemCount = ((TextView) v.findViewById(R.id.category_item_count));
			String itemCount = txtItemCount.getText().toString();
			// Pluralises a plain number: "1" gives "1 Item", while "0" or "3" get " Items". Row 0
			// already reads like "12 Items", which fails to parse and is left as it is.
			try {
				if (Integer.parseInt(itemCount) > 1 || Integer.parseInt(itemCount) < 1) {
					itemCount += " Items";
				} else if (Integer.parseInt(itemCount) == 1) {
					itemCount += " Item";
				}
			} catch(NumberFormatException ex) {
				logger.warn(FragmentMediaAudioCategoryPicker.class, "Not a number ("+itemCount+") of items, that's OK.");
			}
			txtItemCount.setText(itemCount);
			if (capturedCategoryId == 14) {
				txtItemCount.setText("");
			}
			
			CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox_item_base);
			// The checkbox only mirrors the current category and takes no clicks, so the row's
			// listener gets the tap.
			if (capturedCategoryId == selectedCategoryId) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			cb.setClickable(false);
			
			return v;
		}
		
	}
	
	
	/**
	 * Incoming signals are ignored.
	 */
	@Override
	public void onSignal(Bundle signal) {
	}
	
	/**
	 * Wraps the bundle in an "onSignal" intent sent through LocalBroadcastManager, so only
	 * receivers inside this app's process get it.
	 */
	@Override
	public void onSignalBeacon(Bundle signal) {
		Intent i = new Intent("onSignal");
		i.putExtras(signal);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
	}
	
	private void populateList() {
		// On later calls the cursor is swapped; changeCursor also closes the previous one. A list
		// view that a recreated view brought gets the existing adapter.
		if (adapter != null) {			
			adapter.changeCursor(dbAudioItems.getCategoriesCursor(purchased));
			if (listView.getAdapter() == null) listView.setAdapter(adapter);
		} else {
			// Only Name and ItemsInCategory are bound to views. SimpleCursorAdapter binds as many
			// columns as there are target ids, and CId is read directly in getView.
			String[] columns = new String[] {
					"Name",
					"ItemsInCategory",
					"CId"
			};
			int[] visible = new int[] {
					R.id.category_name,
					R.id.category_item_count
			};
	
			adapter = new TagCursorAdapter(getActivity(), 
											R.layout.item_library_category_type1, 
											dbAudioItems.getCategoriesCursor(purchased), 
											columns, 
											visible,
											0);
			
			try {
				listView.setAdapter(adapter);
			} catch (Exception ex) {
				Log.d(FragmentMediaListBase.class.toString(), String.valueOf(ex.getMessage()));
			}
		}
		if (dbAudioItems.countShareableItems() != -1) {

		}
	}
	/**
	 * Used by both row taps and the Back button.
	 */
	private void sendDoResume() {
		Bundle signal = new Bundle();
		signal.putInt("UI_DO_RESUME", 0);
		this.onSignalBeacon(signal);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// Opened before the arguments are read, because the count below needs it.
		dbAudioItems = new DbAudioItems(getActivity());
		dbAudioItems.openDatabase();
				
		if (getArguments() != null) {
			if (getArguments().containsKey("KEY_CURRENTLY_SELECTED_ID")) {
				selectedCategoryId = getArguments().getInt("KEY_CURRENTLY_SELECTED_ID");
			}
			if (getArguments().containsKey("KEY_PURCHASED")) {
				purchased = getArguments().getBoolean("KEY_PURCHASED");
			}
		}
		
		// Counted once per creation with the same purchased flag, so the Show All count does not
		// refresh while the picker lives.
		totalItems = dbAudioItems.countItemsByPurchase(purchased);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the categories cursor; the database stays open for the other screens.
		if (adapter != null) adapter.changeCursor(null);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.media_audio_fragment_category_select, null);
		listView = (ListView) rootView.findViewById(R.id.categories_list);
		
		// Needs listView, set just above, and dbAudioItems from onCreate.
		populateList();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		ActivityMediaAudio parentActivity = ((ActivityMediaAudio)getActivity());
		parentActivity.setTitleText("Choose Category");
		// Back sends the resume signal before popping, the reverse of the order a row tap uses.
		parentActivity.setActionButton("Back", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendDoResume();
				getActivity().getFragmentManager().popBackStack();
			}
		});
		parentActivity.setProgressVisible(false);
		parentActivity.setPrimaryButton(null, null);
	}
}
