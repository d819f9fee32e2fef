/*
 * Fetches the help items by posting the standard signed-in fields plus a platform field, then
 * hands them to the help screen. handleResponse runs after the base request ends and parses the
 * shared response. When at least one item came back, it stores the parser in a static field on the
 * help fragment and then broadcasts.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import com.dorvifen.media.Helpers.ParserApiAudioHelp;
import com.dorvifen.media.UserInterface.FragmentMediaAudioHelp;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Background Thread to fetch the help items from the server
 */
public class AsyncGetHelp extends AsyncAuthenticatedBase {

	public AsyncGetHelp(Context context) {
		super(context);
	}

	@Override
	public Bundle getParams() {
		Bundle b = super.getParams();
		b.putString("Platform", "Android");
		return b;
	}

	@Override
	public URL getUrl() {
		URL url = null;

		try {
			url = new URL("https://prod.webapi3.example/api/GetHelp/");
		} catch (MalformedURLException e) {
			logger.logDetail(AsyncGetHelp.class, "setUrl: " + e.getMessage());
		}

		return url;
	}

	@Override
	public void handleResponse() {
		ParserApiAudioHelp parser = new ParserApiAudioHelp(response);

		Bundle b = new Bundle();
		if(parser.items != null && parser.items.size() > 0){
			FragmentMediaAudioHelp.helpParser = parser;
			b.putBoolean("UI_UPDATE_COMPLETE", true);
		}

		// The broadcast is sent even when there are no items, but then the bundle has no
		// UI_UPDATE_COMPLETE flag.
		broadcastResult(b);
	}

}
