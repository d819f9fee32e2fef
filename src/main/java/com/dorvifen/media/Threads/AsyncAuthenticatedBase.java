package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import com.dorvifen.media.Base.AppUtils;

/**
 * API Post Background Thread base class for posts that have an associated signed in user.
 * Adds the user id and token as standard parameters, so the child Background Threads can inherit them.
 */
public abstract class AsyncAuthenticatedBase extends AsyncApiBase {

	public AsyncAuthenticatedBase(Context context) {
		super(context);
	}

	/**
	 * All authenticated subclasses post, so their getParams values always go into the request
	 * body.
	 */
	@Override
	public String getHttpMethod() {
		return "POST";
	}

	@Override
	public Bundle getHeaders() {
		Bundle b = new Bundle();

		b.putString("Content-Type", "application/x-www-form-urlencoded");
		// The token is sent twice, here as a header and again as RequestUserToken in the body.
		b.putString("Member-Token", prefs.getString("AUTH_TOKEN") );
		b.putString("Member-Device-Id", AppUtils.getDeviceId(context));

		return b;
	}


	@Override
	public Bundle getParams() {
		// Subclasses start from super.getParams() and add to it, so these two fields are always
		// present.
		Bundle b = new Bundle();
		b.putInt("RequestUserId", prefs.getInt("USER_ID"));
		b.putString("RequestUserToken", prefs.getString("AUTH_TOKEN"));
		logger.logDetail(AsyncAuthenticatedBase.class, "Added standard fields.");
		return b;
	}

}
