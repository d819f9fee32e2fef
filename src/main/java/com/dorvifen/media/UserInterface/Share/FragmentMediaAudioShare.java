/*
 * Shows the talks a user can share in two tabs: an All list built from the base class cursor and
 * the search box, and a Favorites list fetched from the sharing API and matched against the local
 * audio database. onCreateView wires the tab buttons, the share button and the favorites recycler
 * view. onActivityCreated injects dependencies and loads favorites for sharing subscribers, and
 * onResume sets the host activity's title and buttons. Selection changes arrive as signal bundles
 * through onSignal and drive a fading share bar whose label counts DbAudioItems.selectedSharedIds.
 * The share button pushes a confirmation page one stack level deeper, and the pending favorites
 * request held in subscription is cancelled in onDestroy.
 */
package com.dorvifen.media.UserInterface.Share;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.core.BaseApplication;
import com.dorvifen.media.Base.network.BsmApiService;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiAudioItem;
import com.dorvifen.media.UserInterface.ActivityMediaAudio;
import com.dorvifen.media.UserInterface.FragmentMediaAudioSelection;
import com.dorvifen.media.UserInterface.Listeners.FavoritesClickListener;
import com.dorvifen.media.UserInterface.Listeners.SignalBeaconListener;
import com.dorvifen.media.UserInterface.Share.RecyclerView.FavoriteTalksRVAdapter;
import com.dorvifen.media.models.network.AudioFavoriteItem;
import com.dorvifen.media.models.network.ShareAudioFavoriteResponse;

import java.util.ArrayList;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own FavoritesClickListener and SignalBeaconListener, so the favorites adapter
 * reports taps and beacon signals back here.
 */
public class FragmentMediaAudioShare extends FragmentMediaShareBase implements FavoritesClickListener, SignalBeaconListener {

    public BsmApiService bsmApiService;

    private View.OnClickListener allClickListener;
    private View.OnClickListener favoritesClickListener;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Rows of the Favorites tab. Created in setupRecyclerView and given to the adapter, then
     * cleared and refilled by each favorites response before the adapter is notified.
     */
    private ArrayList<ParserApiAudioItem> favoriteItems;
    private FavoriteTalksRVAdapter talksAdapter;
    /**
     * True while the All tab is chosen. Set in onCreate and by the tab buttons, and read by
     * refreshList to decide whether an empty search result shows its no-match message.
     */
    private boolean showAllItems;

    private RelativeLayout overlayLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Latest favorites request, kept so onDestroy can cancel it.
     */
    private Subscription subscription;

    private String logTag = "fragmediashare";

    // Set up the recycler view that will show the talk results after requested from api
    private void setupRecyclerView(View theView) {
        recyclerView = (RecyclerView) theView.findViewById(R.id.list_FragAudioShare);
        swipeRefreshLayout = (SwipeRefreshLayout) theView.findViewById(R.id.refreshLayout_FragAudioShare);
        // Called from onCreateView, so the adapter exists before onActivityCreated, loadFavorites
        // and onResume notify it.
        favoriteItems = new ArrayList<ParserApiAudioItem>();

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // create an Object for Adapter
        talksAdapter = new FavoriteTalksRVAdapter(getActivity().getApplicationContext(), favoriteItems, this, this);
        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(talksAdapter);

    }

    private void showOverlay() {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The All tab shows the base list layout and hides the favorites swipe layout.
     * showFavoritesTab does the reverse and notifies the adapter first, so the list is current
     * when it appears.
     */
    private void showAllTab() {
        refreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    private void showFavoritesTab() {
        refreshLayout.setVisibility(View.GONE);
        refreshFavoritesAdapter();
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The label counts the selected talks: with three selected ids it reads "Share Talks (3)".
     * With none, the bar fades out and the button text is left as it was.
     */
    private void updateShareButton() {
        Button btnShareSelection = (Button) rootView.findViewById(R.id.btnShareSelection_FragAudioShare);
        if (DbAudioItems.selectedSharedIds.size() > 0) {
            btnShareSelection.setText("Share Talks (" + DbAudioItems.selectedSharedIds.size() + ")");
            showShareBar();
        } else {
            hideShareBar();
        }
    }

    private void showShareBar() {
        final View v = rootView.findViewById(R.id.layoutShare_FragAudioShare);
        // Fades in only from a hidden state, from alpha 0 to 1 over 500 ms. Calls while the bar is
        // already visible change nothing.
        if (v.getVisibility() != View.VISIBLE) {
            v.setAlpha(0);
            v.setVisibility(View.VISIBLE);
            v.animate().setDuration(500).alpha(1);
        }
    }

    private void hideShareBar() {
        final View v = rootView.findViewById(R.id.layoutShare_FragAudioShare);
        // Skipped when the bar is already gone, so repeated calls do not restart the fade.
        if (v.getVisibility() != View.GONE) {
            v.setAlpha(1);
            v.animate().setDuration(500).alpha(0);
            // The 500 ms delay matches the fade duration, so the bar turns GONE only once it is
            // fully transparent. A selection made meanwhile, which showShareBar skipped while the
            // bar was fading, fades it in again while the list has rows.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    v.setVisibility(View.GONE);
                    if (DbAudioItems.selectedSharedIds.size() > 0 && adapter.getCount() > 0) showShareBar();
                }
            }, 500);
        }
    }

