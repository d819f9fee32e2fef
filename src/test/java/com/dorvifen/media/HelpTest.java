package com.dorvifen.media;

import android.widget.EditText;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.UserInterface.ActivityMediaAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Help from the settings tab: the articles, their search, one article. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void helpListsArticlesFiltersAndOpensOne() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.openTab("Settings");
        run.waitFor("the settings tab", () -> run.texts().contains("Sync listening history"));
        run.click(R.id.button_primary);
        run.waitFor("the help list", () -> run.listRows(R.id.helpItem_list) == 3);
        ((EditText) run.view(R.id.header_search_editText)).setText("offline");
        run.waitFor("one article", () -> run.listRows(R.id.helpItem_list) == 1);
        run.clickInRow(R.id.helpItem_list, 0, 0);
        run.waitFor("the article", () -> run.text(R.id.title_container).equals("Listening offline"));
        // The page's own style holds a '#', which must not cut the article off.
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) run.view(R.id.help_webContent)).getLastLoadDataWithBaseURL().data.contains("Download a talk"));

        // Android kills the app in the background and brings it back: the main screen is whole again.
        run.recreate();
        android.app.Activity recreated = run.activity;
        run.waitFor("the main screen again", () -> run.view(R.id.title_container) != null && run.text(R.id.title_container).equals("Catalog"));
        assertSame(recreated, run.activity);

        // A server error is not a refused sign-in: the member stays signed in.
        AppRun.server.data().remove("help");
        run.openTab("Settings");
        run.waitFor("the settings tab", () -> run.texts().contains("Sync listening history"));
        run.click(R.id.button_primary);
        run.waitForTasks();
        run.step();
        assertTrue(run.activity instanceof ActivityMediaAudio);
        assertEquals(false, new PrefsHelper(run.activity).getString("AUTH_TOKEN", "").isEmpty());
    }
}
