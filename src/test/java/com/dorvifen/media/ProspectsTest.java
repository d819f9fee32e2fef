/*
 * Drives the prospect screens against the stub server: the Manage list in date order, a stable
 * sort on equal progress, and a prospect's detail with its shared talks and progress chart. It
 * edits the phone through the menu item that both starts and ends editing, and returns to a list
 * that shows the change. With the server stopped, it checks that a failed save shows a toast and
 * reports no refresh to the list. A swiped and confirmed delete fails the same way, and the
 * adapter keeps both prospects.
 */
package com.dorvifen.media;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;

import com.dorvifen.media.UserInterface.Share.ActivityManageSharedProspects;
import com.dorvifen.media.UserInterface.Share.ActivityManageSharedProspectsDetail;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Managing prospects: the list, a prospect's detail, editing and saving it. */
@RunWith(RobolectricTestRunner.class)
public class ProspectsTest {

    @Test
    public void listDetailEditAndSave() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        // Progress 40 on the second prospect makes both equal on progress, which the stable-sort
        // check below needs.
        AppRun.server.data().getAsJsonArray("prospects").get(1).getAsJsonObject().addProperty("Progress", 40);
        run.openTab("Share");
        run.waitFor("the share tab", () -> "Manage".equals(run.text(R.id.button_primary)));
        run.click(R.id.button_primary);
        run.waitFor("the prospects", () -> run.activity instanceof ActivityManageSharedProspects
                && ((RecyclerView) run.view(R.id.rv_manage_contacts)).getAdapter().getItemCount() == 2);
        run.show("prospects");
        String byDate = "[Manage Shared Prospects, Date, Name, Progress, Eli Brown, 5550102  eli@example.com, Dana White, 5550101  dana@example.com]";
        assertEquals(byDate, run.texts().toString());
        // Both at 40 %: sorting by progress, down and then up, keeps them in date order.
        run.click(R.id.id_r_sort_progress);
        // The second click reverses the direction; comparing with byDate after both shows that
        // equal keys are never reordered.
        run.click(R.id.id_r_sort_progress);
        assertEquals(byDate, run.texts().toString());

        // Card 1 is Dana White, the first prospect in the server data, so the saved phone is read
        // at index 0.
        run.clickCard(R.id.rv_manage_contacts, 1, R.id.card_view);
        run.waitFor("the detail", () -> run.activity instanceof ActivityManageSharedProspectsDetail
                && ((RecyclerView) run.view(R.id.id_sp_shared_talks)).getAdapter().getItemCount() == 1);
        run.show("prospect-detail");
        assertEquals("Dana White", run.text(R.id.id_sp_detail_name));
        assertEquals("40%", ((PieChart) run.view(R.id.id_pie_chart)).getCenterText().toString());

        // The same menu item enters edit mode on the first click and saves on the second, with the
        // phone edited in between.
        shadowOf(run.activity).clickMenuItem(R.id.action_edit_and_save);
        ((EditText) run.view(R.id.id_sp_detail_phone_edit)).setText("5550199");
        shadowOf(run.activity).clickMenuItem(R.id.action_edit_and_save);
        run.waitFor("the saved phone", () -> "5550199".equals(AppRun.server.data().getAsJsonArray("prospects").get(0).getAsJsonObject().get("Phone").getAsString()));
        assertEquals("5550199", run.text(R.id.id_sp_detail_phone));

        run.activity.onBackPressed();
        run.waitFor("the list with the change", () -> run.activity instanceof ActivityManageSharedProspects
                && run.texts().contains("5550199  dana@example.com"));

        // A save the server never gets says so, and tells the list nothing was saved.
        run.clickCard(R.id.rv_manage_contacts, 0, R.id.card_view);
        run.waitFor("the detail", () -> run.activity instanceof ActivityManageSharedProspectsDetail && !run.text(R.id.id_sp_detail_name).isEmpty());
        // With the server stopped, neither the save nor the delete below can reach it.
        AppRun.server.stop();
        shadowOf(run.activity).clickMenuItem(R.id.action_edit_and_save);
        ((EditText) run.view(R.id.id_sp_detail_phone_edit)).setText("5550142");
        shadowOf(run.activity).clickMenuItem(R.id.action_edit_and_save);
        run.waitFor("the failure", () -> "Prospect not saved. Try again later.".equals(ShadowToast.getTextOfLatestToast()));
        run.activity.onBackPressed();
        // The default is true, so the check also fails if the result intent lacks the key.
        assertFalse(shadowOf(run.activity).getResultIntent().getBooleanExtra(ActivityManageSharedProspects.needsRefreshKey, true));

        // So does a delete, swiped and confirmed, and the prospect stays listed.
        run.waitFor("the list", () -> run.activity instanceof ActivityManageSharedProspects);
        RecyclerView list = run.view(R.id.rv_manage_contacts);
        run.layout();
        // The ItemTouchHelper is the list's first item decoration; its private mCallback is read
        // by reflection, so the swipe can be fired directly without touch events.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.waitFor("the failure", () -> "Prospect not deleted. Try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
