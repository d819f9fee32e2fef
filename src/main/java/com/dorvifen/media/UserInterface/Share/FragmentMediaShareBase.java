/*
 * Shows a list of shared talks read from a database cursor, with pull-to-refresh, a refresh
 * progress bar, an optional search box and a fading message overlay. onCreateView calls
 * inflateLayout and looks up the views, then calls refreshList. The first refreshList builds the
 * adapter through createAdapter, and each later call swaps in a fresh cursor from queryCursor,
 * which subclasses override to supply rows. Progress and reload requests arrive as keys in
 * onSignal bundles. The injected apiService and prefs fields are set in onActivityCreated, which
 * runs after onCreateView.
 */
package com.dorvifen.media.UserInterface.Share;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.FragmentBase;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.core.BaseApplication;
import com.dorvifen.media.Base.network.BsmApiService;
import com.dorvifen.media.Helpers.AdapterShareListCursorBase;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.UI;
import com.dorvifen.media.Threads.AsyncUserProfile;
import com.dorvifen.media.Threads.ServiceIntentUpdater;

public class FragmentMediaShareBase extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener {
    private ProgressBar progressBar;
    private ListView talkList;
    protected SwipeRefreshLayout refreshLayout;
    public BsmApiService apiService;
    public PrefsHelper prefs;
    protected DbAudioItems audioItems;
    protected AdapterShareListCursorBase adapter;
    protected View rootView;
    protected int stackLevel = 0;
    protected int sharedSelectionCount;

    /**
     * Set on the first ACTION_MOVE of a swipe so the hint fade-in starts only once per gesture,
     * and cleared again on ACTION_UP.
     */
    private boolean touchActive = false;

    public FragmentMediaShareBase() {

    }

    /**
     * Adds no behaviour of its own and passes every argument on to the base adapter.
     */
    protected class AdapterShareListCursor extends AdapterShareListCursorBase {
        public AdapterShareListCursor(Activity context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }
    }

    /**
     * refreshList calls this only while no adapter exists and casts the result to
     * AdapterShareListCursorBase, so overrides must return that type. The first cursor is taken
     * from queryCursor at this point.
     */
    protected SimpleCursorAdapter createAdapter(String[] columns, int[] listItems) {
        return new AdapterShareListCursor(getActivity(), R.layout.cell_media_share_talk, queryCursor(), columns, listItems, 0);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner keeps turning until a UI_REFRESH_LIST signal reaches onSignal, which
        // stops it.
        new AsyncUserProfile(getActivity()).execute();
        ServiceIntentUpdater.startUpdate(getActivity());
    }

