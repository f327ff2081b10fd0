/*
 * Stores pending purchase orders in an app-private SQLite file, one row per site order number.
 * Each method opens the database through Open(), which also creates the table if absent, runs its
 * statement or query and closes the database again. All of this happens under a lock on the class,
 * so calls from different threads, or from different SDKSQLiteManager objects, do not interleave.
 * Open() needs Game2SDKParms to hold a context.
 */
package com.valrevia.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Google Play orders paid but not yet confirmed by the platform site, kept in SQLite until the
 * site answers for them.
 */
public class SDKSQLiteManager {
	private static final String DB_NAME = "valrevia_orders.db";

	private SQLiteDatabase Open() {
		SQLiteDatabase db = Game2SDKParms.getInstance().GetContext().getApplicationContext()
				.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets every open run this without harm; all columns are TEXT, and the site
		// order number is the primary key.
		db.execSQL("CREATE TABLE IF NOT EXISTS googleorder (bravatorOrderNo TEXT PRIMARY KEY, accountID TEXT,"
				+ " googleOrderNo TEXT, packageName TEXT, sku TEXT, orderState TEXT, payTime TEXT, token TEXT)");
		return db;
	}

	public void saveOrderInfo(String bravatorOrderNo, String accountID, String googleOrderNo, String packageName,
			String sku, String orderState, String payTime, String token) {
		synchronized (SDKSQLiteManager.class) {
			SQLiteDatabase db = Open();
			// Values bind by position in table column order, so the parameter order of this method
			// must match the table. INSERT OR REPLACE on the key means saving the same order
			// number again, for example with a new orderState, overwrites its row instead of
			// adding a second.
			db.execSQL("INSERT OR REPLACE INTO googleorder VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {
					bravatorOrderNo, accountID, googleOrderNo, packageName, sku, orderState, payTime, token });
			db.close();
		}
	}

	public void deleteOrder(String bravatorOrderNo) {
		synchronized (SDKSQLiteManager.class) {
			SQLiteDatabase db = Open();
			// Deleting a number that is not stored changes nothing and raises no error.
			db.execSQL("DELETE FROM googleorder WHERE bravatorOrderNo = ?", new Object[] { bravatorOrderNo });
			db.close();
		}
	}

	/** Each kept order in the column order of saveOrderInfo. */
	public ArrayList<String[]> getAllOrders() {
		ArrayList<String[]> orders = new ArrayList<String[]>();
		synchronized (SDKSQLiteManager.class) {
			SQLiteDatabase db = Open();
			Cursor c = db.rawQuery("SELECT bravatorOrderNo, accountID, googleOrderNo, packageName, sku, orderState,"
					+ " payTime, token FROM googleorder", null);
			while (c.moveToNext()) {
				// Eight cells in the SELECT order; getString gives null for a NULL cell.
				String[] row = new String[8];
				for (int i = 0; i < 8; i++) row[i] = c.getString(i);
				orders.add(row);
			}
			c.close();
			db.close();
		}
		// An empty list, not null, when no orders are kept.
		return orders;
	}
}
