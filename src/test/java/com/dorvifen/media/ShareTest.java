/*
 * Walks the share flow against the stub server. It covers the search filter, picking two shareable
 * talks, the share form with the member's prospects, and a phone the app refuses itself. It also
 * covers a phone whose prospect the server has lost, and a share to a new prospect that the server
 * records. It ends by leaving the form while a second share is sent. The server's data is edited
 * in place between steps, so later replies reflect each edit.
 */
package com.dorvifen.media;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.dorvifen.media.Helpers.DbAudioItems;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Sharing two talks from the share tab with a new prospect. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareTwoTalksWithNewProspect() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.openTab("Share");
        // talks() marks a talk Shareable when its CategoryIds hold 14; the data is expected to
        // give two such talks.
        run.waitFor("the shareable talks", () -> run.listRows(R.id.lv_list_items) == 2);
        run.show("share");
        ((EditText) run.view(R.id.et_search_talks)).setText("zzzz");
        run.waitFor("no match", () -> run.listRows(R.id.lv_list_items) == 0);
        assertEquals("No items found that match your search.", run.text(R.id.tv_split_msg_text_1));
        ((EditText) run.view(R.id.et_search_talks)).setText("");
        run.waitFor("the shareable talks again", () -> run.listRows(R.id.lv_list_items) == 2);

        run.clickInRow(R.id.lv_list_items, 0, R.id.select_checkbox_area);
        run.clickInRow(R.id.lv_list_items, 1, R.id.select_checkbox_area);
        run.waitFor("the share bar", () -> run.texts().contains("Share Talks (2)"));
        JsonArray prospects = AppRun.server.data().getAsJsonArray("prospects");
        // data() returns the server's live object, so these phone edits show up in the next
        // prospects reply the app gets.
        prospects.get(1).getAsJsonObject().addProperty("Phone", "5125550102");
        // Dana has no phone, and a share given none still goes to a new prospect.
        prospects.get(0).getAsJsonObject().addProperty("Phone", "");
        run.click(R.id.btnShareSelection_FragAudioShare);
        // The two rows are the prospects this member owns, since owned() filters on OwnedById. The
        // adapter check waits until the name field's suggestions are set.
        run.waitFor("the share form with the prospects", () -> run.view(R.id.confirm_name_txt) != null && run.listRows(R.id.lv_list_items) == 2
                && ((AutoCompleteTextView) run.view(R.id.confirm_name_txt)).getAdapter() != null);
        ((EditText) run.view(R.id.confirm_name_txt)).setText("Fay Green");
        ((EditText) run.view(R.id.confirm_name_message)).setText("Listen to these");
        run.show("share-confirmation");

        // A phone of five digits is refused.
        ((EditText) run.view(R.id.confirm_phone_txt)).setText("55501");
        run.click(R.id.media_share_action_share);
        // The refusal is read right after the click, with no wait for the server.
        assertEquals("The phone number is too long or invalid.", ShadowToast.getTextOfLatestToast());

        // The phone of a prospect that was deleted meanwhile: the server refuses, the form and the picks stay.
        prospects.remove(1);
        ((EditText) run.view(R.id.confirm_phone_txt)).setText("5125550102");
        run.click(R.id.media_share_action_share);
        // With the matched prospect removed, prospect() finds nothing, and shareTalk or
        // saveProspect answers "No such prospect.".
        run.waitFor("the refusal", () -> "No such prospect.".equals(ShadowToast.getTextOfLatestToast()));
        run.step();
        assertNotNull(run.view(R.id.confirm_name_txt));
        assertEquals(2, DbAudioItems.selectedSharedIds.size());

        ((EditText) run.view(R.id.confirm_phone_txt)).setText("");
        run.click(R.id.media_share_action_share);
        JsonArray shares = AppRun.server.data().getAsJsonArray("shares");
        // The data starts with one share, so a second entry means this share was stored.
        run.waitFor("the share", () -> shares.size() == 2);
        JsonObject share = shares.get(1).getAsJsonObject();
        // saveProspect with id 0 numbers the new prospect by nextId, which is the highest Id left
        // plus one; with this data that is 4. shareTalk accepts it because the prospect is owned
        // by the member.
        assertEquals(4, share.get("sharedtoid").getAsInt());
        assertEquals("Listen to these", share.get("message").getAsString());
        assertEquals(2, share.get("audioitemids").getAsString().split(",").length);
        assertEquals("Fay Green", prospects.get(prospects.size() - 1).getAsJsonObject().get("Name").getAsString());
        // A successful share closes the form and clears the picks, so the bar's count text is
        // gone.
        run.waitFor("the share tab again", () -> run.view(R.id.confirm_name_txt) == null && !run.texts().contains("Share Talks (2)"));

        // Back while the share is on its way: its answer, when it comes, acts on no screen.
        run.clickInRow(R.id.lv_list_items, 0, R.id.select_checkbox_area);
        run.waitFor("the share bar", () -> run.texts().contains("Share Talks (1)"));
        run.click(R.id.btnShareSelection_FragAudioShare);
        run.waitFor("the share form", () -> run.view(R.id.confirm_name_txt) != null
                && ((AutoCompleteTextView) run.view(R.id.confirm_name_txt)).getAdapter() != null);
        ((EditText) run.view(R.id.confirm_name_txt)).setText("Gus Hill");
        ((EditText) run.view(R.id.confirm_name_message)).setText("Listen to this");
        run.view(R.id.media_share_action_share).performClick();
        run.click(R.id.button_back);
        long end = System.currentTimeMillis() + 1000;
        // The one-second wall-clock wait gives the second share's reply time to arrive before the
        // screen is checked.
        run.waitFor("the answer's time", () -> System.currentTimeMillis() > end);
        assertNull(run.view(R.id.confirm_name_txt));
        // Still two shares: nothing from the abandoned form was stored within that second.
        assertEquals(2, shares.size());
    }
}
