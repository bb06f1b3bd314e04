package com.velsalin.mobile.security;

import android.util.Base64;

import java.nio.charset.Charset;

/** Base64 of a text's UTF-8 bytes, on one line. */
public class Base64Encoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
