/*
 * Keeps a local SQLite copy of audio items, their categories, item-to-category links and
 * item-to-item links, and builds the list, search, selection and count queries the UI reads from
 * it. Every instance works through one static database handle opened by openDatabase, so that call
 * must come before any query or save. Sync code fills the tables through saveCategories and
 * saveItems, which run in transactions and send local "onSignal" broadcasts with progress
 * percents. Selection and share-selection state lives in static id lists; each change to them
 * broadcasts the new count. Most cursor methods start the cursor on its first row, keep it in a
 * field and return it.
 */
package com.dorvifen.media.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Threads.AsyncPurchase;
import com.dorvifen.media.UserInterface.FragmentMediaAudioCollection;

import java.util.ArrayList;

/**
 * SQLite helper for the audio items, their categories and their relations.
 */
public class DbAudioItems extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares the handle opened by the first openDatabase call; methods
     * that check it for null return null or do nothing until it is set.
     */
    private static SQLiteDatabase db;
    /**
     * Used for the local broadcast manager and for reading the list-order preference.
     */
    private Context _context;
    // Ids of the selected items and of the items selected for sharing
    public static ArrayList<String> selectedItemIds = new ArrayList<String>();
    /**
     * Same handling as selectedItemIds, but changes broadcast under SELECTION_SHARE_CHANGE and are
     * read by getSelectedSharedCursor.
     */
    public static ArrayList<String> selectedSharedIds = new ArrayList<String>();
    public static ArrayList<ParserApiAudioItem> audioItems = new ArrayList<ParserApiAudioItem>();
    /**
     * Projection used by getSelectedItemsCursor, getSelectedSharedCursor and getPurchasedCursor;
     * those cursors expose only these columns.
     */
    public static String[] itemColumns = {"_id", "IId", "ReleaseDate", "TitleA", "SpeakerA", "TitleB", "SpeakerB", "ThumbnailAKeyPath", "Selected", "Purchased", "Shareable"};
    // for SHARE DATA
    public Cursor shareCountCursor;

    /**
     * Each cursor field holds the last cursor its method returned; a new call replaces the field.
     */
    private Cursor categoryCursor;
    private Cursor itemsCursor;
    private Cursor searchCursor;
    private Cursor selectedCursor;
    private Cursor sharedCursor;
    private Cursor purchasedCursor;

    public DbAudioItems(Context context) {
        // Version 2 makes SQLiteOpenHelper call onUpgrade for files created at version 1.
        super(context, "DB_AUDIO.db", null, 2);
        _context = context;

    }

    /**
     * Builds the body of an SQL IN list: whitespace is stripped from each id, then it is quoted
     * and escaped, so ["a 1","b"] becomes 'a1','b'. An empty list gives an empty string, which is
     * why both callers first check that their list has at least one id.
     */
    private String join(ArrayList<String> list) {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            ids += DatabaseUtils.sqlEscapeString(list.get(i).replaceAll("\\s", ""));
            if (i != list.size() - 1)
                ids += ",";
        }
        return ids;
    }

    /**
     * Counts rows whose Purchased flag is 1 when paid is true and 0 otherwise; it uses db without
     * a null check, so the database must already be open.
     */
    public int countItemsByPurchase(boolean paid){

        String countQuery = "SELECT COUNT(*) AS ItemsInCategory FROM " + "audio_items" + " WHERE Purchased=" + ((paid) ? 1 : 0);
        Log.d("DbAudioItems", "QUERY: " + countQuery);
        Cursor countCursor = db.rawQuery(countQuery, null);
        // A COUNT query always returns exactly one row, so the cursor is read without checking
        // moveToFirst.
        countCursor.moveToFirst();

        int total = countCursor.getInt(countCursor.getColumnIndex("ItemsInCategory"));
        countCursor.close();
        return total;

    }

    /**
     * Used when searching offline items
     *
     * @see FragmentMediaAudioCollection
     */
    public Cursor searchItems(int categoryId, String searchString) {
        Cursor tempCursor = null;
        // Without offline files there is nothing to search, so null is returned; the same happens
        // when the database is not open.
        if (db != null && FragmentMediaAudioCollection.offlineFiles != null && FragmentMediaAudioCollection.offlineFiles.size() >= 1) {

            // DISTINCT is needed because the join to the category table gives one row per category
            // an item belongs to.
            String query = "SELECT DISTINCT ";
            query += "audio_items." + "_id" + ", ";
            query += "audio_items." + "IId" + ", ";
            query += "audio_items." + "ReleaseDate" + ", ";
            query += "audio_items." + "TitleA" + ", ";
            query += "audio_items." + "SpeakerA" + ", ";
            query += "audio_items." + "TitleB" + ", ";
            query += "audio_items." + "SpeakerB" + ", ";
            query += "audio_items." + "ThumbnailAKeyPath" + ", ";
            query += "audio_items." + "Selected" + ", ";
            query += "audio_items." + "Shareable" + ", ";
            query += "audio_items." + "Purchased";
            query += " FROM " + "audio_items";
            query += " INNER JOIN " + "audio_items2categories";
            query += " ON " + "audio_items." + "IId" + " = " + "audio_items2categories" + "." + "IId";

            query += " WHERE ";
            // Restricts results to the items whose ids are in the offline file list.
            query += "audio_items.IId IN (" + join(FragmentMediaAudioCollection.offlineFiles) + ") ";

            // A category id of 0 or less means all categories.
            if (categoryId > 0) {
                query += " AND audio_items2categories.CId=" + categoryId + " ";
            }
            if (searchString != null) {
                // The term is wrapped in % wildcards and escaped as one literal, so "sea" matches
                // any of the seven columns containing it.
                String like = (" LIKE " + DatabaseUtils.sqlEscapeString("%" + searchString + "%") + " ");
                String whereQuery = "audio_items." + "TitleA" + like + " OR ";
                whereQuery += "audio_items." + "TitleB" + like + " OR ";
                whereQuery += "audio_items." + "SpeakerA" + like + " OR ";
                whereQuery += "audio_items." + "SpeakerB" + like + " OR ";
                whereQuery += "audio_items." + "IId" + like + " OR ";
                whereQuery += "audio_items." + "Keywords" + like + " OR ";
                whereQuery += "audio_items." + "Description" + like;
                query += " AND (" + whereQuery + ") ";
            }

            query += " ORDER BY TitleA";
            Log.d("DbAudioItems", "QUERY: " + query);
            try {
                if (db != null) {
                    // The three-argument rawQuery overload exists only from API 16, so below that
                    // no query runs here and searchCursor keeps its previous value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        searchCursor = db.rawQuery(query, null, null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (searchCursor != null) {
                    searchCursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCursor = searchCursor;
        }

        return tempCursor;
    }

    public Cursor getCategoriesCursor(Boolean includePurchased) {
        Cursor tempCursor = null;
        if (db != null) {

            // The subquery counts, for each category, the items whose Purchased flag equals the
            // argument: true counts purchased items only, false unpurchased only. Rows follow
            // SortOrder.
            String query = "SELECT _id,CId,Name, (SELECT COUNT(*) FROM audio_items2categories JOIN audio_items ON audio_items.IId=audio_items2categories.IId WHERE CId=audio_categories.CId AND audio_items.Purchased=" + ((includePurchased) ? 1 : 0) + " ) AS ItemsInCategory FROM audio_categories ORDER BY SortOrder";

            categoryCursor = db.rawQuery(query, null);
            Log.i("Category query", query);

            try {
                if (categoryCursor != null) {
                    categoryCursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCursor = categoryCursor;
        }
        return tempCursor;
    }

    /**
     * Lists items with their category id and name, filtered by purchase state, category and search
     * text, sorted by the stored list order.
     */
    public Cursor getFilteredItemsCursor(boolean paidOnly, int categoryId, String searchString) {
        Cursor tempCursor = null;
        if (db != null) {
            // Tracks whether the next condition needs WHERE or AND.
            boolean firstIsWhere = true;
            int includePaid = ((paidOnly) ? 1 : 0);
            String whereQuery = "";
            // category 14 holds the shareable items, listed regardless of purchase state
            if (categoryId != 14) {
                Log.d("getItemsCursor", "For the shareable category.");
                whereQuery += " WHERE audio_items.Purchased=" + includePaid + " ";
                firstIsWhere = false;
            }
            // Category 14 skips the purchase filter but is above 0, so it always opens the WHERE
            // here. The search clause below can therefore always join with AND.
            if (categoryId > 0) {
                whereQuery += (firstIsWhere) ? " WHERE " : " AND ";
                whereQuery += "audio_categories.CId=" + categoryId + " ";
            }
            if (searchString != null) {
                String like = (" LIKE " + DatabaseUtils.sqlEscapeString("%" + searchString + "%") + " ");
                String searchQuery = "audio_items." + "TitleA" + like + " OR ";
                searchQuery += "audio_items." + "TitleB" + like + " OR ";
                searchQuery += "audio_items." + "SpeakerA" + like + " OR ";
                searchQuery += "audio_items." + "SpeakerB" + like + " OR ";
                searchQuery += "audio_items." + "IId" + like + " OR ";
                searchQuery += "audio_items." + "Keywords" + like + " OR ";
                searchQuery += "audio_items." + "Description" + like;
                whereQuery += " AND (" + searchQuery + ") ";
            }
            // query preference of sorting
            PrefsHelper prefs = new PrefsHelper(_context);
            String order = prefs.getString("LIST_ORDER_BY", "ReleaseDate");
            // ReleaseDate sorts newest first; any other stored column sorts ascending.
            String orderQuery = " ORDER BY " + order + " " + ((order.equals("ReleaseDate")) ? "DESC" : "ASC");
            String query = "SELECT audio_items.*,audio_categories.CId,audio_categories.Name FROM " //
                    + "audio_items LEFT JOIN audio_items2categories ON audio_items.IId=audio_items2categories.IId LEFT JOIN audio_categories ON audio_items2categories.CId=audio_categories.CId" //
                    + " " + whereQuery //
                    + " GROUP BY audio_items.IId " //
                    + orderQuery;
            Log.d("DbAudioItems--ItemQuery", query);
            itemsCursor = db.rawQuery(query, null);

            try {
                if (itemsCursor != null) {
                    itemsCursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCursor = itemsCursor;
        }
        return tempCursor;
    }

    /**
     * Returns the item with the given IId as a ParserApiAudioItem, or null when the database is
     * closed or no row matches.
     */
    public ParserApiAudioItem getItem(String itemId) {
        ParserApiAudioItem item = null;
        if (db != null) {

            // The escaped, quoted id is reused in the second query below.
            itemId = DatabaseUtils.sqlEscapeString(itemId);

            String query = "SELECT * FROM audio_items WHERE IId=" + itemId;

            Cursor itemCursor = db.rawQuery(query, null);
            if (itemCursor.moveToFirst()) {

                Bundle itemBundle = new Bundle();
                // Every column is copied as a string into the Bundle the item constructor reads.
                for (String name : itemCursor.getColumnNames()) {
                    itemBundle.putString(name, itemCursor.getString(itemCursor.getColumnIndex(name)));
                }
                Log.d("DbAudioItems", "getItem: " + itemBundle.toString());
                item = new ParserApiAudioItem(itemBundle);

                item.categoryIds = new ArrayList<Integer>();
                item.tags = new ArrayList<String>();
                // Joins through the link table to collect both the category ids and their names,
                // in the same order, for this item.
                String tagQuery = "SELECT audio_categories.* FROM audio_categories JOIN audio_items2categories ON audio_items2categories.CId=audio_categories.CId WHERE IId=" + itemId;
                Cursor tagsCursor = db.rawQuery(tagQuery, null);
                tagsCursor.moveToFirst();
                while (!tagsCursor.isAfterLast()) {
                    item.categoryIds.add(tagsCursor.getInt(tagsCursor.getColumnIndex("CId")));
                    item.tags.add(tagsCursor.getString(tagsCursor.getColumnIndex("Name")));

                    tagsCursor.moveToNext();
                }
                tagsCursor.close();

            }
            itemCursor.close();

        }
        return item;
    }

    /**
     * Empties all four tables but keeps their schema.
     */
    public void clearAllTables() {
        if (db != null) {
            db.delete("audio_items", null, null);
            db.delete("audio_categories", null, null);
            db.delete("audio_items2items", null, null);
            db.delete("audio_items2categories", null, null);
        }
    }

    // Sends the bundle as a local "onSignal" broadcast
    public void broadcastUpdate(Bundle bundle) {
        Intent intent = new Intent("onSignal");
        intent.putExtras(bundle);
        LocalBroadcastManager
                .getInstance(_context)
                .sendBroadcast(intent);
    }

    /**
     * Send update when user selects a talk from list
     */
    public void setSelectedItem(String iid, boolean selected) {
        // Adds the id to the selection without duplicates or removes it, then broadcasts the new
        // selection size under SELECTION_CHANGE.
        Log.i("DbAudioItems", "Adding a talk to selected (not shared) list:  " + iid + Boolean.toString(selected));
        if (selected) {
            if (!selectedItemIds.contains(iid))
                selectedItemIds.add(iid);
        } else {
            if (selectedItemIds.contains(iid))
                selectedItemIds.remove(iid);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("SELECTION_CHANGE", selectedItemIds.size());
        broadcastUpdate(bundle);
    }

    public void saveCategories(ArrayList<ParserApiAudioCategory> items) {
        int progress = 0;
        if (items != null) {
            // When the current thread already holds the database lock, it returns before starting
            // a transaction and before the final 15 percent broadcast.
            if (db != null && db.isOpen() && db.isDbLockedByCurrentThread()) {
                return;
            }

            db.beginTransaction();
            // Clears rows stored under category id -1 before the new list is written.
            db.delete("audio_categories", "CId" + "=-1", null);
            int totalItems = items.size();
            int itemsProcessed = 0;
            progress = 5;
            for (ParserApiAudioCategory item : items) {
                // Each incoming category first removes its stored row, so a category marked
                // deleted ends up absent and any other is replaced.
                db.delete("audio_categories", "CId" + "=" + item.categoryId, null);
                if (!item.deleted) {
                    ContentValues values = new ContentValues();
                    values.put("CId", item.categoryId);
                    values.put("Name", item.name);
                    values.put("SortOrder", item.sortOrder);
                    values.put("Deleted", item.deleted);
                    db.insert("audio_categories", null, values);
                }

                itemsProcessed++;
                // Maps this phase onto 5 to 20 percent and broadcasts only when the whole value
                // changes and is a multiple of 3. With 10 categories the values run 6, 8, 9, 11,
                // 12, 14, 15, 17, 18, 20, so 6, 9, 12, 15 and 18 are sent.
                double procent = (((double) itemsProcessed / (double) totalItems) * 15 + 5);
                if ((int) procent != progress && (int) procent % 3 == 0) {
                    progress = (int) procent;
                    Bundle bundle = new Bundle();
                    bundle.putInt("UI_REFRESH_PERCENT", progress);
                    broadcastUpdate(bundle);
                }
            }
            // Marking success before endTransaction commits all deletes and inserts together.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // Sent after every run except the early return, including when items is null.
        Bundle bundle = new Bundle();
        bundle.putInt("UI_REFRESH_PERCENT", 15);
        broadcastUpdate(bundle);

    }

    public Cursor getSelectedItemsCursor() {
        Cursor tempCursor = null;
        if (db != null) {
            // Starts from the false term 0 and adds one OR per selected id, so with no selection
            // nothing matches. Example: ids x and y give AND (0 OR IId='x' OR IId='y').
            String idSelection = "AND (0";
            for (String id : selectedItemIds) {
                idSelection += " OR " + "IId" + "=" + DatabaseUtils.sqlEscapeString(id);
            }
            idSelection += ")";
            // Purchased items are left out of the selection results.
            String query = "Purchased" + "!=1 " + idSelection;
            Log.d("DbAudioItems", "QUERY: " + query);
            if (db != null) {
                selectedCursor = db.query("audio_items", itemColumns, query, null, null, null, "TitleA");
            }
            try {
                if (selectedCursor != null) {
                    selectedCursor.moveToFirst();
                    // When no selected id matches an unpurchased item, the static selection list
                    // is replaced with an empty one.
                    if (selectedCursor.getCount() == 0)
                        selectedItemIds = new ArrayList<String>();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCursor = selectedCursor;
        }
        return tempCursor;
    }

    /**
     * Lists the items linked to iid in audio_items2items, unpurchased ones first, then in the
     * stored list order; it reuses the itemsCursor field, so that field holds whichever of this
     * and getFilteredItemsCursor ran last.
     */
    public Cursor getRelatedItemsCursor(String iid) {
        Cursor tempCursor = null;
        if (db == null) {
        } else {
            String query = "SELECT * FROM " + "audio_items" + " WHERE IId IN ( SELECT RIId FROM " + "audio_items2items" + " WHERE IId=" + DatabaseUtils.sqlEscapeString(iid) + ")";
            PrefsHelper prefs = new PrefsHelper(_context);
            String order = prefs.getString("LIST_ORDER_BY", "ReleaseDate");
            query += " ORDER BY Purchased ASC, " + order + " " + ((order.equals("ReleaseDate")) ? "DESC" : "ASC");
            Log.d("DbAudioItems", query);
            itemsCursor = db.rawQuery(query, null);
            try {
                if (itemsCursor != null) {
                    itemsCursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCursor = itemsCursor;
        }
        return tempCursor;
    }

    /**
     * Adds the talk to or removes it from the shared selection list and broadcasts the new count
     */
    public void setSharedSelectedItem(String iid, boolean selected) {
        Log.i("DbAudioItems", "Adding a talk to selectedShared list: " + iid + " " + Boolean.toString(selected));
        if (selected) {
            if (!selectedSharedIds.contains(iid))
                selectedSharedIds.add(iid);
        } else {
            if (selectedSharedIds.contains(iid))
                selectedSharedIds.remove(iid);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("SELECTION_SHARE_CHANGE", selectedSharedIds.size());
        broadcastUpdate(bundle);
    }

    /**
     * Replaces the stored items and their relations with the given list
     */
    public void saveItems(ArrayList<ParserApiAudioItem> items) {
        // Replaces all stored items and both link tables with the given list inside one
        // transaction and broadcasts progress from 20 to 100 percent.
        int progress, itemsSaved = 0;
        int totalItems;
        int itemsProcessed;

        if (items != null) {
            // Same early return as saveCategories: when the current thread holds the lock nothing
            // is written and no 100 percent broadcast is sent.
            if (db != null && db.isOpen() && db.isDbLockedByCurrentThread()) {
                return;
            }
            db.beginTransaction();
            totalItems = items.size();
            itemsProcessed = 0;

            db.delete("audio_items", "IId" + "=-1", null);
            // The whole item table and both link tables are emptied, so items missing from the new
            // list are gone afterwards.
            db.execSQL("DELETE FROM audio_items");
            db.execSQL("DELETE FROM audio_items2categories");
            db.execSQL("DELETE FROM audio_items2items");

            progress = 20;
            for (ParserApiAudioItem item : items) {
                // Save item

                ContentValues values = new ContentValues();

                // The Selected and SelectedOnShare columns are not set here, so new rows leave
                // them null.
                values.put("IId", item.id);
                values.put("SpeakerA", item.speakerA);
                values.put("SpeakerB", item.speakerB);
                values.put("TitleA", item.titleA);
                values.put("TitleB", item.titleB);
                values.put("ThumbnailAKeyPath", item.thumbnailAUrl);
                values.put("ThumbnailBKeyPath", item.thumbnailBUrl);
                values.put("AudioFileKeyPath", item.url);
                values.put("PreviewFileKeyPath", item.previewUrl);
                values.put("Description", item.description);
                values.put("Keywords", item.keywords);
                values.put("Duration", item.duration);
                values.put("ReleaseDate", item.releaseDate);
                values.put("CreditCost", item.creditCost);
                values.put("Purchased", item.purchased);
                values.put("Shareable", item.shareable);

                db.insert("audio_items", null, values);

                // Save item,category relation
                for (int cid : item.categoryIds) {
                    ContentValues categoryValues = new ContentValues();
                    categoryValues.put("IId", item.id);
                    categoryValues.put("CId", cid);
                    db.insert("audio_items2categories", null, categoryValues);
                }

                // Save item,item relation
                for (String riid : item.relatedAudioIds) {
                    ContentValues relatedValues = new ContentValues();
                    relatedValues.put("IId", item.id);
                    relatedValues.put("RIId", riid);
                    db.insert("audio_items2items", null, relatedValues);
                }

                itemsProcessed++;
                // Maps this phase onto 20 to 100 percent and broadcasts only on new multiples of
                // 5; with 4 items the values 40, 60, 80 and 100 are all sent.
                double procent = 20 + (((double) itemsProcessed / (double) totalItems) * 80);
                if ((int) procent != progress && (int) procent % 5 == 0) {
                    progress = (int) procent;
                    Bundle bundle = new Bundle();
                    bundle.putInt("UI_REFRESH_PERCENT", progress);
                    broadcastUpdate(bundle);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // this is the last stage so send 100 %
        Bundle bundle = new Bundle();
        bundle.putInt("UI_REFRESH_PERCENT", 100);
        broadcastUpdate(bundle);

    }

    /**
     * get the list of shared and selected items
     */
    public Cursor getSelectedSharedCursor() {
        Cursor tempCursor = null;
        if (db != null) {
            // Same false-start OR list as the selection query, but without the purchase filter, so
            // purchased shared items are kept; an empty list gives (0) and no rows.
            String idSelection = "(0";
            for (String id : selectedSharedIds) {
                idSelection += " OR " + "IId" + "=" + DatabaseUtils.sqlEscapeString(id);
            }
            idSelection += ")";
            String query = idSelection;
            Log.d("DbAudioItems", "QUERY: " + query);
            if (db != null) {
                sharedCursor = db.query("audio_items", itemColumns, query, null, null, null, "TitleA");
            }
            try {
                if (sharedCursor != null) {
                    sharedCursor.moveToFirst();
                    // When none of the ids match, the static share list is replaced with an empty
                    // one.
                    if (sharedCursor.getCount() == 0)
                        selectedSharedIds = new ArrayList<String>();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCursor = sharedCursor;
        }
        return tempCursor;
    }

    /**
     * Returns the stored rows for the ids listed in AsyncPurchase.purchasedIds, sorted by TitleA,
     * or null when that list is null or empty or the database is closed.
     */
    public Cursor getPurchasedCursor() {
        Cursor tempCursor = null;
        if (db != null && AsyncPurchase.purchasedIds != null && AsyncPurchase.purchasedIds.size() >= 1) {
            String query = "IId" + " IN (" + join(AsyncPurchase.purchasedIds) + ")";
            Log.d("DbAudioItems", "QUERY: " + query);
            if (db != null) {
                purchasedCursor = db.query("audio_items", itemColumns, query, null, null, null, "TitleA");
            }
            try {
                if (purchasedCursor != null) {
                    purchasedCursor.moveToFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempCursor = purchasedCursor;
        }
        return tempCursor;
    }

    /**
     * Counts the distinct items linked to category 14 and returns -1 when no row comes back or the
     * value cannot be parsed. It uses db without a null check, and the cursor is kept in the
     * public field instead of being closed.
     */
    public int countShareableItems() {
        int count = -1;
        shareCountCursor = db.rawQuery("SELECT Count(*) AS THACOUNT FROM (SELECT DISTINCT Iid FROM audio_items2categories WHERE Cid=14)", null);
        Log.i("share data query", "SELECT Count(*) AS THACOUNT FROM (SELECT DISTINCT Iid FROM audio_items2categories WHERE Cid=14)");
        if (shareCountCursor != null) {
            if (shareCountCursor.moveToLast()) {
                try {
                    count = Integer.parseInt(shareCountCursor.getString(0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }
        return count;
    }

    /**
     * Opens the writable database only while the shared static handle is unset; if it is locked,
     * the exception is printed and the handle stays null.
     */
    public void openDatabase() {
        if (db == null) {
            try {
                db = this.getWritableDatabase();
            } catch (SQLiteDatabaseLockedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as openDatabase.
     */
    public void openDatabaseIfClosed(){
        if(db == null) {
            try {
                db = this.getWritableDatabase();
            } catch (SQLiteDatabaseLockedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs only when the database file does not exist yet and creates the version 2 layout with
     * four tables directly, Shareable and SelectedOnShare included.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbAudioItems", "Creating Database...");
        // Local SQlite database categories
        db.execSQL("CREATE TABLE " + "audio_categories" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "CId" + " NUMERIC,"
                + "Name" + " TEXT,"
                + "SortOrder" + " NUMERIC,"
                + "Deleted" + " INTEGER"
                + ")");
        // items table
        db.execSQL("CREATE TABLE " + "audio_items" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," //
                + "IId" + " TEXT,"
                + "SpeakerA" + " TEXT,"
                + "SpeakerB" + " TEXT,"
                + "TitleA" + " TEXT,"
                + "TitleB" + " TEXT,"
                + "ThumbnailAKeyPath" + " TEXT," //
                + "ThumbnailBKeyPath" + " TEXT,"
                + "AudioFileKeyPath" + " TEXT,"
                + "PreviewFileKeyPath" + " TEXT,"
                + "Description" + " TEXT,"
                + "Keywords" + " TEXT,"
                + "Duration" + " NUMERIC,"
                + "ReleaseDate" + " NUMERIC,"
                + "CreditCost" + " NUMERIC,"
                + "Purchased" + " INTEGER,"
                + "Selected" + " INTEGER,"
                + "Shareable" + " INTEGER,"
                + "SelectedOnShare" + " INTEGER "
                + ")");

        // item category (item has many categories)
        db.execSQL("CREATE TABLE " + "audio_items2categories" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," //
                + "IId" + " TEXT,"
                + "CId" + "  NUMERIC)");

        // Each row links an item IId to a related item id RIId; getRelatedItemsCursor reads it.
        db.execSQL("CREATE TABLE " + "audio_items2items" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," //
                + "IId" + " TEXT,"
                + "RIId" + " TEXT)");

    }

    /**
     * Add new table columns to the latest database upgrade
     */

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Log.i("DbAudioItems", "On Upgrade called. oldv " + Integer.toString(oldV) + " and newV: " + Integer.toString(newV));
        // Only version 1 needs changes: adding the two columns that onCreate already creates gives
        // a version 1 table the version 2 columns.
        switch (oldV) {
            case 1:
                Log.d("DbAudioItems", "Altering database...");
                db.execSQL("ALTER TABLE " + "audio_items" + " ADD COLUMN " + "Shareable" + " INTEGER");
                db.execSQL("ALTER TABLE " + "audio_items" + " ADD COLUMN " + "SelectedOnShare" + " INTEGER ");
        }
    }
}
