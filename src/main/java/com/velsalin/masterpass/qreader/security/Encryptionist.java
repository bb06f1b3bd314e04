package com.velsalin.masterpass.qreader.security;

/** Scrambles a PIN with the app's protocol (com.brilevio.ui.misc.Encryptionist). */
public class Encryptionist {

    public static String scramblePin(String pin, String phone) {
        return com.brilevio.ui.misc.Encryptionist.scramblePin(pin, phone);
    }
}
