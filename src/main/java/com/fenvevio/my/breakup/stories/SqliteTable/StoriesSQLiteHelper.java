/*
 * Stores story-related keys in one SQLite file with three tables: LOGIN, STORY_LIKES_DISLIKES and
 * STORY_RATINGS. Each table has an autoincrement ID and a SPECIFIED_KEY text column, and only the
 * likes/dislikes table adds a type column. Most methods take a table name and compare it, ignoring
 * case, with "STORY_LIKES_DISLIKES" to decide whether the type column is written or read; any
 * other name goes straight into the query. The "Alternate" methods run raw SQL against LOGIN only.
 * Each data method opens the database into the shared field, does its work and closes it before
 * returning.
 */
package com.fenvevio.my.breakup.stories.SqliteTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvevio.my.breakup.stories.Adapters.ContactModel;

import java.util.ArrayList;

public class StoriesSQLiteHelper extends SQLiteOpenHelper {


    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "SQLiteDatabase.db";

    // Table Names
    public static final String TABLE_NAME = "LOGIN";
    /**
     * The literal "STORY_LIKES_DISLIKES" in insertRecord, getAllRecords and updateRecord must keep
     * matching this value, or the type-column branches stop firing.
     */
    public static final String TABLE_NAME1 = "STORY_LIKES_DISLIKES";
    public static final String TABLE_NAME2 = "STORY_RATINGS";


    // Table Columns names
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_SPEFCIFIED_KEY = "SPECIFIED_KEY";
    public static final String COLUMN_TYPE = "COLUMN_TYPE";


    /**
     * Each method overwrites this field with a freshly opened database and closes it before
     * returning, so it holds no usable connection between calls.
     */
    private SQLiteDatabase database;


