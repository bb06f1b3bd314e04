package com.velsalin.masterpass.qreader.security;

/** Encrypts a payload for the gateway with the app's protocol (com.brilevio.ui.util.Encryptor). */
public class Encryptor {

    public static String encryptRSA(String json) {
        return com.brilevio.ui.util.Encryptor.encryptRSA(json);
    }
}
