/*
 * Edits app settings through three preference checkboxes and a list-order radio group. Each
 * checkbox is found by a tag that is its preference key string. bindCheckBoxes loads the values
 * from PrefsHelper and attaches one shared listener: the cellular download key is written locally
 * and triggers AsyncParseInit, while the other two keys go to AsyncSaveSettings. loadSettings
 * requests those two keys through AsyncGetSettings, and signals keep the cycle going:
 * UI_SAVE_COMPLETE reloads settings and UI_UPDATE_COMPLETE rebinds the boxes. Transfer and Help
 * open child fragments one stack level deeper, and the refresh button logs out through the
 * activity.
 */
package com.dorvifen.media.UserInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.FragmentBase;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Threads.AsyncGetSettings;
import com.dorvifen.media.Threads.AsyncParseInit;
import com.dorvifen.media.Threads.AsyncSaveSettings;

public class FragmentMediaAudioSettings extends FragmentBase {

	/**
	 * Never assigned in this class, so it stays 0: children open at level 1, and only UI_DO_RESUME
	 * 0 resumes this fragment.
	 */
	private int stackLevel = 0;
	private View rootView = null;
	private PrefsHelper prefs = null;
	private CheckBox firstCheckBox = null;
	private CheckBox secondCheckBox = null;
	private CheckBox thirdCheckBox = null;
	
	
	private void bindCheckBoxes()
	{
		// Disable listeners to avoid triggering save actions on load
		firstCheckBox.setOnCheckedChangeListener(null);
		secondCheckBox.setOnCheckedChangeListener(null);
		thirdCheckBox.setOnCheckedChangeListener(null);
		
		// Bind values
		final String firstKey = getActivity().getString(R.string.key_download_mode_cellular);
		// Defaults apply when a key is unset: cellular download on, samples and history sync off.
		firstCheckBox.setChecked(prefs.getBoolean(firstKey, true));
		secondCheckBox.setChecked(prefs.getBoolean(this.getActivity().getString(R.string.key_request_audio_samples), false));
		thirdCheckBox.setChecked(prefs.getBoolean(this.getActivity().getString(R.string.key_sync_history), false));
		
		// Bind listeners
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
		{
		    @Override
		    public void onCheckedChanged(CompoundButton button, boolean isChecked) 
		    {
		    	Bundle data = new Bundle();
		    	// The box's tag is its preference key, which lets one listener serve all three;
		    	// toggling the samples box on sends a bundle mapping key_request_audio_samples to
		    	// true.
		    	data.putBoolean(button.getTag().toString(), isChecked);
		    	
		    	// The cellular setting is stored only in local prefs and triggers a fresh init
		    	// task; every other key is saved through the settings task instead.
		    	if(button.getTag().toString().equals(firstKey))
		    	{
		    		prefs.putBoolean(firstKey, isChecked);
		    		new AsyncParseInit(getActivity()).execute();
		    	} else 
		    	{
		    		AsyncSaveSettings saveSettingsTask = new AsyncSaveSettings(getActivity(), data);
		    		saveSettingsTask.execute();
		    	}
		    }
		};

		firstCheckBox.setOnCheckedChangeListener(listener);
		secondCheckBox.setOnCheckedChangeListener(listener);
		thirdCheckBox.setOnCheckedChangeListener(listener);
	}
	
	private void loadSettings()
	{
	    Bundle data = new Bundle();
	    // Requests only the second and third keys; the cellular key is read from local prefs and
	    // never fetched.
	    data.putString("2", this.getActivity().getString(R.string.key_request_audio_samples));
	    data.putString("3", this.getActivity().getString(R.string.key_sync_history));
	    AsyncGetSettings getSettingsTask = new AsyncGetSettings(getActivity(), data);
	    getSettingsTask.execute();	
	}
	
	
	private void refreshActivity()
	{
		((ActivityMediaAudio) getActivity()).logout();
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
		AppLog.logDebug(FragmentMediaAudioSettings.class, data.toString());
		// This may be a beacon for an existing fragment instance
		if(data.containsKey("UI_DO_RESUME"))
		{
			// Check for stackLevel to make sure this was intended for us
			if(data.getInt("UI_DO_RESUME") == stackLevel)
			{
				onResume();
			}	
		}
		
		// A finished save re-fetches the settings, and an update signal re-reads prefs into the
		// boxes with their listeners off.
		if(data.containsKey("UI_SAVE_COMPLETE"))
		{
			loadSettings();
		}	
		
		if(data.containsKey("UI_UPDATE_COMPLETE"))
		{
			bindCheckBoxes();
		}			
    }
	
	public void showTransfer()
	{
		// Show the transfer fragment 
		FragmentMediaAudioTransfer theFragment = new FragmentMediaAudioTransfer();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		prefs = new PrefsHelper(getActivity());
		// Inflated without a parent; the fragment manager attaches the returned view.
		rootView = inflater.inflate(R.layout.fragment_media_audio_settings, null);

		Button refreshCatalogButton = (Button) rootView.findViewById(R.id.buttonFragmentAudioSettingsRefreshCatalog);
		refreshCatalogButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	refreshActivity();
		    }
		});		

		Button transferCreditsButton = (Button) rootView.findViewById(R.id.buttonFragmentAudioSettingsTransferCredits);
		transferCreditsButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showTransfer();
		    }
		});	
		
	    // Handle radio changes
	    RadioGroup orderList = (RadioGroup)rootView.findViewById(R.id.radioGroupMediaAudioSettingList);
	    // Stores the tag of the newly checked radio button under LIST_ORDER_BY, so the tag strings
	    // are the stored values.
	    orderList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
	    {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId)
	        {
	        	RadioButton button = (RadioButton) group.findViewById(checkedId);
	        	PrefsHelper prefs = new PrefsHelper(FragmentMediaAudioSettings.this.getActivity());
	        	String tagValue = button.getTag().toString();
	        	prefs.putString("LIST_ORDER_BY", tagValue);
	        }
	    });
	    
	    // Set initial states
	    PrefsHelper prefs = new PrefsHelper(FragmentMediaAudioSettings.this.getActivity());
	    // The button is found by its stored tag, defaulting to ReleaseDate. Because the group
	    // listener is already set, checking it also writes that tag back to LIST_ORDER_BY.
	    RadioButton selektion = (RadioButton)orderList.findViewWithTag(prefs.getString("LIST_ORDER_BY", "ReleaseDate"));
	    selektion.setChecked(true);	    
	    
	    // Finding the boxes by their key tags is what lets the shared listener use getTag() as the
	    // preference key.
	    firstCheckBox = (CheckBox) rootView.findViewWithTag(this.getActivity().getString(R.string.key_download_mode_cellular));
	    secondCheckBox = (CheckBox) rootView.findViewWithTag(this.getActivity().getString(R.string.key_request_audio_samples));
	    thirdCheckBox = (CheckBox) rootView.findViewWithTag(this.getActivity().getString(R.string.key_sync_history));
	    
	    // Save/reload on change
	    bindCheckBoxes();
	    loadSettings();
	    
		return rootView;
	}

	@Override
	public void onResume() 
	{
		// Sets this screen's chrome: title, a Help primary button, no progress indicator and no
		// action button.
		super.onResume();

		ActivityMediaAudio theActivity = (ActivityMediaAudio) getActivity();
		theActivity.setTitleText("Settings");
		theActivity.setPrimaryButton("Help", new View.OnClickListener() {
		    public void onClick(View v) {
		    	showHelp();
		    }
		});	
		theActivity.setProgressVisible(false);
		theActivity.setActionButton(null, null);		
	}
}