    @Override
    public void onFavoriteClicked(int position) {
    }

    @Override
    public void onFavoriteTagged(int position, String audioId) {
        ((ActivityMediaAudio)getActivity()).openDetails(audioId, 0);
    }

    @Override
    public void onSignal(Bundle b) {
        super.onSignal(b);
        // Resumes only when the signal names this page's stack level, so broadcasts meant for
        // other pages are ignored.
        if (b.containsKey("UI_DO_RESUME") && b.getInt("UI_DO_RESUME") == stackLevel) {
            onResume();
        }
        if (b.containsKey("SELECTION_SHARE_CHANGE")) {
            // The signal carries the new count of talks selected for sharing; it is kept before the
            // share bar is refreshed.
            sharedSelectionCount = b.getInt("SELECTION_SHARE_CHANGE");
            updateShareButton();
        }
        if (b.containsKey("UI_REFRESH_FAVORITES_LIST")) {
            loadFavorites();
        }
    }

    @Override
    protected Cursor queryCursor() {
        // Builds the cursor for the All list. The current search box text filters the local audio
        // items, and the database is opened before each query.
        EditText tv = (EditText)rootView.findViewById(R.id.et_search_talks);
        String strFilter = tv.getText().toString();
        audioItems.openDatabase();
        return audioItems.getFilteredItemsCursor(true, 14, strFilter);
    }

    @Override
    public void onSignalBeacon(Bundle b) {
        ((ActivityMediaAudio)getActivity()).broadcastSignal(b);
    }

    @Override
    protected void refreshList() {
        super.refreshList();
        try {
            // An empty list with no search text is treated as still loading. With a filter, the
            // no-match message appears only on the All tab. In both cases the share bar is hidden.
            if (adapter.getCount() < 1) {
                hideShareBar();
                EditText tvFilter = (EditText) rootView.findViewById(R.id.et_search_talks);
                if (tvFilter == null || AppUtils.isNullOrEmpty(tvFilter.getText().toString())) {
                    showOverlay("Loading prospects...");
                } else {
                    if (showAllItems)
                        showOverlay("No items found that match your search.");
                }
            } else {
                hideOverlay();
                if (DbAudioItems.selectedSharedIds.size() > 0) {
                    showShareBar();
                }
            }
        } catch (Exception ex) {
            // Any failure in the overlay and share bar steps is printed and ignored, so
            // updateShareButton below still runs.
            ex.printStackTrace();
        }
        // Runs after the branches above to refresh the button label. If the bar is mid-fade,
        // showShareBar skips it, and the delayed check in hideShareBar keeps it hidden while the
        // list is empty.
        updateShareButton();
    }

    public void showShareConfirmation() {
        ((ActivityMediaAudio)getActivity()).setHardwareLayer(true);
        FragmentMediaAudioShareConfirmation frag = new FragmentMediaAudioShareConfirmation();
        Log.d(FragmentMediaAudioSelection.class.toString(), "I am stack level: " + stackLevel);
        Bundle b = new Bundle();
        // The confirmation page gets the next stack level, so level 2 here gives 3, and the level
        // check in onSignal can tell the two pages apart.
        b.putInt("UI_STACK_LEVEL", stackLevel + 1);
        frag.setArguments(b);
        // The page is added on top of this one rather than replacing it, and it goes on the back
        // stack, so going back removes it and returns here.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_out_right)
                .addToBackStack(null)
                .add(R.id.container, frag)
                .commit();
    }

