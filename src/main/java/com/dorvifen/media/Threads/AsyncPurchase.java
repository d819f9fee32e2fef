/*
 * Buys the audio items marked as selected in the local database and reports the result to
 * listeners. getParams reads the selected ids into indexed fields next to the signed-in fields.
 * handleResponse runs after the base request ends. It updates the stored credit balance, keeps the
 * purchased ids in a static list and broadcasts flags that drive the save and receipt screens.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiPurchase;
import com.flurry.android.FlurryAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Background Thread to purchase the selected audio items from the API
 */
public class AsyncPurchase extends AsyncAuthenticatedBase {
	/**
	 * Shared by all instances. Each response with at least one purchased id replaces the list;
	 * otherwise the previous list stays.
	 */
	public static ArrayList<String> purchasedIds = new ArrayList<String>();

	/**
	 * Purchase Object
	 * @param context - instance of the Activity or Application Context
	 * @param keys - unused; the selected items are read from the database
	 */
	public AsyncPurchase(Context context, Bundle keys) {
		super(context);
	}

	@Override
	public Bundle getParams() {
		Bundle b = super.getParams();

		DbAudioItems db = new DbAudioItems(context);
		db.openDatabaseIfClosed();
		Cursor selectedIds = db.getSelectedItemsCursor();

		if(selectedIds != null){
			int i = 0;
			// Three selected rows produce AudioItemIds[0] to AudioItemIds[2]. With no rows, the
			// loop body never runs.
			selectedIds.moveToFirst();
			while (!selectedIds.isAfterLast()) {
				String id = selectedIds.getString(selectedIds.getColumnIndex("IId"));

				b.putString("AudioItemIds[" + i + "]", id);

				selectedIds.moveToNext();
				i++;
			}
			selectedIds.close();
		}

		b.putString("IncludeUserProfile", "true");
		logger.logDetail(AsyncPurchase.class, b.keySet().toString());
		return b;
	}

	@Override
	public URL getUrl() {
		URL url = null;

		try {
			url = new URL("https://prod.webapi3.example/api/AudioPurchase/");
		} catch (MalformedURLException e) {
			logger.logDetail(AsyncPurchase.class, "setUrl: " + e.getMessage());
		}

		return url;
	}

	@Override
	public void handleResponse() {
		// A null response means the request failed or sent no body, so listeners get only an error
		// message.
		if (response == null) {
			Bundle b = new Bundle();
			b.putString("Message", "Error connecting.");
			broadcastResult(b);
			return;
		}

		logger.logDetail(AsyncLogin.class, "Purchase response string: " + response.toString());
		ParserApiPurchase parsed = new ParserApiPurchase(response); 
		Bundle b = new Bundle();

		b.putString("Message", parsed.status.message);
		b.putString("Data", parsed.receiptCode);
		b.putBoolean("Success", parsed.status.success);

		if (parsed.profile != null) {
			prefs.putInt("CREDIT_BALANCE", parsed.profile.getCreditBalance());
			b.putInt("UserId", parsed.profile.getUserId());
		}

		// Set for every non-null response, whether or not the purchase succeeded.
		b.putBoolean("UI_SAVE_COMPLETE", true);

		JSONArray purchasedString;

		try {
			purchasedString = response.getJSONArray("Data");
			logger.logStep(AsyncPurchase.class, "purchasedString: " + purchasedString.toString());

			// An empty Data array logs no event and sends no receipt flag.
			if (purchasedString.length() > 0) {
				Map<String, String> purchasedList = new HashMap<String, String>();
				purchasedList.put("PodcastsPurchased", purchasedString.toString());
				FlurryAgent.logEvent("Podcasts_Purchased", purchasedList);
				purchasedIds = new ArrayList<String>();

				for (int i = 0; i < purchasedString.length(); i++) {
					purchasedIds.add(purchasedString.getString(i));
				}

				b.putBoolean("UI_SHOW_RECEIPT", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		broadcastResult(b);
	}
}
