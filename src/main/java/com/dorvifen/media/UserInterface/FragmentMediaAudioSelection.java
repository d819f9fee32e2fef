/*
 * Lists the items the database reports as selected, on top of the shared media list base.
 * createCursor opens audioItemsDb and hands the selected-items cursor to the adapter built in
 * createAdapter. reloadList then either shows an empty-list overlay or fades in an action panel
 * whose Apply button shows the row count. Any row check change asks for confirmation before the
 * base check handling runs, and Cancel restores the box. Apply pushes a confirmation fragment one
 * stack level deeper, and a UI_DO_RESUME signal carrying this level re-runs onResume to restore
 * the activity's title and buttons.
 */
package com.dorvifen.media.UserInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SimpleCursorAdapter;

import com.dorvifen.media.R;

public class FragmentMediaAudioSelection extends FragmentMediaListBase {

	
    /**
     * Labels the button with the adapter's row count, so 3 selected rows read "Apply Credits (3)";
     * called after every reload and once when the view is built.
     */
    private void updateApplyButton()
    {
    	int itemCount = cursorAdapter.getCount();
    	Button applyButton = (Button)rootView.findViewById(R.id.buttonMediaAudioSelectionApplyCredits);
    	applyButton.setText("Apply Credits (" + itemCount +")");
    }
	
	
	private void showPanel()
	{
		final View thePanel = rootView.findViewById(R.id.panelMediaAudioSelectionActions);

		// Fades in only from a hidden state, so repeated reloads with rows present do not restart
		// the fade from transparent.
		if(thePanel.getVisibility() != View.VISIBLE)
		{
			thePanel.setAlpha(0f);
			thePanel.setVisibility(View.VISIBLE);
			thePanel.animate().setDuration(500).alpha(1f);
		}
	}	
	
