/*
 * Lets the user send credits to another user. When the ID text reaches three or more characters,
 * AsyncValidateDownlineUser starts and any earlier search is cancelled; the result arrives as a
 * UI_UPDATE_COMPLETE signal carrying UI_FOUND_USER. The quantity field sets transferAmount, and
 * updateView redraws the screen from the shared fields searching, foundUser, searchText,
 * creditBalance and transferAmount. Confirming starts AsyncTransferCredits, signals the fragment
 * one stack level up to resume, and pops this one off the back stack; Cancel does the same without
 * a transfer.
 */
package com.dorvifen.media.UserInterface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.FragmentBase;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Threads.AsyncTransferCredits;
import com.dorvifen.media.Threads.AsyncValidateDownlineUser;

public class FragmentMediaAudioTransfer extends FragmentBase{

	/**
	 * True from the start of a validation until its result signal arrives or a new keystroke
	 * cancels it.
	 */
	private boolean searching = false;
	private int stackLevel = 0;
	/**
	 * Cleared on every keystroke and set only from the validation result, so a match always
	 * belongs to the current text.
	 */
	private String foundUser = null;
	private String searchText = null;
	private View rootView = null;
	/**
	 * Read once from CREDIT_BALANCE when the view is built.
	 */
	private int creditBalance = 0;
	private int transferAmount = 0;
	private AsyncValidateDownlineUser validateTask = null;
	
	
	private void updateView()
	{
    	ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressFragmentTransferUserValidation);
    	TextView resultLabel = (TextView) rootView.findViewById(R.id.foundLabelFragmentTransfer);
    	Button transferButton = (Button) rootView.findViewById(R.id.buttonFragmentTransferTransfer);
    	TextView quantityText = (TextView) rootView.findViewById(R.id.textFragmentTransferSetQuantity);
    	TextView availableText = (TextView) rootView.findViewById(R.id.textFragmentTransferCurrentAvailable);
    	
    	// Balance minus the entered amount: a balance of 10 with 4 entered shows 6, and 12 entered
    	// shows -2.
    	int availableBalance = creditBalance - transferAmount;
    	availableText.setText(availableBalance+"");
    	