    public void loadFavorites() {
        // Credentials come from stored preferences. The request runs on the io scheduler, and its
        // callbacks run on the main thread, where the list and adapter are touched.
        String apiToken = prefs.getString("AUTH_TOKEN");
        String deviceId = AppUtils.getDeviceId(getActivity().getApplicationContext());
        int userId = prefs.getInt("USER_ID");

        Log.i("getApiFavorites", "With api called. With device id:" + deviceId +"userID"+ userId);

        subscription = bsmApiService.getSharedAudioFavorites(deviceId, apiToken, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareAudioFavoriteResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("getSharedProspects", "onCompleted called");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("getSharedProspects", "onError called");
                        // HTTP failures log their status code. Any error leaves the current
                        // favorites list unchanged.
                        if (e instanceof HttpException) {
                            HttpException response = (HttpException) e;
                            int code = response.code();
                            Log.i("Response:", response + " code:" + code);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ShareAudioFavoriteResponse res) {
                        Log.i("getSharedProspects","onNext: called");
                        if(res != null && res.getItems() != null) {
                            // Keep only the favorites that are not deleted
                            ArrayList<AudioFavoriteItem> audioFavoriteItems = new ArrayList<AudioFavoriteItem>();
                            for(AudioFavoriteItem item: res.getItems()) {
                                if(item.getDeleted() == null || !item.getDeleted()){
                                    audioFavoriteItems.add(item);
                                }
                            }
                            // Both the shared DbAudioItems.audioItems and favoriteItems are
                            // emptied before refilling, so a reload replaces the rows rather than
                            // appending to them.
                            DbAudioItems.audioItems.clear();

                            favoriteItems.clear();
                            // Look up each favorite's audio item in the local database
                            for(AudioFavoriteItem item: audioFavoriteItems) {
                                audioItems.openDatabase();
                                ParserApiAudioItem tempParsedItem = audioItems.getItem(item.getAudioId());
                                // Favorites whose audio id has no local item are dropped. For
                                // example, five remaining favorites with four found locally give
                                // four rows.
                                if (tempParsedItem != null) {
                                    // The sharing id and the owner id are stored in the item's
                                    // position and rank fields.
                                    tempParsedItem.setPosition(item.getShareFavId());
                                    tempParsedItem.setRank(item.getOwnedById());
                                    tempParsedItem.setVisible(Boolean.TRUE.equals(item.getDeleted()));
                                    favoriteItems.add(tempParsedItem);
                                    DbAudioItems.audioItems.add(tempParsedItem);
                                }
                            }

                            Log.i(logTag,"onNext: the list audioFavoriteItems" + audioFavoriteItems.toString());
                            Log.i(logTag,"the DbItems.sharedFavs list "+ DbAudioItems.audioItems.toString());

                            // The adapter is told only after the whole list is rebuilt, so it
                            // never draws a half-filled list.
                            refreshFavoritesAdapter();
                        } else {
                            Log.i("Results","The list was null!");
                        }
                    }
                });
    }

    public void refreshFavoritesAdapter() {
        talksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseApplication)getActivity().getApplication()).getComponent().inject(this);

        // Non-subscribers get the overlay and no request is made, while subscribers fetch their
        // favorites. Injection comes first because loadFavorites calls bsmApiService, which
        // nothing in this class assigns.
        if (!prefs.getBoolean("IS_SHARING_SUBSCRIBER", false)) {
            showOverlay();
        }else{
            loadFavorites();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AudioShare","OnCreate");
        showAllItems = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Log.i("AudioShare","OnCreateView");
        setHasOptionsMenu(true);

        RadioGroup rg = (RadioGroup)rootView.findViewById(R.id.rgType_FragAudio);
        // Any change of the checked tab reloads the list through refreshList. The click listeners
        // below separately switch which layout is visible.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshList();
            }
        });

        if (rootView != null) {
            View typeGroup = rootView.findViewById(R.id.rgType_FragAudio);
            if (typeGroup != null) typeGroup.setVisibility(View.VISIBLE);

            RadioButton rbAll = (RadioButton)rootView.findViewById(R.id.rbAll_FragAudio);
            if (rbAll != null) rbAll.setText("All");
            RadioButton rbFavorites = (RadioButton)rootView.findViewById(R.id.rbFavorites_FragAudio);
            if (rbFavorites != null) rbFavorites.setText("Favorites");

            allClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllItems = true;
                    showAllTab();
                }
            };
            // Clicking a tab sets showAllItems before its layout switch, so refreshList reads the
            // tab that is now chosen.
            rbAll.setOnClickListener(allClickListener);


            favoritesClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllItems = false;
                    showFavoritesTab();
                }
            };
            rbFavorites.setOnClickListener(favoritesClickListener);
        }

        Button btnShare = (Button) rootView.findViewById(R.id.btnShareSelection_FragAudioShare);
        if (btnShare != null) {
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareConfirmation();
                }
            });
            // Sets the initial bar state from any selection already held in DbAudioItems.
            updateShareButton();
        }

        // Looked up after the base view is built. showOverlay tolerates a missing overlay layout.
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.overlayLayout_FragAudioShare);

        setupRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A favorites request still pending ends with the fragment.
        if (subscription != null) subscription.unsubscribe();
        if(allClickListener != null) {
            allClickListener = null;
        }
        if(favoritesClickListener != null) {
            favoritesClickListener = null;
        }
    }

    @Override
    public void onResume() {
        // Also reached through onSignal on a matching UI_DO_RESUME, so the title, Manage button
        // and share bar state are reapplied without a lifecycle change.
        super.onResume();
        Log.i("AudioShare","OnResume");
            refreshFavoritesAdapter();

            ActivityMediaAudio activity = (ActivityMediaAudio)getActivity();
            if (activity != null) {
                activity.setTitleText("Shareable Talks");
                activity.setPrimaryButton("Manage", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Manage button opens the shared-prospects screen as a separate
                        // activity rather than a fragment on this stack.
                        Intent intent = new Intent(getActivity(), ActivityManageSharedProspects.class);
                        startActivity(intent);
                    }
                });
                activity.setActionButton(null, null);
                activity.setProgressVisible(false);

                // With selections the bar and its label are refreshed; otherwise the bar fades
                // out.
                if (DbAudioItems.selectedSharedIds.size() > 0) {
                    updateShareButton();
                } else {
                    hideShareBar();
                }
            }
    }
}
