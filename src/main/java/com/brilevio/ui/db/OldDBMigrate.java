/*
 * Opens the SQLite file brilevio1.db through one shared helper and offers three read queries, each
 * returning a live cursor over beneficiary accounts, phone setup rows or card numbers. onCreate
 * and onUpgrade are empty, so the helper issues no schema statements of its own, and the queries
 * read tables fbl, bank, phone_setup and card as they are in the file.
 */
package com.brilevio.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OldDBMigrate extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "brilevio1.db";

    private static OldDBMigrate mInstance = null;

    private final Context mContext;

    public OldDBMigrate(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static OldDBMigrate getInstance(Context ctx) {

        // the singleton keeps the application context, not the caller's
        if (mInstance == null) {
            mInstance = new OldDBMigrate(ctx.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    ///BENEFICIARIES

   public Cursor createBeneficiaryCursorToSave(){
       // The database is left open because the returned cursor reads from it; the caller owns the
       // cursor and closes it.
       SQLiteDatabase db = this.getReadableDatabase();

       // The inner join drops any fbl row whose bank id has no matching bank row, and only rows
       // with category 'Account' pass; the columns come back as name, account and bank.
       String query = "SELECT fbl.fbl_name AS name, " +
               "fbl.fbl_number AS account, bank.bank_code AS bank FROM " +
               "fbl INNER JOIN bank ON fbl.fbl_bank_id=bank.bank_id WHERE " +
               "fbl.fbl_category='Account'";

       return db.rawQuery(query, null);

   }


    public Cursor createPhoneSetupCursorToSave(){
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT phone_setup_key, phone_setup_mob_no, phone_setup_mem_word FROM phone_setup";

             return db.rawQuery(query, null);

    }

    public Cursor createCardsSetupCursorToSave(){
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT card_number FROM card";

        return db.rawQuery(query, null);

    }

}
