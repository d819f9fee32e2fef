package com.dorvifen.media.Threads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvifen.media.Base.Logger;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.models.NameValuePair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background Thread for making API posts 
 */
public abstract class AsyncApiBase extends AsyncTask<Object, String, Object> implements IAsyncApiBase {
	/**
	 * Parsed body of the last request. It stays null when nothing was read or the body was empty
	 * or not JSON, so every handleResponse must cope with null.
	 */
	protected Context context;
	protected JSONObject response = null;
	protected Logger logger;
	protected PrefsHelper prefs;

	/**
	 * Constructor for the Background Thread
	 */
	public AsyncApiBase(Context context) {
		this.context = context;
		logger = new Logger(this.context);
		prefs = new PrefsHelper(this.context);
	}

	/**
	 * Converts the key/value pair array into a URL parameter string
	 * @param params - key/value array of parameters
	 * @return String of formatted parameters
	 * @throws UnsupportedEncodingException
	 */
	private String buildQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		// Joins the pairs as form text with "&" only between them, URL-encoding each name and
		// value as UTF-8. For example, {a:"x y", b:"1&2"} becomes a=x+y&b=1%262, and an empty list
		// gives an empty string.
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first) {
				first = false;
			} else {
				result.append("&");
			}

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * Sends the result (response) of the Background Thread function to all
	 * its listeners. The purpose of this function is to pass the result
	 * of the web response back to the user interface. 
	 * @param b - bundle of information pertaining to the result of the Background Thread
	 */
	public void broadcastResult(Bundle b){
		/* We are broadcasting an event with the callback name, as well as the result
		 * of the web response. This event will be listened for in the interested (listening) fragments.
		 */
		Intent intent = new Intent("onSignal");
		// Every result uses the single action "onSignal", so listeners tell results apart only by
		// the keys in the bundle.
		intent.putExtras(b);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Main code to execute in the Async Thread
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// Disable connection pool
		System.setProperty("http.keepAlive", "false");

		logger.logDetail(AsyncApiBase.class, "Starting API Request: " + getUrl());

		try {
			HttpURLConnection conn = (HttpURLConnection) getUrl().openConnection();
			// Connecting may take up to 4 s and reading up to 10 s.
			conn.setConnectTimeout(4000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestMethod(getHttpMethod());

			// Set any additional headers
			Bundle b = getHeaders();
			// Headers come from the subclass, and each value is read with getString.
			for (String s : b.keySet()) {
				conn.setRequestProperty(s, b.getString(s));
			}

			// Only POST writes a body, so getParams is consulted only for POST requests.
			if (conn.getRequestMethod().equals("POST")) {
				conn.setDoOutput(true);
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();

				Bundle requestParams = getParams();
				for (String key : requestParams.keySet()) {
					// Each value is sent as its toString(), so an int such as RequestUserId goes
					// as decimal text.
					String param = requestParams.get(key).toString();
					listParams.add(new NameValuePair(key, param));
				}

				try {
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					logger.logDetail(AsyncApiBase.class, "Request parameters: " + requestParams.keySet());
					// The whole form body must be written and the stream closed before the
					// response is read.
					writer.write(buildQuery(listParams));
					writer.flush();
					writer.close();
					os.close();
					conn.connect();
				} catch (UnknownHostException e) {
					handleResponse();
					return null;
				}
			} else {
				conn.connect();
			}

			InputStream iStream = null;

			try {
				// HttpURLConnection throws here for HTTP error statuses such as 401, which leads
				// into the catch below.
				iStream = conn.getInputStream();
				conn.getResponseCode();
			} catch (IOException ex) {
				// Stays 0 if the status cannot be read either.
				int responseCode = 0;

				try {
					/* Read the response code and the body the server sent with it; if that
					 * fails, fall back to the error stream.
					 */
					responseCode = conn.getResponseCode();
					iStream = conn.getErrorStream();
				} catch (IOException exc) {
					logger.logStep(AsyncApiBase.class, "Failed to get response code, attempting to get errorStream.");
					conn.connect();
					iStream = conn.getErrorStream();
				}

				logger.logStep(AsyncApiBase.class, "Response Code: " + responseCode);

				// iStream is the error stream, or null when the server sent no body. A 401 or no
				// stream at all tells listeners to go back to login.
				if (responseCode == 401 || iStream == null) {
					// Go back to the login screen
					Bundle logout = new Bundle();
					logout.putBoolean("UI_DO_LOGOUT", true);
					broadcastResult(logout);
				}
			}

			StringBuilder result = new StringBuilder();

			if (iStream != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						iStream));

				String line;
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
				br.close();

				String rs = result.toString();
				logger.logDetail(AsyncApiBase.class, "(for " + getUrl() + ") " + "doInBackground received: " + rs);

				// An empty body leaves response as it was. Non-JSON text throws a JSONException,
				// which is caught below.
				if (result.length() > 0) {
					response = new JSONObject(rs);
				}

				conn.disconnect();
			} else {
				logger.logDetail(AsyncApiBase.class, "iStream was Null");
				conn.disconnect();
				// With no stream, handleResponse runs here and the method returns early, skipping
				// the completion log and the call below.
				handleResponse();
				return null;
			}
		} catch (IOException e) {
			logger.logDetail(AsyncApiBase.class, "doInBackground IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			logger.logDetail(AsyncApiBase.class, "doInBackground JSONException: " + e.getMessage());
		}

		logger.logDetail(AsyncApiBase.class, "Completing API Request: " + getUrl());
		// This runs on the AsyncTask worker thread, not the UI thread, so handleResponse reports
		// back only through broadcastResult.
		handleResponse();

		return null;
	}
}
