package com.dorvifen.media;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Sharing two talks from the share tab with a new prospect. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareTwoTalksWithNewProspect() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.openTab("Share");
        run.waitFor("the shareable talks", () -> run.listRows(R.id.lv_list_items) == 2);
        run.show("share");
        run.clickInRow(R.id.lv_list_items, 0, R.id.select_checkbox_area);
        run.clickInRow(R.id.lv_list_items, 1, R.id.select_checkbox_area);
        run.waitFor("the share bar", () -> run.texts().contains("Share Talks (2)"));
        run.click(R.id.btnShareSelection_FragAudioShare);
        run.waitFor("the share form", () -> run.view(R.id.confirm_name_txt) != null && run.listRows(R.id.lv_list_items) == 2);
        ((EditText) run.view(R.id.confirm_name_txt)).setText("Fay Green");
        ((EditText) run.view(R.id.confirm_name_message)).setText("Listen to these");
        run.show("share-confirmation");
        run.click(R.id.media_share_action_share);
        JsonArray shares = AppRun.server.data().getAsJsonArray("shares");
        run.waitFor("the share", () -> shares.size() == 2);
        JsonObject share = shares.get(1).getAsJsonObject();
        assertEquals(4, share.get("sharedtoid").getAsInt());
        assertEquals("Listen to these", share.get("message").getAsString());
        assertEquals(2, share.get("audioitemids").getAsString().split(",").length);
        assertEquals("Fay Green", AppRun.server.data().getAsJsonArray("prospects").get(3).getAsJsonObject().get("Name").getAsString());
        run.waitFor("the share tab again", () -> run.view(R.id.confirm_name_txt) == null && !run.texts().contains("Share Talks (2)"));
    }
}
