/*
 * Runs the login form. When its view is built it restores the remember-me choice and, if an auth
 * token is already stored, goes straight to the main screen. Sign-in reads the three fields and
 * starts AsyncLogin, whose result comes back through onSignal. On success it stores the token,
 * user id and logged-in flag, saves the device id setting and opens the main screen; on failure it
 * shows the message and fades the form back in. A non-empty Question swaps the fields panel for
 * the question panel, whose cancel button swaps back.
 */
package com.dorvifen.media.UserInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.FragmentBase;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Threads.AsyncLogin;
import com.dorvifen.media.Threads.AsyncSaveSettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FragmentLogin extends FragmentBase {

	private AsyncLogin loginTask = null;
	private View rootView;
	private PrefsHelper prefs;
	/**
	 * One scheduler thread, shared by every instance, runs the delayed panel visibility updates
	 * 500 ms after each swap.
	 */
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	/**
	 * The checkbox listener is attached before setChecked, so restoring a state that differs from
	 * the box's current one fires it and rewrites REMEMBER_ME.
	 */
	private void bindListeners() {

		rootView.findViewById(R.id.login_sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				attemptLogin();
			}
		});
		
		rootView.findViewById(R.id.login_question_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				((TextView) rootView.findViewById(R.id.login_answer)).setText("");
				showLoginPanel();
			}
		});
		
		if (prefs.getBoolean("REMEMBER_ME", false)) {
			((EditText) rootView.findViewById(R.id.login_ibo)).setText( prefs.getString("USER_NAME"));
			// Only the IBO number is remembered: no password is filled in, and one kept by an
			// earlier version is removed.
			prefs.putString("USER_PASSWORD", null);
		}
		
		((CheckBox) rootView.findViewById(R.id.login_remember)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				if (checked) {
					prefs.putBoolean("REMEMBER_ME", true);
				}
				else {
					// Unchecking also forgets the stored name, sets USER_ID to -1 and blanks
					// USER_PASSWORD.
					prefs.putBoolean("REMEMBER_ME", false);
					prefs.putString("USER_NAME", "");
					prefs.putInt("USER_ID", -1);
					prefs.putString("USER_PASSWORD", "");
				}
			}
		});
		
		((CheckBox) rootView.findViewById(R.id.login_remember)).setChecked((prefs.getBoolean("REMEMBER_ME", false)));
		
		// A non-blank stored token counts as a live session, so the form fades out and the main
		// screen opens without a new login.
		if (!AppUtils.isBlank(prefs.getString("AUTH_TOKEN"))) {
			showForm();
			openMainScreen();
		}
	}
	
	/**
	 * Only the answer is trimmed. The name is stored only while remember me is checked, and the
	 * form fades out before the task starts.
	 */
	private void attemptLogin() {
		
		String userName = ((EditText) rootView.findViewById(R.id.login_ibo)).getText().toString();
		String password = ((EditText) rootView.findViewById(R.id.login_password)).getText().toString();
		String answer = ((EditText) rootView.findViewById(R.id.login_answer)).getText().toString().trim();
		
		if (((CheckBox) rootView.findViewById(R.id.login_remember)).isChecked()) {
			prefs.putString("USER_NAME", userName);
		}
		showForm();

		loginTask = new AsyncLogin(getActivity(), userName,  password, answer);
		loginTask.execute();
	}

	/**
	 * Cross-fades by alpha only: the form fades out over 500 ms while the welcome text fades in
	 * over 700 ms, and neither view's visibility changes.
	 */
	private void showForm() {
		View fieldsPanel = rootView.findViewById(R.id.login_form);
		View welcomeMessage = rootView.findViewById(R.id.login_welcome);
		fieldsPanel.animate().setDuration(500).alpha(0);
		welcomeMessage.animate().setDuration(700).alpha(1);
	}
	
	/**
	 * The fields panel is hidden at once and the question panel fades in from alpha 0; the
	 * scheduled task reapplies both visibilities after the 500 ms fade.
	 */
	private void showQuestion() {
		final View fieldsPanelQuestion = rootView.findViewById(R.id.login_question_panel);
		final View fieldsPanelFields = rootView.findViewById(R.id.login_fields);
		fieldsPanelFields.animate().setDuration(500).alpha(0);
		fieldsPanelFields.setVisibility(View.GONE);
		fieldsPanelQuestion.setAlpha(0);
		fieldsPanelQuestion.setVisibility(View.VISIBLE);
		fieldsPanelQuestion.animate().setDuration(500).alpha(1);
		final Runnable updateTask = new Runnable() {
        	public void run() {
				fieldsPanelFields.setVisibility(View.GONE);
				fieldsPanelQuestion.setVisibility(View.VISIBLE);
            }
        };
		scheduler.schedule(updateTask, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * Reverse of showForm: the form fades in over 700 ms and the welcome text fades out over 500
	 * ms.
	 */
	private void hideForm() {
		View fieldsPanel = rootView.findViewById(R.id.login_form);
		View welcomeMessage = rootView.findViewById(R.id.login_welcome);
		fieldsPanel.animate().setDuration(700).alpha(1);
		welcomeMessage.animate().setDuration(500).alpha(0);
	}

	/**
	 * Reverse of showQuestion, used by the question cancel button after it clears the answer.
	 */
	private void showLoginPanel() {
		final View fieldQuestionPanel = rootView.findViewById(R.id.login_question_panel);
		fieldQuestionPanel.animate().setDuration(500).alpha(0);
		final View fieldsPanel = rootView.findViewById(R.id.login_fields);
		
		fieldQuestionPanel.setVisibility(View.GONE);
		fieldsPanel.setVisibility(View.VISIBLE);
		
		fieldsPanel.animate().setDuration(500).alpha(1);
		
		final Runnable updateTask = new Runnable() {
        	public void run() {
				fieldQuestionPanel.setVisibility(View.GONE);
        	}
        };
		scheduler.schedule(updateTask, 500, TimeUnit.MILLISECONDS);

	}
	
	/**
	 * Finishing the host activity after starting ActivityMediaAudio keeps Back from returning to
	 * the login screen.
	 */
	public void openMainScreen() {
		((TextView)rootView.findViewById(R.id.login_welcome)).setText("Welcome.");
		
		Intent intent = new Intent(getActivity(), ActivityMediaAudio.class);
		startActivity(intent);
		onPause();
		getActivity().finish();
	}
	
	@Override
	public void onSignal(Bundle data) {
		// A missing Success key reads as false and takes the failure branch.
		if (data.getBoolean("Success")) {
			prefs.putString("AUTH_TOKEN", data.getString("Data"));
			prefs.putInt("USER_ID", data.getInt("UserId"));
			prefs.putBoolean( getString(R.string.key_logged_in), true);
			
			Bundle settings = new Bundle();
			settings.putString("DEVICE_ID_ANDROID", AppUtils.getDeviceId(getActivity().getApplicationContext()));
			new AsyncSaveSettings(getActivity().getApplicationContext(), settings).execute();

			openMainScreen();
		}
		else {
			TextView failureText = (TextView) rootView.findViewById(R.id.login_failure);
			failureText.setText(data.getString("Message"));
			failureText.setVisibility(View.VISIBLE);
			failureText.animate().setDuration(700).alpha(1);

			AppLog.logInfo(FragmentLogin.class, "Got Signal" + data.toString());
			hideForm();
		}
		// Checked after either branch, so a question can appear alongside a success or a failure
		// message.
		if (data.containsKey("Question")) {
			String question = data.getString("Question", "");
			if (AppUtils.hasText(question)) {
				((TextView) rootView.findViewById(R.id.login_question)).setText(question);
				showQuestion();
			}
		}
	}

	/**
	 * The action bar is hidden if there is one; an activity without one only logs the exception.
	 * prefs must be created here because onCreateView calls bindListeners, which reads it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Activity activity = this.getActivity();
		try {
		    activity.getActionBar().hide();
		}
		catch(NullPointerException e){
			AppLog.logInfo(FragmentLogin.class, e.getMessage() );
		}
		prefs = new PrefsHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.fragment_login, container, false);
		bindListeners();
		return rootView;
	}

	/**
	 * Cancels a login still running when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();	
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}
}
