/*
 * Keeps offline data in the SQLite file MyDB.db, at schema version 3. onCreate builds eight
 * tables: json_questionaire for queued questionnaire JSON with its endpoint and activity, six form
 * tables (doctors, donors, labs, pharmacy, fever_cases, activities) that share one shape, and
 * location. Form and questionnaire writers upsert by a remote or activity id, using checkRecord to
 * choose between insert and update. Every reader orders rows by created ascending, so results come
 * oldest first. Status is stored as 1 or 0, and readers take 3 to mean all rows.
 */
package com.elrivia.family.familydoctor.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.elrivia.family.familydoctor.Models.ModelOfflineRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MyDB.db";

    public static final String TABLE_JSON_QUESTIONAIRE = "json_questionaire";
    public static final String TABLE_DOCTORS = "doctors";
    public static final String TABLE_DONORS = "donors";
    public static final String TABLE_LABS = "labs";
    public static final String TABLE_PHARMACY = "pharmacy";
    public static final String TABLE_FEVER_CASES = "fever_cases";
    public static final String TABLE_ACTIVITIES = "activities";

    /**
     * sections, questions, answer, user and options are not created by onCreate; these names
     * appear only in onUpgrade's drop list.
     */
    public static final String TABLE_SECTIONS = "sections";
    public static final String TABLE_QUESTIONS = "questions";
    public static final String TABLE_ANSWER = "answer";
    public static final String TABLE_USER = "user";
    public static final String TABLE_OPTIONS = "options";
    public static final String TABLE_LOCATION = "location";

    /**
     * Several constants share a value: Key_Activity_name and Key_Activity_Name both map to
     * activity_name, while Key_Option_1 and Key_Option1 name different columns.
     */
    public static final String Key_Questionaire = "questionaire";
    public static final String Key_Id = "id";
    public static final String Key_Remote_Id = "rId";
    public static final String Key_Data = "data";
    public static final String Key_Created = "created";
    public static final String Key_User_Name = "user_name";

    public static final String Key_Section_Name = "section_name";
    public static final String Key_Question_Name = "question_name";
    public static final String Key_Question_Type = "question_type";
    public static final String Key_Option_1 = "option_1";
    public static final String Key_Option_2 = "option_2";
    public static final String Key_Option_3 = "option_3";
    public static final String Key_Option_4 = "option_4";
    public static final String Key_Option_5 = "option_5";
    public static final String Key_Activity_name = "activity_name";
    public static final String Key_Section_Id = "section_id";
    public static final String Key_Activity_Id = "activity_id";
    public static final String Key_Answer = "answer";
    public static final String Key_Question_Id = "question_id";

    public static final String Key_User_Id = "user_id";

    public static final String Key_Option1 = "option1";
    public static final String Key_Option2 = "option2";
    public static final String Key_Option3 = "option3";
    public static final String Key_Option4 = "option4";
    public static final String Key_Option5 = "option5";

    public static final String Key_Status = "status";
    public static final String Key_API_EndPoint = "api_endpoint";
    public static final String Key_Activity_Name = "activity_name";

    public static final String Key_Lat = "lat";
    public static final String Key_Lng = "lng";

    /**
     * Every reader joins this with " datetime(created) ASC"; the spaces on both sides let it be
     * concatenated directly between other clauses.
     */
    String orderby = " ORDER BY ";

    //Default constructor
    public DB(Context context) {
        // Opening a file that was created with a lower version than 3 runs onUpgrade before first
        // use.
        super(context, DATABASE_NAME, null, 3);
    }

    //creating database tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is AUTOINCREMENT, so ids of deleted queued questionnaires are not reused. created
        // defaults to the local time of insertion, to the second, and that value drives every
        // ORDER BY.
        db.execSQL("CREATE TABLE IF NOT EXISTS json_questionaire ( id INTEGER PRIMARY KEY AUTOINCREMENT, questionaire TEXT, api_endpoint TEXT, activity_name TEXT, activity_id INTEGER, status INTEGER, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");

        // Each form table holds a local id, the remote id rId, the record's JSON in data, and a
        // status flag; insertForms and getForms work on any of them by name.
        db.execSQL("CREATE TABLE IF NOT EXISTS doctors ( id INTEGER PRIMARY KEY, rId INTEGER, data TEXT, status INTEGER, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS donors ( id INTEGER PRIMARY KEY, rId INTEGER, data TEXT, status INTEGER, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS labs ( id INTEGER PRIMARY KEY, rId INTEGER, data TEXT, status INTEGER, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS pharmacy ( id INTEGER PRIMARY KEY, rId INTEGER, data TEXT, status INTEGER, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS fever_cases ( id INTEGER PRIMARY KEY, rId INTEGER, data TEXT, status INTEGER, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");
        db.execSQL("CREATE TABLE IF NOT EXISTS activities ( id INTEGER PRIMARY KEY, rId INTEGER, data TEXT, status INTEGER, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");

        // location keeps only coordinates and their creation time; getLocation reads the newest
        // one.
        db.execSQL("CREATE TABLE IF NOT EXISTS location ( id INTEGER PRIMARY KEY, lat REAL, lng REAL, created DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')))");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every table is dropped, including names onCreate never creates, and is then rebuilt. Any
        // version change therefore discards stored forms, queued questionnaires and locations.
        db.execSQL("DROP TABLE IF EXISTS activities");
        db.execSQL("DROP TABLE IF EXISTS questions");
        db.execSQL("DROP TABLE IF EXISTS answer");
        db.execSQL("DROP TABLE IF EXISTS sections");
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS options");
        db.execSQL("DROP TABLE IF EXISTS json_questionaire");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCTORS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DONORS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LABS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHARMACY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEVER_CASES);
        onCreate(db);

    }

    /**
     * Appends a new row on every call instead of replacing the last one; insert returns the new
     * row id, or -1 if the insert failed.
     */
    public long insertLocation(Double lat, Double lng) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_Lat, lat);
        contentValues.put(Key_Lng, lng);
        return (int) db.insert(TABLE_LOCATION, null, contentValues);
    }

    /**
     * Walks all rows oldest first and overwrites the same Location each time, so the result holds
     * the newest stored point. With no rows it is a Location with its default 0,0 coordinates.
     */
    public Location getLocation() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_LOCATION + orderby + " datetime(" + Key_Created
                + ") ASC", null);
        cursor.moveToFirst();
        Location dt = new Location("");
        while (cursor.isAfterLast() == false) {
            dt.setLatitude(cursor.getDouble(cursor.getColumnIndex(Key_Lat)));
            dt.setLongitude(cursor.getDouble(cursor.getColumnIndex(Key_Lng)));
            cursor.moveToNext();
        }
        cursor.close();
        return dt;
    }

    /**
     * Upserts by remote id. checkRecord returning true means no row has this rId, so a new row is
     * inserted and its row id returned. The remoteId 0 branch is reached only when a row with rId
     * 0 already exists, and it still inserts, so records without a remote id never overwrite each
     * other. For example, insertForms(12, json, "doctors", true) inserts the first time and
     * updates, returning 0, the second time.
     */
    public long insertForms(int remoteId, String data, String table, boolean status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (checkRecord(remoteId, Key_Remote_Id, table)) {

            contentValues.put(Key_Remote_Id, remoteId);
            contentValues.put(Key_Data, data);
            contentValues.put(Key_Status, status ? 1 : 0);

            long rId = db.insert(table, null, contentValues);
            return (int) rId;
        } else if (remoteId == 0) {

            contentValues.put(Key_Remote_Id, remoteId);
            contentValues.put(Key_Data, data);
            contentValues.put(Key_Status, status ? 1 : 0);

            long rId = db.insert(table, null, contentValues);
            return (int) rId;
        } else {
            // A record already kept under its remote id takes the newer data, so that an edit
            // made elsewhere is listed and prefilled.
            contentValues.put(Key_Data, data);
            contentValues.put(Key_Status, status ? 1 : 0);
            db.update(table, contentValues, Key_Remote_Id + "=?", new String[]{String.valueOf(remoteId)});
            return 0;
        }

    }

    /**
     * key and last_id are concatenated into the WHERE clause, so key must be a column name. The
     * boolean is stored as 1 or 0, matching what insertForms writes. Returns the number of rows
     * changed.
     */
    public long updateStatus(int last_id, String table, String key, boolean status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_Status, status);
        return db.update(table, contentValues, key + "=" + last_id, null);
    }

    // Marks the rows whose key column holds the given value, such as a stored form's data.
    public long updateStatus(String value, String table, String key, boolean status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_Status, status);
        // Binding value as an argument gives an exact text match. Returns the number of rows
        // changed, or 0 when no row matches.
        return db.update(table, contentValues, key + "=?", new String[]{value});
    }

    /**
     * Returns true when no row in the table has key equal to the given number, so callers insert
     * on true and update on false. The ORDER BY has no effect on the count.
     */
    private boolean checkRecord(int questionaire, String key, String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + key + " from " + table + " WHERE " + key + "=" + questionaire + orderby + " datetime(" + Key_Created
                + ") ASC", null);
        cursor.moveToFirst();
        boolean isNew = cursor.getCount() <= 0;
        cursor.close();
        return isNew;
    }

    /**
     * statusType 3 returns every row, and any other value keeps only rows with that status, such
     * as the 0 or 1 written by insertForms. A row whose data fails to parse still adds a null
     * entry, so the list has one element per row and callers must handle nulls.
     */
    public List<JSONObject> getForms(String table, int statusType) {
        String query;

        SQLiteDatabase db = this.getReadableDatabase();
        if (statusType == 3) {
            query = "select * from " + table + orderby + " datetime(" + Key_Created
                    + ") ASC";
        } else {
            query = "select * from " + table + " Where " + Key_Status + "=" + statusType + orderby + " datetime(" + Key_Created
                    + ") ASC";
        }
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        List<JSONObject> array_list = new ArrayList<JSONObject>();
        while (cursor.isAfterLast() == false) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex(Key_Data)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            array_list.add(jsonObject);
            cursor.moveToNext();
        }
        cursor.close();
        return array_list;
    }

    /**
     * Deletes by matching the whole stored JSON text rather than an id, so key must equal the data
     * column exactly. Returns true when at least one row was removed.
     */
    public boolean deleteForms(String key, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(table,
                Key_Data + "=?",
                new String[]{key}) > 0;
    }

    /**
     * activityId 0 always inserts a new row. For any other id, only status true writes anything:
     * an unseen activity id is inserted, and an existing one has its JSON and status replaced
     * through updateQuestionaire. Returns the new row id on insert and 0 otherwise; for example,
     * activityId 7 with status false returns 0 and stores nothing.
     */
    public long insertQuestionaire(String json, int activityId, String activityName, String endpoint, boolean status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (activityId == 0) {
            contentValues.put(Key_Questionaire, json);
            contentValues.put(Key_Activity_Id, activityId);
            contentValues.put(Key_API_EndPoint, endpoint);
            contentValues.put(Key_Activity_Name, activityName);
            contentValues.put(Key_Status, status ? 1 : 0);

            long rId = db.insert(TABLE_JSON_QUESTIONAIRE, null, contentValues);
            return (int) rId;
        } else {
            if (status) {

                if (checkRecord(activityId, Key_Activity_Id, "json_questionaire")) {
                    contentValues.put(Key_Questionaire, json);
                    contentValues.put(Key_Activity_Id, activityId);
                    contentValues.put(Key_API_EndPoint, endpoint);
                    contentValues.put(Key_Activity_Name, activityName);
                    contentValues.put(Key_Status, status ? 1 : 0);

                    long rId = db.insert(TABLE_JSON_QUESTIONAIRE, null, contentValues);
                    return (int) rId;
                } else {
                    updateQuestionaire(activityId, json, "json_questionaire", "activity_id", status);
                    return 0;
                }
            } else {
                return 0;
            }
        }

    }

    /**
     * key is the local id as text, matching the id that getOfflineQuestionaires reads into each
     * record. Returns true if a row was removed.
     */
    public boolean deleteQuestionaire(String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_JSON_QUESTIONAIRE,
                "id=?",
                new String[]{key}) > 0;
    }

    /**
     * Uses the same status filter as getForms, with 3 meaning all rows. Each row becomes a
     * ModelOfflineRecord carrying the local id, JSON, endpoint, activity name and id, and the
     * created time as its stored text.
     */
    public List<ModelOfflineRecord> getOfflineQuestionaires(int statusType) {
        String query;

        SQLiteDatabase db = this.getReadableDatabase();
        if (statusType == 3) {
            query = "select * from json_questionaire" + orderby + " datetime(" + Key_Created
                    + ") ASC";
        } else {
            query = "select * from json_questionaire Where " + Key_Status + "=" + statusType + orderby + " datetime(" + Key_Created
                    + ") ASC";
        }
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        List<ModelOfflineRecord> array_list = new ArrayList<ModelOfflineRecord>();
        while (cursor.isAfterLast() == false) {
            ModelOfflineRecord dt = new ModelOfflineRecord();
            dt.setId(cursor.getInt(cursor.getColumnIndex(Key_Id)));
            dt.setJson(cursor.getString(cursor.getColumnIndex(Key_Questionaire)));
            dt.setEndpoint(cursor.getString(cursor.getColumnIndex(Key_API_EndPoint)));
            dt.setActivityName(cursor.getString(cursor.getColumnIndex(Key_Activity_Name)));
            dt.setActivity_id(cursor.getInt(cursor.getColumnIndex(Key_Activity_Id)));
            dt.setDateTime(cursor.getString(cursor.getColumnIndex(Key_Created)));
            array_list.add(dt);
            cursor.moveToNext();
        }
        cursor.close();
        return array_list;
    }

    /**
     * Replaces the questionaire column and status on rows where key equals last_id. Of the tables
     * onCreate builds, only json_questionaire has a questionaire column. Returns the number of
     * rows changed.
     */
    public long updateQuestionaire(int last_id, String json, String table, String key, boolean status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_Questionaire, json);
        contentValues.put(Key_Status, status);
        return db.update(table, contentValues, key + "=" + last_id, null);
    }

    public long insertActivities() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        return 0;
    }
}
