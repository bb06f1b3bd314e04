/*
 * Maps a key and a time to a code; the same key within one clock minute gives the same six digits.
 */
package com.brilevio.ui.misc;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** One-time passwords: 6 digits from an HMAC-SHA1 of the minute, keyed by the user's sync key. */
public class OtpGenerator {

    public String getOTP2(String key, Date time) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA1"));
            // The counter is whole minutes since the epoch, as 8 big-endian bytes, e.g. 90000 ms
            // gives 1.
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(time.getTime() / 60000).array());
            // The offset is 0 to 15, so o+3 stays inside the 20-byte hash.
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            // bin is non-negative, so 42 becomes "000042".
            return String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException("OTP failed", e);
        }
    }
}
