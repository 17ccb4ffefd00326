package com.valrotia.frequencydatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database helper
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Bumping DATABASE_VERSION runs onUpgrade, which drops both tables, so every locally stored
     * row, including pending Outgoing rows, is lost.
     */
    private static final String TAG = "DatabaseHelper";

    private static final int DATABASE_VERSION = 3; // DATABASE VERSION FOR UPGRADE
    private static final String DATABASE_NAME = "fr_temp.db";
    private static final String DATA_TABLE_NAME = "Data";
    private static final String OUTGOING_TABLE_NAME = "Outgoing";

    // Outgoing table columns
    public static final String OUT_KEY_ID = "out_id";
    private static final String OUT_NICKNAME = "out_nickname";
    private static final String OUT_COUNTRY = "out_country";
    private static final String OUT_STATE = "out_state";
    private static final String OUT_CITY = "out_city";
    private static final String OUT_LATITUDE = "out_latitude";
    private static final String OUT_LONGITUDE = "out_longitude";
    private static final String OUT_FREQUENCY = "out_frequency";
    private static final String OUT_MODULATION = "out_modulation";
    private static final String OUT_CATEGORY = "out_category";
    private static final String OUT_ADD_DATE_TIME = "out_add_date_time";
    private static final String OUT_HEARD_DATE_TIME = "out_heard_date_time";
    private static final String OUT_DUPLEX = "out_duplex";
    private static final String OUT_CHANNEL = "out_channel";
    private static final String OUT_TONE = "out_tone";
    private static final String OUT_TITLE = "out_title";
    private static final String OUT_DESCRIPTION = "out_description";
    private static final String OUT_TAGS = "out_tags";
    private static final String OUT_STREAM_URL = "out_stream_url";
    private static final String OUT_GLOBAL = "out_global";

    // ID to find
    public static final String DATAID = "dataid";

    // User ID
    public static final String USER_ID = "user_id";

    // Data table columns
    public static final String KEY_ID = "id";

    public static final String NICKNAME = "nickname";
    public static final String COUNTRY = "country";
    public static final String STATE = "state";
    public static final String CITY = "city";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String FREQUENCY = "frequency";
    public static final String MODULATION = "modulation";
    public static final String ADD_DATE_TIME = "add_date_time";
    public static final String HEARD_DATE_TIME = "heard_date_time";
    public static final String DUPLEX = "duplex";
    public static final String CHANNEL = "channel";
    public static final String TONE = "tone";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String CATEGORY = "category";
    public static final String TAGS = "tags";
    public static final String STREAM_URL = "stream_url";

    /**
     * Database helper constructor
     * @param context Context
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Create the database tables
     * @param db SQLite database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positional indexes that readers use. Favorites.readData
        // reads 0 = id, 4 = country, 6 = city, 9 = frequency and 17 = title, so inserting or
        // reordering a column shifts those reads.
        String CREATE_TABLE = "create table "
                + DATA_TABLE_NAME + "("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                DATAID + " TEXT, " +
                USER_ID + " TEXT, " +
                NICKNAME + " TEXT, " +
                COUNTRY + " TEXT, " +
                STATE + " TEXT, " +
                CITY + " TEXT, " +
                LATITUDE + " TEXT, " +
                LONGITUDE + " TEXT, " +
                FREQUENCY + " TEXT, " +
                MODULATION + " TEXT, " +
                CATEGORY + " TEXT, " +
                ADD_DATE_TIME + " TEXT, " +
                HEARD_DATE_TIME + " TEXT, " +
                DUPLEX + " TEXT, " +
                CHANNEL + " TEXT, " +
                TONE + " TEXT, " +
                TITLE + " TEXT, " +
                DESCRIPTION + " TEXT, " +
                TAGS + " TEXT, " +
                STREAM_URL + " TEXT" +
                ")";
        db.execSQL(CREATE_TABLE);

        // Outgoing mirrors the Data columns with an out_ prefix, but has no dataid or user_id and
        // adds out_global right after the key.
        String CREATE_TABLE_OUT = "create table "
                + OUTGOING_TABLE_NAME + "("+OUT_KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                OUT_GLOBAL + " TEXT, " +
                OUT_NICKNAME + " TEXT, " +
                OUT_COUNTRY + " TEXT, " +
                OUT_STATE + " TEXT, " +
                OUT_CITY + " TEXT, " +
                OUT_LATITUDE + " TEXT, " +
                OUT_LONGITUDE + " TEXT, " +
                OUT_FREQUENCY + " TEXT, " +
                OUT_MODULATION + " TEXT, " +
                OUT_CATEGORY + " TEXT, " +
                OUT_ADD_DATE_TIME + " TEXT, " +
                OUT_HEARD_DATE_TIME + " TEXT, " +
                OUT_DUPLEX + " TEXT, " +
                OUT_CHANNEL + " TEXT, " +
                OUT_TONE + " TEXT, " +
                OUT_TITLE + " TEXT, " +
                OUT_DESCRIPTION + " TEXT, " +
                OUT_TAGS + " TEXT, " +
                OUT_STREAM_URL + " TEXT" +
                ")";
        db.execSQL(CREATE_TABLE_OUT);
    }

    /**
     * On database upgrade delete older tables, call onCreate, create new tables for newer DB version
     * @param db SQLite database
     * @param oldVersion What is the old version
     * @param newVersion What is the new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + DATA_TABLE_NAME);
        // Both tables must be dropped before onCreate, or its "create table" fails because the
        // table already exists.
        db.execSQL("DROP TABLE IF EXISTS " + OUTGOING_TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    /**
     * Insert new data to database DATA table
     * @return True if the row was inserted
     */
    public boolean insertData (
            String dataid,
            String user_id,
            String nickname,
            String country,
            String state,
            String city,
            String latitude,
            String longitude,
            String frequency,
            String modulation,
            String category,
            String add_date_time,
            String heard_date_time,
            String duplex,
            String channel,
            String tone,
            String title,
            String description,
            String tags,
            String stream_url
            ) {
        // Every value is stored as TEXT, including latitude, longitude and frequency, so
        // comparisons and sorting on them are textual.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DATAID, dataid);
        contentValues.put(USER_ID, user_id);
        contentValues.put(NICKNAME, nickname);
        contentValues.put(COUNTRY, country);
        contentValues.put(STATE, state);
        contentValues.put(CITY, city);
        contentValues.put(LATITUDE, latitude);
        contentValues.put(LONGITUDE, longitude);
        contentValues.put(FREQUENCY, frequency);
        contentValues.put(MODULATION, modulation);
        contentValues.put(CATEGORY, category);
        contentValues.put(ADD_DATE_TIME, add_date_time);
        contentValues.put(HEARD_DATE_TIME, heard_date_time);
        contentValues.put(DUPLEX, duplex);
        contentValues.put(CHANNEL, channel);
        contentValues.put(TONE, tone);
        contentValues.put(TITLE, title);
        contentValues.put(DESCRIPTION, description);
        contentValues.put(TAGS, tags);
        contentValues.put(STREAM_URL, stream_url);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the boolean result
        // is the only sign that the insert failed.
        long result = db.insert(DATA_TABLE_NAME, null, contentValues);
        return result != -1;
    }


    /**
     * Get all saved data from the local database
     * @return SQLite query result
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from " + DATA_TABLE_NAME, null );
        return res;
    }

    /**
     * Get ID by defined word in database table from inputted column name
     * @param searchAttribute What column to search
     * @param searchWord What search word to look for
     * @return SQLite query result
     */
    public Cursor getIdByAnythingFromData(String searchAttribute, String searchWord) {

        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();

        // Only the value is bound. searchAttribute is pasted into the SQL as a column name, so
        // callers must pass one of the column constants.
        res =  db.rawQuery( "SELECT * FROM " + DATA_TABLE_NAME +
                " WHERE " + searchAttribute + " = ?" ,
                new String[]{
                        String.valueOf(searchWord)
                });

        return res;
    }

    /**
     * Get all data by ID number
     * @param id DATA table ID
     * @return SQLite query result
     */
    public Cursor getDataByID(String id) {

        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();

        res =  db.rawQuery( "SELECT * FROM " + DATA_TABLE_NAME +
                        " WHERE " + KEY_ID + " = ?",
                new String[]{
                        String.valueOf(id)
                });

        return res;
    }

    /**
     * Get latest 10 data card items from the database
     * @return SQLite query result
     */
    public Cursor getLatest10Data() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "SELECT * FROM " +
                DATA_TABLE_NAME +
                " ORDER BY " + KEY_ID +
                " DESC LIMIT 10", null );
        return res;
    }

    /**
     * Get 10 last items for specific country
     * @param country What country to query by
     * @return Query
     */
    public Cursor getLatest10DataCountry(String country) {
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        res =  db.rawQuery( "SELECT * FROM " +
                DATA_TABLE_NAME +
                " WHERE " + COUNTRY + " = ?" +
                " ORDER BY " + KEY_ID +
                " DESC" +
                " LIMIT 10",
                new String[]{
                        String.valueOf(country)
                });
        return res;
    }

    /**
     * Get all items from specific country with specific mode
     * @param country What country to query by
     * @param modulation What modulation to query by
     * @return Query
     */
    public Cursor getAllWithCountryAndModulationFromData(String country, String modulation) {
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        res =  db.rawQuery( "SELECT * FROM " +
                        DATA_TABLE_NAME +
                        " WHERE " + COUNTRY + " = ?" +
                    " AND " + MODULATION + " = ?" +
                        " ORDER BY " + KEY_ID +
                        " DESC",
                new String[]{
                        String.valueOf(country),
                        String.valueOf(modulation)
                });
        return res;
    }

    /**
     * Get all items from specific country
     * @param country What country to query by
     * @return Query
     */
    public Cursor getAllWithCountryFromData(String country) {
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        res =  db.rawQuery( "SELECT * FROM " +
                        DATA_TABLE_NAME +
                        " WHERE " + COUNTRY + " = ?" +
                        " ORDER BY " + KEY_ID +
                        " DESC",
                new String[]{
                        String.valueOf(country)
                });
        return res;
    }

    /**
     * Get all data with User ID
     * @param user_id What user ID to query by
     * @return Query
     */
    public Cursor getAllWithUserIdFromData(String user_id) {
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        res =  db.rawQuery( "SELECT * FROM " +
                        DATA_TABLE_NAME +
                        " WHERE " + USER_ID + " = ?" +
                        " ORDER BY " + KEY_ID +
                        " DESC",
                new String[]{
                        String.valueOf(user_id)
                });
        return res;
    }

    /**
     * Get data by card ID (DATAID)
     * @param card_id What card ID to query by
     * @return Query
     */
    public Cursor getUserFavorites(String card_id) {
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        res =  db.rawQuery( "SELECT * FROM " +
                        DATA_TABLE_NAME +
                        " WHERE " + DATAID + " = ?" +
                        " ORDER BY " + KEY_ID +
                        " DESC",
                new String[]{
                        String.valueOf(card_id)
                });
        return res;
    }

    /**
     * Get all where latitude is set
     * @return Where latitude is set
     */
    public Cursor getAllWhereIsLatitudeFromData() {
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        // The bare column is used as a truth value. SQLite converts the text to a number, so NULL,
        // empty or non-numeric text and zero fail the filter, while "60.17" passes.
        res =  db.rawQuery( "SELECT * FROM " +
                        DATA_TABLE_NAME +
                        " WHERE " + LATITUDE,
                null);
        return res;
    }

    /**
     * Get all where latitude is set with user id
     * @param nickname User id to query by
     * @return Where latitude is set
     */
    public Cursor getAllWhereLatitudeWithNicknameFromData(String nickname) {
        Cursor res;
        SQLiteDatabase db = this.getReadableDatabase();
        // The parameter named nickname is matched against USER_ID, not NICKNAME.
        res =  db.rawQuery( "SELECT * FROM " +
                        DATA_TABLE_NAME +
                        " WHERE " + USER_ID + " = ?" +
                        " AND " + LATITUDE,
                new String[]{
                        String.valueOf(nickname)
                });
        return res;
    }

    /**
     * Remove 1 line of data from database
     * @param id What id to remove
     * @return Always true
     */
    public boolean deleteData(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATA_TABLE_NAME, KEY_ID + "= ?", new String[] { String.valueOf(id) });
        // Closing the shared connection here means the next get…Database call reopens it. Cursors
        // still open on this connection are affected.
        db.close();
        return true;
    }

    /**
     * Remove all data from database
     * @return Always true
     */
    public boolean removeAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATA_TABLE_NAME,null,null);
        db.close();
        return true;
    }

    /**
     * Custom search method for searching specific country and column value
     * @param country What country data to query
     * @param searchKey What column to look by
     * @param searchString What search string to look data with
     * @return SQLite query
     */
    public Cursor customSearch(String country, String searchKey, String searchString) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Combine query, values are bound as arguments
        String QUERY = "SELECT * FROM " +
                DATA_TABLE_NAME +
                " WHERE " + COUNTRY + " = ?";
        String[] args = new String[]{ String.valueOf(country) };
        // A null searchString throws here. An empty one skips the column filter and returns every
        // row for the country.
        if(searchString.length() > 0) {
            // searchKey is pasted into the SQL as a column name and must be a known column. Only
            // country and the pattern are bound.
            QUERY = QUERY + " AND " + searchKey + " LIKE ?";
            // The value is wrapped for a substring match: "145" becomes "%145%" and matches
            // "145.500". Any % or _ typed by the user also act as LIKE wildcards.
            args = new String[]{ String.valueOf(country), "%" + searchString + "%" };
        }
        QUERY = QUERY + " ORDER BY " + KEY_ID + " DESC";

        Cursor res = db.rawQuery( QUERY, args );
        // Only the SQL with its ? placeholders is logged, not the bound values.
        Log.i(TAG, QUERY);
        return res;
    }

    /**
     * Insert new data to database OUTGOING table
     * @return True if the row was inserted
     */
    public boolean insertOutgoing(
            String global,
            String nickname,
            String country,
            String state,
            String city,
            String latitude,
            String longitude,
            String frequency,
            String modulation,
            String category,
            String add_date_time,
            String heard_date_time,
            String duplex,
            String channel,
            String tone,
            String title,
            String description,
            String tags,
            String stream_url
    ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(OUT_GLOBAL, global);
        contentValues.put(OUT_NICKNAME, nickname);
        contentValues.put(OUT_COUNTRY, country);
        contentValues.put(OUT_STATE, state);
        contentValues.put(OUT_CITY, city);
        contentValues.put(OUT_LATITUDE, latitude);
        contentValues.put(OUT_LONGITUDE, longitude);
        contentValues.put(OUT_FREQUENCY, frequency);
        contentValues.put(OUT_MODULATION, modulation);
        contentValues.put(OUT_CATEGORY, category);
        contentValues.put(OUT_ADD_DATE_TIME, add_date_time);
        contentValues.put(OUT_HEARD_DATE_TIME, heard_date_time);
        contentValues.put(OUT_DUPLEX, duplex);
        contentValues.put(OUT_CHANNEL, channel);
        contentValues.put(OUT_TONE, tone);
        contentValues.put(OUT_TITLE, title);
        contentValues.put(OUT_DESCRIPTION, description);
        contentValues.put(OUT_TAGS, tags);
        contentValues.put(OUT_STREAM_URL, stream_url);
        // Same failure rule as insertData: -1 from insert means no row was written.
        long result = db.insert(OUTGOING_TABLE_NAME, null, contentValues);
        return result != -1;
    }

    /**
     * Get all saved outgoing data from the local database OUTGOING table
     * @return SQLite query result
     */
    public Cursor getAllDataOutgoing() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from " + OUTGOING_TABLE_NAME, null );
        return res;
    }

    /**
     * Remove 1 line of data from database OUTGOING TABLE. The connection stays open for the
     * cursor that walks the table.
     * @param id What out_id to remove
     */
    public void removeOutgoing(String id) {
        this.getWritableDatabase().delete(OUTGOING_TABLE_NAME, OUT_KEY_ID + " = ?", new String[] { id });
    }

    /**
     * Remove all data from database OUTGOING TABLE
     * @return Always true
     */
    public boolean removeAllOutgoingData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OUTGOING_TABLE_NAME,null,null);
        db.close();
        return true;
    }

}
