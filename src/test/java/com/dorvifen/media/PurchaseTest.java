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

    @Test
    public void refusedThenCoveredPurchaseShowsReceiptAndNewBalance() throws Exception {
        // Rest and Focus (9) and Morning Habits (3) are more than the 10 credits: refused, nothing moves.
        run.clickInRow(R.id.idCategoryList, 0, R.id.select_checkbox_area);
        run.clickInRow(R.id.idCategoryList, 1, R.id.select_checkbox_area);
        run.click(R.id.button_apply_credits);
        run.waitFor("the confirmation", () -> run.texts().contains("Confirm Credits (2)"));
        run.click(R.id.selectionList_confirm_button);
        run.waitFor("the catalog again", () -> run.text(R.id.title_container).equals("Catalog") && !run.texts().contains("Apply Credits (2)"));
        assertEquals(10, member().get("Credits").getAsInt());
        assertEquals("10", run.text(R.id.header_credit));

        // Morning Habits (3) and Leading by Listening (2) are covered.
        run.clickInRow(R.id.idCategoryList, 1, R.id.select_checkbox_area);
        run.clickInRow(R.id.idCategoryList, 2, R.id.select_checkbox_area);
        assertEquals("Apply Credits (2)", run.text(R.id.button_apply_credits));
        run.click(R.id.button_apply_credits);
        run.waitFor("the confirmation", () -> run.listRows(R.id.idCategoryList) == 2 && run.texts().contains("Confirm Credits (2)"));
        run.click(R.id.selectionList_confirm_button);
        run.waitFor("the receipt", () -> run.texts().contains("5 Credits Remaining") && run.text(R.id.title_container).equals("Receipt"));
        run.show("receipt");
        assertEquals(2, run.listRows(R.id.idCategoryList));
        assertEquals("5", run.text(R.id.header_credit));
        assertEquals(5, member().get("Credits").getAsInt());
        assertTrue(member().get("Owned").toString(), member().getAsJsonArray("Owned").size() == 3);
    }
}
