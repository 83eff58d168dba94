/*
 * Keeps Google in-app purchase results in a local SQLite table until they are removed. Every
 * public method opens the writable database through SQLiteOpenHelper, runs one query, insert or
 * delete, and closes the database before returning, so callers hold no connection between calls.
 * Rows are converted to and from R2PayResult objects. The order id column is required to be
 * non-empty on insert and is the only key used for targeted deletes.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class PayResultDbHelper extends SQLiteOpenHelper {

    public static final String R2_IAB_RESULT_DB = "r2_iabs_result_db";
    public static final int R2_IAB_RESULT_DB_VERSION = 1;

    public static final String R2_IAB_RESULT_TABLE_NAME = "r2_iabs_results";
    public static final String IAB_ORDER_ID = "order_id";
    public static final String IAB_PRODUCT_ID = "product_id";
    public static final String IAB_USER_ID = "user_id";
    public static final String IAB_ORIGINAL_JSON = "original_json";
    public static final String IAB_SIGNATURE = "pruchase_sig";
    public static final String IAB_GAME_ID = "game_id";
    public static final String IAB_CNO = "cno_id";

    public PayResultDbHelper(Context context) {
        super(context, R2_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so inserting two results with the
        // same order id stores two rows, and deletePayResult later removes both. The 'if not
        // exists' clause makes this statement do nothing when the table is already present.
        String sql_create_db = "create table if not exists " + R2_IAB_RESULT_TABLE_NAME + "("
                + IAB_ORDER_ID + " varchar(512),"
                + IAB_PRODUCT_ID + " varchar(512),"
                + IAB_USER_ID + " varchar(512),"
                + IAB_ORIGINAL_JSON + " varchar(1024),"
                + IAB_SIGNATURE + " varchar(1024),"
                + IAB_GAME_ID + " varchar(512),"
                + IAB_CNO + " varchar(512)"
                + ");";
        db.execSQL(sql_create_db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because onCreate creates the table only when it is missing, an upgrade leaves an
        // existing table, its columns and its rows unchanged.
        onCreate(db);
    }

    public ArrayList<R2PayResult> getAllPayResults() {
        ArrayList<R2PayResult> payResults = new ArrayList<R2PayResult>();

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // All-null arguments select every column and every row, in no specified order. Rows
            // for which R2PayResult.buildPayResultFromCursor returns null are skipped rather than
            // added.
            Cursor cs = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
            if (cs != null && cs.moveToFirst()) {
                while (!cs.isAfterLast()) {
                    R2PayResult temp = R2PayResult.buildPayResultFromCursor(cs);
                    if (temp != null) {
                        payResults.add(temp);
                    }
                    cs.moveToNext();
                }
            }

            // Both the cursor and the database are closed here, so the returned list is all the
            // caller keeps. An empty table or a null cursor gives an empty list, never null.
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {}
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {}
            }
        }

        return payResults;
    }

    public long insertNewPayResult(R2PayResult payResult) {
        // -1 is returned when the result is null, its order id is empty, or no database is
        // obtained. SQLiteDatabase.insert also returns -1 on failure, so any positive value is the
        // new row id.
        long id = -1;
        if (payResult != null && !TextUtils.isEmpty(payResult.getIabOrderId())) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                id = db.insert(R2_IAB_RESULT_TABLE_NAME, null,
                        payResult.toContenValues());
                if (id > 0) {
                    GoogleIabLogger.i("a new pay result is inserted to db successfully");
                }
                if (db != null) {
                    try {db.close();}catch(Exception e){}
                }
            }
        }

        return id;
    }

    public long deletePayResult(R2PayResult payResult) {
        // 0 is returned for a null result, a null or empty order id, or no database, which is the
        // same value as when nothing matched.
        long num = 0;
        if (payResult == null) {
            return num;
        }

        String iabOrderId = payResult.getIabOrderId();
        if (iabOrderId == null || "".equals(iabOrderId)) {
            return num;
        }

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return num;
        }

        // Matches on the order id column only, so every row sharing that id is removed and
        // counted; for example, two duplicate rows give 2.
        num = db.delete(R2_IAB_RESULT_TABLE_NAME, "order_id=?", new String[]{iabOrderId});
        if (num > 0) {
            GoogleIabLogger.i("a pay result is deleted from db successfully");
        }

        if (db != null) {
            try {db.close();}catch(Exception e){}
        }

        return num;
    }

    public boolean deleteAllPayResults() {
        int num = 0;

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return num > 0;
        }

        // A null where clause deletes every row. The result is true only when at least one row
        // existed, so an already empty table returns false.
        num = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
        if (db != null) {
            try {db.close();}catch(Exception e){}
        }

        return num > 0;
    }

    public void closeDB() {
        // getWritableDatabase returns the helper's open connection if there is one, so this closes
        // it; if none is open, one is opened first and then closed.
        getWritableDatabase().close();
    }

}
