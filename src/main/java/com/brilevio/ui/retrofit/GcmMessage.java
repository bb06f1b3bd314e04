/*
 * Gathers a message and a recipient phone number, together with the sender's saved name and phone
 * number from the default preferences. It also holds msgType "1" and the EtzModel appID and d_id
 * values, copied when the object is created.
 */
package com.brilevio.ui.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brilevio.ui.model.EtzModel;

public class GcmMessage {
    private static String retrieveName(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Falls back to "N/A" when no user name has been saved.
        return pref.contains("userName") ? pref.getString("userName", "N/A") : "N/A";

    }

    private static String retrievePhone(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Yields an empty string when no phone number has been saved.
        return pref.contains("phonenumber") ? pref.getString("phonenumber", null) : "";
    }

    private String msg;
    private String senderName;
    private String senderNumber;
    private String phone;
    private String msgType = "1";
    private String appid = EtzModel.appID;
    private String did = EtzModel.d_id;

    public GcmMessage(Context ctx, String msg, String phone) {
        this.msg = msg;
        this.phone = phone;
        senderName = retrieveName(ctx);
        senderNumber = retrievePhone(ctx);
    }
}
