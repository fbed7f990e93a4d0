package com.belnevex.mtsdk.sdk.plugin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevex.mtsdk.core.base.util.VeDateUtil;
import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;

import java.util.ArrayList;

/**
 * Local store of the orders whose purchase is not reported yet, one row per SDK order id.
 */
public class SqlLiteManager {
    private static final String DB_NAME = "merit_order.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_ORDER = "report_order";
    private static final String COLUMN_ORDER_ID = "sdk_order_id";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_COUNT = "count";
    private static final String COLUMN_TIME = "time";
    /**
     * An order unfinished after this many sweeps is dropped by clear10TryOrder.
     */
    private static final int MAX_TRY_COUNT = 10;

    private static volatile SqlLiteManager instance;
    private final OrderDbHelper helper;

    private SqlLiteManager(Context context) {
        helper = new OrderDbHelper(context.getApplicationContext());
    }

    public static SqlLiteManager getSqlManager(Context context) {
        if (instance == null) {
            synchronized (SqlLiteManager.class) {
                if (instance == null) {
                    instance = new SqlLiteManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores an order, replacing a row with the same order id.
     */
    public long saveOrder(OrderReportEnter enter) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, enter.sdkOrderId);
        values.put(COLUMN_UID, enter.uid);
        values.put(COLUMN_COUNT, enter.count);
        values.put(COLUMN_TIME, enter.time);
        return helper.getWritableDatabase().insertWithOnConflict(TABLE_ORDER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A new order starts with count 0 and the current time.
     */
    public long saveOrder(String sdkOrderId, String uid) {
        return saveOrder(new OrderReportEnter(sdkOrderId, uid, 0, VeDateUtil.getSqlTime()));
    }

    /**
     * Returns the number of rows deleted.
     */
    public int deleteOrder(String sdkOrderId) {
        return helper.getWritableDatabase().delete(TABLE_ORDER, COLUMN_ORDER_ID + " = ?", new String[]{sdkOrderId});
    }

    /**
     * Drops the orders that MAX_TRY_COUNT sweeps found unfinished.
     */
    public int clear10TryOrder() {
        return helper.getWritableDatabase().delete(TABLE_ORDER, COLUMN_COUNT + " >= ?", new String[]{String.valueOf(MAX_TRY_COUNT)});
    }

    /**
     * Every stored order, oldest first.
     */
    public ArrayList<OrderReportEnter> getReportOrderList() {
        ArrayList<OrderReportEnter> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_ORDER,
                new String[]{COLUMN_ORDER_ID, COLUMN_UID, COLUMN_COUNT, COLUMN_TIME},
                null, null, null, null, COLUMN_TIME + " ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(new OrderReportEnter(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the number of rows updated.
     */
    public int updateReportOrder(String sdkOrderId, int count, String time) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_COUNT, count);
        values.put(COLUMN_TIME, time);
        return helper.getWritableDatabase().update(TABLE_ORDER, values, COLUMN_ORDER_ID + " = ?", new String[]{sdkOrderId});
    }

    private static class OrderDbHelper extends SQLiteOpenHelper {
        OrderDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ORDER + " ("
                    + COLUMN_ORDER_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_UID + " TEXT, "
                    + COLUMN_COUNT + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_TIME + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
