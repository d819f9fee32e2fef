/*
 * Works through the share tab's favourites against the stub server's data. It removes the one
 * favourite from its details, then waits for the server record to be flagged Deleted and for the
 * favourites list to empty. It then opens the second talk under All and adds it, checking that the
 * server now holds a second favourite, for t4.
 */
package com.dorvifen.media;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Favourites on the share tab: a talk's details remove it from and add it to them through the stub. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Test
    public void removeAndAddFavoriteFromShareTab() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.openTab("Share");
        run.waitFor("the shareable talks", () -> run.listRows(R.id.lv_list_items) == 2);
        run.click(R.id.rbFavorites_FragAudio);
        // The favourites are a RecyclerView, so the count is read from its adapter.
        run.waitFor("favourites", () -> ((RecyclerView) run.view(R.id.list_FragAudioShare)).getAdapter().getItemCount() == 1);
        run.clickCard(R.id.list_FragAudioShare, 0, R.id.detailedInfoLayout);
        run.waitFor("details", () -> run.texts().contains("Remove from Favorites"));
        run.show("fav-details");
        run.click(R.id.item_details_action_secondary);
        // Removal flags the record and keeps it, so the array still has one entry here; the later
        // add makes it two.
        run.waitFor("removed", () -> AppRun.server.data().getAsJsonArray("favourites").get(0).getAsJsonObject().get("Deleted").getAsBoolean());
        run.waitFor("list reloaded", () -> ((RecyclerView) run.view(R.id.list_FragAudioShare)).getAdapter().getItemCount() == 0);
        run.click(R.id.rbAll_FragAudio);
        run.clickInRow(R.id.lv_list_items, 1, R.id.detailedInfoLayout);
        run.waitFor("details", () -> run.texts().contains("Add to Favorites"));
        run.click(R.id.item_details_action_secondary);
        run.waitFor("added", () -> AppRun.server.data().getAsJsonArray("favourites").size() == 2);
        assertEquals("t4", AppRun.server.data().getAsJsonArray("favourites").get(1).getAsJsonObject().get("AudioId").getAsString());
    }
}
