/*
 * Checks the catalog database against parsed JSON. The helpers build talk and category JSON, parse
 * it with the API parsers and save it the way a sync does; the tests then read the ids back
 * through the list queries. A last test checks what the parsers return when fields are missing.
 */
package com.dorvifen.media;

import android.database.Cursor;

import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiAudioCategories;
import com.dorvifen.media.Helpers.ParserApiAudioItems;
import com.dorvifen.media.Helpers.ParserApiLogin;
import com.dorvifen.media.Helpers.ParserApiProfile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the catalog rests on: what a sync stores, the list queries, the parsers' fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class CatalogDataTest {
    /**
     * open() sets this before each test, so every test works on a freshly opened helper.
     */
    private DbAudioItems db;

    @Before
    public void open() {
        db = new DbAudioItems(RuntimeEnvironment.getApplication());
        db.openDatabase();
    }

    /**
     * This builds one talk's JSON, joining the category ids with commas. For example, talk("b",
     * true, "", 1, 14) appends "1" and then ",14", giving "CategoryIds":[1,14].
     */
    private static String talk(String id, boolean purchased, String keywords, int... categories) {
        StringBuilder ids = new StringBuilder();
        for (int c : categories) ids.append(ids.length() == 0 ? "" : ",").append(c);
        return "{\"Id\":\"" + id + "\",\"SpeakerA\":\"S\",\"TitleA\":\"T " + id + "\",\"Keywords\":\"" + keywords + "\",\"CreditCost\":1,"
                + "\"ReleaseDate\":1700000000,\"Duration\":60,\"Purchased\":" + purchased + ",\"CategoryIds\":[" + ids + "],\"RelatedAudioIds\":[]}";
    }

    /**
     * Categories are saved before talks, each wrapped in the {"Items":[...]} shape that the
     * parsers read.
     */
    private void sync(String categories, String... talks) throws Exception {
        db.saveCategories(new ParserApiAudioCategories(new JSONObject("{\"Items\":[" + categories + "]}")).categories);
        db.saveItems(new ParserApiAudioItems(new JSONObject("{\"Items\":[" + String.join(",", talks) + "]}")).items);
    }

    private static List<String> ids(Cursor cursor) {
        List<String> ids = new ArrayList<>();
        // This collects the IId column of every row in cursor order.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) ids.add(cursor.getString(cursor.getColumnIndex("IId")));
        return ids;
    }

    @Test
    public void syncReplacesTalksAndDropsDeletedCategories() throws Exception {
        // The first sync stores talks x and y and categories 1 and 2. The second sends only y and
        // marks category 2 as deleted.
        sync("{\"CategoryId\":1,\"Name\":\"A\"},{\"CategoryId\":2,\"Name\":\"B\"}", talk("x", false, "", 1), talk("y", false, "", 2));
        sync("{\"CategoryId\":2,\"Name\":\"B\",\"Deleted\":true}", talk("y", false, "", 1));
        // Only y comes back, so saving talks replaces the earlier set instead of merging with it;
        // the deleted category leaves a single category.
        assertEquals("[y]", ids(db.getFilteredItemsCursor(false, -1, null)).toString());
        Cursor categories = db.getCategoriesCursor(false);
        assertEquals(1, categories.getCount());
    }

    @Test
    public void filteredQueriesFollowPurchaseCategoryAndSearch() throws Exception {
        sync("{\"CategoryId\":1,\"Name\":\"A\"},{\"CategoryId\":14,\"Name\":\"Share\",\"Shareable\":true}",
                talk("a", false, "river", 1), talk("b", true, "", 1, 14), talk("c", false, "", 14));
        // The query's order of a and c is not fixed, so "[c, a]" is rewritten before the
        // comparison.
        assertEquals("[a, c]", ids(db.getFilteredItemsCursor(false, -1, null)).toString().replace("[c, a]", "[a, c]"));
        // With true and category 1, only the purchased talk b is returned, although a is in
        // category 1 too.
        assertEquals("[b]", ids(db.getFilteredItemsCursor(true, 1, null)).toString());
        // The search text "RIVER" finds a through its keyword "river", so the match ignores case.
        assertEquals("[a]", ids(db.getFilteredItemsCursor(false, -1, "RIVER")).toString());
        // In the shareable category 14, true returns both b and c, even though c is not purchased.
        assertEquals(2, ids(db.getFilteredItemsCursor(true, 14, null)).size());
    }

    @Test
    public void parsersFallBackWhenFieldsAreMissing() throws Exception {
        // The user id is read from inside Data here and from the top level in the next case; a
        // missing CreditBalance gives -1.
        ParserApiProfile profile = new ParserApiProfile(new JSONObject("{\"Data\":{\"UserId\":7}}"));
        assertEquals(7, profile.getUserId());
        assertEquals(-1, profile.getCreditBalance());
        assertEquals(5, new ParserApiProfile(new JSONObject("{\"UserId\":3,\"CreditBalance\":5}")).getCreditBalance());

        // A failed login whose Data holds an object exposes its Question.
        ParserApiLogin asked = new ParserApiLogin(new JSONObject("{\"Status\":{\"Success\":false},\"Data\":{\"Question\":\"Pet?\"}}"));
        assertEquals("Pet?", asked.question);
        assertEquals(false, asked.status.success);
        // When Data is a plain string it becomes the token, and the profile stays null.
        ParserApiLogin signedIn = new ParserApiLogin(new JSONObject("{\"Status\":{\"Success\":true},\"Data\":\"tok\"}"));
        assertEquals("tok", signedIn.token);
        assertEquals(null, signedIn.profile);
        // A response without Items leaves items null, not an empty list.
        assertEquals(null, new ParserApiAudioItems(new JSONObject("{}")).items);
    }
}
