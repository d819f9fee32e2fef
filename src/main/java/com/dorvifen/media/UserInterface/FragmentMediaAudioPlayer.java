package com.dorvifen.media.UserInterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.UI;
import com.dorvifen.media.Threads.ServiceIntentAudio;

import java.io.File;
import java.net.URI;

/**
 * Uses FragmentMediaAudioDetails as a media player for the selected item.
 */

public class FragmentMediaAudioPlayer extends FragmentMediaAudioDetails {

    /**
     * Reloads selectedItem from the SELECTED_ITEM preference. An empty or missing id leaves the
     * current selectedItem unchanged.
     */
    private void loadSelectedItem() {

        // Load the selected item from the database.
        String id = prefs.getString("SELECTED_ITEM");
        if (AppUtils.isNotEmpty(id)) {
            DbAudioItems helper = new DbAudioItems(getActivity());
            helper.openDatabase();
            selectedItem = helper.getItem(id);
        }
    }

    @Override
    protected void setupPlayButton() {
        // The player shows no purchase controls or play button.
        rootView.findViewById(R.id.layout_purchase_controls).setVisibility(View.GONE);
        Button btnPlayAudio = (Button) rootView.findViewById(R.id.player_play_button);
        btnPlayAudio.setVisibility(View.GONE);
    }

    @Override
    protected void startPlayback() {

        // Does nothing when no item is selected.
        if (selectedItem != null) {

            prefs.putBoolean("PLAYING_FROM_PLAYER", true);

            // Send parameters to ServiceIntentAudio; startService starts it if it's not already running.
            final Intent intent = new Intent(getActivity(), ServiceIntentAudio.class);

            // If the local audio file exists (downloaded), stream from it, otherwise stream from server.
            File localFile = UI.getAudioFile(getActivity(), selectedItem.id);
            // The local file is looked up by item id. Otherwise a name is built from url,
            // so "track01" becomes "track01.m4a".
            if (localFile.exists()) {
                AppLog.logDebug(FragmentMediaAudioPlayer.class, "startMediaPlayback");
                URI uriFile = UI.getAudioFile(getActivity(), selectedItem.id).getAbsoluteFile().toURI();
                AppLog.logInfo(FragmentMediaAudioPlayer.class, uriFile.toString());
                intent.putExtra("URI_SOURCE", uriFile.toString());
            } else {
                intent.putExtra("URI_SOURCE", selectedItem.url + ".m4a");
            }

            // Title and subtitle are joined with a space and newline.
            intent.putExtra("TEXT_TITLE", selectedItem.titleA + " \n" + selectedItem.titleB);
            intent.putExtra("TEXT_ARTIST", selectedItem.speakerA + " \n" + selectedItem.speakerB);

            // Send description and playback options.
            intent.putExtra("TEXT_DESCIPTION", Html.fromHtml(selectedItem.description).toString());
            intent.putExtra("SHOW_NOTIFICATION", true);
            intent.putExtra("COMMAND", 1);
            intent.putExtra("URL_THUMBNAIL", selectedItem.thumbnailAUrl);
            getActivity().startService(intent);
            updateControls();
        }
    }

    @Override
    protected void stopIfIdle() {
        if (!ServiceIntentAudio.isPreparing() && ServiceIntentAudio.mediaPlayer != null) {
            if (ServiceIntentAudio.mediaPlayer.isPlaying()) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the injection, because loadSelectedItem below already reads it.
        prefs = new PrefsHelper(getActivity());

        Bundle dataItem = this.getArguments();
        // Arguments may be absent, in which case stackLevel keeps the value it already has.
        if (dataItem != null && dataItem.containsKey("UI_STACK_LEVEL")) {
            stackLevel = dataItem.getInt("UI_STACK_LEVEL");
        }

        // selectedItem is loaded here so it is set before the first onResume.
        loadSelectedItem();
    }

    @Override
    public void onResume() {
        super.onResume();

        final ActivityMediaAudio parentActivity = (ActivityMediaAudio) getActivity();
        // Re-read on every resume to pick up a selection changed while this fragment was in the
        // background.
        loadSelectedItem();

        // Start playback once when AUTO_PLAY is set.
        if (prefs.getBoolean("AUTO_PLAY", false)) {
            // AUTO_PLAY is cleared after playback starts, so one setting of the flag starts
            // playback only once.
            prefs.putBoolean("PLAYING_FROM_PLAYER", true);
            startPlayback();
            prefs.putBoolean("AUTO_PLAY", false);
        }

        // Header shows "Player" if no item is selected.
        if (selectedItem == null) {
            parentActivity.setTitleText("Player");
        } else {
            parentActivity.setTitleText(selectedItem.id);
        }

        parentActivity.setActionButton("Collection", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.setCurrentTabByTag("Collection");
            }
        });

        // Primary button is removed on detail or player views.
        parentActivity.setPrimaryButton(null, null);
        parentActivity.setProgressVisible(false);

        // The list is reloaded before the details are bound and the preview panel is shown.
        reloadList();
        bindDetails();
        showPreviewPanel();
    }

}
