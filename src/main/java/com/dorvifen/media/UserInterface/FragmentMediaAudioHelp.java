/*
 * Help screen with a searchable list of articles and an app and device info section. Creating the
 * view starts AsyncGetHelp through onRefresh. When a UI_UPDATE_COMPLETE signal arrives, the swipe
 * spinner stops and the list is rebuilt from the static helpParser, filtered by the search text.
 * Each search edit refilters the same way. Tapping an article pushes FragmentMediaAudioHelpContent
 * one stack level higher. Done pops this screen and signals the level below to resume. helpParser
 * is read without a null check, so it must be assigned before the first text change or
 * update-complete signal.
 */
package com.dorvifen.media.UserInterface;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.FragmentBase;
import com.dorvifen.media.Helpers.ParserApiAudioHelp;
import com.dorvifen.media.Helpers.ParserApiAudioHelpItem;
import com.dorvifen.media.Helpers.UI;
import com.dorvifen.media.Threads.AsyncGetHelp;

import java.util.ArrayList;

public class FragmentMediaAudioHelp extends FragmentBase
        implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    /**
     * Stays 0 unless the arguments carry UI_STACK_LEVEL. Articles open at stackLevel + 1, and
     * sendDoResume targets stackLevel - 1.
     */
    private int stackLevel = 0;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Static, so it is shared by every instance. It holds both the query and the filteredItems
     * list that the adapter shows.
     */
    public static ParserApiAudioHelp helpParser;

    // --------------
    // Custom Methods
    // --------------

    private void setupListeners() {
        final ImageButton clearButton = (ImageButton) rootView.findViewById(R.id.header_search_clear);
        final EditText search = (EditText) rootView.findViewById(R.id.header_search_editText);

        // onTextChanged also fires for setText("") from the clear button. Clearing therefore
        // restores the hint, hides the button and refilters to the full list.
        search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    FragmentMediaAudioHelp.this.rootView.findViewById(R.id.header_search_hint).setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    FragmentMediaAudioHelp.this.rootView.findViewById(R.id.header_search_hint).setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
                updateHelpList();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void afterTextChanged(Editable s) {}
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });
        ImageView imgSearchIcon = (ImageView) rootView.findViewById(R.id.header_search_icon);
        UI.tintImageView(getActivity(), imgSearchIcon, R.color.header_search_hint);

        ListView listTarget = (ListView) rootView.findViewById(R.id.helpItem_list);
        // Returning false leaves the touch to the list, so scrolling and row clicks still work.
        // The listener only closes the keyboard and drops focus from the search field.
        listTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (FragmentMediaAudioHelp.this.rootView.findViewById(R.id.header_search_editText).isFocused()) {
                    AppUtils.hideKeyboard(getActivity());
                    FragmentMediaAudioHelp.this.rootView.findViewById(R.id.header_search_editText).clearFocus();
                }
                return false;
            }
        });
    }

    // Use ParserApiAudioHelp.filteredItems as backend
    private void updateHelpList() {
        EditText editSearch = (EditText) rootView.findViewById(R.id.header_search_editText);
        // The query must be set before applyFilter, because filteredItems is read right after it.
        helpParser.setQuery(editSearch.getText().toString());
        helpParser.applyFilter();

        // A new adapter is built on every filter pass rather than updating the old one.
        HelpAdapter helpAdapter = new HelpAdapter(getActivity(), R.layout.listitem_help_article, helpParser.filteredItems);
        ListView listHelp = (ListView) rootView.findViewById(R.id.helpItem_list);
        listHelp.setFooterDividersEnabled(true);
        listHelp.setAdapter(helpAdapter);
    }

    private class HelpAdapter extends ArrayAdapter {

        public HelpAdapter(Context fromActivity, int layout, ArrayList<ParserApiAudioHelpItem> dataList) {
            super(fromActivity, layout, dataList);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The recycled view passed in is ignored, so every call inflates a fresh row.
            view = getActivity().getLayoutInflater().inflate(R.layout.listitem_help_article, null);

            // Get objects and edit text.
            TextView textTitle = (TextView) view.findViewById(R.id.helpItem_title);
            // Declared final so that the click listener below captures this row's own article.
            final ParserApiAudioHelpItem item = (ParserApiAudioHelpItem) getItem(position);
            textTitle.setText(item.title);

            // Assign function to button using final variable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Start FragmentMediaAudioHelpContent
                    FragmentMediaAudioHelpContent fragmentHelpContent = new FragmentMediaAudioHelpContent();
                    Bundle args = new Bundle();
                    // One level up, so that the child's Back signal matches this fragment's
                    // onSignal check. For example, help at 1 opens content at 2, which sends
                    // UI_DO_RESUME 1.
                    args.putInt("UI_STACK_LEVEL", stackLevel + 1);
                    fragmentHelpContent.setArguments(args);
                    fragmentHelpContent.setItem(item);

                    // The content is added on top rather than replacing this fragment. The title
                    // and buttons it sets stay until this fragment's onResume runs again through
                    // the UI_DO_RESUME signal.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.animator_slide_in_left, R.animator.animator_slide_out_left,
                                                 R.animator.animator_slide_in_right, R.animator.animator_slide_out_right)
                            .addToBackStack(null)
                            .add(R.id.container, fragmentHelpContent)
                            .commit();
                }

            });

            return view;
        }
    }

    // Send stackLevel - 1 to attached activity.
    private void sendDoResume() {
        AppLog.logInfo(FragmentMediaAudioHelp.class, "sendDoResume to level " + stackLevel);
        Bundle dataItem = new Bundle();
        dataItem.putInt("UI_DO_RESUME", stackLevel - 1);
        FragmentMediaAudioHelp.this.onSignalBeacon(dataItem);
    }

    // -----------
    // Override UI
    // -----------

    // Swipe-down refresh listener; reloads the help items.
    @Override
    public void onRefresh() {
        // onCreateView also calls this directly, so the articles are fetched each time the view is
        // created, not only on a swipe.
        new AsyncGetHelp(getActivity()).execute();
    }

    // Resumes when a fragment above sends UI_DO_RESUME for this stackLevel.
    @Override
    public void onSignal(Bundle dataItem) {
        // Stops the spinner whether the load began with a swipe or from onCreateView.
        if (dataItem.containsKey("UI_UPDATE_COMPLETE")) {
            SwipeRefreshLayout swipeCollection = (SwipeRefreshLayout) rootView.findViewById(R.id.list_scrollRefresh_layout);
            swipeCollection.setRefreshing(false);
            updateHelpList();
        }
        if (dataItem.containsKey("UI_DO_RESUME") && dataItem.getInt("UI_DO_RESUME") == stackLevel) {
            onResume();
        }
    }

    // ------------------------
    // Basic Activity Lifecycle
    // ------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // When the key is absent, stackLevel keeps its default of 0.
        if (args.containsKey("UI_STACK_LEVEL")) stackLevel = args.getInt("UI_STACK_LEVEL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_media_help, null);

        // The info section is made visible only if the package lookup and both text updates
        // succeed. On NameNotFoundException the trace is printed and the section is left as
        // inflated.
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView txtAppInfo = (TextView) rootView.findViewById(R.id.content_version_info);
            // Joins the package name, " v", the versionCode, a space, and the versionName.
            txtAppInfo.setText(pinfo.packageName + " v" + pinfo.versionCode + " " + pinfo.versionName);
            TextView txtDeviceInfo = (TextView) rootView.findViewById(R.id.content_device_info);
            txtDeviceInfo.setText(AppUtils.getDeviceInfo(getActivity()));

            View sectionInfo = rootView.findViewById(R.id.content_app_info);
            sectionInfo.setVisibility(View.VISIBLE);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.list_scrollRefresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours. audio_accent appears twice.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.twitter_blue), getResources().getColor(R.color.audio_accent),
                                          getResources().getColor(R.color.video_primary), getResources().getColor(R.color.audio_accent));
        onRefresh();

        View messageOverlay = rootView.findViewById(R.id.layout_list_overlay);
        // The null check allows a layout without this overlay.
        if (messageOverlay != null) messageOverlay.setVisibility(View.GONE);

        setupListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityMediaAudio parentActivity = (ActivityMediaAudio) getActivity();
        parentActivity.setTitleText("Help");

        parentActivity.setActionButton("Done", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signals before popping, so the level below resumes its header while this
                // fragment is still attached.
                sendDoResume();
                FragmentMediaAudioHelp.this.getActivity().getFragmentManager().popBackStack();
            }
        });

        parentActivity.setPrimaryButton(null, null);
        parentActivity.setProgressVisible(false);

    }
}
