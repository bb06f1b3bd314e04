package com.velsalin.mobile.security;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Access codes for the gateway. getESACode shifts each PIN digit by a digit of the phone number
 * (taken from its end), modulo 10; the gateway shifts them back.
 */
public class AccessEncoder {

    public String getESACode(String phoneNumber, String pin) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < pin.length(); i++) {
            char c = pin.charAt(i);
            char k = phoneNumber.charAt(phoneNumber.length() - 1 - i % phoneNumber.length());
            code.append(Character.isDigit(c) && Character.isDigit(k) ? (char) ('0' + (c - '0' + k - '0') % 10) : c);
        }
        return code.toString();
    }

    /** The device time the gateway checks requests against. */
    public String getSystemDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
