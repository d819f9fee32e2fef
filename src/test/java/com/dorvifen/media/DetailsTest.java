/*
 * Opens a catalog talk's details and checks its title, release line and row. It starts a preview
 * against media info registered with Robolectric's player shadow, then adds the talk to the
 * selection held in DbAudioItems.selectedItemIds and removes it again, returning to the catalog
 * each time. Timer threads are counted before and after, so the test can require that the closed
 * details screens leave no ticking thread behind.
 */
package com.dorvifen.media;

import android.content.Intent;

import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Threads.ServiceIntentAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A talk's details from a catalog row: what it shows, the selection button, the preview. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** The live threads of java.util.Timer, which the details screen ticks its controls with. */
    private static long timers() {
        // Counts threads whose name starts with Timer-, the prefix java.util.Timer gives its
        // unnamed threads; only the change against an earlier count is meaningful.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void detailsShowTalkAndToggleSelection() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.waitFor("the four unpurchased talks", () -> run.listRows(R.id.idCategoryList) == 4);
        // Taken after the catalog has loaded and before any details screen opens, so the last wait
        // compares against the threads that already existed.
        long timersBefore = timers();

        run.clickInRow(R.id.idCategoryList, 2, R.id.detailedInfoLayout);
        run.waitFor("the details", () -> run.texts().contains("Leading by Listening") && run.listRows(R.id.idCategoryList) == 1);
        run.show("details");
        assertEquals("t1", run.text(R.id.title_container));
        assertTrue(run.text(R.id.item_details_details), run.text(R.id.item_details_details).startsWith("Release Date:"));
        assertEquals("John Park:  Morning Habits", run.rowTexts(R.id.idCategoryList, 0).get(1).replace('\u00a0', ' '));

        String previewUrl = "https://prod.webapi3.example/files/preview/t1.m4a";
        // The shadow player needs media info for a source before it can prepare it: here a 60000
        // ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(previewUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        run.click(R.id.button_primary);
        run.waitFor("the preview", () -> run.service(ServiceIntentAudio.class) != null && "Stop".equals(run.text(R.id.button_primary)));

        assertEquals("Add to Selection", run.text(R.id.item_details_action_primary));
        run.click(R.id.item_details_action_primary);
        run.waitFor("the catalog", () -> run.text(R.id.title_container).equals("Catalog"));
        assertTrue(DbAudioItems.selectedItemIds.contains("t1"));

        // Row 2 is opened again; the button now offers the reverse action, because the talk is in
        // the selection.
        run.clickInRow(R.id.idCategoryList, 2, R.id.detailedInfoLayout);
        run.waitFor("the details again", () -> "Remove from Selection".equals(run.text(R.id.item_details_action_primary)));
        run.click(R.id.item_details_action_primary);
        run.waitFor("the catalog", () -> run.text(R.id.title_container).equals("Catalog"));
        assertFalse(DbAudioItems.selectedItemIds.contains("t1"));
        // Each closed details screen stops its ticking.
        run.waitFor("the details' timers to stop", () -> timers() == timersBefore);
    }
}
