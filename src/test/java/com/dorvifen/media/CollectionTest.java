/*
 * Signs a member in, opens the collection tab and checks that its single row is the owned talk. It
 * then checks that row's selection area, accepts the dialog that follows, and inspects the one
 * request handed to the platform download manager: where it fetches from and where it saves, under
 * a hidden audio folder. Through its Robolectric shadow the download manager records each enqueued
 * request, which the test reads back.
 */
package com.dorvifen.media;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collection: the member's talks and a download for offline listening. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Test
    public void collectionListsOwnedTalkAndDownloadsIt() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.openTab("Collection");
        run.waitFor("the collection", () -> run.text(R.id.title_container).equals("Collection") && run.listRows(R.id.idCategoryList) == 1);
        assertTrue(run.rowTexts(R.id.idCategoryList, 0).toString(), run.rowTexts(R.id.idCategoryList, 0).get(1).contains("Steady Growth"));

        run.clickInRow(R.id.idCategoryList, 0, R.id.select_checkbox_area);
        // The dialog is taken right after the click and must be an AlertDialog, because the
        // positive button is looked up on it below.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        run.show("collection-download");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One step lets the work started by the positive button run before the download manager is
        // queried.
        run.step();

        DownloadManager downloads = (DownloadManager) run.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor enqueued = downloads.query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        // The request is looked up by the id column of the first queried row, so the checks apply
        // to the request the app enqueued.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID))));
        assertEquals("https://prod.webapi3.example/files/audio/t4.m4a", request.getUri().toString());
        assertTrue(request.getDestination().toString(), request.getDestination().toString().endsWith("/.Audio/t4.m4a"));
    }
}
