/*
 * Stores stage numbers in a single SQLite table, one row per record, and maps those rows to
 * StageTbl objects. SQLite assigns each row an integer id on insert, and the get, update and
 * delete methods use that id to find a row. Raising the schema version drops the table and
 * recreates it empty.
 */
package com.music.bomberman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BoomHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "BomberDB";

    private static final String TABLE_STAGE = "StageTBL";
    private static final String KEY_ID = "id";
    private static final String STAGE = "stage";

    public BoomHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that omit id get the
        // next value automatically.
        String CREATE_STAGE_TABLE = "CREATE TABLE " + TABLE_STAGE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + STAGE + " INTEGER"
                + ")";
        db.execSQL(CREATE_STAGE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored stage is lost on upgrade; no rows are copied into the new table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STAGE);

        onCreate(db);
    }

    void addStageTbl(StageTbl stageTbl) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the stage value is written; any id set on the StageTbl is ignored and SQLite picks
        // one.
        values.put(STAGE, stageTbl.getStage());

        // Inserting Row
        db.insert(TABLE_STAGE, null, values);
        db.close(); // Closing database connection
    }

    // Getting single stage

    StageTbl getStageTbl(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_STAGE, new String[]{KEY_ID,
                        STAGE}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // Null when no row has this id.
        StageTbl stageTbl = null;
        if (cursor.moveToFirst()) {
            // Columns are read in the order listed in the query: index 0 is the id, index 1 the
            // stage.
            stageTbl = new StageTbl(Integer.parseInt(cursor.getString(0)),
                    Integer.parseInt(cursor.getString(1)));
        }
        cursor.close();
        return stageTbl;
    }

    // Getting all stages
    public List<StageTbl> getAllStageTbl() {
        List<StageTbl> stageTblList = new ArrayList<StageTbl>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_STAGE;

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns the columns in the order onCreate defines them, id first and then
        // stage, which the index-based reads below depend on.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StageTbl stageTbl = new StageTbl();
                stageTbl.set_id(Integer.parseInt(cursor.getString(0)));
                stageTbl.setStage(Integer.parseInt(cursor.getString(1)));
                stageTblList.add(stageTbl);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return stageTblList;
    }

    // Updating single stage
    public int updateStageTbl(StageTbl stageTbl) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(STAGE, stageTbl.getStage());

        // updating row
        return db.update(TABLE_STAGE, values, KEY_ID + " = ?",
                new String[]{String.valueOf(stageTbl.get_id())});
    }

    // Deleting single stage
    public void deleteStageTbl(StageTbl stageTbl) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_STAGE, KEY_ID + " = ?",
                new String[]{String.valueOf(stageTbl.get_id())});
        db.close();
    }

    // Deleting all stages
    public void clearStageTbl() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row; without AUTOINCREMENT a new rowid is one past the
        // largest existing one, so ids start again at 1 afterwards.
        db.delete(TABLE_STAGE, null, null);
        db.close();
    }

    // Getting row count
    public int getStageCount() {
        String countQuery = "SELECT  * FROM " + TABLE_STAGE;
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows by fetching every row and reading the cursor's size, so the cost grows with
        // the table.
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }


}
