package com.brilevio.ui.util;

import android.util.Base64;

import com.brilevio.ui.R;
import com.brilevio.ui.app.Fcmb;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a payload for the gateway with its RSA public key (a setting shipped with the app):
 * the UTF-8 text in blocks of 245 bytes, each RSA/PKCS#1 encrypted, the blocks joined and Base64
 * encoded.
 */
public class Encryptor {
    private static final int BLOCK = 245;

    public static String encryptRSA(String text) {
        try {
            byte[] key = Base64.decode(Fcmb.getInstance().getString(R.string.gateway_public_key), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] plain = text.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += BLOCK) {
                out.write(cipher.doFinal(plain, i, Math.min(BLOCK, plain.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Payload encryption failed", e);
        }
    }
}
