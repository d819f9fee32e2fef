/*
 * Plays the owned talk from its collection details through ServiceIntentAudio and reads that
 * class's static mediaPlayer directly. It follows each control in turn: a failed first load and a
 * retry from the player tab, then pause and play as reflected in the notification's actions.
 * Media-button intents go straight into ReceiverAudioEvents for resume and 20-second seeks, and
 * stop must clear the notification. The media info registered on the shadow player decides whether
 * loading completes, so the test can hold the player in its preparing state and raise an error.
 */
package com.dorvifen.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.dorvifen.media.Threads.ReceiverAudioEvents;
import com.dorvifen.media.Threads.ServiceIntentAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing an owned talk: from its details in the collection to the player tab, the service and its notification. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Builds the intent a media button sends, carrying a key-up event; the receiver is called with
     * it directly and no broadcast is sent.
     */
    private static Intent mediaButton(int key) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void playFromCollectionPlaysAndNotifies() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        DataSource talk = DataSource.toDataSource("https://prod.webapi3.example/files/audio/t4.m4a");
        // A preparation delay of -1 keeps the shadow player preparing, so the error below can be
        // raised while the service is still loading.
        ShadowMediaPlayer.addMediaInfo(talk, new ShadowMediaPlayer.MediaInfo(2000000, -1));
        run.openTab("Collection");
        run.waitFor("the collection", () -> run.text(R.id.title_container).equals("Collection") && run.listRows(R.id.idCategoryList) == 1);
        run.clickInRow(R.id.idCategoryList, 0, R.id.detailedInfoLayout);
        run.waitFor("the play button", () -> "Play".equals(run.text(R.id.item_details_action_primary)));
        run.click(R.id.item_details_action_primary);

        // The stream fails to load; play on the player tab loads it again.
        run.waitFor("the loading", () -> ServiceIntentAudio.isPreparing() && run.text(R.id.title_container).equals("t4"));
        // Simulates an I/O failure through the player's error listener.
        shadowOf(ServiceIntentAudio.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Registered again with no delay, so the retry from the play button prepares at once.
        ShadowMediaPlayer.addMediaInfo(talk, new ShadowMediaPlayer.MediaInfo(2000000, 0));
        run.click(R.id.media_play_pause_button);
        run.waitFor("playback", () -> ServiceIntentAudio.mediaPlayer != null && ServiceIntentAudio.mediaPlayer.isPlaying());
        run.waitFor("the player tab", () -> run.text(R.id.title_container).equals("t4"));
        run.show("player");
        NotificationManager notifications = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        run.waitFor("the notification", () -> shadowOf(notifications).getNotification(10) != null);
        Notification playing = shadowOf(notifications).getNotification(10);
        // Only the first 15 characters are compared: the talk title, a space and a line break.
        assertEquals("Steady Growth \n", playing.extras.getCharSequence(Notification.EXTRA_TITLE).toString().substring(0, 15));
        assertEquals(3, playing.actions.length);

        run.click(R.id.media_play_pause_button);
        run.waitFor("the pause", () -> !ServiceIntentAudio.mediaPlayer.isPlaying());
        // While paused the notification carries one action, against three while playing.
        run.waitFor("the play action", () -> shadowOf(notifications).getNotification(10).actions.length == 1);
        assertEquals("Play", shadowOf(notifications).getNotification(10).actions[0].title.toString());

        // Media buttons: play/pause resumes, next seeks 20 s on.
        new ReceiverAudioEvents().onReceive(run.activity, mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        run.waitFor("playing again", () -> ServiceIntentAudio.mediaPlayer.isPlaying());
        // Read after play resumes, so the seek check measures from where playback then stood.
        int position = ServiceIntentAudio.mediaPlayer.getCurrentPosition();
        new ReceiverAudioEvents().onReceive(run.activity, mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT));
        run.waitFor("the seek", () -> ServiceIntentAudio.mediaPlayer.getCurrentPosition() >= position + 20000);
        // Previous, 20 s back each time, stops at the start of the talk.
        for (int i = 0; i < 3; i++) {
            new ReceiverAudioEvents().onReceive(run.activity, mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            // Three 20 s steps back from a little past 20 s would go below zero, yet the SEEK_TO
            // extra sent to the service stays non-negative; peek leaves the intent queued for the
            // step that follows.
            assertTrue(shadowOf(run.activity.getApplication()).peekNextStartedService().getIntExtra("SEEK_TO", -1) >= 0);
            run.step();
        }
        // Dividing by 1000 accepts any position under one second as the start.
        assertEquals(0, ServiceIntentAudio.mediaPlayer.getCurrentPosition() / 1000);

        run.click(R.id.media_stop_button);
        // Stopping must cancel the notification, not only the playback.
        run.waitFor("the notification to go", () -> shadowOf(notifications).getNotification(10) == null);
        assertFalse(ServiceIntentAudio.mediaPlayer != null && ServiceIntentAudio.mediaPlayer.isPlaying());

        // With no player, next and previous do nothing.
        new ReceiverAudioEvents().onReceive(run.activity, mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT));
        new ReceiverAudioEvents().onReceive(run.activity, mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        run.step();
        // Next and previous with no player must not create one.
        assertNull(ServiceIntentAudio.mediaPlayer);
    }
}
