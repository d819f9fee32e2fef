/*
 * Moves four credits from member 1001 to 1003 through the transfer screen of the settings tab. The
 * typed IBO is looked up (validateDownline returns the name), and the amount is confirmed in a
 * dialog. Both balances are then checked, on the header and in the server's data.
 */
package com.dorvifen.media;

import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A credit transfer to another member from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Test
    public void transferMovesCredits() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.openTab("Settings");
        run.waitFor("the settings tab", () -> run.texts().contains("Sync listening history"));
        run.click(R.id.buttonFragmentAudioSettingsTransferCredits);
        run.waitFor("the transfer screen", () -> run.view(R.id.textFragmentTransferUserID) != null);
        ((EditText) run.view(R.id.textFragmentTransferUserID)).setText("1003");
        run.waitFor("the member found", () -> run.text(R.id.foundLabelFragmentTransfer).contains("Cara Diaz"));
        ((EditText) run.view(R.id.textFragmentTransferSetQuantity)).setText("4");
        run.click(R.id.buttonFragmentTransferTransfer);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // 10 credits less the 4 sent leaves 6 on the sender's header.
        run.waitFor("the new balance", () -> run.text(R.id.header_credit).equals("6"));
        // In the data, index 2 of members is IBO 1003 and index 0 is 1001; transfer changes both
        // in one request.
        assertEquals(4, AppRun.server.data().getAsJsonArray("members").get(2).getAsJsonObject().get("Credits").getAsInt());
        assertEquals(6, AppRun.server.data().getAsJsonArray("members").get(0).getAsJsonObject().get("Credits").getAsInt());
    }
}
