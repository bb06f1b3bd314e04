/*
 * Holds the fields that GcmRegService serialises with Gson for push registration, so the field
 * names become the JSON keys. The api field carries the registration id.
 */
package com.brilevio.ui.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.util.Util;

public class GcmRegParams {
    private String api;
    private String phone;
    private String name;
    private String serial;
    private String appid = EtzModel.appID;
    private String did = EtzModel.d_id;

    public GcmRegParams(Context ctx, String api, String name) {
        this.api = api;
        this.name = name;
        // phone is an empty string when no number is saved. serial is read from
        // Fcmb.getInstance().getImei().
        this.phone = retrievePhone(ctx);
        this.serial = Fcmb.getInstance().getImei();
    }

    private static String retrievePhone(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.contains("phonenumber") ? pref.getString("phonenumber", null) : "";
    }

    private static String retrieveImei(Context ctx) {
        return Util.getImei(ctx);
    }
}
