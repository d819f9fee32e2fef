/*
 * Read-only list of purchased items, opened by FragmentMediaAudioConfirmation.showReceipt with the
 * confirmation's own stackLevel. The adapter switches off row clicks, checkboxes and selecting
 * purchased items, and getView also clears the detail area's click listener. A button shows the
 * stored credit balance and goes back. Done switches to the Collection tab. The hardware layer
 * that showReceipt turns on for the fade is switched off in onResume here, and turned on again
 * before leaving through the balance button.
 */
package com.dorvifen.media.UserInterface;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.PrefsHelper;

// Simple subclass shows list of purchased items.

public class FragmentMediaAudioReceipt
        extends FragmentMediaListBase {

    @Override
    protected SimpleCursorAdapter createAdapter(String[] columns, int[] layoutIds) {
        // createCursor supplies the purchased rows, not the current selection.
        SelectionListCursorAdapter adapter = new SelectionListCursorAdapter(getActivity(), R.layout.listitem_media_audio, createCursor(),
                columns, layoutIds, 0);
        adapter.setBottomPadding(160);
        adapter.setStackLevel(stackLevel);
        adapter.setClickEnabled(false);
        adapter.setCheckboxEnabled(false);
        // All row interaction is off, so nothing here can change the selection or open details.
        adapter.setAllowSelectPurchased(false);

        return adapter;
    }

    @Override
    public void onSignal(Bundle dataItem) {
        super.onSignal(dataItem);
    }

    @Override
    protected Cursor createCursor() {
        // Opens the database before each query, because reloads also call createCursor.
        audioItemsDb.openDatabase();
        return audioItemsDb.getPurchasedCursor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The stack level comes from showReceipt, which passes the confirmation's own level.
        if (args.containsKey("UI_STACK_LEVEL")) stackLevel = args.getInt("UI_STACK_LEVEL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get root view and add list items.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Remove title bar from list.
        if (rootView != null) {
            View titleBar = rootView.findViewById(R.id.layout_listTitle);
            if (titleBar != null) titleBar.setVisibility(View.GONE);
        }

        PrefsHelper prefs = new PrefsHelper(getActivity());
        Button btnBalance = (Button) rootView.findViewById(R.id.purchase_remaining_button);
        // Read once, when the view is created, with 0 if the preference is missing. A later
        // balance change appears only after the view is recreated.
        btnBalance.setText(prefs.getInt("CREDIT_BALANCE", 0) + " Credits Remaining");

        btnBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMediaAudio parentActivity = (ActivityMediaAudio) getActivity();
                // Turned on before going back, as showReceipt does on entry, so the fullscreen
                // fade runs on that layer.
                parentActivity.setHardwareLayer(true);
                parentActivity.onBackPressed();
            }
        });

        // The overlay is shown at once, without the 500 ms fade that the confirmation screen uses.
        View overlay = this.rootView.findViewById(R.id.layout_show_receipt_overlay);
        overlay.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityMediaAudio parentActivity = (ActivityMediaAudio) getActivity();
        // Switches off the layer that showReceipt turned on for the entry fade.
        parentActivity.setHardwareLayer(false);

        parentActivity.setTitleText("Receipt");

        parentActivity.setActionButton("Done", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMediaAudio) getActivity()).setCurrentTabByTag("Collection");
            }
        });
        parentActivity.setPrimaryButton(null, null);
        parentActivity.setProgressVisible(false);
    }

    protected class SelectionListCursorAdapter extends FragmentMediaListBase.AdapterMediaListCursor {

        public SelectionListCursorAdapter(Activity fromActivity, int layout, Cursor cursor,
                                          String[] columnNames, int[] toViews, int flags) {
            super(fromActivity, layout, cursor, columnNames, toViews, flags);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = super.getView(position, convertView, parent);

            View imgClick = rootView.findViewById(R.id.detailedInfoLayout);
            // Drops the click listener the base adapter set on the detail area, so tapping a
            // receipt row opens nothing.
            imgClick.setOnClickListener(null);

            return rootView;
        }
    }

}
