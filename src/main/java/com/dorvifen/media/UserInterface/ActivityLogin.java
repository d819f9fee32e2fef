/*
 * Hosts the login screen, panning rather than resizing for the keyboard, and adds a FragmentLogin
 * only on first creation, since a restored fragment manager brings the earlier fragment back.
 */
package com.dorvifen.media.UserInterface;

import android.os.Bundle;
import android.view.WindowManager;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.ActivityBase;

public class ActivityLogin extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentLogin fragment = new FragmentLogin();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_login);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, fragment)
					.commit();
		}
	}



}
