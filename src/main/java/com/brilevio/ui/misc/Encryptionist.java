package com.brilevio.ui.misc;

import android.util.Base64;

import com.velsalin.mobile.security.AccessEncoder;

import java.nio.charset.Charset;

/**
 * Field encodings the gateway expects. encrytData XORs the UTF-8 bytes with the key's bytes and
 * Base64-encodes them; a scrambled PIN is the PIN's access code (AccessEncoder) so encoded.
 */
public class Encryptionist {

    public static String scramblePin(String pin, String phoneNumber) {
        return scramblePin(pin, phoneNumber, phoneNumber);
    }

    public static String scramblePin(String pin, String phoneNumber, String key) {
        return encrytData(new AccessEncoder().getESACode(phoneNumber, pin), key);
    }

    public static String encrytData(String data, String key) {
        byte[] b = data.getBytes(Charset.forName("UTF-8"));
        byte[] k = key.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < b.length && k.length > 0; i++) {
            b[i] ^= k[i % k.length];
        }
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /** The OTP key: each PIN digit followed by the matching digit of the phone number's end. */
    public String getUserSyncKey(String pin, String phoneNumber) {
        String tail = phoneNumber.substring(Math.max(0, phoneNumber.length() - pin.length()));
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < pin.length(); i++) {
            key.append(pin.charAt(i)).append(i < tail.length() ? tail.charAt(i) : '0');
        }
        return key.toString();
    }
}
