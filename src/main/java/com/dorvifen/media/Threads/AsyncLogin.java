package com.dorvifen.media.Threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.core.BaseApplication;
import com.dorvifen.media.Helpers.ParserApiLogin;
import com.dorvifen.media.Helpers.ParserApiProfile;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Background Thread to facilitate the login request to the server
 */
public class AsyncLogin extends AsyncApiBase {
	private String ibo;
	private String password;
	private String answer;
	private SharedPreferences sharedPrefs;
	private Gson gson;

	/**
	 * Login object
	 * @param context - instance of Activity or Application Context where the Background Thread is being called from
	 * @param ibo - IBO Number
	 * @param password - user inputted password
	 * @param answer - secondary authentication passphrase
	 */
	public AsyncLogin(Context context, String ibo, String password, String answer) {
		super(context);
		this.ibo = ibo;
		this.password = password;
		this.answer = answer;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		gson = new Gson();
	}

	/**
	 * Saves the member profile as a JSON string to Android's Shared Preferences.
	 * @param p - User's Profile Data
	 */
	private void saveProfile(ParserApiProfile p) {
		String userString = gson.toJson(p);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// The profile is stored under BaseApplication.appTag in the default shared preferences,
		// separate from the prefs helper. commit() writes synchronously, which happens here off
		// the main thread.
		editor.putString(BaseApplication.appTag, userString);
		editor.commit();
	}

	/**
	 * Hashes a password for the user's login attempt using a secret key
	 * @return Hashed user credentials, Base64 encoded
	 */
	private String hashPassword() {
		String secret = "<PASSWORD_SALT>";
		String base64 = null;
		// A fixed suffix is appended before hashing, so the server must hash the same text as
		// UTF-8 bytes for the values to match.
		String original = this.password + secret;

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] hash = md.digest(original.getBytes("UTF-8"));

			// Base64.DEFAULT ends with a line break, which trim() removes. A 32-byte SHA-256
			// digest gives 44 characters.
			base64 = Base64.encodeToString(hash, Base64.DEFAULT).trim();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// This is null if SHA-256 or UTF-8 is unavailable.
		return base64;
	}

	@Override
	public String getHttpMethod() {
		return "POST";
	}

	@Override
	public Bundle getHeaders() {
		Bundle b = new Bundle();

		b.putString("Content-Type", "application/x-www-form-urlencoded");

		return b;
	}

	@Override
	public Bundle getParams() {
		Bundle b = new Bundle();

		b.putString("Ibo", this.ibo);
		b.putString("Password", hashPassword());
		b.putString("DeviceId", AppUtils.getDeviceId(context));
		b.putString("DeviceName", AppUtils.getDeviceName());
		b.putString("ApiVersion", "3");

		// Answer is included only when it has a value.
		if(AppUtils.isNotEmpty(answer)) {
			b.putString("Answer", this.answer);
		}

		logger.logDetail(AsyncLogin.class, b.keySet().toString());
		return b;
	}

	@Override
	public URL getUrl() {
		URL url = null;

		try {
			url = new URL("https://prod.webapi3.example/api/Account/");
		} catch (MalformedURLException e) {
			logger.logDetail(AsyncApiBase.class, "setUrl: " + e.getMessage());
		}

		return url;
	}

	@Override
	public void handleResponse() {
		// No JSON was received, so listeners get only a Message and no Success key.
		if (response == null) {
			Bundle b = new Bundle();
			b.putString("Message", "Error connecting.");
			broadcastResult(b);
			return;
		}

		logger.logDetail(AsyncLogin.class, "Response string: " + response.toString());
		ParserApiLogin parsed = new ParserApiLogin(response); 
		Bundle b = new Bundle();

		// Message is always present and is empty when the status carries none.
		if (parsed.status != null && parsed.status.message != null) {
			b.putString("Message", parsed.status.message);
		} else {
			b.putString("Message", "");
		}

		b.putString("Question", parsed.question);
		b.putString("Data", parsed.token);

		// Success defaults to false when the status is missing.
		if (parsed.status != null && parsed.status.success) {
			b.putBoolean("Success", parsed.status.success);
		} else {
			b.putBoolean("Success", false);
		}

		// The credit balance and saved profile change only when the response carries a profile.
		if (parsed.profile != null) {
			prefs.putInt("CREDIT_BALANCE", parsed.profile.getCreditBalance());
			b.putInt("UserId", parsed.profile.getUserId());
			saveProfile(parsed.profile);
		}

		broadcastResult(b);
	}
}
