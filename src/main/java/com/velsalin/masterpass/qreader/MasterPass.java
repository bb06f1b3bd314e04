/*
 * Builds an explicit intent for MasterPassQRActivity carrying the app id, alias, account number
 * and phone under fixed keys. The caller must start it.
 */
package com.velsalin.masterpass.qreader;

import android.content.Context;
import android.content.Intent;

import com.velsalin.masterpass.qreader.ui.MasterPassQRActivity;

public class MasterPass {

    public static Intent getIntent(Context context, String appId, String alias, String accountNo, String phone) {
        return new Intent(context, MasterPassQRActivity.class)
                .putExtra("key appid", appId)
                .putExtra("key alias", alias)
                .putExtra("key account num", accountNo)
                .putExtra("key phone", phone);
    }
}
