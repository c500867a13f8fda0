package com.music.bomberman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores stage progress rows in a single table of id and stage number.
 */
public class BoomHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "BomberDB";

    private static final String TABLE_CONTACTS = "StageTBL";
    private static final String KEY_ID = "id";
    private static final String STAGE = "stage";

    public BoomHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + STAGE + " INTEGER"
                + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        onCreate(db);
    }

    void addUsetTbl(StageTbl stageTbl) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the stage is inserted; the INTEGER PRIMARY KEY id is assigned by SQLite, so the
        // object's own id is ignored.
        values.put(STAGE, stageTbl.getStage());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    // Getting single stage

    StageTbl getStageTbl(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_ID,
                        STAGE}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // Null when no row has this id.
        StageTbl stageTbl = null;
        if (cursor.moveToFirst()) {
            // Values are read as strings and parsed, so a null stage column throws
            // NumberFormatException.
            stageTbl = new StageTbl(Integer.parseInt(cursor.getString(0)),
                    Integer.parseInt(cursor.getString(1)));
        }
        cursor.close();
        return stageTbl;
    }

    // Getting all stages
    public List<StageTbl> getAllStageTbl() {
        List<StageTbl> userTblList = new ArrayList<StageTbl>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        // Returns an empty list when the table has no rows.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StageTbl userTbl = new StageTbl();
                userTbl.set_id(Integer.parseInt(cursor.getString(0)));
                userTbl.setStage(Integer.parseInt(cursor.getString(1)));
                userTblList.add(userTbl);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return userTblList;
    }

    // Updating single stage
    public int updateUserTbl(StageTbl stageTbl) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(STAGE, stageTbl.getStage());

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[]{String.valueOf(stageTbl.get_id())});
    }

    // Deleting single stage
    public void deleteLocationDB(StageTbl stageTbl) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[]{String.valueOf(stageTbl.get_id())});
        db.close();
    }

    // Deleting all stages
    public void clearLocationDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, null, null);
        db.close();
    }

    // Getting row count
    public int getContactsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by fetching every row rather than using COUNT.
        int count = cursor.getCount();
        cursor.close();

        return count;
    }


}
