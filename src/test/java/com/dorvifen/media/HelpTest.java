package com.dorvifen.media;

import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) run.view(R.id.help_webContent)).getLastLoadData().data.contains("Download a talk"));
    }
}