		// Without a found user, both the quantity field and Transfer stay disabled. "Invalid User"
		// appears only once a search has finished, on text of 3 or more characters.
		if(foundUser == null)
		{
			// While searching, the spinner is left as the text watcher set it; it is hidden only
			// once the search has ended.
			if(searching)
			{
				resultLabel.setText("Searching...");
			} else
			{
		    	progress.setVisibility(View.GONE);
				if(searchText != null && searchText.length() >= 3)
				{
					resultLabel.setText(null);
					resultLabel.setHint("Invalid User");
				} else
				{
					resultLabel.setText(null);
					resultLabel.setHint(null);
				}
			}
			transferButton.setEnabled(false);
			quantityText.setEnabled(false);
			transferButton.setTextColor(getResources().getColor(R.color.gray1));
		} else
		{
	    	progress.setVisibility(View.GONE);
			resultLabel.setText(Html.fromHtml("Found: <b>"+foundUser+"</b>"));
			quantityText.setEnabled(true);

			// Transfer needs a positive amount that fits the balance: with a balance of 10, an
			// amount of 10 enables it, while 0 or 11 keep it disabled.
			if(transferAmount > 0 && availableBalance >= 0)
			{
				transferButton.setEnabled(true);
				transferButton.setTextColor(getResources().getColor(R.color.blue1));
			} else
			{
				transferButton.setEnabled(false);
				transferButton.setTextColor(getResources().getColor(R.color.gray1));
			}	
		}
	}
	
	/**
	 * The parent resumes only on its own level, so this sends one less than this fragment's level;
	 * Settings at 0 opens this at 1, and this sends 0.
	 */
	private void sendDoResume()
	{
		AppLog.logInfo(FragmentMediaAudioTransfer.class, "sendDoResume to level " + stackLevel);
		Bundle data = new Bundle();
		data.putInt("UI_DO_RESUME", stackLevel - 1);	// FragmentMediaAudioSettings
		this.onSignalBeacon(data);
	}
	
	private void confirmTransfer()
	{
		// The keyboard is hidden before the dialog, so it does not cover the dialog.
		AppUtils.hideKeyboard(getActivity());
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setMessage("Transfer " + transferAmount + " credits to " + foundUser + "?");

		alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				dialog.dismiss();
			}
		});

		alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				// The task gets the typed text, the amount and the found user. The screen closes
				// right away, without waiting for the transfer result.
				AsyncTransferCredits transferTask = new AsyncTransferCredits(getActivity(), searchText, transferAmount, foundUser);
				transferTask.execute();
				dialog.dismiss();

				sendDoResume();
				getActivity().getFragmentManager().popBackStack();
			}
		});
		AlertDialog dialog = alert.create();
		dialog.show();
	}	
	
	public void showHelp()
	{
		// Show the help fragment
		FragmentMediaAudioHelp theFragment = new FragmentMediaAudioHelp();

		Bundle data = new Bundle();
		data.putInt("UI_STACK_LEVEL", stackLevel + 1);
		theFragment.setArguments(data);
		
        getFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.grow_in, R.anim.grow_in, R.anim.shrink_out, R.anim.shrink_out)
            .addToBackStack(null)
    		.add(R.id.container, theFragment)
            .commit();		
	}	
	
	
	@Override
    public void onSignal(Bundle data)
    {
		// If the signal carries no UI_FOUND_USER, foundUser becomes null, and text of 3 or more
		// characters then shows "Invalid User".
		if(data.containsKey("UI_UPDATE_COMPLETE"))
		{
			searching = false;
			foundUser = data.getString("UI_FOUND_USER");
			this.updateView();
		}
		
		// This may be a beacon for an existing fragment instance
		if(data.containsKey("UI_DO_RESUME"))
		{
			// Check for stackLevel to make sure this was intended for us
			if(data.getInt("UI_DO_RESUME") == stackLevel)
			{
				onResume();
			}	
		}			
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		
		// Without the key, stackLevel stays 0.
		if (args.containsKey("UI_STACK_LEVEL"))
		{
			stackLevel = args.getInt("UI_STACK_LEVEL");
		}		
	}		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_media_audio_transfer, null);

		Button cancelButton = (Button) rootView.findViewById(R.id.buttonFragmentTransferCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	sendDoResume();
		    	getActivity().getFragmentManager().popBackStack();
		    }
		});	
		
		Button transferButton = (Button) rootView.findViewById(R.id.buttonFragmentTransferTransfer);
		transferButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	confirmTransfer();
		    }
		});	
		
		EditText downlineIDText = (EditText)rootView.findViewById(R.id.textFragmentTransferUserID);
		downlineIDText.addTextChangedListener(new TextWatcher() 
		{
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {            
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    	foundUser = null;
		    	searchText = s.toString();
		    	ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressFragmentTransferUserValidation);
		    	// Any earlier validation is cancelled and the spinner is reset before a new search
		    	// may start.
		    	if(validateTask != null)
		    	{
		    		validateTask.cancel(true);
		    		progress.setVisibility(View.GONE);
		    		searching = false;
		    	}
		    	
		    	// Shorter text starts no search; "ab" leaves the label and its hint empty.
		    	if(s.length() >= 3)
		    	{
		    		// Attempt to validate user
		    		progress.setVisibility(View.VISIBLE);
		    		searching = true;
		    		validateTask = new AsyncValidateDownlineUser(FragmentMediaAudioTransfer.this.getActivity(), searchText);
		    		validateTask.execute();
		    	}
		    	FragmentMediaAudioTransfer.this.updateView();
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});	
		
		TextView balanceText = (TextView) rootView.findViewById(R.id.textFragmentTransferSetCredits);
		PrefsHelper prefs = new PrefsHelper(getActivity());
		// The balance is fixed for the life of this view; later changes to the stored balance are
		// not picked up.
		creditBalance = prefs.getInt("CREDIT_BALANCE");
		
		balanceText.setText(creditBalance+"");
		
		TextView quantityText = (TextView) rootView.findViewById(R.id.textFragmentTransferSetQuantity);
		// This watcher only refreshes the view. Every watcher's onTextChanged runs before any
		// afterTextChanged, so the parse below has already updated transferAmount by the time
		// updateView runs.
		quantityText.addTextChangedListener(new TextWatcher() 
		{
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {            
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    }

		    @Override
		    public void afterTextChanged(Editable s)
		    {
		    	FragmentMediaAudioTransfer.this.updateView();
		    }
		});		
		
		quantityText.addTextChangedListener(new TextWatcher() 
		{
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {            
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    	try {
		    		// Empty text, non-digits or values beyond int range give 0, which disables
		    		// Transfer; "-5" parses to -5 and is also rejected by updateView.
		    		transferAmount = Integer.parseInt(s.toString());
		    	} catch (NumberFormatException e)
		    	{
		    		transferAmount = 0;
		    	}
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});			
		
		
		// The first render has no found user, so the quantity field and Transfer start disabled.
		this.updateView();
		
		return rootView;
	}

	
	@Override
	public void onResume() 
	{
		super.onResume();

		ActivityMediaAudio theActivity = (ActivityMediaAudio) getActivity();
		theActivity.setTitleText("Transfer Credits");
		// The action-bar Cancel does the same as the on-screen Cancel button: it resumes the
		// parent and pops this fragment.
		theActivity.setActionButton("Cancel", new View.OnClickListener() {
		    public void onClick(View v) { 
				sendDoResume();
				getActivity().getFragmentManager().popBackStack();
		    }
		});			
		theActivity.setPrimaryButton("Help", new View.OnClickListener() {
		    public void onClick(View v) {
		    	showHelp();
		    }
		});	
		theActivity.setProgressVisible(false);
	}	
}