    /**
     * Raising DATABASE_VERSION makes the framework call onUpgrade on existing installs.
     */
    public StoriesSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order ID, SPECIFIED_KEY, TYPE matters: getAllRecords reads columns by
        // position 0, 1 and 2.
        String CREATE_TABLE = "create table "+TABLE_NAME+" ( "+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+COLUMN_SPEFCIFIED_KEY+" VARCHAR);";
        String CREATE_TABLE1 = "create table "+TABLE_NAME1+" ( "+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+COLUMN_SPEFCIFIED_KEY+" VARCHAR, "+COLUMN_TYPE+" VARCHAR);";
        String CREATE_TABLE2 = "create table "+TABLE_NAME2+" ( "+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+COLUMN_SPEFCIFIED_KEY+" VARCHAR);";
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE1);
        db.execSQL(CREATE_TABLE2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // An upgrade drops all three tables, so every stored row is lost before onCreate rebuilds
        // the empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME1);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
        // Create tables again
        onCreate(db);
    }


    /* CRUD(Create, Read, Update, Delete) Operations */
    // Add new record to db; true when the row was stored
    public boolean insertRecord(ContactModel contact, String table_name) {
        long id;
        // Because the match ignores case, "story_likes_dislikes" also takes this branch, while the
        // insert still targets TABLE_NAME1 exactly.
        if (table_name.equalsIgnoreCase("STORY_LIKES_DISLIKES")){
            database = getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_SPEFCIFIED_KEY, contact.getSpecified_Key());
            contentValues.put(COLUMN_TYPE, contact.getType());
            id = database.insert(TABLE_NAME1, null, contentValues);
            database.close();

        }
        else{
            database = getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_SPEFCIFIED_KEY, contact.getSpecified_Key());

            // SQLiteDatabase.insert returns -1 rather than throwing when the row can't be stored,
            // for example an unknown table, which the return line turns into false.
            id = database.insert(table_name, null, contentValues);
            database.close();

        }

        return id != -1;

    }

    // Add new record to db same as above but with execSQL
    public void insertRecordAlternate(ContactModel contact) {
        // Unlike insertRecord, this returns nothing, and execSQL throws if the statement fails.
        database = getReadableDatabase();

        String insert_temp = "INSERT INTO "+TABLE_NAME+"("+COLUMN_SPEFCIFIED_KEY+")"
                +" VALUES(?)";

        database.execSQL(insert_temp, new Object[]{contact.getSpecified_Key()});
        database.close();
    }

    // Retrieve all records from db
    public ArrayList<ContactModel> getAllRecords(String table_name) {
        database = getReadableDatabase();
        Cursor cursor = database.query(table_name, null, null, null, null, null, null);
        ArrayList<ContactModel> contacts = new ArrayList<>();

        if (cursor.getCount() > 0) {
            // The cursor starts before the first row, so each moveToNext advances exactly one row
            // per pass. An empty table skips the loop and returns an empty list.
            for (int count = 0; count < cursor.getCount(); count++) {
                cursor.moveToNext();
                ContactModel contactModel = new ContactModel();
                contactModel.setID(cursor.getString(0));
                contactModel.setSpecified_Key(cursor.getString(1));
                // Models from the other tables keep their type unset.
                if (table_name.equalsIgnoreCase("STORY_LIKES_DISLIKES")){
                    contactModel.setType(cursor.getString(2));
                }

                contacts.add(contactModel);
            }
        }
        cursor.close();
        database.close();
        return contacts;
    }
    // Count records in the login table
    public int getCountRecords() {
        database = getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        int count ;
        // Both branches give the same result, because getCount is already 0 for an empty table.
        if (cursor.getCount() > 0) {
           count =  cursor.getCount();
        }else
            count = 0;
        cursor.close();
        database.close();
        return count;
    }

    // Retrieve all records from db same as above but with rawQuery
    public ArrayList<ContactModel> getAllRecordsAlternate() {
        database = getReadableDatabase();

        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = database.rawQuery(query, null);
        ArrayList<ContactModel> contacts = new ArrayList<>();

        if (cursor.getCount() > 0) {
            for (int count = 0; count < cursor.getCount(); count++) {
                cursor.moveToNext();
                ContactModel contactModel = new ContactModel();
                contactModel.setID(cursor.getString(0));
                contactModel.setSpecified_Key(cursor.getString(1));

                contacts.add(contactModel);
            }
        }
        cursor.close();
        database.close();
        return contacts;
    }

    // Update record in db
    public void updateRecord(ContactModel contact,String table_name) {
        // This update matches on key, not ID. A model with key "abc" and type "like" sets TYPE to
        // "like" on every row whose key is "abc". If no row matches, nothing changes and nothing
        // is inserted.
        if (table_name.equalsIgnoreCase("STORY_LIKES_DISLIKES")){
            database = getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_TYPE, contact.getType());

            database.update(TABLE_NAME1,
                    contentValues,
                    COLUMN_SPEFCIFIED_KEY + " = ?",
                    new String[]{contact.getSpecified_Key()});

            database.close();
        }
        else {
            database = getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_SPEFCIFIED_KEY, contact.getSpecified_Key());

            // For the other tables, the row is found by ID and only its key is rewritten.
            database.update(table_name,
                    contentValues,
                    COLUMN_ID + " = ?",
                    new String[]{contact.getID()});

            database.close();
        }


    }

    // Update record in db same as above but with execSQL
    public void updateRecordAlternate(ContactModel contact) {
        database = getReadableDatabase();
        String update_temp = "update " + TABLE_NAME + " set "
                + COLUMN_SPEFCIFIED_KEY + " = ? where "
                + COLUMN_ID + " = ?";
        // The bind values follow the placeholder order: the key for SET, then the ID for WHERE.
        database.execSQL(update_temp, new Object[]{contact.getSpecified_Key(), contact.getID()});
        database.close();
    }

    // Delete all records
    public void deleteAllRecords(String table_name) {
        database = getReadableDatabase();
        // A null where clause removes every row. AUTOINCREMENT still does not reuse the old IDs
        // afterwards.
        database.delete(table_name, null, null);
        database.close();
    }

    // Delete all records same as above but with execSQL
    public void deleteAllRecordsAlternate() {
        database = getReadableDatabase();
        String delete_temp = "delete from " + TABLE_NAME;
        database.execSQL(delete_temp);
        database.close();
    }

    // Delete record in db
    public void deleteRecord(ContactModel contact,String table_name) {
        database = getReadableDatabase();

        // Every row with the model's key is removed, so duplicates of one key all go. The ID is
        // ignored here, unlike in deleteRecordAlternate.
        database.delete(table_name,
                COLUMN_SPEFCIFIED_KEY + " = ?",
                new String[]{contact.getSpecified_Key()});

        database.close();
    }

    // Delete record in db same as above but with execSQL
    public void deleteRecordAlternate(ContactModel contact) {
        database = getReadableDatabase();
        String delete_temp = "delete from " + TABLE_NAME + " where "
                + COLUMN_ID + " = ?";

        database.execSQL(delete_temp, new Object[]{contact.getID()});
        database.close();
    }



    public ArrayList<String> getAllTableName()
    {
        database = getReadableDatabase();
        //here we create array list to save all table name that exist
        ArrayList<String> allTableNames= new ArrayList<>();
        // Besides the three tables, sqlite_master also lists internal ones such as
        // sqlite_sequence, which SQLite creates for AUTOINCREMENT tables.
        Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        if (c.getCount() > 0)
        {
            for (int x = 0; x < c.getCount(); x++)
            {
                c.moveToNext();
                // The column is found by name rather than by position.
                allTableNames.add(c.getString(c.getColumnIndex("name")));
            }
        }

        c.close();
        database.close();
        return allTableNames;
    }
}
