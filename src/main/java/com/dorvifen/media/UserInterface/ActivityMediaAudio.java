/*
 * Builds the main tabbed screen from five tabs with empty placeholder content. Each tab change
 * recolors the indicators and swaps a new fragment into the container view. Fragments drive the
 * shared header through public setters for the title, the back and primary buttons, the progress
 * bar and hardware layers, and openDetails stacks detail fragments over the current one. Local
 * signals reach onSignal, which handles logout and messages, refreshes the credit count and then
 * defers to the base class. rootView is static and replaced on every onCreate, so the methods
 * reading it depend on onCreate having run.
 */
package com.dorvifen.media.UserInterface;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.ActivityBase;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.UI;
import com.dorvifen.media.Threads.AsyncParseInit;
import com.dorvifen.media.Threads.ServiceIntentAudio;
import com.dorvifen.media.UserInterface.ReclickableTabHost.OnCurrentTabClicked;
import com.dorvifen.media.UserInterface.Share.FragmentMediaAudioShare;
import com.parse.ParseInstallation;

public class ActivityMediaAudio extends ActivityBase implements OnTabChangeListener, OnCurrentTabClicked {
	
	/**
	 * Static, so it holds the most recently inflated layout beyond a single instance; only
	 * refreshCredits and onConfigurationChanged check it for null.
	 */
	private static View rootView = null;
	private Button backButton;
    private TextView titleView;
	/**
	 * Tag of the tab last shown; set by onTabChanged, by setCurrentTabByTag and, last of all, by
	 * onCreate.
	 */
	private String currentTabTag;
	
