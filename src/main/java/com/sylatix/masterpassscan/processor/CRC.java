/*
 * Computes a 16-bit CCITT CRC bit by bit, most significant bit first, starting from 0xFFFF with
 * polynomial 0x1021.
 */
package com.sylatix.masterpassscan.processor;

public final class CRC {

    public static int ccitt(byte[] bytes) {
        int crc = 0xFFFF;          // initial value
        int polynomial = 0x1021;   // 0001 0000 0010 0001  (0, 5, 12)

        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7-i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }

        // Left shifts let bits build up above bit 15, so the mask keeps only the 16-bit result.
        crc &= 0xffff;
        return crc;
    }
}
