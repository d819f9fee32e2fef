/*
 * Shows a cursor-backed media list with a search box, a progress bar and pull-to-refresh, and
 * leaves the data source to subclasses through createCursor. onCreateView inflates the layout,
 * wires the swipe and search views, and then calls reloadList. reloadList builds the adapter once,
 * and after that swaps in a new cursor whenever the search text changes or a signal asks for it.
 * onSignal reacts to bundle keys for progress, list refresh, category choice and update
 * completion. A pull starts a profile load and the updater service, and the first reloadList does
 * the same once, guarded by the hasInitialized preference.
 */
package com.dorvifen.media.UserInterface;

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
import com.dorvifen.media.Helpers.AdapterMediaListCursorBase;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.UI;
import com.dorvifen.media.Threads.AsyncUserProfile;
import com.dorvifen.media.Threads.ServiceIntentUpdater;

/**
 * Base fragment for media lists with search filtering and swipe-to-refresh.
 */
public class FragmentMediaListBase extends FragmentBase
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by inflateView and null until onCreateView runs; reloadList checks it before touching
     * any view.
     */
    protected View rootView;
    private ListView listView;
    private ProgressBar progressBar;

    /**
     * Starts at -1 before any UI_SELECT_CATEGORY signal; showCategoryPicker passes it on so the
     * picker knows the current choice.
     */
    protected int selectedCategoryId = -1;
    protected int stackLevel = 0;
    protected String categoryName;
    /**
     * Keeps a drag from restarting the hint fade-in on every ACTION_MOVE; ACTION_UP resets it.
     */
    private boolean touchAnimating = false;
    public PrefsHelper prefs;
    public BsmApiService apiService;

    protected SwipeRefreshLayout swipeRefresh;
    protected DbAudioItems audioItemsDb;
    /**
     * Created by the first reloadList and kept for the fragment's life, so later reloads only swap
     * its cursor.
     */
    protected AdapterMediaListCursorBase cursorAdapter;


    /**
     * Starts the same profile load and update service as the first run, then stops the spinner at
     * once rather than waiting for either to finish.
     */
    @Override
    public void onRefresh() {

        new AsyncUserProfile(this.getActivity()).execute();
        ServiceIntentUpdater.startUpdate(this.getActivity());

        // A layout from an overridden inflateView may lack idSwipeRefresh, so the view can be
        // null.
        if (this.swipeRefresh != null) {

            this.swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Each key is checked on its own, so one bundle can carry several requests, handled in the
     * order below; a bundle with UI_SELECT_CATEGORY and UI_UPDATE_COMPLETE reloads for the new
     * category and then stops the spinner.
     */
    @Override
    public void onSignal(Bundle extras) {

        if (extras.containsKey("UI_REFRESH_PERCENT")) {

            int result = extras.getInt("UI_REFRESH_PERCENT");

            // Below 100 shows the bar at that value, so 40 shows it at 40; 100 or more hides it.
            if (result < 100) {

                progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(result);
            }
            else {

                progressBar.setVisibility(View.GONE);
            }
        }

        if (extras.containsKey("UI_REFRESH_LIST")) {

            this.reloadList();

            if (this.swipeRefresh != null) this.swipeRefresh.setRefreshing(false);
        }

        if (extras.containsKey("UI_SELECT_CATEGORY")) {

            // Both category fields are set before reloadList, so a subclass createCursor already
            // sees the new selection; a missing name key leaves categoryName null.
            this.selectedCategoryId = extras.getInt("UI_SELECT_CATEGORY");
            this.categoryName = extras.getString("UI_SELECT_CATEGORY_NAME");

            this.reloadList();
        }

        if (extras.containsKey("UI_UPDATE_COMPLETE") && this.swipeRefresh != null) {

            this.swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Concrete adapter with no added behaviour, so createAdapter can instantiate the base adapter
     * type.
     */
    protected class AdapterMediaListCursor extends AdapterMediaListCursorBase {

        public AdapterMediaListCursor(
                Activity activity, int layout, Cursor cursor, String[] from,
                int[] to, int flags) {

            super(activity, layout, cursor, from, to, flags);
        }
    }


    /**
     * Builds the adapter over the item layout and a cursor from createCursor. Flags 0 ask
     * CursorAdapter for neither auto-requery nor a content observer, so new data only shows when
     * reloadList swaps the cursor.
     */
    protected SimpleCursorAdapter createAdapter(String[] from, int[] to) {

        return new AdapterMediaListCursor(this.getActivity(), R.layout.view_base_media_item, this.createCursor(), from, to, 0);
    }


    /**
     * Overridden by subclasses to supply the list cursor.
     * @return the cursor for the list, or null
     */
    protected Cursor createCursor() {

        return null;
    }


    /**
     * Subclasses can override this to inflate another layout; onCreateView and reloadList use the
     * list view without a null check, so that layout needs idCategoryList.
     */
    protected void inflateView(LayoutInflater inflater, ViewGroup container) {

        this.rootView = inflater.inflate(R.layout.fragment_media_list, container, false);
    }


    /**
     * Alpha is reset to 0 before the overlay becomes visible, so it fades in over 500 ms instead
     * of appearing at its last alpha; rootView must already be inflated.
     */
    protected void showOverlay(String text) {

        final FrameLayout overlay = (FrameLayout) this.rootView.findViewById(R.id.id_overlay);
        final TextView overlayText = (TextView) this.rootView.findViewById(R.id.id_txt_overlay);

        overlay.setAlpha(0);
        overlayText.setText(text);
        overlay.setVisibility(View.VISIBLE);

        overlay.animate()
                .setDuration(500)
                .alpha(1);
    }


    /**
     * Adds the picker over R.id.container with a card-flip animation and puts it on the back
     * stack, so Back removes it; the current selection and the purchased flag go in as arguments.
     */
    protected void showCategoryPicker(boolean includePurchased) {

        try {

            Bundle extra = new Bundle();
            extra.putInt("KEY_CURRENTLY_SELECTED_ID", this.selectedCategoryId);
            extra.putBoolean("KEY_PURCHASED", includePurchased);

            FragmentMediaAudioCategoryPicker picker =
                            new FragmentMediaAudioCategoryPicker();
            picker.setArguments(extra);

            this.getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_card_flip_1_in,
                            R.animator.fragment_card_flip_1_in,
                            R.animator.fragment_card_flip_1_out,
                            R.animator.fragment_card_flip_1_out)
                    .add(R.id.container, picker)
                    .addToBackStack(null)
                    .commit();
        }
        catch (IllegalArgumentException ex) {

            // An IllegalArgumentException from building or committing the transaction is only
            // logged, and no picker is shown.
            Log.d(FragmentMediaListBase.class.toString(), String.valueOf(ex.getMessage()));
        }
    }


    /**
     * Does nothing before the view is inflated. The first call builds the adapter; later calls
     * swap in a fresh cursor from createCursor, and changeCursor closes the old one. A list view
     * that a recreated view brought gets the existing adapter.
     */
    protected void reloadList() {

        if (this.rootView == null) return;

        if (this.cursorAdapter != null) {

            try {

                this.cursorAdapter.changeCursor(this.createCursor());
                if (this.listView.getAdapter() == null) this.listView.setAdapter(this.cursorAdapter);
            }
            catch (Exception ex) {

                // Any exception here is only logged; if createCursor throws, the adapter keeps its
                // previous cursor.
                Log.d(FragmentMediaListBase.class.toString(), String.valueOf(ex.getMessage()));
            }
        }
        else {

            // The cursor from createCursor needs to supply these columns for the adapter that is
            // built below.
            String[] from = new String[] {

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

            int[] to = new int[] {

                R.id.idItemView,
                R.id.date,
                R.id.idText01a,
                R.id.idText01b,
            };

            // The cast holds for the default createAdapter; an override must also return an
            // AdapterMediaListCursorBase, or this throws ClassCastException.
            this.cursorAdapter = (AdapterMediaListCursorBase) this.createAdapter(from, to);

            try {

                this.listView.setAdapter(this.cursorAdapter);
            }
            catch(Exception ex) {

                Log.d(FragmentMediaListBase.class.toString(), String.valueOf(ex.getMessage()));
            }
        }

        PrefsHelper prefs = new PrefsHelper(this.getActivity());

        // first run: load the user profile and start the updater once
        if (!prefs.getBoolean("hasInitialized", false)) {

            new AsyncUserProfile(this.getActivity()).execute();

            ServiceIntentUpdater.startUpdate(this.getActivity());

            // The flag is stored after the work starts, so every later reload, including each
            // search keystroke, skips this block.
            prefs.putBoolean("hasInitialized", true);
        }

        ((ActivityMediaAudio) this.getActivity()).refreshCredits();
    }


    /**
     * Fades out over 300 ms, then after the same delay sets the overlay to GONE so it stops taking
     * layout space, and clears its text.
     */
    protected void hideOverlay() {

        final FrameLayout overlayLayout = (FrameLayout) this.rootView.findViewById(R.id.id_overlay);
        final TextView overlayText = (TextView) this.rootView.findViewById(R.id.id_txt_overlay);

        overlayLayout.animate()
                .setDuration(300)
                .alpha(0);

        // A Handler created with no arguments binds to the calling thread's looper, so this must
        // run on the main thread for the delayed hide to land there.
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {

            public void run() {

                overlayLayout.setVisibility(View.GONE);
                overlayText.setText("");
            }

        }, 300);
    }


    /**
     * Injection waits for the activity, because the component comes from its Application object;
     * anything it injects is set only from this point on.
     */
    @Override
    public void onActivityCreated(Bundle saveInstance) {

        super.onActivityCreated(saveInstance);

        BaseApplication appObject = (BaseApplication) this.getActivity().getApplication();
        appObject.getComponent().inject(this);
    }


    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        // Created in onCreate, before onCreateView, so a subclass createCursor can use
        // audioItemsDb during the first reloadList.
        this.audioItemsDb = new DbAudioItems(this.getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        // The views are looked up before reloadList runs, since reloadList needs listView; the
        // search wiring is added after that first reload.
        this.inflateView(inflater, container);

        this.listView = (ListView) this.rootView.findViewById(R.id.idCategoryList);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);

        this.swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.idSwipeRefresh);

        if (this.swipeRefresh != null) {

            this.swipeRefresh.setOnRefreshListener(this);

            this.swipeRefresh.setColorSchemeColors(
                    this.getResources().getColor(R.color.green_dark),
                    this.getResources().getColor(R.color.yellow),
                    this.getResources().getColor(R.color.blue_dark),
                    this.getResources().getColor(R.color.yellow));

            // Hint shown during a pull: it fades in over 700 ms once a drag starts and fades out
            // over 300 ms on release.
            final TextView textView = (TextView) this.rootView.findViewById(R.id.id_txtSwipeRefresh);

            this.swipeRefresh.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_MOVE &&
                            !FragmentMediaListBase.this.touchAnimating) {

                        textView.animate()
                                .setDuration(700)
                                .alpha(1);

                        FragmentMediaListBase.this.touchAnimating = true;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        textView.animate()
                                .setDuration(300)
                                .alpha(0);

                        FragmentMediaListBase.this.touchAnimating = false;
                    }

                    // Returning false lets SwipeRefreshLayout still handle the gesture itself.
                    return false;
                }
            });
        }

        this.reloadList();

        final ImageButton clearButton = (ImageButton) this.rootView.findViewById(R.id.idSearchToggle);
        final EditText searchText = (EditText) this.rootView.findViewById(R.id.edittext_search_filter);

        // Layouts without the search box skip the search, clear-button, icon and keyboard wiring.
        if (searchText != null) {

            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Non-empty text hides the hint and shows the clear button; empty text, such
                    // as after the clear button, reverses both.
                    if (s.length() > 0) {

                        View hideHint = FragmentMediaListBase.this.rootView.findViewById(R.id.id_layoutSearchHint);
                        hideHint.setVisibility(View.GONE);

                        clearButton.setVisibility(View.VISIBLE);
                    }
                    else {

                        FragmentMediaListBase.this.rootView.findViewById(R.id.id_layoutSearchHint).setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.GONE);
                    }

                    // Each text change reloads, so a subclass createCursor can read the current
                    // filter text.
                    FragmentMediaListBase.this.reloadList();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Setting empty text fires onTextChanged, which restores the hint and reloads
                    // the list.
                    searchText.setText("");
                }
            });

            ImageView imageSearch = (ImageView) this.rootView.findViewById(R.id.id_imgSearch);

            UI.tintImageView(
                    this.getActivity(),
                    imageSearch,
                    R.color.grey_darker);

            // Touching the list while the search box has focus hides the keyboard and drops focus;
            // returning false keeps scrolling and item clicks working.
            this.listView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (FragmentMediaListBase.this.rootView.findViewById(R.id.edittext_search_filter).isFocused()) {

                        AppUtils.hideKeyboard(FragmentMediaListBase.this.getActivity());
                        FragmentMediaListBase.this.rootView.findViewById(R.id.edittext_search_filter).clearFocus();
                    }

                    return false;
                }
            });
        }

        return this.rootView;
    }


    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // Closes the list's last cursor; changeCursor closed the ones before it.
        if (this.cursorAdapter != null) this.cursorAdapter.changeCursor(null);
    }


    @Override
    public void onResume() {

        super.onResume();

        // Needs cursorAdapter, which the first reloadList in onCreateView creates before the
        // fragment resumes.
        this.cursorAdapter.setClickEnabled(true);
    }
}