	/**
	 * The tab content is only an empty View because the real screen is the fragment placed in
	 * R.id.container. The indicator is inflated from view_tab_indicator with the name as its title
	 * and the icon tinted inactive until onTabChanged marks the current tab.
	 */
	private TabSpec createTab(final TabHost tabHost, String tabName, int imageResourceId) {
		// an empty view for the content
		TabSpec tab = tabHost.newTabSpec(tabName);
		tab.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(ActivityMediaAudio.this.getApplication());
			}
		});
	        
		RelativeLayout tabLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_tab_indicator, null, false);
		TextView textView = (TextView) tabLayout.findViewById(R.id.title);
        textView.setText(tabName);
        ImageView imageView = (ImageView) tabLayout.findViewById(R.id.image);
		imageView.setImageDrawable(getResources().getDrawable(imageResourceId));
		UI.tintImageView(this, imageView, R.color.tab_inactive);
		tab.setIndicator(tabLayout);
    	return tab;
	}
	
	/**
	 * Clears the activated state of every indicator, then calls onTabChanged directly. That method
	 * ignores the name and shows the host's current tab, so the name only has to be non-null to
	 * trigger it.
	 */
	private void selectTab(String tabName) {
		ReclickableTabHost tabHost = (ReclickableTabHost) rootView.findViewById(R.id.tabHost);
		for(int i=0;i<tabHost.getTabWidget().getTabCount();i++) {
			View deactivate = tabHost.getTabWidget().getChildTabViewAt(i);
			deactivate.setActivated(false);
		}
		if (tabName != null) {
			onTabChanged(tabName);
		}
	}
	
	private void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * setup() is required before addTab on a TabHost found by id. The order of the addTab calls
	 * fixes the indices that onTabChanged compares with the current tab.
	 */
	private void setupTabs() {
		
		ReclickableTabHost tabHost = (ReclickableTabHost) rootView.findViewById(R.id.tabHost);
		tabHost.setup(); 
		tabHost.setOnTabChangedListener(this);
       
        tabHost.addTab(createTab(tabHost, "Catalog", R.drawable.tab_catalog));
        tabHost.addTab(createTab(tabHost, "Share", R.drawable.tab_share));
        tabHost.addTab(createTab(tabHost, "Collection", R.drawable.tab_collection));
        tabHost.addTab(createTab(tabHost, "Player", R.drawable.tab_player));
        tabHost.addTab(createTab(tabHost, "Settings", R.drawable.tab_settings));
       
        selectTab("Catalog");
	}
	
	/**
	 * Keys are tested by presence only, so UI_DO_LOGOUT with any value logs out. The message and
	 * the credit refresh still run after logout has started, and the credit count refreshes on
	 * every signal.
	 */
	@Override
	public void onSignal(Bundle data) {
		//check for action items
		if (data.containsKey("UI_DO_LOGOUT")) {
			logout();
		}
		if (data.containsKey("UI_SHOW_MESSAGE")) {
			showMessage(data.getString("UI_SHOW_MESSAGE"));
		}
		refreshCredits();
		
		//pass up to base method go through common data
		super.onSignal(data);
	}
	
	/**
	 * Changing the host's tab goes through the listener set in setupTabs, which swaps the
	 * fragment; the tag is also recorded directly.
	 */
	public void setCurrentTabByTag(String tabTag) {
		ReclickableTabHost tabHost = (ReclickableTabHost) rootView.findViewById(R.id.tabHost);
		tabHost.setCurrentTabByTag(tabTag);
		this.setCurrentTabTag(tabTag);
	}

	/**
	 * Adds rather than replaces, so the fragment underneath stays in the container, and the back
	 * stack entry lets a pop remove the details again. The stack level is the caller's plus one: a
	 * call from level 0 gives the details level 1. The hardware layer is switched on before the
	 * slide animations run.
	 */
	public void openDetails(String IId, int stackLevel) {
		setHardwareLayer(true);
		FragmentMediaAudioDetails details = new FragmentMediaAudioDetails();
		Bundle detailData = new Bundle();
		detailData.putString("IId", IId);
		detailData.putInt("UI_STACK_LEVEL", stackLevel + 1);
		details.setArguments(detailData);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
	
		// The first pair animates the add; the second pair animates the reverse when the back
		// stack is popped.
		transaction.setCustomAnimations(	R.animator.animator_slide_in_right, 
											R.animator.animator_slide_out_left, 
											R.animator.animator_slide_in_left, 
											R.animator.animator_slide_out_right);
		
		transaction.addToBackStack(null); 
		
		transaction.add(R.id.container, details);
		
		transaction.commit();
	}

	/**
	 * A null listener hides the back button, its arrow image and the second back button; otherwise
	 * the title must be non-null. Any runtime failure while updating these views relaunches the
	 * app.
	 */
	public void setActionButton(String title, android.view.View.OnClickListener onClickListener) {
		Button actionButton = (Button) this.findViewById(R.id.button_back);
		ImageView image = (ImageView) this.findViewById(R.id.image_back);
		
		try {
			actionButton.setOnClickListener(onClickListener);
			if (onClickListener == null) {
				actionButton.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				this.findViewById(R.id.button_back_2).setVisibility(View.GONE);
			}
			else {
				image.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(title);
				actionButton.setOnClickListener(onClickListener);
				
				// The "Categories" title gets a different look: its text is made transparent, the
				// arrow image is hidden, and the separate image button button_back_2 is shown with
				// the active tint.
				if (title.equals("Categories")) {
					image.setVisibility(View.GONE);
					actionButton.setTextColor(Color.TRANSPARENT);
					this.findViewById(R.id.button_back_2).setVisibility(View.VISIBLE);
			        UI.tintButton(this, (ImageButton) rootView.findViewById(R.id.button_back_2), R.color.tab_active);
				}
				else {
					actionButton.setTextColor(getResources().getColor(R.color.tab_active));
					findViewById(R.id.button_back_2).setVisibility(View.GONE);
				}
				
				if (title.equals("Categories")) {
					image.setVisibility(View.GONE);
					actionButton.setTextColor(Color.TRANSPARENT);
					this.findViewById(R.id.button_back_2).setVisibility(View.VISIBLE);
			        UI.tintButton(this, (ImageButton) rootView.findViewById(R.id.button_back_2), R.color.tab_active);
				}
				else {
					actionButton.setTextColor(getResources().getColor(R.color.tab_active));
					findViewById(R.id.button_back_2).setVisibility(View.GONE);
				}
			}
		}
		catch(RuntimeException e) {
			e.printStackTrace();
			relaunchApp();
		}
	}
	
	/**
	 * Sends the bundle as the extras of a local broadcast with the "onSignal" action, delivered
	 * only inside this app's process.
	 */
	public void broadcastSignal(Bundle data) {
		Intent intent = new Intent("onSignal");
		intent.putExtras(data);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Looks up the title view if onCreate did not cache it; a missing view is only logged.
	 */
	public void setTitleText(String title) {
		if (this.titleView == null) {
			this.titleView = (TextView) this.findViewById(R.id.title_container);
		}
		try {
			this.titleView.setText(title);
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as setActionButton: a null listener hides the button, otherwise the title is
	 * shown, and failures relaunch the app.
	 */
	public void setPrimaryButton(String title, android.view.View.OnClickListener onClickListener) {
		try {
			Button actionButton = (Button) rootView.findViewById(R.id.button_primary);
			actionButton.setOnClickListener(onClickListener);
			if (onClickListener == null) {
				actionButton.setVisibility(View.GONE);
			}
			else {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(title);
				actionButton.setOnClickListener(onClickListener);
			}
		}
		catch(RuntimeException e) {
			e.printStackTrace();
			relaunchApp();
		}
	}

	/**
	 * Acts only when hardware acceleration is on. A hardware layer needs activate to be true and
	 * an API level above JELLY_BEAN, so on API 16 even a true activate gives software layers, as
	 * does false.
	 */
	public void setHardwareLayer(boolean activate) {
		try {
			if (UI.isHardwareAccelerated(this)) {
				if (activate && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					this.findViewById(R.id.container).setLayerType(View.LAYER_TYPE_HARDWARE, null);
					this.findViewById(R.id.main_layer).setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				else {
					this.findViewById(R.id.container).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					this.findViewById(R.id.main_layer).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public void setCurrentTabTag(String tab) {
		this.currentTabTag = tab;
	}
		
	public void setProgressVisible(boolean visible) {
		if (visible) {
			rootView.findViewById(R.id.progress_bar_1).setVisibility(View.VISIBLE);
		}
		else {
			rootView.findViewById(R.id.progress_bar_1).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears the stored token, login flag, selection, credit and device id and sets both
	 * last-updated markers to -1. It then calls clearAllTables on DbAudioItems, reinitializes
	 * Parse and replaces the installation's UniqueId before opening the login screen. Finishing
	 * keeps Back from returning here. Any runtime failure shows an expired-session toast and
	 * relaunches the app instead.
	 */
	public void logout() {
		try {
			if (prefs == null) {
				prefs = new PrefsHelper(this);
			}
			
			prefs.putString("AUTH_TOKEN", "");
			prefs.putBoolean( getString(R.string.key_logged_in), false );
			prefs.putString("SELECTED_ITEM", "");
			prefs.putInt("API_KEY_LAST_UPDATED_CATEGORIES", -1);
			prefs.putInt("API_KEY_LAST_UPDATED_ITEMS", -1);
			prefs.putString("CREDIT_BALANCE", null);
			prefs.putString("DEVICE_ID_ANDROID", null);
			prefs.putString("SELECTED_ITEM", null);
			
			DbAudioItems items = new DbAudioItems(this);
    		items.openDatabaseIfClosed();
    		items.clearAllTables();
	
			new AsyncParseInit(this).execute();
				
			ParseInstallation pi = ParseInstallation.getCurrentInstallation();
			
			pi.put("UniqueId", "---");
				
			startActivity(new Intent(this, ActivityLogin.class));
			finish();
		}
		catch(RuntimeException e) {
			Toast.makeText(this, "Your session has expired.", Toast.LENGTH_LONG).show();
			this.relaunchApp();
		}
	}
	
	public void refreshCredits() {
		// The empty-string concatenation below turns the int into text, so setText takes a
		// CharSequence rather than treating the number as a string resource id.
		if (rootView != null) {
			((TextView) rootView.findViewById(R.id.header_credit)).setText(prefs.getInt("CREDIT_BALANCE", 0) + "");
		}
	}
	
	/**
	 * Tapping the already selected tab hides the keyboard and broadcasts UI_DO_RESUME with the
	 * value 0.
	 */
	@Override
	public void onCurrentTabClicked() {
		//hide keyboard if shown
		AppUtils.hideKeyboard(this);
		
		Bundle data = new Bundle();
		data.putInt("UI_DO_RESUME", 0);
		this.broadcastSignal(data);
	}
	
	public String getCurrentTabTag() {
		return this.currentTabTag;
	}

	/**
	 * Back follows whatever listener setActionButton installed on the back button, not the default
	 * pop. When that listener was set to null, callOnClick finds none and Back does nothing. A
	 * missing button relaunches the app.
	 */
	@Override
	public void onBackPressed() {
		try {
			backButton.callOnClick();
		}
		catch(NullPointerException e) {
			e.printStackTrace();
			relaunchApp();
		}
	  }
	
	/**
	 * Landscape sets the tab bar to 44dp and the header to 36dp; any other orientation gets 74dp
	 * and 54dp. A null config or null rootView relaunches the app. onCreate also calls this so the
	 * first layout gets these heights.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig != null && rootView != null) {
			Log.d(ActivityMediaAudio.class.toString(), "onConfigurationChanged");
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((ReclickableTabHost) rootView.findViewById(R.id.tabHost)).getLayoutParams().height = AppUtils.dpToPixels(this, 44f);
				((RelativeLayout) rootView.findViewById(R.id.header)).getLayoutParams().height = AppUtils.dpToPixels(this, 36f);
			}
			else {
				((ReclickableTabHost) rootView.findViewById(R.id.tabHost)).getLayoutParams().height = AppUtils.dpToPixels(this, 74f);
				((RelativeLayout) rootView.findViewById(R.id.header)).getLayoutParams().height = AppUtils.dpToPixels(this, 54f);
			}
		}
		else {
			this.relaunchApp();
		}
	}
	
	/**
	 * Order matters: the static rootView is inflated and set as content before setupTabs and the
	 * header lookups use it, and the tag is set to "Catalog" last.
	 */
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		new AsyncParseInit(this).execute();
		// Also after Android recreated this activity from saved state: the screen is built anew.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		rootView = getLayoutInflater().inflate(R.layout.activity_media_audio, null);
		setContentView(rootView);
		setupTabs();
		
		try {
			this.backButton = (Button) rootView.findViewById(R.id.button_back);
	        this.titleView = (TextView) rootView.findViewById(R.id.title_container);
		}
		catch(NullPointerException e) {
			Intent intent = new Intent(this, this.getClass());
			startActivity(intent);
		}

		Configuration config = getResources().getConfiguration();
		if (config != null) {
			onConfigurationChanged(config);
		}
		currentTabTag = "Catalog";
	}
	
	/**
	 * Sends the audio service a start command with the COMMAND extra 0 whenever this activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
    	super.onDestroy();
    	Intent serviceIntentAudio = new Intent(this, ServiceIntentAudio.class);
    	serviceIntentAudio.putExtra("COMMAND", 0);
     	startService(serviceIntentAudio);
    	
    }

	/**
	 * The tag argument is unused; the host's current tab decides. Indicators are tinted by
	 * comparing each index with the current tab. A fresh fragment for that tab then replaces
	 * everything in the container, including details added by openDetails.
	 */
	@Override
	public void onTabChanged(String tag) {
		
		ReclickableTabHost tabHost = (ReclickableTabHost) rootView.findViewById(R.id.tabHost);
		
		//sneaky hiding of keyboard if visible
		AppUtils.hideKeyboard(this);
		//prep the UI
		setHardwareLayer(true);
		for(int i=0;i<tabHost.getTabWidget().getTabCount();i++) {
			View active = tabHost.getTabWidget().getChildTabViewAt(i);
			ImageView tabImage;
			TextView tabText;
			if (i == tabHost.getCurrentTab()) {
				// set the current selected tab
				active.setActivated(true);
				tabImage = ((ImageView)active.findViewById(R.id.image));
				UI.tintImageView(this, tabImage, R.color.tab_active);
				tabText = (TextView)active.findViewById(R.id.title);
				tabText.setTextColor(getResources().getColor(R.color.tab_active));
			} else {// de-activate default
				active.setActivated(false);
				tabImage = ((ImageView)active.findViewById(R.id.image));
				UI.tintImageView(this, tabImage, R.color.tab_inactive);
				tabText = (TextView)active.findViewById(R.id.title);
				tabText.setTextColor(getResources().getColor(R.color.tab_inactive));
			}
		}
		
		// A tag matching none of the five names leaves the container as it is.
		if (tabHost.getCurrentTabTag().equals("Catalog")) {
			setCurrentTabTag("Catalog");
			FragmentMediaAudioCatalog catalog = new FragmentMediaAudioCatalog();
			getFragmentManager().beginTransaction().replace(R.id.container, catalog).commit();
		}
		
		if (tabHost.getCurrentTabTag().equals("Share")) {
			setCurrentTabTag("Share");
			FragmentMediaAudioShare share = new FragmentMediaAudioShare();
			getFragmentManager().beginTransaction().replace(R.id.container, share).commit();
		}
		
		if (tabHost.getCurrentTabTag().equals("Collection")) {
			setCurrentTabTag("Collection");
			FragmentMediaAudioCollection collection = new FragmentMediaAudioCollection();
			getFragmentManager().beginTransaction().replace(R.id.container, collection).commit();
		}
		
		if (tabHost.getCurrentTabTag().equals("Player")) {
			setCurrentTabTag("Player");
			FragmentMediaAudioPlayer player = new FragmentMediaAudioPlayer();
			getFragmentManager().beginTransaction().replace(R.id.container, player).commit();
		}
		
		if (tabHost.getCurrentTabTag().equals("Settings")) {
			setCurrentTabTag("Settings");
			FragmentMediaAudioSettings settings = new FragmentMediaAudioSettings();
			getFragmentManager().beginTransaction().replace(R.id.container, settings).commit();
		}
	} 
	
}
