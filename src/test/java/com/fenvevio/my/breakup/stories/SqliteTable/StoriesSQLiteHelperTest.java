/*
 * Checks, under Robolectric with the application context, how StoriesSQLiteHelper stores, updates,
 * deletes and lists ContactModel rows in the table named by each call's table-name constant. Each
 * test builds rows with the row helper, writes them through the helper, then reads the table back
 * with getAllRecords and asserts on the count, order and fields. TABLE_NAME1 rows carry a key and
 * a type, while TABLE_NAME rows come back with a null type. Changes made to one table are expected
 * to leave the rows of the other tables as they were.
 */
package com.fenvevio.my.breakup.stories.SqliteTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvevio.my.breakup.stories.Adapters.ContactModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The local rows behind the like, rating and favourite state of a story. */
@RunWith(RobolectricTestRunner.class)
public class StoriesSQLiteHelperTest {

    /**
     * Rebuilt by setUp before every test, so no test reuses another test's helper instance.
     */
    private StoriesSQLiteHelper helper;

    @Before
    public void setUp() {
        helper = new StoriesSQLiteHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved model holding only a key and a type; the type is passed as null for the
     * tables that keep just the story id.
     */
    private static ContactModel row(String key, String type) {
        ContactModel model = new ContactModel();
        model.setSpecified_Key(key);
        model.setType(type);
        return model;
    }

    @Test
    public void likeRowKeepsItsTypeAndChangesItWhenTheUserChangesHisMind() {
        helper.insertRecord(row("7", "like"), StoriesSQLiteHelper.TABLE_NAME1);
        helper.insertRecord(row("8", "dislike"), StoriesSQLiteHelper.TABLE_NAME1);

        helper.updateRecord(row("7", "dislike"), StoriesSQLiteHelper.TABLE_NAME1);

        ArrayList<ContactModel> rows = helper.getAllRecords(StoriesSQLiteHelper.TABLE_NAME1);
        assertEquals(2, rows.size());
        // getAllRecords is expected to return rows in insertion order, so index 0 is key 7 and
        // index 1 is key 8, and both now read dislike.
        assertEquals("7", rows.get(0).getSpecified_Key());
        assertEquals("dislike", rows.get(0).getType());
        assertEquals("dislike", rows.get(1).getType());
    }

    @Test
    public void favouriteAndRatingRowsHoldOnlyTheStoryIdAndAreDeletedByIt() {
        helper.insertRecord(row("3", null), StoriesSQLiteHelper.TABLE_NAME);
        helper.insertRecord(row("4", null), StoriesSQLiteHelper.TABLE_NAME);
        helper.insertRecord(row("3", null), StoriesSQLiteHelper.TABLE_NAME2);

        // The delete matches key 3 in TABLE_NAME only, so the key 3 row in TABLE_NAME2 must
        // survive, as the last assertion checks.
        helper.deleteRecord(row("3", null), StoriesSQLiteHelper.TABLE_NAME);

        ArrayList<ContactModel> favourites = helper.getAllRecords(StoriesSQLiteHelper.TABLE_NAME);
        assertEquals(1, favourites.size());
        assertEquals("4", favourites.get(0).getSpecified_Key());
        assertEquals(null, favourites.get(0).getType());
        assertEquals(1, helper.getAllRecords(StoriesSQLiteHelper.TABLE_NAME2).size());
    }

    @Test
    public void updateOfAFavouriteRowGoesByItsId() {
        helper.insertRecord(row("3", null), StoriesSQLiteHelper.TABLE_NAME);
        // The row is read back rather than built so that it carries whatever id the table gave it;
        // the test name says the update finds the row by that id while its key changes from 3 to
        // 9.
        ContactModel stored = helper.getAllRecords(StoriesSQLiteHelper.TABLE_NAME).get(0);
        stored.setSpecified_Key("9");

        helper.updateRecord(stored, StoriesSQLiteHelper.TABLE_NAME);

        assertEquals("9", helper.getAllRecords(StoriesSQLiteHelper.TABLE_NAME).get(0).getSpecified_Key());
    }

    @Test
    public void clearingEmptiesOnlyTheNamedTable() {
        helper.insertRecord(row("1", "like"), StoriesSQLiteHelper.TABLE_NAME1);
        helper.insertRecord(row("1", null), StoriesSQLiteHelper.TABLE_NAME2);

        // Only TABLE_NAME1 is named, so the TABLE_NAME2 row with the same key 1 must still be
        // there afterwards.
        helper.deleteAllRecords(StoriesSQLiteHelper.TABLE_NAME1);

        assertTrue(helper.getAllRecords(StoriesSQLiteHelper.TABLE_NAME1).isEmpty());
        assertEquals(1, helper.getAllRecords(StoriesSQLiteHelper.TABLE_NAME2).size());
    }
}
