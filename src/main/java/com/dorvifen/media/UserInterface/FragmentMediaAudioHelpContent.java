package com.dorvifen.media.UserInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.FragmentBase;
import com.dorvifen.media.Helpers.ParserApiAudioHelpItem;

/**
 * Shows one help article's HTML body in a WebView.
 */
public class FragmentMediaAudioHelpContent extends FragmentBase {

    private View rootView;
    private int stackLevel = 0;
    private ParserApiAudioHelpItem item;

    // -----------------
    // Utility Functions
    // -----------------

    private void sendDoResume() {
        AppLog.logInfo(FragmentMediaAudioHelpContent.class, "sendDoResume to level " + stackLevel );
        Bundle dataItem = new Bundle();
        // The level below is the help list that opened this article.
        dataItem.putInt("UI_DO_RESUME", stackLevel-1);
        FragmentMediaAudioHelpContent.this.onSignalBeacon(dataItem);
    }

    // ----------------------------
    // Override Fragment Lifecycles
    // ----------------------------

    @Override
    public void onSignal(Bundle dataItem) {
        // Ignore updates.
    }

    /**
     * Must be called after setArguments and before the view is created, because onCreateView and
     * onResume read item.content and item.title. The item is kept in the arguments too, so a
     * fragment that Android recreates has it again.
     */
    public void setItem(ParserApiAudioHelpItem item) {
        this.item = item;
        getArguments().putSerializable("UI_HELP_ITEM", item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are dereferenced directly, so this fragment must be created with a Bundle.
        if (args.containsKey("UI_STACK_LEVEL")) stackLevel = args.getInt("UI_STACK_LEVEL");
        if (item == null) item = (ParserApiAudioHelpItem) args.getSerializable("UI_HELP_ITEM");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_media_help_content, null);
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Set content to Web View.
        WebView webHelpContent = (WebView) rootView.findViewById(R.id.help_webContent);
        // The article content is wrapped in a full HTML page with inline styling. Images are
        // scaled to the view width. The page is loaded as it is, not as a data URL, so a '#' in it
        // does not cut it off.
        webHelpContent.loadDataWithBaseURL(null, "<html><style>body{background-color:#406e8f;color:white;font-family:sans-serif;font-size:14pt;}img{width:100%;max-width:100%;}</style><body>" +
                                        item.content + "</body></html>", "text/html; charset=utf-8", "UTF-8", null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityMediaAudio parentActivity = (ActivityMediaAudio) getActivity();
        parentActivity.setTitleText(item.title);

        parentActivity.setActionButton("Back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDoResume();
                FragmentMediaAudioHelpContent.this.getActivity().getFragmentManager().popBackStack();
            }
        });

        parentActivity.setPrimaryButton(null, null);
        parentActivity.setProgressVisible(false);
    }
}
