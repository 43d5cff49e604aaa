/*
 * Stores payment orders in one SQLite table, t_order, in zsy_database.db, and maps its rows to
 * MyOrder objects. onCreate builds the table when the database file is first created. insertData
 * adds a row, while deleteData and updateData match rows on cpOrderId and log how many they
 * touched. queryData returns the orders whose orderTime sorts after a given value, latest first.
 */
package com.valvara.comm.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MyDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zsy_database.db";
    private static final String TABLE_NAME = "t_order";
    /**
     * The version stays 1 and onUpgrade is empty, so editing the columns in onCreate does not
     * change a table that already exists on a device.
     */
    private static final int DB_VERSION = 1;
    /**
     * Column names. insertData reaches them through this. because its parameters shadow these
     * field names.
     */
    private final String appId = "appId";
    private final String cpOrderId = "cpOrderId";
    private final String goodsName = "goodsName";
    private final String uid = "uid";
    private final String price = "price";
    private final String payid = "payid";
    private final String orderState = "orderState";
    private final String orderTime = "orderTime";

    public MyDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is created, so the schema is fixed
     * on first run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // Builds the statement create table t_order(_id integer primary key autoincrement, appId
        // varchar, … , orderTime varchar). price and orderTime are stored as text; payid and
        // orderState are stored as integers.
        builder.append("create table ").append(TABLE_NAME).append("(")
                .append("_id").append(" integer primary key autoincrement,")
                .append(appId).append(" varchar,")
                .append(cpOrderId).append(" varchar,")
                .append(goodsName).append(" varchar,")
                .append(uid).append(" varchar,")
                .append(price).append(" varchar,")
                .append(payid).append(" int,")
                .append(orderState).append(" int,")
                .append(orderTime).append(" varchar")
                .append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertData(String appId,
                           String cpOrderId,
                           String goodsName,
                           String uid,
                           String price,
                           int payid,
                           int orderState,
                           String orderTime) {
        ContentValues values = new ContentValues();
        values.put(this.appId, appId);
        values.put(this.cpOrderId, cpOrderId);
        values.put(this.goodsName, goodsName);
        values.put(this.uid, uid);
        values.put(this.price, price);
        values.put(this.payid, payid);
        values.put(this.orderState, orderState);
        values.put(this.orderTime, orderTime);
        // getWritableDatabase opens the database, or creates it on first use, which runs onCreate.
        // Nothing makes cpOrderId unique, so inserting the same id twice gives two rows, and
        // deleteData or updateData then act on both.
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        AppLog.d("插入数据");
    }

    public void deleteData(String cpOrderId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound through the ? placeholder as an argument rather than spliced into the
        // SQL. Every row with that cpOrderId is removed, and count says how many.
        String whereClause = this.cpOrderId + " = ?";
        String[] whereArgs = {cpOrderId};
        int count = db.delete(TABLE_NAME, whereClause, whereArgs);
        AppLog.d("删除" + count + "行记录");
    }

    public void updateData(String cpOrderId, int orderState) {
        ContentValues values = new ContentValues();
        values.put(this.orderState, orderState);
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = this.cpOrderId + " = ?";
        String[] whereArgs = {cpOrderId};
        // Only orderState changes. count is 0 when no row has this cpOrderId.
        int count = db.update(TABLE_NAME, values, whereClause, whereArgs);
        AppLog.d("修改" + count + "行记录");
    }

    public ArrayList<MyOrder> queryData(String timeNow) {
        ArrayList<MyOrder> orders = new ArrayList<MyOrder>();
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[]{
                appId,
                cpOrderId,
                goodsName,
                uid,
                price,
                payid,
                orderState,
                orderTime};
        // orderTime is a varchar, so > compares strings. Values order correctly only if they share
        // one fixed-width format; for example, '10' > '09' holds, but so does '9' > '10'.
        String selection = this.orderTime + " > ?";
        String[] selectionArgs = {timeNow};
        // Latest first, by the same string ordering used in the filter above.
        String orderBy = this.orderTime + " desc";
        Cursor cursor = db.query(
                TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                orderBy);
        // Each row becomes one MyOrder. getColumnIndex finds columns by name, so their order in
        // columns does not matter.
        while (cursor.moveToNext()) {
            MyOrder order = new MyOrder();
            order.appId = cursor.getString(cursor.getColumnIndex(this.appId));
            order.cpOrderId = cursor.getString(cursor.getColumnIndex(this.cpOrderId));
            order.goodsName = cursor.getString(cursor.getColumnIndex(this.goodsName));
            order.uid = cursor.getString(cursor.getColumnIndex(this.uid));
            order.price = cursor.getString(cursor.getColumnIndex(this.price));
            order.payid = cursor.getInt(cursor.getColumnIndex(this.payid));
            order.orderState = cursor.getInt(cursor.getColumnIndex(this.orderState));
            order.orderTime = cursor.getString(cursor.getColumnIndex(this.orderTime));
            orders.add(order);
            StringBuilder builder = new StringBuilder();
            builder
                    .append("appId: ").append(order.appId)
                    .append(", cpOrderId: ").append(order.cpOrderId)
                    .append(",goodsName:").append(order.goodsName)
                    .append(", uid: ").append(order.uid)
                    .append(",price:").append(order.price)
                    .append(",payid:").append(order.payid)
                    .append(", orderState: ").append(order.orderState)
                    .append(", orderTime: ").append(order.orderTime);
            // Logs every returned row, but only when AppLog.isLog is true.
            AppLog.d(builder.toString());

        }
        // Only the cursor is closed here; the database is left open.
        cursor.close();
        // Returns an empty list, never null, when no row matches.
        return orders;
    }

}
