/*
 * Shows the user's collection in one of two lists chosen by a radio group, and lets each row
 * download its audio for offline use or delete it. Three static fields hold state shared by every
 * instance. offlineFiles is rebuilt from the .m4a files in the audio directory plus
 * pendingDownloads. downloadIds maps an item id to its DownloadManager id. refreshOfflineFiles
 * runs before each reload and each row tap, so row icons and dialogs see current files. A row tap
 * opens a delete, limit or download dialog, and each completed action reloads the list.
 */
package com.dorvifen.media.UserInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiAudioItem;
import com.dorvifen.media.Helpers.UI;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows collection object and handles downloads
 *
 */
public class FragmentMediaAudioCollection extends FragmentMediaListBase {

	/**
	 * Null until the first refresh. Row views read it, so a refresh must come before drawing,
	 * which reloadList ensures.
	 */
	public static ArrayList<String> offlineFiles = null;

	/**
	 * Used as a map from item id to the id returned by enqueue, so a later delete can remove that
	 * download.
	 */
	private static Bundle downloadIds = new Bundle();
	/**
	 * Ids queued for download count as offline before their file arrives, so they show as
	 * downloaded and count toward the limit.
	 */
	private static ArrayList<String> pendingDownloads = new ArrayList<String>();

	private void refreshOfflineFiles() {
		offlineFiles = new ArrayList<String>();
		if (UI.getAudioDirectory(getActivity()).exists()) {
			for (File f : UI.getAudioDirectory(getActivity()).listFiles()) {
				// The suffix check ignores case and the last four characters are cut off, so
				// "1234.m4a" and "1234.M4A" both give "1234".
				if (f.getName().toLowerCase().endsWith(".m4a")) {
					String audioId = f.getName().substring(0, f.getName().length() - 4).trim();
					offlineFiles.add(audioId);
				}
			}

			// Pending ids are merged in without duplicates; when the directory is missing the list
			// stays empty.
			for (String id : pendingDownloads) {
				if (!offlineFiles.contains(id)) {
					offlineFiles.add(id);
				}
			}
		}
	}
	/**
	 * Makes the overlay opaque and sets it GONE 500 ms later, with no fade.
	 */
	private void hideProgressBar() {
		final View progressLayer = rootView.findViewById(R.id.overlay_layer_apply);

		progressLayer.setAlpha(1);

		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {
				progressLayer.setVisibility(View.GONE);
			}
		}, 500);
	}
	private void showStorageError() {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		Spanned errMessage = Html.fromHtml("<h2><b>Please check that your phone's primary storage is available.</b></h2><br/>"
											+ "<i>try...</i><br/>"
											+ "&bull; Insert an SD Card<br/>"
											+ "&bull; Disconnect your phone from a computer<br/>"
											+ "&bull; Check that you have enough free space");
        adb.setMessage(errMessage);
        adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
        adb.create().show();
	}

	@Override
	protected SimpleCursorAdapter createAdapter(String[] columns, int[] visible) {
		// createCursor reads the radio group and search field from rootView, so this needs the
		// view inflated first.
		CollectionListCursorAdapter collectionAdapter = new CollectionListCursorAdapter( getActivity(), 
																			com.dorvifen.media.R.layout.item_media_audio_archiveitem,
																			createCursor(),
			        															columns,
			        															visible,
			        															0);
		// The adapter's stack level follows this fragment's stackLevel.
		collectionAdapter.setStackLevel(stackLevel);
		return collectionAdapter;
	}
	@Override
	public void onSignal(Bundle signal) {
		super.onSignal(signal);
		
		// Same rule as the catalog: react only to a resume level equal to stackLevel.
		if (signal.containsKey("UI_DO_RESUME")) {
			if (signal.getInt("UI_DO_RESUME") == this.stackLevel) {
				onResume();
			}
		}		
	}

	@Override
	protected Cursor createCursor() {
		RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.select_tab_layout);

		Cursor c;
		// The "mine" view filters with the first flag true; the other view refreshes the offline
		// list and calls searchItems.
		if (radioGroup.getCheckedRadioButtonId() == R.id.select_mine) {
			EditText searchField = (EditText) rootView.findViewById(R.id.edittext_search_filter);
			String searchText = searchField.getText().toString();

			audioItemsDb.openDatabase();
			c = audioItemsDb.getFilteredItemsCursor(true, selectedCategoryId, searchText);
		} else {
			refreshOfflineFiles();
			EditText et = (EditText) rootView.findViewById(R.id.edittext_search_filter);
			String searchText = et.getText().toString();
			
			audioItemsDb.openDatabase();
			c = audioItemsDb.searchItems(selectedCategoryId, searchText);
		}
		return c;
	}
	@Override
	protected void reloadList() {
		// Refreshed before the base reload so that rows drawn during it see the current offline
		// state.
		refreshOfflineFiles();
		super.reloadList();

		if (cursorAdapter.getCount() < 1) {
			// One message covers any empty result, with or without a search.
			showOverlay("No items in collection.");
		} else {
			hideOverlay();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		((RadioGroup) fragmentView.findViewById(R.id.select_tab_layout)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs reloads, and createCursor then picks the query for the checked
				// button.
				reloadList();
			}
		});

		return fragmentView;
	}
	@Override
	public void onResume() {
		super.onResume();
		hideProgressBar();

		ActivityMediaAudio parentActivity = ((ActivityMediaAudio)getActivity());

		if (selectedCategoryId != -1) {
			parentActivity.setTitleText(categoryName);
		} else {
			parentActivity.setTitleText("Collection");
		}

		parentActivity.setActionButton("Categories", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategoryPicker(true);
			}
		});
		parentActivity.setPrimaryButton(null, null);
		parentActivity.setProgressVisible(true);

		AppUtils.refreshMenu(parentActivity);

		// Reloads on every resume, so files added or removed in the meantime show up.
		reloadList();
	}


	protected class CollectionListCursorAdapter extends AdapterMediaListCursor {

		public CollectionListCursorAdapter(Activity context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
		}

		/**
		 * Looks up the item and downloads url + ".m4a" to that item's audio file, then records the
		 * enqueue id and the pending id. A SecurityException drops the pending id and shows the
		 * storage dialog. The list reloads either way so the icon updates.
		 */
		private void startDownload(String itemId) {
			DbAudioItems db = new DbAudioItems(getActivity());
			db.openDatabase();

			ParserApiAudioItem spot = db.getItem(itemId);

			String fullURL = spot.url + ".m4a";
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fullURL));

			request.setTitle("Downloading...");
			request.setTitle(spot.titleA + ", " + spot.titleB);
			request.setVisibleInDownloadsUi(true);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(false);

			try {
				request.setDestinationUri(Uri.fromFile(UI.getAudioFile(getActivity(), itemId)));

				DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
				FragmentMediaAudioCollection.downloadIds.putLong(itemId, downloadManager.enqueue(request));
				FragmentMediaAudioCollection.pendingDownloads.add(itemId);
	        } catch (SecurityException ex) {
	        	FragmentMediaAudioCollection.pendingDownloads.remove(itemId);

	            showStorageError();
	        }

			reloadList();
		}
		/**
		 * Only itemId is used; the checkbox and isChecked are not read. If the id is already
		 * offline or pending, the dialog offers delete. Otherwise, with 20 or more ids listed
		 * (pending ones included) the download is refused; else it offers a download. So with 20
		 * listed, a 21st is refused.
		 */
		@Override
		protected void handleCheckChanged(CompoundButton checkBox, boolean isChecked, final String itemId) {
			refreshOfflineFiles();

			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			if (FragmentMediaAudioCollection.offlineFiles.contains(itemId)) {
				adb.setMessage("Delete this file from your device?");
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				adb.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A tracked download is removed from DownloadManager first. The file is
						// then deleted directly as well, which also covers files whose id is not
						// in downloadIds, such as ones from an earlier process.
						if (FragmentMediaAudioCollection.downloadIds.containsKey(itemId)) {
							DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
							dm.remove(FragmentMediaAudioCollection.downloadIds.getLong(itemId));

							FragmentMediaAudioCollection.downloadIds.remove(itemId);
						}
						UI.getAudioFile(getActivity(), itemId).delete();
						FragmentMediaAudioCollection.pendingDownloads.remove(itemId);

						reloadList();
					}
				});

			} else if (FragmentMediaAudioCollection.offlineFiles.size() >= 20) {
				adb.setMessage("Maximum number of offline files reached.");
				adb.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				adb.setMessage("Download this file for offline access?");
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				adb.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(itemId);
					}
				});
			}
        	AlertDialog dl = adb.create();
    		// Not cancelable: only the buttons close it, and each branch sets at least one button.
    		dl.setCancelable(false);

    		dl.show();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = super.getView(position, convertView, parent);

			final CheckBox cb = (CheckBox) v.findViewById(R.id.select_checkbox);
			Button btnCheckArea = (Button) v.findViewById(R.id.select_checkbox_area);

			// The checkbox itself is disabled; taps go to the select_checkbox_area button, which
			// passes the checkbox tag as the item id.
			cb.setEnabled(false);
			btnCheckArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleCheckChanged(cb, true, cb.getTag().toString());
				}
			});

			// The selected pencil icon marks ids that are offline or pending; all others get the
			// unselected one.
			if (FragmentMediaAudioCollection.offlineFiles.contains(cb.getTag().toString())) {
				cb.setBackgroundResource(R.drawable.icon_pencil_selected);
			} else {
				cb.setBackgroundResource(R.drawable.icon_pencil_notselected);
			}
			return v;
		}
	}
}