    @Override
    public void onSignal(Bundle bundle) {
        // Each key is tested on its own, so one bundle can both move the bar and reload the list.
        // For example, 40 shows the bar at 40, and any value of 100 or more hides it.
        if (bundle.containsKey("UI_REFRESH_PERCENT")) {
            int percentage = bundle.getInt("UI_REFRESH_PERCENT");
            if (percentage < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(percentage);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        if (bundle.containsKey("UI_REFRESH_LIST")) {
            refreshList();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (bundle.containsKey("UI_UPDATE_COMPLETE")) {

        }
    }

    /**
     * Overrides must set rootView, and the layout must contain lv_list_items and progress_layout,
     * because onCreateView uses those views without null checks.
     */
    protected void inflateLayout(LayoutInflater li, ViewGroup group) {
        rootView = li.inflate(R.layout.fragment_list_layout, group, false);
    }

    /**
     * Returns null here, so the base list shows no rows until a subclass overrides it.
     */
    protected Cursor queryCursor() {
        return null;
    }

    protected void showOverlay(String msg) {
        final FrameLayout downloadOverlay = (FrameLayout) rootView.findViewById(R.id.download_msg_layout);
        final TextView downloadText = (TextView) rootView.findViewById(R.id.tv_split_msg_text_1);

        // The overlay becomes visible at alpha 0 so it fades in over 500 ms rather than appearing
        // at once.
        downloadOverlay.setAlpha(0.0f);
        downloadText.setText(msg);
        downloadOverlay.setVisibility(View.VISIBLE);

        downloadOverlay.animate().setDuration(500).alpha(1.0f);
    }

    protected void refreshList() {
        if(rootView == null) {
            return; // Fragment is probably not in view, ignore this call.
        }

        // After the first call the cursor is swapped, and changeCursor closes the previous one. A
        // failed re-query is logged and the old rows stay. A list view that a recreated view
        // brought gets the existing adapter.
        if (adapter != null) {
            try {
                adapter.changeCursor(queryCursor());
                if (talkList.getAdapter() == null) talkList.setAdapter(adapter);
            } catch (Exception e) {
                Log.d(FragmentMediaShareBase.class.toString(), String.valueOf(e.getMessage()));
            }
        } else {
            // The view ids pair with the columns by position: IId to LabelTime, ReleaseDate to
            // LabelDate, SpeakerA to LabelSpeakerA and SpeakerB to LabelSpeakerB.
            String[] columns = new String[]{
                    "IId",
                    "ReleaseDate",
                    "SpeakerA",
                    "SpeakerB",
                    "TitleA",
                    "TitleB",
                    "ThumbnailAKeyPath",
                    "Selected",
                    "Purchased",
                    "Shareable"
            };
            int[] listItems = new int[]{
                    R.id.LabelTime,
                    R.id.LabelDate,
                    R.id.LabelSpeakerA,
                    R.id.LabelSpeakerB
            };

            adapter = (AdapterShareListCursorBase) createAdapter(columns,listItems);

            try {
                talkList.setAdapter(adapter);
            } catch (Exception e) {
                if (e != null) { e.printStackTrace(); }
            }
        }

        // if we need to do initial user parse
        PrefsHelper prefs = new PrefsHelper(getActivity());

        // The first refresh on fresh preferences starts a profile fetch and an update, and the
        // stored flag makes every later call skip them. A local PrefsHelper is used here because
        // the injected prefs field is still unset during the first call, which comes from
        // onCreateView before onActivityCreated.
        if(!prefs.getBoolean("hasInitialized", false)) {
            new AsyncUserProfile(getActivity()).execute();
            ServiceIntentUpdater.startUpdate(getActivity());
            prefs.putBoolean("hasInitialized", true);
        }
    }

    protected void hideOverlay() {
        final FrameLayout downloadOverlay = (FrameLayout) rootView.findViewById(R.id.download_msg_layout);
        final TextView downloadText = (TextView) rootView.findViewById(R.id.tv_split_msg_text_1);

        // The view fades out first and is set GONE only after the same 300 ms. Hiding it at once
        // would cut the fade short. The Handler posts to the looper of the calling thread.
        downloadOverlay.animate().setDuration(300).alpha(0.0f);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadOverlay.setVisibility(View.GONE);
                downloadText.setText("");
            }
        }, 300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set by this call before any of the lookups below.
        inflateLayout(inflater, container);

        talkList = (ListView) rootView.findViewById(R.id.lv_list_items);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_layout);

        final TextView refreshHintText = (TextView) rootView.findViewById(R.id.tv_refresh_hint);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srf_layout_refreshable);
        // The swipe layout is optional. Without it there is no pull-to-refresh and no hint.
        if(refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);

            refreshLayout.setColorSchemeColors(
                    getResources().getColor(R.color.accent_light),
                    getResources().getColor(R.color.primary_light),
                    getResources().getColor(R.color.primary_dark),
                    getResources().getColor(R.color.primary_light)
            );

            refreshLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event to the SwipeRefreshLayout, so the pull
                    // gesture still works while the hint fades.
                    if(event.getAction() == MotionEvent.ACTION_MOVE && !touchActive) {
                        refreshHintText.animate().setDuration(700).alpha(1.0f);
                        touchActive = true;
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        refreshHintText.animate().setDuration(300).alpha(0.0f);
                        touchActive = false;
                    }

                    return false;
                }
            });
        }

        // Runs after talkList has been found, because refreshList attaches the adapter to it.
        refreshList();

        final ImageButton clearSearchButton = (ImageButton) rootView.findViewById(R.id.ib_clear_search);

        final EditText searchInput = (EditText) rootView.findViewById(R.id.et_search_talks);
        // The clear button and the list's keyboard handling are wired only when the search box
        // exists, and clear_search is then expected to be present as well.
        if(searchInput != null) {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Swaps the search icon for the clear button once there is text. Every change
                    // re-runs refreshList, so the list is re-queried on each keystroke.
                    if (s.length() > 0) {
                        rootView.findViewById(R.id.search_icon_container).setVisibility(View.GONE);
                        clearSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.search_icon_container).setVisibility(View.VISIBLE);
                        clearSearchButton.setVisibility(View.GONE);
                    }

                    refreshList();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

                clearSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emptying the text fires onTextChanged, which brings back the icon and
                        // reloads the list.
                        searchInput.setText("");
                    }
                }
            );

            ImageView search = (ImageView) rootView.findViewById(R.id.iv_search_icon);
            // Tint the search icon
            UI.tintImageView(getActivity(), search, R.color.search_icon_tint);

            // A touch on the list while the search box has focus hides the keyboard and drops the
            // focus. Returning false lets the list still scroll.
            talkList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (rootView.findViewById(R.id.et_search_talks).isFocused()) {
                        AppUtils.hideKeyboard(getActivity());
                        rootView.findViewById(R.id.et_search_talks).clearFocus();
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BaseApplication)getActivity().getApplication()).getComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it exists before onCreateView and the first queryCursor call.
        audioItems = new DbAudioItems(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is built by the refreshList call in onCreateView, which comes before
        // onResume in the fragment lifecycle.
        adapter.setClickEnabled(true);
    }
}
