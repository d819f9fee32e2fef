package com.dorvifen.media;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buying the checked talks with credits, through the confirmation to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = AppRun.signedIn("1001", "river");
        run.waitFor("the four unpurchased talks", () -> run.listRows(R.id.idCategoryList) == 4);
    }

    private JsonObject member() {
        return AppRun.server.data().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    /** Checks the catalog rows, applies credits and confirms the selection on its confirmation screen. */
    private void buy(int... rows) {
        for (int row : rows) run.clickInRow(R.id.idCategoryList, row, R.id.select_checkbox_area);
        assertEquals("Apply Credits (" + rows.length + ")", run.text(R.id.button_apply_credits));
        run.click(R.id.button_apply_credits);
        run.waitFor("the confirmation", () -> run.listRows(R.id.idCategoryList) == rows.length && run.texts().contains("Confirm Credits (" + rows.length + ")"));
        run.click(R.id.selectionList_confirm_button);
    }

    @Test
    public void twoCoveredPurchasesThenARefusedOne() throws Exception {
        // Morning Habits (3) and Leading by Listening (2) are covered by the 10 credits.
        buy(1, 2);
        run.waitFor("the receipt", () -> run.texts().contains("5 Credits Remaining") && run.text(R.id.title_container).equals("Receipt"));
        run.show("receipt");
        assertEquals(2, run.listRows(R.id.idCategoryList));
        assertEquals("5", run.text(R.id.header_credit));
        assertEquals(5, member().get("Credits").getAsInt());
        assertTrue(member().get("Owned").toString(), member().getAsJsonArray("Owned").size() == 3);

        // Done, then a second purchase in the same session: Your First Year (1) shows its own receipt.
        run.click(R.id.button_back);
        run.waitFor("the collection", () -> run.text(R.id.title_container).equals("Collection"));
        run.openTab("Catalog");
        run.waitFor("the two talks left", () -> run.listRows(R.id.idCategoryList) == 2);
        buy(1);
        run.waitFor("the second receipt", () -> run.texts().contains("4 Credits Remaining") && run.text(R.id.title_container).equals("Receipt"));
        run.click(R.id.button_back);
        run.openTab("Catalog");
        run.waitFor("the catalog", () -> run.text(R.id.title_container).equals("Catalog") && run.listRows(R.id.idCategoryList) == 1);

        // Rest and Focus (9) is more than the 4 credits left: refused, nothing moves, the catalog is back.
        buy(0);
        run.waitFor("the catalog again", () -> run.text(R.id.title_container).equals("Catalog") && !run.texts().contains("Apply Credits (1)"));
        assertEquals("Categories", run.text(R.id.button_back));
        assertEquals(4, member().get("Credits").getAsInt());
        assertEquals("4", run.text(R.id.header_credit));
    }
}
