/*
 * Stateless static helpers. The string helpers share the default SharedPreferences, and so does
 * setHasImei under its own key.
 */
package com.brilevio.ui.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Shared helpers: values kept in the default SharedPreferences, phone-number and input checks,
 * and small view utilities.
 */
public class Util {
    /**
     * Requires a local part, "@", a domain and a final dot followed by at least two letters. A
     * one-letter ending fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static void SaveStringData(Context context, String key, String value) {
        // apply() writes in the background, but later retriveStringData calls already see the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** An absent key reads as "". */
    public static String retriveStringData(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void removeStringData(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    /** 08031234567 -> 2348031234567; a number already in international form is kept. */
    public static String internationalizeNumber(String number) {
        // Only spaces are removed and other separators stay. "+234 80" becomes "23480" because the
        // plus is dropped, and "080" becomes "23480" because the leading 0 is replaced.
        String n = number.trim().replace(" ", "");
        if (n.startsWith("+")) {
            n = n.substring(1);
        }
        if (n.startsWith("0")) {
            n = "234" + n.substring(1);
        }
        return n;
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isPinFourDigits(String pin) {
        // The whole string must be four digits: "12a4" and "12345" both fail, and null gives
        // false.
        return pin != null && pin.matches("\\d{4}");
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dptopx(Context context, int dp) {
        // Math.round rounds halves up, so 3 dp at density 1.5 is 4.5 and becomes 5 px.
        return Math.round(dptopxf(context, dp));
    }

    public static float dptopxf(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A blocking GET that returns the body, or null when the request fails. */
    public static String runUrl(String url) {
        try {
            // This blocks until the body is read, so it must not run on Android's main thread. An
            // error status also throws from getInputStream and gives null.
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                body.append(line).append('\n');
            }
            in.close();
            // Each line gets a '\n' and the last one is trimmed off, so "a\nb\n" comes back as
            // "a\nb".
            return body.toString().trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImei(Context context) {
        // Returns the Settings.Secure ANDROID_ID value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setHasImei(Context context, boolean hasImei) {
        // Stored as a boolean under "has imei", so it must be read with getBoolean and not
        // retriveStringData.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has imei", hasImei).apply();
    }
}
