/*
 * Wraps one SQLite file whose three tables (transactions, inbox and beneficiaries) are all created
 * on first open. Four beneficiary kinds share one table and are told apart by a kind string; the
 * add methods write rows and the check methods ask whether a kind and number pair exists. Inbox
 * rows are read back through returned cursors, which the caller must close.
 */
package com.brilevio.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The app's local store: the transaction log and the message inbox. */
public class DBHand extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "brilevio.db";

    /**
     * Kept as a constant because refreshInbox runs it again; IF NOT EXISTS makes the repeat a
     * no-op when the table is already there.
     */
    private static final String CREATE_INBOX = "CREATE TABLE IF NOT EXISTS inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "message_title TEXT, message TEXT, message_date TEXT, message_flag INTEGER)";

    private static DBHand mInstance = null;

    public DBHand(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Holds the application context, so the shared instance outlives any one activity; later calls
     * ignore their argument and return the first instance.
     */
    public static DBHand getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBHand(ctx.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL("CREATE TABLE transactions (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "trans_title TEXT, trans_date TEXT, trans_detail TEXT)");
        db.execSQL(CREATE_INBOX);
        // Columns a kind does not use stay null: cable and utility fill company, electricity fills
        // meter_type and zone, and merchant fills neither.
        db.execSQL("CREATE TABLE beneficiaries (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, number TEXT, "
                + "name TEXT, company TEXT, meter_type TEXT, zone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addTransaction(Transactions transaction) {
        ContentValues values = new ContentValues();
        values.put("trans_title", transaction.getTitle());
        values.put("trans_date", transaction.getDate());
        values.put("trans_detail", transaction.getDetail());
        // Each call adds a new row; transactions are not checked for duplicates.
        getWritableDatabase().insert("transactions", null, values);
    }

    public void addUtility(Utility u) {
        addBeneficiary("utility", u.getNumber(), u.getName(), u.getCompany(), null, null);
    }

    public void addCable(Cable c) {
        addBeneficiary("cable", c.getNumber(), c.getName(), c.getProvider(), null, null);
    }

    public void addElectricity(Electricity e) {
        // The meter number goes into the shared number column, which is what
        // checkElectricityBeneficiary matches on.
        addBeneficiary("electricity", e.getMeterNo(), e.getName(), null, e.getMeterType(), e.getZone());
    }

    public void addMerchant(Merchant m) {
        // The merchant code is stored as the number.
        addBeneficiary("merchant", m.getCode(), m.getName(), null, null, null);
    }

    /** The check*Beneficiary methods are true when the number is not saved yet, so it may be offered. */
    public boolean checkUtilitiesBeneficiary(String number) {
        return isNewBeneficiary("utility", number);
    }

    public boolean checkCableBeneficiary(String number) {
        return isNewBeneficiary("cable", number);
    }

    public boolean checkElectricityBeneficiary(String number) {
        return isNewBeneficiary("electricity", number);
    }

    public boolean checkMerchantBeneficiary(String number) {
        return isNewBeneficiary("merchant", number);
    }

    private void addBeneficiary(String kind, String number, String name, String company, String meterType, String zone) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("number", number);
        values.put("name", name);
        values.put("company", company);
        values.put("meter_type", meterType);
        values.put("zone", zone);
        getWritableDatabase().insert("beneficiaries", null, values);
    }

    private boolean isNewBeneficiary(String kind, String number) {
        // Matches on both kind and number, so a number saved as a cable does not count as saved
        // for utility; zero matching rows means new.
        Cursor c = getReadableDatabase().query("beneficiaries", new String[]{"_id"}, "kind = ? AND number = ?",
                new String[]{kind, number}, null, null, null);
        boolean isNew = c.getCount() == 0;
        c.close();
        return isNew;
    }

    /** Makes sure the inbox table is there before a message is stored. */
    public void refreshInbox() {
        getWritableDatabase().execSQL(CREATE_INBOX);
    }

    public void addInbox(Inbox inbox) {
        ContentValues values = new ContentValues();
        values.put("message_title", inbox.getTitle());
        values.put("message", inbox.getMessage());
        values.put("message_date", inbox.getDate());
        values.put("message_flag", inbox.getFlag());
        getWritableDatabase().insert("inbox", null, values);
    }

    public Cursor fetchInboxMessages() {
        // Newest first, since AUTOINCREMENT ids only grow; the listing leaves out the message
        // body, which the next method fetches for one row.
        return getReadableDatabase().query("inbox", new String[]{"_id", "message_title", "message_date"},
                null, null, null, null, "_id DESC");
    }

    public Cursor fetchInboxMessagesChildren(String id) {
        // The id is passed as a string argument; an unknown id gives an empty cursor.
        return getReadableDatabase().query("inbox", new String[]{"_id", "message", "message_title"},
                "_id = ?", new String[]{id}, null, null, null);
    }

    public void deleteMessageInbox(long id) {
        // An id with no row deletes nothing.
        getWritableDatabase().delete("inbox", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Despite the name, any table and clauses can be passed; this is SQLiteDatabase.query with its
     * rows copied out.
     */
    public List<String[]> selectFromInbox(boolean distinct, String table, String[] columns, String selection,
                                          String[] selectionArgs, String groupBy, String having, String orderBy,
                                          String limit) {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = getReadableDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
        while (cursor.moveToNext()) {
            // Each column is read as a string, so numbers come back as their text; no rows gives
            // an empty list.
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            rows.add(row);
        }
        // The cursor is closed here, unlike in the fetch methods, so the returned list needs no
        // cleanup.
        cursor.close();
        return rows;
    }
}