	private void hidePanel()
	{
		final View thePanel = rootView.findViewById(R.id.panelMediaAudioSelectionActions);
		
		// Forces full opacity first, so the fade always runs from opaque even if the panel was
		// already hidden.
		thePanel.setAlpha(1f);
		thePanel.animate().setDuration(500).alpha(0f);
		// GONE is set only after 500 ms, matching the fade duration, so the panel stays in the
		// layout until it has fully faded.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
		   public void run() 
		   {
		       thePanel.setVisibility(View.GONE);
		   }
		}, 500);
	}
	
	protected class SelectionListCursorAdapter extends FragmentMediaListBase.AdapterMediaListCursor
	{
	    public SelectionListCursorAdapter(Activity context, int layout, Cursor cursor, String[] from, int[] to, int flags)
	    {
	        super(context, layout, cursor, from, to, flags);
	    }	
	    
	    /**
	     * Runs the base check handling directly, skipping this class's override so the
	     * confirmation dialog is not shown a second time.
	     */
	    private void applyCheckChange(CompoundButton button, boolean isChecked, String itemID)
	    {
	    	super.handleCheckChanged(button, isChecked, itemID);
	    }
	    
	    /**
	     * Defers every check change until the user answers, so nothing is removed unless Remove is
	     * chosen.
	     */
	    @Override
	    protected void handleCheckChanged(final CompoundButton button, final boolean isChecked, final String tag)
	    {
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FragmentMediaAudioSelection.this.getActivity());
	        alertDialogBuilder.setMessage("Are you sure you want to remove this item from the selection?");

	        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog,int id) 
	            {
	            	// The listener is detached before flipping the box back, otherwise setChecked
	            	// would re-enter this method and open another dialog; a fresh listener with
	            	// the same tag is then attached.
	            	button.setOnCheckedChangeListener(null);
	            	button.setChecked(!button.isChecked());
	            	button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	            	{
	            	    @Override
	            	    public void onCheckedChanged(CompoundButton button, boolean isChecked)
	            	    {
	            	    	SelectionListCursorAdapter.this.handleCheckChanged(button, isChecked, tag);
	            	    }
	            	});
	                dialog.dismiss();
	            }
	        });
	        
	        alertDialogBuilder.setPositiveButton("Remove", new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog,int id) 
	            {
	            	SelectionListCursorAdapter.this.applyCheckChange(button, isChecked, tag);
	            }
	          }
	        );

	        AlertDialog alertDialog = alertDialogBuilder.create();
	        // Not cancelable, so the dialog can only close through Cancel or Remove and the box is
	        // never left changed but unapplied.
	        alertDialog.setCancelable(false);
	        alertDialog.show();
	    }
	}
    
	@Override
	protected SimpleCursorAdapter createAdapter(String[] columns, int[] resourceIDs)
	{
		// The adapter gets its rows from createCursor and the fragment's stackLevel.
		SimpleCursorAdapter theCursorAdapter = new SelectionListCursorAdapter(
				getActivity(), 
				R.layout.row_media_audio_list, 
				createCursor(), 
				columns, 
				resourceIDs, 
				0
		);
		
		((SelectionListCursorAdapter)theCursorAdapter).setBottomPadding(160f);
		((SelectionListCursorAdapter)theCursorAdapter).setStackLevel(stackLevel);
		
		return theCursorAdapter;
	}
	
	
	@Override
    public void onSignal(Bundle data)
    {
		Log.d(FragmentMediaAudioSelection.class.toString(),"onSignal: "+data.toString());
		// The base class handles the signal first; the resume check runs afterwards.
		super.onSignal(data);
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
	protected Cursor createCursor()
	{
		// The database is opened on each call, before the selected-items query.
		audioItemsDb.openDatabase();
		return audioItemsDb.getSelectedItemsCursor();
	}	
	
	@Override
	protected void reloadList()
	{
		super.reloadList();
		// Runs after the base reload, so the count reflects the new cursor: zero rows hide the
		// panel and show the hint, one or more do the reverse.
		if(cursorAdapter.getCount() < 1)
		{
			this.hidePanel();
			this.showOverlay("Please select items from the catalog.");
		} else 
		{
			this.hideOverlay();
			this.showPanel();
		}
		updateApplyButton();
	}	
	
	
	/**
	 * Turns the activity's hardware layer on for the transition; onResume turns it off when this
	 * fragment is resumed again. The child is added over this fragment, not in place of it, and a
	 * back-stack entry lets Back remove it.
	 */
	public void showConfirmation()
	{
		((ActivityMediaAudio) getActivity()).setHardwareLayer(true);		
		
		// Show the acknowledge fragment 
		FragmentMediaAudioConfirmation theFragment = new FragmentMediaAudioConfirmation();
		Log.d(FragmentMediaAudioSelection.class.toString(),"I am stack level: "+stackLevel);
		Bundle data = new Bundle();
		// onSignal resumes only when UI_DO_RESUME equals stackLevel, so the child is given the
		// next level down.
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
		
		View theView = super.onCreateView(inflater, container, savedInstanceState);
		
		if(theView != null)
		{
			// Hide the option buttons
			View thePanel = theView.findViewById(R.id.panelMediaAudioPrefsOptions);
			if(thePanel != null)
			{
				thePanel.setVisibility(View.GONE);
			}
		}
		
        // The click handler is set up here, so the Apply button opens the confirmation screen from
        // the first layout onward.
        Button applyButton = (Button)theView.findViewById(R.id.buttonMediaAudioSelectionApplyCredits);
        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showConfirmation();
            }
        });		
        this.updateApplyButton();
		
        return theView;
	}

	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Restores this screen's chrome: hardware layer off, title, a Catalog action button that
		// switches tabs, no primary button and a visible progress indicator.
		ActivityMediaAudio theActivity = (ActivityMediaAudio) getActivity();
		theActivity.setHardwareLayer(false);
		theActivity.setTitleText("Selection");
		theActivity.setActionButton("Catalog", new View.OnClickListener() {
            public void onClick(View v) { 
            	((ActivityMediaAudio) getActivity()).setCurrentTabByTag("Catalog"); 
            }
        });			
		theActivity.setPrimaryButton(null, null);
		theActivity.setProgressVisible(true);
	}
	

}
