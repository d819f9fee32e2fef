package com.dorvifen.media.UserInterface;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Threads.AsyncPurchase;
import com.dorvifen.media.Threads.AsyncUserProfile;
import com.dorvifen.media.Threads.ServiceIntentUpdater;

/**
 * Shows list of selected items, a confirm button to purchase the selection, and a back button to return to the list.
 */

public class FragmentMediaAudioConfirmation extends FragmentMediaListBase {

    /**
     * The label shows how many rows the selected-items cursor holds. With 3 selected rows it reads
     * "Confirm Credits (3)". It is refreshed after every reload and when the view is created.
     */
    private void updateConfirmButton() {
        Button btnConfirm = (Button) rootView.findViewById(R.id.selectionList_confirm_button);
        btnConfirm.setText("Confirm Credits (" + cursorAdapter.getCount() + ")");
    }

    // Fade in the receipt overlay if it is not visible yet.
    private void fadeInOverlay() {
        View overlay = rootView.findViewById(R.id.layout_show_receipt_overlay);
        // The fade runs only when the overlay is hidden, so repeated reloads of a non-empty list
        // do not restart it from alpha 0.
        if (overlay.getVisibility() != View.VISIBLE) {
            // Alpha is zeroed before the view becomes visible so it does not flash at full opacity
            // for a frame.
            overlay.setAlpha(0);
            overlay.setVisibility(View.VISIBLE);
            overlay.animate().setDuration(500).alpha(1);
        }
    }
    private void fadeOutOverlay() {
        final View overlay = rootView.findViewById(R.id.layout_show_receipt_overlay);
        overlay.setAlpha(1);
        overlay.animate().setDuration(500).alpha(0);
        // Visibility changes to GONE only after the 500 ms fade ends. The delay must equal the
        // animation duration, or the overlay vanishes early or lingers invisible.
        new Handler().postDelayed(
            new Runnable() {
                public void run() {
                    overlay.setVisibility(View.GONE);
                }
            }, 500);
    }

    /**
     * The fragment below this one sits at stackLevel - 1. With stackLevel 2, level 1 is signalled,
     * and it resumes because its own level matches.
     */
    private void sendDoResume() {
        AppLog.logInfo(FragmentMediaAudioConfirmation.class, "sendDoResume to level " + (stackLevel - 1));
        Bundle dataItem = new Bundle();
        dataItem.putInt("UI_DO_RESUME", stackLevel - 1);
        FragmentMediaAudioConfirmation.this.onSignalBeacon(dataItem);
    }

    @Override
    protected SimpleCursorAdapter createAdapter(String[] columns, int[] layoutIds) {
        // The list is built from the selected-items cursor with checkboxes enabled, so items can
        // be unchecked here.
        SelectionListCursorAdapter adapter = new SelectionListCursorAdapter(getActivity(), R.layout.listitem_media_audio, createCursor(),
                columns, layoutIds, 0);
        adapter.setBottomPadding(190);
        adapter.setCheckboxEnabled(true);
        adapter.setStackLevel(stackLevel);
        return adapter;
    }

