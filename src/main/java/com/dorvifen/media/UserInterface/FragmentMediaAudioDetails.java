/*
 * Shows the details of one audio item, lets the member preview it, change its selection, add or
 * remove it as a favorite, or hand it to the player. onCreate loads the item from DbAudioItems
 * using the "IId" argument, and onCreateView fills the views, wires the preview controls and
 * starts a 500 ms timer that redraws them from ServiceIntentAudio's static media player. Playback
 * changes are requested by starting ServiceIntentAudio with an integer COMMAND extra (0 stop, 1
 * start, 2 pause, 3 seek, as the calls below use them). Which buttons appear depends on the
 * activity's current tab tag: "Catalog", "Collection", "Share" or "Player". Going back sends a
 * UI_DO_RESUME signal for the level below this fragment's stackLevel and then pops the fragment
 * back stack.
 */
package com.dorvifen.media.UserInterface;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.ExpandableHeightListView;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.core.BaseApplication;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiAudioItem;
import com.dorvifen.media.Threads.ServiceIntentAudio;
import com.dorvifen.media.models.network.ShareAudioFavoriteResponse;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentMediaAudioDetails extends FragmentMediaListBase
{
    /**
     * The item being shown. It stays null when no "IId" argument was passed, and updateSelection
     * replaces it with a fresh database read after each write.
     */
    protected ParserApiAudioItem selectedItem;

    /**
     * Pads by formatting an empty string at a width of size minus the current length, then turning
     * the spaces into padChar. Example: padLeft("7", 2, '0') formats "%1s" to " ", turns it into
     * "0" and returns "07". A string that already has length size comes back as is.
     */
    public static String padLeft(String stringToPad, Integer size, char padChar)
    {
        return size-stringToPad.length() != 0 ?
                String.format("%" + (size-stringToPad.length()) + "s", "").replace(" ", String.valueOf(padChar)) + stringToPad:
                stringToPad;
    }

    /**
     * Puts ", " after every value except the last. ["a", "b"] gives "a, b", and an empty list
     * gives "".
     */
    private String joinList(ArrayList<String> thisList)
    {
        String output = "";

        for (int i = 0; i < thisList.size(); i++) {
            String thisValue = thisList.get(i);
            output += i != thisList.size()-1 ? thisValue + ", " : thisValue;
        }

        return output;
    }

    /**
     * Holds the latest favorite request so onDestroyView can unsubscribe it. Each shareFavorite
     * call replaces the value.
     */
    private Subscription shareSubscription;
    /**
     * Created by startProgressTimer in onCreateView and cancelled in onDestroyView.
     */
    private Timer progressTimer;
    private Button favoriteButton;
    private LinearLayout detailsLayout;
    /**
     * Sends one favorite change to the server. The request carries the device id, the stored auth
     * token, the target user, the share favorite id, the item id and the deleted flag. The
     * callbacks show a toast, ask the favorites list to refresh, and on success close this
     * fragment.
     */
    private void shareFavorite(int shareFavId, int ownerId, String audioItemId, boolean deleted)
    {
        // The token and user id are read from the values stored under "AUTH_TOKEN" and "USER_ID".
        final String auth_token = prefs.getString("AUTH_TOKEN");
        String device_id = AppUtils.getDeviceId(getActivity().getApplicationContext());
        int user_id = prefs.getInt("USER_ID");
        // An ownerId of -1 means the request targets the current user.
        int target_user_id = (ownerId == -1 ? user_id : ownerId);

        Log.i("apiShareFavorite", "With api called. With device id:" + device_id + "userID" + user_id);

        // The request runs on an IO thread, and results come back on the main thread so the
        // callbacks can touch views and show toasts.
        shareSubscription = apiService.saveAudioFavorite(
                device_id,
                auth_token,
                target_user_id,
                shareFavId,
                audioItemId,
                deleted
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareAudioFavoriteResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("apiShareFavorite", "onCompleted called");
                        Bundle signal = new Bundle();
                        signal.putInt("UI_REFRESH_FAVORITES_LIST", (stackLevel));
                        ((ActivityMediaAudio) getActivity()).broadcastSignal(signal);
                        returnToList();
                        getActivity().getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onNext(ShareAudioFavoriteResponse response)
                    {
                        Log.i("apiShareFavorite", "onNext: called");
                        // A null response is only logged and shows no toast. Completion still
                        // follows, so the fragment closes anyway.
                        if (response != null) {
                            // The status flag only picks the toast. A false status still completes
                            // and closes the fragment.
                            if (response.getStatus().getSuccess()) {
                                Toast.makeText(getActivity().getApplicationContext(), "Success.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "Error. Try again later.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.i("Results", "The list was null!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("apiShareFavorite", "onError called");
                        // HTTP failures also log their status code. Any other throwable gets only
                        // the stack trace.
                        if (e instanceof HttpException) {
                            HttpException response = (HttpException)e;
                            int code = response.code();
                            Log.i("Response:", response + " code:" + code);
                        }

                        // onCompleted is not called after onError, so the fragment stays open. The
                        // member is told, and the favorites list reloads from the server, which
                        // still holds what this request did not change.
                        e.printStackTrace();
                        Toast.makeText(getActivity().getApplicationContext(), "Error. Try again later.", Toast.LENGTH_SHORT).show();
                        Bundle signal = new Bundle();
                        signal.putInt("UI_REFRESH_FAVORITES_LIST", (stackLevel));
                        ((ActivityMediaAudio) getActivity()).broadcastSignal(signal);
                    }
                  });
    }

    /**
     * Writes the new state to the selection set for the current tab: the normal set for Catalog
     * and Collection, the shared set for Share. On any other tab nothing is written, but the
     * refresh broadcast, reread and back navigation still run.
     */
    private void updateSelection(boolean value) {
        DbAudioItems audioItemsDb = new DbAudioItems(getActivity());
        audioItemsDb.openDatabaseIfClosed();

        if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Catalog") || ((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Collection")){
            audioItemsDb.setSelectedItem(selectedItem.id, value);
        } else if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Share")) {
            audioItemsDb.setSharedSelectedItem(selectedItem.id, value);
        }

        // UI_REFRESH_LIST is sent with this fragment's own level so the listeners keyed to it
        // redraw their selection marks.
        Bundle signal = new Bundle();
        signal.putInt("UI_REFRESH_LIST", (stackLevel));
        ((ActivityMediaAudio)getActivity()).broadcastSignal(signal);

        // The item is reread after the write so selectedItem matches the database before the
        // button label is refreshed.
        audioItemsDb.openDatabase();
        selectedItem = audioItemsDb.getItem(selectedItem.id);
        updateSelectionButton();
        returnToList();
        getActivity().getFragmentManager().popBackStack();
    }

    /**
     * The label comes from the static id sets in DbAudioItems, not from the checkbox. On the
     * Player tab the label is left as it is.
     */
    private void updateSelectionButton() {
        Button actionPrimary = (Button)rootView.findViewById(R.id.item_details_action_primary);
        if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Catalog") || ((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Collection")){
            if (DbAudioItems.selectedItemIds.contains(selectedItem.id)) {
                actionPrimary.setText("Remove from Selection");
            } else {
                actionPrimary.setText("Add to Selection");
            }
        } else if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Share")) {
            if (DbAudioItems.selectedSharedIds.contains(selectedItem.id)) {
                actionPrimary.setText("Remove from Selection");
            } else {
                actionPrimary.setText("Add to Selection");
            }
        }
    }

    private void startProgressTimer() {
        // This runs on a timer thread, first at once and then every 500 ms, until onDestroyView
        // cancels it. UI work is posted to the main thread. The null check skips ticks after the
        // fragment is detached.
        progressTimer = new Timer();
        // Delay 0 and period 500 give an immediate first tick and then two refreshes a second.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateControls();
                        }
                    });
                }
            }
        }, 0, 500);
    }

    /**
     * Opens the panel and starts the preview, then turns the activity's primary button into "Stop"
     * wired to stopListener. The two listeners swap each other in.
     */
    private View.OnClickListener previewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPreviewPanel();
            startPlayback();
            ((ActivityMediaAudio)getActivity()).setPrimaryButton("Stop", stopListener);
        }
    };

    /**
     * Stops playback, puts "Preview" back and hides the panel. onResume chooses between the two
     * listeners by the panel's visibility, so hiding it here keeps that choice in step.
     */
    protected View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopPlayback();
            updateControls();
            ((ActivityMediaAudio)getActivity()).setPrimaryButton("Preview", previewListener);
            rootView.findViewById(R.id.media_preview_panel).setVisibility(View.GONE);
        }
    };

    private ImageButton playButton;
    private ImageButton stopButton;
    private ImageButton forwardButton;
    private ImageButton rewindButton;
    private SeekBar seekBar;
    private TextView elapsedText;
    private TextView remainingText;
    /**
     * True while the user drags the seek bar. updateControls then leaves the bar alone so timer
     * ticks do not pull the thumb back under the finger.
     */
    private boolean seeking = false;
    /**
     * Set once updateControls has swapped the play icon for the loading wheel while the player
     * prepares, so the swap happens once per preparing phase. The button handlers clear it so the
     * next refresh decides again.
     */
    private boolean buffering = false;
    private RelativeLayout previewLayout;
    private ProgressWheel loadingWheel;

    /**
     * Looks up the preview panel views and attaches their listeners. It must run before
     * startProgressTimer, because each tick's updateControls uses these fields.
     */
    private void initViews() {
        playButton = (ImageButton)rootView.findViewById(R.id.media_play_pause_button);
        loadingWheel = (ProgressWheel)rootView.findViewById(R.id.media_loading_wheel);

        stopButton = (ImageButton)rootView.findViewById(R.id.media_stop_button);
        forwardButton = (ImageButton)rootView.findViewById(R.id.media_forward_button);
        rewindButton = (ImageButton)rootView.findViewById(R.id.media_rewind_button);
        seekBar = (SeekBar)rootView.findViewById(R.id.media_seek_bar);
        elapsedText = (TextView)rootView.findViewById(R.id.media_seek_time);
        remainingText = (TextView)rootView.findViewById(R.id.media_time_remaining);
        previewLayout = (RelativeLayout)rootView.findViewById(R.id.media_preview_panel);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
                // Cleared after each action so the next updateControls can show the wheel again if
                // the player has gone back to preparing.
                buffering = false;
                updateControls();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekForward();
                buffering = false;
                updateControls();
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBackward();
                buffering = false;
                updateControls();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by updateControls also fires this callback, with fromUser false,
                // and is ignored so redraws do not send seeks. The bar's maximum is the duration
                // in ms, so progress goes straight to SEEK_TO as a position in ms, one command per
                // drag step.
                if (fromUser) {
                    Intent serviceIntent = new Intent(getActivity(), ServiceIntentAudio.class);
                    serviceIntent.putExtra("COMMAND", 3);
                    serviceIntent.putExtra("SEEK_TO", progress);
                    getActivity().startService(serviceIntent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlayback();
                updateControls();
            }
        });
    }

    /**
     * Pauses only when the static player exists and is playing. Otherwise it calls startPlayback,
     * which sends a stop and then a new start with the preview URI.
     */
    private void togglePlayback() {
        if (ServiceIntentAudio.mediaPlayer != null && ServiceIntentAudio.mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Command 2 asks the service to pause. The refresh right after shows whatever state the player
     * has at that moment.
     */
    private void pausePlayback() {
        Intent serviceIntent = new Intent(getActivity(), ServiceIntentAudio.class);
        serviceIntent.putExtra("COMMAND", 2);
        getActivity().startService(serviceIntent);

        updateControls();
    }

    /**
     * The target is the current position plus 10000 ms, sent without clamping. At 55000 ms in a
     * 60000 ms clip it asks for 65000.
     */
    private void seekForward() {
        Intent serviceIntent = new Intent(getActivity(), ServiceIntentAudio.class);
        serviceIntent.putExtra("COMMAND", 3);
        serviceIntent.putExtra("SEEK_TO", ServiceIntentAudio.mediaPlayer.getCurrentPosition() + 10000);
        getActivity().startService(serviceIntent);

        updateControls();
    }

    /**
     * The target is the current position minus 10000 ms, also unclamped. At 4000 ms it sends
     * -6000.
     */
    private void seekBackward() {
        Intent serviceIntent = new Intent(getActivity(), ServiceIntentAudio.class);
        serviceIntent.putExtra("COMMAND", 3);
        serviceIntent.putExtra("SEEK_TO", ServiceIntentAudio.mediaPlayer.getCurrentPosition()-10000);
        getActivity().startService(serviceIntent);

        updateControls();
    }

    @Override
    protected SimpleCursorAdapter createAdapter(String[] from, int[] to) {
        AdapterMediaListCursor theAdapter = (AdapterMediaListCursor)super.createAdapter(from, to);
        theAdapter.setStackLevel(stackLevel);
        theAdapter.setAllowSelectPurchased(false);
        return theAdapter;
    }

    @Override
    public void onSignal(Bundle signal){
        if (signal.containsKey("UI_DO_RESUME") && signal.getInt("UI_DO_RESUME") == stackLevel) {
            onResume();
        }
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_mediacast_details, container, false);
    }

    @Override
    protected Cursor createCursor() {
        Cursor output = null;
        if (selectedItem != null) {
            audioItemsDb.openDatabase();
            output = audioItemsDb.getRelatedItemsCursor(selectedItem.id);
        }
        return output;
    }

    /**
     * The controls are refreshed before the panel becomes visible so it never shows stale state.
     */
    protected void showPreviewPanel() {
        updateControls();
        rootView.findViewById(R.id.media_preview_panel).setVisibility(View.VISIBLE);
    }

    /**
     * Example: details at level 2 send UI_DO_RESUME = 1 through onSignalBeacon. Callers pop the
     * back stack after this.
     */
    protected void returnToList() {
        Bundle signal = new Bundle();
        signal.putInt("UI_DO_RESUME", (stackLevel-1));
        onSignalBeacon(signal);
    }

    /**
     * Turns the primary button into "Play" and hides the checkbox. bindDetails calls this after
     * wiring the selection toggle, so this click listener replaces that one.
     */
    protected void setupPlayButton() {
        Button togglePlay = (Button)rootView.findViewById(R.id.item_details_action_primary);
        rootView.findViewById(R.id.item_details_primary_checkbox).setVisibility(View.GONE);

        togglePlay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    // The item id and AUTO_PLAY are stored before the Player tab and player are
                    // opened. stackLevel is set to 1 so returnToList signals level 0.
                    stopPlayback();
                    new PrefsHelper(getActivity())
                        .putString("SELECTED_ITEM", selectedItem.id);
                    new PrefsHelper(getActivity())
                            .putBoolean("AUTO_PLAY", true);
                    ((ActivityMediaAudio) getActivity()).setCurrentTabByTag("Player");
                    stackLevel = 1;
                    AppUtils.openPlayer(getActivity());
                    returnToList();
                }
            });
        togglePlay.setText("Play");
    }

    /**
     * Fills the detail views from selectedItem, or shows an overlay when there is none. It reads
     * the cursor adapter's count to decide on the related panel, so the adapter must already exist
     * when this runs from onCreateView.
     */
    protected void bindDetails() {
        favoriteButton = (Button)rootView.findViewById(R.id.item_details_action_secondary);

        if (selectedItem == null) {
            swipeRefresh.setVisibility(View.GONE);
            showOverlay("Please select an item from your collection.");
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            ((ExpandableHeightListView)rootView.findViewById(R.id.idCategoryList)).setExpanded(true);

            final Button actionPrimary = (Button)rootView.findViewById(R.id.item_details_action_primary);
            final CheckBox actionCheckbox = (CheckBox)rootView.findViewById(R.id.item_details_primary_checkbox);

            updateSelectionButton();

            if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Catalog") || ((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Collection")) {
                // The saved state is restored before the change listener is attached. Restoring it
                // therefore does not call updateSelection, which would write to the database and
                // close the fragment.
                actionCheckbox.setChecked(DbAudioItems.selectedItemIds.contains(selectedItem.id));

                // A tap flips the checkbox, and its listener then runs updateSelection. So one tap
                // both saves the selection and leaves the view.
                actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionCheckbox.setChecked(!actionCheckbox.isChecked());
                    }
                });

                actionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateSelection(isChecked);
                    }
                });

                // Purchased items on the Collection tab get a play action instead of the selection
                // toggle.
                if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Collection") && selectedItem.purchased) {
                    setupPlayButton();
                }
            } else if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Share")) {
                actionCheckbox.setChecked(DbAudioItems.selectedSharedIds.contains(selectedItem.id));

                actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionCheckbox.setChecked(!actionCheckbox.isChecked());
                    }
                });

                actionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateSelection(isChecked);
                    }
                });
            } else if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Player")) {
            }

            //check if selected item is in the favorites
            boolean isFavorite = false;
            // The item counts as a favorite if any entry in the static audioItems list has the
            // same id, ignoring case. The loop does not stop at the first match.
            for (ParserApiAudioItem item : DbAudioItems.audioItems) {
                if (item.id.equalsIgnoreCase(selectedItem.id)){
                    isFavorite = true;
                }
            }

            if (isFavorite) {
                favoriteButton.setText("Remove from Favorites");
            } else {
                favoriteButton.setText("Add to Favorites");
            }

            if (favoriteButton != null) {
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("Add to favorites", " was clicked.");
                        // Matches are collected and removed after the loop, because changing a
                        // standard collection while a for-each loop walks it breaks the iteration.
                        List<ParserApiAudioItem> audioFavoriteToRemove = new ArrayList<>();

                        boolean isFavorite = false;

                        for (ParserApiAudioItem item : DbAudioItems.audioItems) {
                            if (item.id.equalsIgnoreCase(selectedItem.id)) {
                                // getRank() is passed as ownerId, so it becomes the target
                                // user id unless it is -1. Each matching entry sends its own
                                // request.
                                shareFavorite(item.getPosition(), item.getRank(), item.id, true);
                                audioFavoriteToRemove.add(item);

                                isFavorite = true;
                            }
                        }

                        // The local list changes at once, before any server reply. If a request
                        // fails, onError asks the favorites list to refresh.
                        DbAudioItems.audioItems.removeAll(audioFavoriteToRemove);

                        // Only when no entry matched is an add sent, so one tap either removes
                        // every matching entry or adds one.
                        if (isFavorite == false) {
                            // No match means this is an add: share favourite id 0, the current
                            // user as target, and deleted false.
                            shareFavorite(0, -1, selectedItem.id, false);
                        }
                    }
                });
            }

            ImageView thumbnailA = (ImageView)rootView.findViewById(R.id.item_details_thumbnail_a);
            ImageView thumbnailB = (ImageView)rootView.findViewById(R.id.item_details_thumbnail_b);

            TextView titleA = (TextView)rootView.findViewById(R.id.item_details_main_title);
            TextView titleB = (TextView)rootView.findViewById(R.id.item_details_alt_title);
            TextView speakerA = (TextView)rootView.findViewById(R.id.item_details_main_speaker);
            TextView speakerB = (TextView)rootView.findViewById(R.id.item_details_alt_speaker);

            TextView description = (TextView)rootView.findViewById(R.id.item_details_description);
            TextView details = (TextView)rootView.findViewById(R.id.item_details_details);

            detailsLayout = (LinearLayout)rootView.findViewById(R.id.item_details_holder);

            // fit() and centerCrop() scale the image to the view's bounds. An empty URL hides the
            // view instead.
            if (AppUtils.isNotEmpty(selectedItem.thumbnailAUrl)) {
                Picasso.with(getActivity())
                        .load(selectedItem.thumbnailAUrl).fit().centerCrop()
                        .into(thumbnailA);
            } else {
                thumbnailA.setVisibility(View.GONE);
            }

            if (AppUtils.isNotEmpty(selectedItem.thumbnailBUrl)) {
                Picasso.with(getActivity())
                        .load(selectedItem.thumbnailBUrl).fit().centerCrop()
                        .into(thumbnailB);
            } else {
                thumbnailB.setVisibility(View.GONE);
            }

            // Each text field is hidden rather than left blank when its value is empty, so the
            // layout closes up.
            if (AppUtils.isNotEmpty(selectedItem.speakerA)) {
                speakerA.setText(selectedItem.speakerA);
            } else {
                speakerA.setVisibility(View.GONE);
            }

            if (AppUtils.isNotEmpty(selectedItem.titleA)) {
                titleA.setText(selectedItem.titleA);
            } else {
                titleA.setVisibility(View.GONE);
            }

            if (AppUtils.isNotEmpty(selectedItem.speakerB)) {
                speakerB.setText(selectedItem.speakerB);
            } else {
                speakerB.setVisibility(View.GONE);
            }

            if (AppUtils.isNotEmpty(selectedItem.titleB)) {
                titleB.setText(selectedItem.titleB);
            } else {
                titleB.setVisibility(View.GONE);
            }

            // Duration is in seconds, and -1 leaves the label empty. Example: 3725 gives hours 1,
            // minutes (3725-3600)/60 = 2 and seconds 5, so "1:02:05". 125 gives "02:05" with no
            // hours part.
            String niceDuration = "";
            if (selectedItem.duration != -1) {
                int hours = selectedItem.duration/3600;
                int minutes = (selectedItem.duration-hours*3600)/60;
                int seconds = selectedItem.duration%60;

                String timeLabelHours = hours > 0 ? hours + ":" : "";
                String timeLabelMinutes = padLeft(minutes + "", 2, '0') + ":";
                String timeLabelSeconds = padLeft(seconds + "", 2, '0');
                niceDuration = timeLabelHours + timeLabelMinutes + timeLabelSeconds;
            }

            if (AppUtils.isNotEmpty(selectedItem.description)) {
                description.setText(selectedItem.description);
            } else {
                description.setVisibility(View.GONE);
            }

            // releaseDate is in seconds and is cast to long before being multiplied by 1000. The
            // product for 1,500,000,000 seconds would overflow an int. The date is formatted in
            // the default locale and time zone.
            Date releaseDate = new Date(((long)selectedItem.releaseDate)*1000);
            String date = new SimpleDateFormat("MMMM dd, yyyy").format(releaseDate.getTime());

            String niceTags = joinList(selectedItem.tags);

            String nice = "Release Date: " + date + "    Duration: " + niceDuration;

            // Tags go on a second line only when there are any.
            nice = AppUtils.isNotEmpty(niceTags) ? nice + "\n" + niceTags : nice;
            details.setText(nice);

            // The related-items panel and its padding are shown only when the related cursor has
            // rows.
            if (cursorAdapter.getCount() < 1) {
                rootView.findViewById(R.id.item_details_related_padding).setVisibility(View.GONE);
                rootView.findViewById(R.id.item_details_related_panel).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.item_details_related_padding).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.item_details_related_panel).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the preview controls from the static player's state: no player, preparing, or
     * prepared and either playing or paused. It runs on every timer tick and after each action. An
     * IllegalStateException from the player's getters is logged, and the rest of that refresh is
     * skipped.
     */
    protected void updateControls () {
        try {
            // With no player, only the play icon is shown, and the seek bar is disabled.
            if (ServiceIntentAudio.mediaPlayer == null) {
                playButton.setImageResource(R.drawable.ic_play);
                buffering = false;
                previewLayout.setBackgroundResource(R.drawable.media_player_background);
                stopButton.setVisibility(View.GONE);
                remainingText.setVisibility(View.GONE);
                elapsedText.setVisibility(View.GONE);
                forwardButton.setVisibility(View.GONE);
                rewindButton.setVisibility(View.GONE);
                seekBar.setEnabled(false);
            } else {
                if (ServiceIntentAudio.isPreparing()) {
                    // While the player prepares, the play icon is replaced by a transparent
                    // drawable and the wheel is shown, once per buffering phase.
                    if (!buffering) {
                        try {
                            playButton.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            loadingWheel.setVisibility(View.VISIBLE);
                            buffering = true;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    previewLayout.setBackgroundResource(R.drawable.media_player_background);
                } else {
                    // Playing shows the times and seek buttons. Paused only changes the icon and
                    // background, so controls shown earlier stay visible.
                    if (ServiceIntentAudio.mediaPlayer.isPlaying()) {
                        playButton.setImageResource(R.drawable.ic_pause);
                        loadingWheel.setVisibility(View.GONE);
                        buffering = false;
                        previewLayout.setBackgroundResource(R.drawable.media_player_background_visible);
                        remainingText.setVisibility(View.VISIBLE);
                        elapsedText.setVisibility(View.VISIBLE);
                        forwardButton.setVisibility(View.VISIBLE);
                        rewindButton.setVisibility(View.VISIBLE);
                    } else {
                        playButton.setImageResource(R.drawable.ic_play);
                        buffering = false;
                        previewLayout.setBackgroundResource(R.drawable.media_player_background);
                    }
                }

                if (ServiceIntentAudio.mediaPlayer != null) {
                    elapsedText.setEnabled(true);
                    stopButton.setVisibility(View.VISIBLE);
                    seekBar.setEnabled(true);
                }

                int duration = 0;
                int position = 0;
                if (ServiceIntentAudio.mediaPlayer != null) {
                    duration = ServiceIntentAudio.mediaPlayer.getDuration();
                    position = ServiceIntentAudio.mediaPlayer.getCurrentPosition();

                    // While the user drags, the bar's position and range are left alone.
                    if (!seeking) {
                        if (ServiceIntentAudio.mediaPlayer == null) {
                            seekBar.setThumb(null);
                            seekBar.setMax(100);
                            seekBar.setProgress(0);
                        } else {
                            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_scrub_handle));
                            // Max and progress are both in ms, so the bar's values match the
                            // SEEK_TO units used by the drag handler.
                            seekBar.setMax(duration);
                            seekBar.setProgress(position);
                        }
                    }
                }

                // Example: position 75500 and duration 3700000 give 75 s elapsed, shown as
                // "00:01:15", and 3624 s remaining, shown as "-01:00:24". Both labels always carry
                // an hours part.
                if (ServiceIntentAudio.mediaPlayer != null && !ServiceIntentAudio.isPreparing()) {
                    int secondsElapsed = position / 1000;
                    int currentElapsedHours = secondsElapsed / 3600;
                    int currentElapsedMinutes = (secondsElapsed - currentElapsedHours * 3600) / 60;
                    int currentElapsedSeconds = secondsElapsed % 60;

                    int secondsRemaining = (duration - position) / 1000;
                    int currentRemainingHours = secondsRemaining / 3600;
                    int currentRemainingMinutes = (secondsRemaining - currentRemainingHours * 3600) / 60;
                    int currentRemainingSeconds = secondsRemaining % 60;

                    String currentElapsedHoursLabel = padLeft(currentElapsedHours + "", 2, '0');
                    String currentRemainingHoursLabel = padLeft(currentRemainingHours + "", 2, '0');

                    // padLeft of a number is never empty here, so the hours prefix with its colon
                    // is always added.
                    currentElapsedHoursLabel = (AppUtils.isNotEmpty(currentElapsedHoursLabel) ? currentElapsedHoursLabel + ":" : "");
                    currentRemainingHoursLabel = (AppUtils.isNotEmpty(currentRemainingHoursLabel) ? currentRemainingHoursLabel + ":" : "");

                    String currentElapsedMinutesLabel = padLeft(currentElapsedMinutes + "", 2, '0');
                    String currentRemainingMinutesLabel = padLeft(currentRemainingMinutes + "", 2, '0');

                    String currentElapsedSecondsLabel = padLeft(currentElapsedSeconds + "", 2, '0');
                    String currentRemainingSecondsLabel = padLeft(currentRemainingSeconds + "", 2, '0');

                    String timeLabelElapsed = currentElapsedHoursLabel + currentElapsedMinutesLabel + ":" + currentElapsedSecondsLabel;
                    String timeLabelRemaining = "-" + currentRemainingHoursLabel + currentRemainingMinutesLabel + ":" + currentRemainingSecondsLabel;

                    elapsedText.setText(timeLabelElapsed);
                    remainingText.setText(timeLabelRemaining);

                } else {
                    // While preparing, both labels show zero.
                    elapsedText.setText("00:00");
                    remainingText.setText("-00:00");
                }
            }
        } catch (java.lang.IllegalStateException e) {
            AppLog.error(FragmentMediaAudioDetails.class, e.getMessage());
        }
    }

    /**
     * Sends a stop first, then marks that the sound does not come from the player, so stopIfIdle
     * and onCreateView will stop it later. The start command uses the item's preview URL with
     * ".m4a" added.
     */
    protected void startPlayback() {
        stopPlayback();
        new PrefsHelper(getActivity())
                .putBoolean("PLAYING_FROM_PLAYER", false);
        Intent serviceIntent = new Intent(getActivity(), ServiceIntentAudio.class);
        serviceIntent.putExtra("URI_SOURCE", selectedItem.previewUrl + ".m4a");
        serviceIntent.putExtra("COMMAND", 1);
        getActivity().startService(serviceIntent);
        updateControls();
    }

    /**
     * startService hands the command over without waiting, so this refresh may still see the old
     * player state. Later timer ticks catch up.
     */
    protected void stopPlayback() {
        Intent serviceIntent = new Intent(getActivity(), ServiceIntentAudio.class);
        serviceIntent.putExtra("COMMAND", 0);
        getActivity().startService(serviceIntent);
        updateControls();
    }

    /**
     * Stops only sound that was not started from the player. Player playback keeps going when this
     * view pauses.
     */
    protected void stopIfIdle() {
        if(!new PrefsHelper(getActivity())
                .getBoolean("PLAYING_FROM_PLAYER", false)) {
            stopPlayback();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseApplication)getActivity().getApplication()).getComponent().inject(this);

        if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Catalog") || ((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Collection")){
            if (detailsLayout != null) {
                detailsLayout.setVisibility(View.VISIBLE);
            }
            if (favoriteButton != null) {
                favoriteButton.setVisibility(View.GONE);
            } else {
                // The button is looked up here when bindDetails did not set it.
                favoriteButton = (Button)rootView.findViewById(R.id.item_details_action_secondary);
                favoriteButton.setVisibility(View.GONE);
            }
        } else if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Share")) {
            if (detailsLayout != null) {
                detailsLayout.setVisibility(View.GONE);
            }
            if (favoriteButton != null) {
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                favoriteButton = (Button)rootView.findViewById(R.id.item_details_action_secondary);
                favoriteButton.setVisibility(View.VISIBLE);
            }
        } else if (((ActivityMediaAudio)getActivity()).getCurrentTabTag().equalsIgnoreCase("Player")) {
            if (favoriteButton != null) {
                favoriteButton.setVisibility(View.GONE);
            } else {
                favoriteButton = (Button)rootView.findViewById(R.id.item_details_action_secondary);
                favoriteButton.setVisibility(View.GONE);
            }

            // On the Player tab the primary action and checkbox are hidden whatever bindDetails
            // set up.
            Button togglePlay = (Button)rootView.findViewById(R.id.item_details_action_primary);
            togglePlay.setText("Play");
            togglePlay.setVisibility(View.GONE);

            CheckBox actionCheckbox = (CheckBox)rootView.findViewById(R.id.item_details_primary_checkbox);
            actionCheckbox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The item is read through a local DbAudioItems opened just for this lookup.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // stackLevel and selectedItem are set only when an item id was passed. Otherwise
            // selectedItem stays null and bindDetails shows the overlay.
            if (args.containsKey("IId")) {
                if (args.containsKey("UI_STACK_LEVEL")) {
                    stackLevel = args.getInt("UI_STACK_LEVEL");
                }
                String itemId = getArguments().getString("IId");
                DbAudioItems audioItemsDb = new DbAudioItems(getActivity());
                audioItemsDb.openDatabase();
                selectedItem = audioItemsDb.getItem(itemId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        bindDetails();
        swipeRefresh.setEnabled(false);
        // The preview panel starts hidden, so onResume first installs the "Preview" action.
        rootView.findViewById(R.id.media_preview_panel).setVisibility(View.GONE);

        initViews();
        startProgressTimer();

        if (!new PrefsHelper(getActivity())
                .getBoolean("PLAYING_FROM_PLAYER", false)) {
            stopPlayback();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopIfIdle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticks and a pending favorite request end with the view they update.
        progressTimer.cancel();
        if (shareSubscription != null) shareSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityMediaAudio controller = ((ActivityMediaAudio)getActivity());
        if (selectedItem == null) {
            controller.setTitleText("Details");
        } else {
            controller.setTitleText(selectedItem.id);
        }

        controller.setActionButton("Back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToList();
                getActivity().getFragmentManager().popBackStack();
            }
        });

        if (rootView.findViewById(R.id.media_preview_panel).getVisibility() == View.GONE) {
            controller.setPrimaryButton("Preview", previewListener);
        } else {
            controller.setPrimaryButton("Stop", stopListener);
        }

        controller.setProgressVisible(false);
        reloadList();
    }
}
