package com.dorvifen.media;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalog: the sync from the stub into the list, search, the category filter. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = AppRun.signedIn("1001", "river");
    }

    @Test
    public void syncShowsUnpurchasedTalksAndSearchFilters() throws Exception {
        run.waitFor("the four unpurchased talks", () -> run.listRows(R.id.idCategoryList) == 4);
        run.show("catalog");
        assertTrue(run.rowTexts(R.id.idCategoryList, 0).toString(), run.rowTexts(R.id.idCategoryList, 0).get(0).matches("[A-Z][a-z]{2} \\d{2}, \\d{4}"));
        // A row the list recycles from Leading by Listening keeps no trace of its second talk for Morning Habits, which has none.
        ListView list = run.view(R.id.idCategoryList);
        View row = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.speakerBTitleB)).getText().toString());

        // With animations off, unchecking a talk and checking it again at once leaves the apply bar shown.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        run.layout();
        View checkArea = list.getChildAt(0).findViewById(R.id.select_checkbox_area);
        for (int i = 0; i < 3; i++) {
            checkArea.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) run.step();
        assertEquals(View.VISIBLE, run.view(R.id.overlay_layer_apply).getVisibility());
        assertEquals(1f, run.view(R.id.overlay_layer_apply).getAlpha(), 0f);
        assertEquals("Apply Credits (1)", run.text(R.id.button_apply_credits));
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 1f));

        ((EditText) run.view(R.id.edittext_search_filter)).setText("habits");
        run.waitFor("one match", () -> run.listRows(R.id.idCategoryList) == 1);
        assertEquals("John Park: Morning Habits", run.rowTexts(R.id.idCategoryList, 0).get(1).replace('\u00a0', ' ').replaceAll(" +", " "));
        ((EditText) run.view(R.id.edittext_search_filter)).setText("zzzz");
        run.waitFor("no match", () -> run.listRows(R.id.idCategoryList) == 0);
        assertEquals("No items found that match your search.", run.text(R.id.id_txt_overlay));
        ((EditText) run.view(R.id.edittext_search_filter)).setText("");
        run.waitFor("all rows again, no overlay", () -> run.listRows(R.id.idCategoryList) == 4 && run.view(R.id.id_overlay).getVisibility() == android.view.View.GONE);

        // Categories: the picker, then Health filters the list and titles it.
        run.click(R.id.button_back);
        run.waitFor("the category picker", () -> run.listRows(R.id.categories_list) == 4 && run.texts().contains("Choose Category"));
        assertEquals("[Show All, 4 Items]", run.rowTexts(R.id.categories_list, 0).toString());
        run.clickInRow(R.id.categories_list, 2, 0);
        run.waitFor("the Health talks", () -> run.text(R.id.title_container).equals("Health") && run.listRows(R.id.idCategoryList) == 2);

        // A second sync, after a talk was added on the server, shows the new talk.
        JsonObject talk = AppRun.server.data().getAsJsonArray("talks").get(1).getAsJsonObject().deepCopy();
        talk.addProperty("Id", "t6");
        AppRun.server.data().getAsJsonArray("talks").add(talk);
        run.pullToRefresh();
        run.waitFor("the new talk", () -> run.listRows(R.id.idCategoryList) == 3);
    }
}
