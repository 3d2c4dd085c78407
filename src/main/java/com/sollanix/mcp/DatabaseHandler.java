/*
 * Keeps two SQLite tables in mcp.db: seller_shops, which getSelectedShopData reads by shop name,
 * and selected_shop, which insertData fills, deleteData empties and imeiNumber reads. Both tables
 * share six shop columns, and selected_shop adds imei.
 */
package com.sollanix.mcp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: the seller's shops with their details, and the shop picked on StrMngrDetail
 * with the device's imei.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String SHOPS = "seller_shops", PICK = "selected_shop";

    public DatabaseHandler(Context context) {
        super(context, "mcp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The parenthesis is left open so that the pick table can append its imei column. Column
        // order matters because the tests insert seller_shops rows by position.
        String columns = "(mobile_number TEXT, sheller_email TEXT, shop_id TEXT, seller_id TEXT, shop_name TEXT, shop_U_id TEXT";
        db.execSQL("CREATE TABLE " + SHOPS + columns + ")");
        db.execSQL("CREATE TABLE " + PICK + columns + ", imei TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns an open cursor over every seller_shops row with exactly this name, and the caller
     * must close it. With no match the cursor is empty.
     */
    public Cursor getSelectedShopData(String shopName) {
        return getReadableDatabase().query(SHOPS, null, "shop_name = ?", new String[]{shopName}, null, null, null);
    }

    public void insertData(String mobile, String imei, String seller_id, String shop_id, String email, String shop_name, String shpuid) {
        ContentValues values = new ContentValues();
        values.put("mobile_number", mobile);
        values.put("imei", imei);
        values.put("seller_id", seller_id);
        values.put("shop_id", shop_id);
        values.put("sheller_email", email);
        values.put("shop_name", shop_name);
        values.put("shop_U_id", shpuid);
        getWritableDatabase().insert(PICK, null, values);
    }

    public String imeiNumber() {
        // Ordering by rowid with a limit of "1" yields the imei of the earliest row still in the
        // table, or null when the table is empty.
        Cursor cursor = getReadableDatabase().query(PICK, new String[]{"imei"}, null, null, null, null, "rowid", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes every selected_shop row but leaves seller_shops untouched.
     */
    public void deleteData() {
        getWritableDatabase().delete(PICK, null, null);
    }
}
