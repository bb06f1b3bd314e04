/*
 * Obtains a push registration id for the device and reports it to the gateway, retrying the report
 * with growing pauses. onHandleIntent runs on the IntentService worker thread. It registers with
 * GoogleCloudMessaging, wraps the id and the intent's "name" extra in GcmRegParams, and sends them
 * as a URL-encoded json query in a GET request. Only a reply whose responseCode is "0" leads to
 * storeRegistrationId. If registration itself throws, nothing is sent or stored.
 */
package com.brilevio.ui.retrofit;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GcmRegService extends IntentService {
    private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    private static final int RETRY_ATTEMPTS = 5;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private Object waitLock = new Object();
    /**
     * The pause before the next attempt, doubled after each failure, so the waits run 2000, 4000,
     * 8000 ms and so on.
     */
    private long coolDownTimeMs = 2000;

    public GcmRegService() {
        super("GcmRegService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String regId = "";
        try {
            // register blocks, which is acceptable on the worker thread. An IOException here ends
            // the intent with no retry.
            regId = gcm.register(PROJECT_ID);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Log.i("GcmReg", "Registering device ( regId = " + regId + " )");

        // disableHtmlEscaping keeps characters such as <, > and = literal in the JSON, so
        // Uri.encode below escapes the string once for the query.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        GcmRegParams gcmReg = new GcmRegParams(this, regId, intent.getStringExtra("name"));
        String payload = gson.toJson(gcmReg);
        String url = "https://www.gateway.example/Push/reg?json=" + Uri.encode(payload);

        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().get().url(url).build();

        for (int i = 1; i <= RETRY_ATTEMPTS; i++) {
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    GcmRespParams res = gson.fromJson(json, GcmRespParams.class);
                    // Both a non-"0" server code and an HTTP error are turned into an IOException,
                    // so they share the pause-and-retry path in the catch block.
                    if (res.getResponseCode().equals("0")) {
                        storeRegistrationId(regId);
                        return;
                    } else {
                        throw new IOException("GcmReg failed. Server response code: " + res.getResponseCode());
                    }
                } else {
                    // Closing the response releases the unread body and its connection before the
                    // exception is thrown.
                    response.close();
                    throw new IOException("Request failed with error code: " + response.code());
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    // Object.wait requires holding the lock's monitor, otherwise it throws
                    // IllegalMonitorStateException. Nothing calls notify, so the wait acts as a
                    // timed sleep.
                    synchronized (waitLock) {
                        waitLock.wait(coolDownTimeMs);
                    }
                } catch (Exception waitError) {
                    waitError.printStackTrace();
                }
                coolDownTimeMs *= 2;
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void storeRegistrationId(String regId) {
        SharedPreferences gcmPref = getSharedPreferences("GCM SHARED", MODE_PRIVATE);
        int appVersion = getAppVersion();
        // commit writes synchronously, which is fine on the worker thread. It stores the id
        // together with the current versionCode.
        gcmPref.edit()
                .putString("GCM_REG_ID", regId)
                .putInt(PROPERTY_APP_VERSION, appVersion)
                .commit();

        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Marks in the default preferences that registration finished successfully.
        defaultPref.edit().putString("GCM_REG_CHECK", "GCM_SUCCESS").commit();
    }

    private int getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing entry for the app's own package is rethrown as an unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
