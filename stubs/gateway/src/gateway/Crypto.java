/*
 * STAND-IN side of the app's field encodings (misc.Encryptionist, AccessEncoder, OtpGenerator): the
 * gateway reverses them to read a PIN or field and checks sign-up OTPs.
 */
package gateway;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /** The clear PIN from Encryptionist.scramblePin(pin, phone). */
    public static String pin(String scrambled, String phone) {
        String code = data(scrambled, phone);
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            char k = phone.charAt(phone.length() - 1 - i % phone.length());
            pin.append(Character.isDigit(c) && Character.isDigit(k) ? (char) ('0' + (c - k + 10) % 10) : c);
        }
        return pin.toString();
    }

    /** The clear text from Encryptionist.encrytData(data, key). */
    public static String data(String encoded, String key) {
        byte[] b = Base64.getDecoder().decode(encoded == null ? "" : encoded.trim());
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length && k.length > 0; i++) {
            b[i] ^= k[i % k.length];
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Whether a sign-up OTP (Base64 of OtpGenerator.getOTP2) was made for this PIN and phone in the last 10 minutes. */
    public static boolean otp(String otpBase64, String pin, String phone) throws Exception {
        String otp = new String(Base64.getDecoder().decode(otpBase64.trim()), StandardCharsets.UTF_8);
        String tail = phone.substring(Math.max(0, phone.length() - pin.length()));
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < pin.length(); i++) {
            key.append(pin.charAt(i)).append(i < tail.length() ? tail.charAt(i) : '0');
        }
        if (key.length() == 0) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        long now = System.currentTimeMillis() / 60000;
        for (long m = now + 1; m >= now - 10; m--) {
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(m).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            if (String.format("%06d", bin % 1000000).equals(otp)) {
                return true;
            }
        }
        return false;
    }
}
