package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

/**
 * Local SQLite store of the Adjust tracking data given with purchases, in its own database and
 * table. Like PayResultDbHelper, each call opens and closes the database itself.
 */
public class AdjustDataDbHelper extends SQLiteOpenHelper {

	public static final String R2_ADJUST_DATA_DB = "r2_adjust_data_db";
	public static final int R2_ADJUST_DATA_DB_VERSION = 1;
	public static final String R2_ADJUST_DATA_TABLE_NAME = "r2_adjust_data";
	public static final String ADJUST_PRODUCT_ID = "product_id";
	public static final String ADJUST_TRACK_TOKEN = "track_token";
	public static final String ADJUST_TRACK_AMOUNT = "track_amount";

	public AdjustDataDbHelper(Context context) {
		super(context, R2_ADJUST_DATA_DB, null, R2_ADJUST_DATA_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + R2_ADJUST_DATA_TABLE_NAME + "("
				+ ADJUST_PRODUCT_ID + " varchar(512),"
				+ ADJUST_TRACK_TOKEN + " varchar(512),"
				+ ADJUST_TRACK_AMOUNT + " real);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	// Returns the new row id, or -1 when the insert failed.
	public long insertNewAdjustData(R2AdjustData data) {
		ContentValues values = new ContentValues();
		values.put(ADJUST_PRODUCT_ID, data.getProductId());
		values.put(ADJUST_TRACK_TOKEN, data.getTrackToken());
		values.put(ADJUST_TRACK_AMOUNT, data.getTrackAmount());
		SQLiteDatabase db = getWritableDatabase();
		try {
			long id = db.insert(R2_ADJUST_DATA_TABLE_NAME, null, values);
			if (id > 0) {
				GoogleIabLogger.i("new adjust data is inserted to db successfully");
			}
			return id;
		} finally {
			db.close();
		}
	}
}
