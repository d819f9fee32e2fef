/*
 * Downloads the audio category list, asking only for changes since the last successful fetch, and
 * saves it to the local database. getParams adds the stored timestamp when there is one.
 * handleResponse runs after the base request ends. It first broadcasts a small progress value,
 * then saves the parsed categories, then broadcasts completion.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiAudioCategories;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Background Thread to fetch the latest API audio categories list
 */
public class AsyncUpdateCategories extends AsyncAuthenticatedBase {
	
	/**
	 * Update categories object
	 * @param context - Instance of the Activity or Application Context
	 */
	public AsyncUpdateCategories(Context context) {
		super(context);
	}

	@Override
	public Bundle getParams() {
		Bundle b = super.getParams();

		// -1 means there was no earlier fetch, so the first request sends no LastModifiedDateTime
		// and gets the full list.
		int lastUpdated = this.prefs.getInt("API_KEY_LAST_UPDATED_CATEGORIES", -1);

		if(lastUpdated != -1){
			b.putInt("LastModifiedDateTime", lastUpdated);
		}
		
		return b;
	}

	@Override
	public URL getUrl() {
		URL url = null;

		try {
			url = new URL("https://prod.webapi3.example/api/AudioCategory/");
		} catch (MalformedURLException e) {
			logger.logDetail(AsyncUpdateCategories.class, "setUrl: " + e.getMessage());
		}

		return url;
	}

	@Override
	public void handleResponse() {
		Bundle progress = new Bundle();
		progress.putInt("UI_REFRESH_PERCENT", 5);
		broadcastResult(progress);

		ParserApiAudioCategories parser = new ParserApiAudioCategories(response);
		DbAudioItems db = new DbAudioItems(context);
		db.openDatabaseIfClosed();
		db.saveCategories(parser.categories);

		Bundle b = new Bundle();
		b.putBoolean("API_RESPONSE_COMPLETION_CATEGORIES", true);
		b.putBoolean("API_RESPONSE_LIST_NEEDS_REFRESH", true);
		
		// The timestamp only moves forward when categories came back. An empty result instead
		// tells listeners the update is finished.
		if (parser.categories != null && parser.categories.size() > 0) {
			prefs.putInt("API_KEY_LAST_UPDATED_CATEGORIES", AppUtils.getCurrentTimestamp());
		} else {
			b.putBoolean("UI_UPDATE_COMPLETE", true);
		}

		broadcastResult(b);
	}

}
