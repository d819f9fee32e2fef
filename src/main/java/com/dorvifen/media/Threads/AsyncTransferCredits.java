package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import com.dorvifen.media.Helpers.ParserApiLogin;
import com.flurry.android.FlurryAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Background Thread to make a request to the server to transfer credits to a secondary IBO
 */
public class AsyncTransferCredits extends AsyncAuthenticatedBase {
	private String ibo = null;
	/**
	 * Used only in the success message and never sent to the server.
	 */
	private String recipientName = null;
	private int credits = 0;

	/**
	 * Credit Transfer Object
	 * @param context - Instance of the Activity or Application Context
	 * @param ibo - IBO Number of the secondary IBO
	 * @param credits - Number of credits to give to the secondary IBO
	 * @param recipientName - Name of the secondary IBO 
	 */
	public AsyncTransferCredits(Context context, String ibo, int credits, String recipientName) {
		super(context);
		this.credits = credits;
		this.ibo = ibo;
		this.recipientName = recipientName;
	}

	@Override
	public Bundle getParams() {
		Bundle b = super.getParams();

		b.putString("DownlineIboNumber", ibo);
		// Credits go as decimal text, e.g. 5 becomes "5".
		b.putString("NumberOfCredits", "" + credits);
		b.putString("IncludeUserProfile", "true");

		return b;
	}

	@Override
	public URL getUrl() {

		URL url = null;

		try {
			url = new URL("https://prod.webapi3.example/api/TransferAudioCredits/");
		} catch (MalformedURLException e) {
			logger.logDetail(AsyncTransferCredits.class, "setUrl: " + e.getMessage());
		}

		return url;
	}

	@Override
	public void handleResponse() {
		Bundle b = new Bundle();
		// UI_UPDATE_COMPLETE is set in every outcome.
		b.putBoolean("UI_UPDATE_COMPLETE", true);

		// The cached balance is updated whenever a profile is present, whatever the transfer
		// status.
		ParserApiLogin transferResponse = new ParserApiLogin(response);
		if (transferResponse.profile != null) {
			prefs.putInt("CREDIT_BALANCE", transferResponse.profile.getCreditBalance());
		}

		try {
			// A missing Status or Success key leads to "Error.", while a false Success adds no
			// message at all.
			if (response != null && response.getJSONObject("Status").getBoolean("Success")) {

				Map<String, String> creditsTransfered = new HashMap<String, String>();
				creditsTransfered.put("CreditsTransferredToIBO", ibo);
				creditsTransfered.put("NumberCreditsTransferred", Integer.toString(credits));
				FlurryAgent.logEvent("Credits_Transferred", creditsTransfered);
				b.putString("UI_SHOW_MESSAGE", 	"Successfully transferred " + credits + " credits to " + recipientName + ".");
			}
		} catch (JSONException e) {
			b.putString("UI_SHOW_MESSAGE", "Error.");
		}

		broadcastResult(b);
	}

}