    @Override
    public void onSignal(Bundle dataItem) {
        super.onSignal(dataItem);

        // Only a signal aimed at this fragment's own level triggers a resume. Signals for other
        // levels are ignored.
        if (dataItem.containsKey("UI_DO_RESUME") && dataItem.getInt("UI_DO_RESUME") == stackLevel) {
            onResume();
        }

        // Showing the receipt is deferred. This only sets a flag, and the receipt appears when
        // UI_SAVE_COMPLETE arrives.
        if (dataItem.containsKey("UI_SHOW_RECEIPT")) {
            showReceipt = true;
        }

        // The purchase result: the selection is cleared, the profile and catalog reloaded, then the
        // receipt replaces this screen, or without one this screen pops. The flag is cleared
        // before the receipt is shown, so a second save-complete signal does not push a second
        // receipt.
        if (dataItem.containsKey("UI_SAVE_COMPLETE")) {
            registerSignalReceiver();

            // Clear the shared selection.
            DbAudioItems.selectedItemIds.clear();

            // Update user profile to assign items.
            new AsyncUserProfile(getActivity()).execute();

            ServiceIntentUpdater.startUpdate(getActivity());

            if (showReceipt) {
                showReceipt = false;
                showReceipt();
            } else {
                getActivity().getFragmentManager().popBackStack();

                sendDoResume();
            }
        }

        if (dataItem.containsKey("UI_REFRESH_LIST")) {
            reloadList();
        }

    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_media_list_confirmation, container, false);
    }

    @Override
    protected Cursor createCursor() {
        // The database is opened before querying because the cursor is read from it.
        audioItemsDb.openDatabase();
        return audioItemsDb.getSelectedItemsCursor();
    }

    @Override
    protected void reloadList() {
        super.reloadList();
        // An empty selection swaps the receipt overlay for a prompt message. A non-empty one hides
        // the message and fades the overlay in.
        if (cursorAdapter.getCount() < 1) {
            fadeOutOverlay();
            showOverlay("Please select items from the catalog.");
        } else {
            hideOverlay();
            fadeInOverlay();
        }
        updateConfirmButton();
    }

    private boolean showReceipt = false;

    /**
     * The hardware layer is switched on for the fullscreen fade. The receipt turns it off again in
     * its onResume. The receipt receives this fragment's stackLevel as its own, and
     * replace removes this fragment from the container.
     */
    public void showReceipt() {
        ((ActivityMediaAudio) getActivity()).setHardwareLayer(true);
        FragmentMediaAudioReceipt fragmentReceipt = new FragmentMediaAudioReceipt();
        Bundle dataItem = new Bundle();
        dataItem.putInt("UI_STACK_LEVEL", stackLevel);
        fragmentReceipt.setArguments(dataItem);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.animator_fullscreen_fade_in, R.animator.animator_fullscreen_fade_in,
                        R.animator.animator_fullscreen_fade_out, R.animator.animator_fullscreen_fade_out)
                .addToBackStack(null)
                .replace(R.id.container, fragmentReceipt)
                .commit();
    }

    // ------------------------
    // Basic Activity Lifecycle
    // ------------------------

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle dataItem = this.getArguments();
        // Arguments may be absent, in which case stackLevel keeps the value it already has.
        if (dataItem != null && dataItem.containsKey("UI_STACK_LEVEL")) {
            stackLevel = dataItem.getInt("UI_STACK_LEVEL");
        }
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

        // Return button goes back to the list.
        Button confirmBackButton = (Button) rootView.findViewById(R.id.selectionList_return_button);
        // The level below is signalled before popping so it can restore its title and buttons.
        confirmBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDoResume();
                FragmentMediaAudioConfirmation.this.getActivity().getFragmentManager().popBackStack();
            }
        });

        // Setup confirm button.
        Button confirmButton = (Button) rootView.findViewById(R.id.selectionList_confirm_button);
        // The purchase task reads the selection on its worker thread, so the selection is cleared
        // and this screen left only when its result arrives (UI_SAVE_COMPLETE in onSignal). The
        // toast is shown as soon as the task starts, not when it finishes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeOutOverlay();
                showOverlay("Applying credits...");

                new AsyncPurchase(getActivity(), null).execute();

                Toast.makeText(getActivity(), "Purchase complete! Added to collection.", Toast.LENGTH_SHORT).show();
            }
        });

        // Consume clicks on the footer.
        View footer = rootView.findViewById(R.id.layout_selectionList_footer);
        // This empty listener consumes taps on the footer so they do not fall through to the list
        // rows beneath it.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        updateConfirmButton();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityMediaAudio parentActivity = (ActivityMediaAudio) getActivity();
        // This undoes the hardware layer that showReceipt switches on.
        parentActivity.setHardwareLayer(false);

        parentActivity.setTitleText("Confirmation");

        parentActivity.setActionButton("Back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentMediaAudioConfirmation.this.getActivity().getFragmentManager().popBackStack();
                sendDoResume();
            }
        });
        parentActivity.setPrimaryButton(null, null);
        parentActivity.setProgressVisible(true);
    }

    protected class SelectionListCursorAdapter extends FragmentMediaListBase.AdapterMediaListCursor {

        public SelectionListCursorAdapter(Activity fromActivity, int layout, Cursor cursor,
                                          String[] columnNames, int[] toViews, int flags) {
            super(fromActivity, layout, cursor, columnNames, toViews, flags);
        }

        @Override
        protected void handleCheckChanged(CompoundButton buttonView, boolean isChecked, String trackId) {
            onSelectionChanged(buttonView, isChecked, trackId);
        }

        /**
         * The base class records the check change first, then the list is reloaded from the
         * database. Unchecking the last item leaves a count of 0, which pops this screen.
         */
        private void onSelectionChanged(CompoundButton buttonView, boolean isChecked, String trackId) {

            super.handleCheckChanged(buttonView, isChecked, trackId);
            reloadList();

            if (cursorAdapter.getCount() < 1) {
                // Nothing left to confirm: return to the list.
                FragmentMediaAudioConfirmation.this.getActivity().getFragmentManager().popBackStack();
                sendDoResume();
            }
        }
    }
}
