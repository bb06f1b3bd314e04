/*
 * Constants, except OSV, which is read from the running device when the class loads, so its value
 * varies from handset to handset.
 */
package com.brilevio.ui.model;

import android.os.Build;

/** The app's fixed identity, sent with every gateway request. */
public class EtzModel {
    public static final String APP_NAME = "BrileVio";
    public static final String appID = "BRILEVIO";
    /**
     * Holds the same value as appID under a second name.
     */
    public static final String _appId = appID;
    public static final String d_id = "ANDROID";
    public static final String bver = "1.0";
    public static final String OSV = "Android " + Build.VERSION.RELEASE;
    public static final String COUNTRY = "NG";
    public static final String BANK_ACCOUNT_TYPE = "SAVINGS";
    public static final String FCMB_BANK_CODE = "214";
    public static final String WalletAlias = "POCKETMONI";
}
