package com.dorvifen.media;

import android.widget.EditText;
import android.widget.TabHost;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Help from the settings tab: the articles, their search, one article. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        AppRun.startServer();
        run = new AppRun(RuntimeEnvironment.getApplication());
        run.signIn("1001", "river");
        ((TabHost) run.view(R.id.tabHost)).setCurrentTabByTag("Settings");
        run.waitFor("the settings", () -> run.texts().contains("Sync listening history"));
    }

    @Test
    public void helpListsArticlesFiltersAndOpensOne() throws Exception {
        run.click(R.id.button_primary);
        run.waitFor("the help list", () -> run.listRows(R.id.helpItem_list) == 3);
        ((EditText) run.view(R.id.header_search_editText)).setText("offline");
        run.waitFor("one article", () -> run.listRows(R.id.helpItem_list) == 1);
        run.clickInRow(R.id.helpItem_list, 0, 0);
        run.waitFor("the article", () -> run.text(R.id.title_container).equals("Listening offline"));
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) run.view(R.id.help_webContent)).getLastLoadData().data.contains("Download a talk"));
    }
}
