/*
 * Checks that the processor's scan turns QR text into a JSON string of named fields, for the EMV
 * layout and a layout with lettered tags such as 0A, and returns null when the trailing CRC does
 * not match or a length is not a number.
 */
package com.sylatix.masterpassscan.processor;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** QRs built by hand (TLV with 2-digit lengths), each ending in its CRC-16/CCITT-FALSE. */
public class MasterPassProcessorTest {
    // EMV QR with tag 26, which the tables don't list
    static final String NEW_QR = "00020101021104155123456789012342610NG0001ACCT5204581253035665802NG5914MAMA PUT FOODS6005Lagos63044EAF";
    /**
     * Starts with tag 11 of length 00, which the test expects back as the point of initiation.
     */
    static final String OLD_STATIC = "11001651234567890123460A14MAMA PUT FOODS0B0458120C05Lagos0D02NG0E03566A9046EF5";
    static final String OLD_DYNAMIC = "12001651234567890123460A18IYA BASIRAT STORES0B0454110C06Ibadan0D02NG0E03566A1072500.00A90402EC";

    private static JSONObject scan(String qr) throws Exception {
        return new JSONObject(new MasterPassProcessor().scan(qr));
    }

    /**
     * Each test has a timeout so a parser that loops on a tag or a bad length fails instead of
     * hanging.
     */
    @Test(timeout = 5000)
    public void newFormatSkipsUnknownTags() throws Exception {
        JSONObject o = scan(NEW_QR);
        assertEquals("MAMA PUT FOODS", o.getString("MERCHANT_NAME"));
        assertEquals("566", o.getString("TRANSACTION_CURRENCY_CODE"));
        assertEquals("4EAF", o.getString("CRC"));
    }

    @Test(timeout = 5000)
    public void oldStatic() throws Exception {
        JSONObject o = scan(OLD_STATIC);
        assertEquals("11", o.getString("POINT_OF_INITIATION"));
        assertEquals("MAMA PUT FOODS", o.getString("MERCHANT_NAME"));
        assertEquals("Lagos", o.getString("MERCHANT_CITY"));
    }

    @Test(timeout = 5000)
    public void oldDynamic() throws Exception {
        JSONObject o = scan(OLD_DYNAMIC);
        assertEquals("12", o.getString("POINT_OF_INITIATION"));
        assertEquals("IYA BASIRAT STORES", o.getString("MERCHANT_NAME"));
        assertEquals("2500.00", o.getString("TRANS_AMOUNT"));
    }

    @Test(timeout = 5000)
    public void badCrcIsRejected() {
        // Changing only the last hex digit of the trailing CRC is enough for scan to return null
        // in both layouts.
        assertNull(new MasterPassProcessor().scan(NEW_QR.replace("4EAF", "4EAE")));
        assertNull(new MasterPassProcessor().scan(OLD_STATIC.replace("6EF5", "6EF6")));
    }

    @Test(timeout = 5000)
    public void additionalDataEndingEarlyKeepsTheTagsAfterIt() throws Exception {
        // Tag 62 has length 09 and holds sub-tag 01 of length 05, B0001; tag 63 after it must
        // still be read as the CRC.
        JSONObject o = scan("0002010102125204581253035665802NG5914MAMA PUT FOODS6005Lagos62090105B00016304BB1A");
        assertEquals("B0001", o.getJSONObject("ADDITIONAL_DATA_FIELD").getString("BILL_NUMBER"));
        assertEquals("BB1A", o.getString("CRC"));
    }

    @Test(timeout = 5000)
    public void failedScanAfterAGoodOneGivesNull() {
        // One processor is reused, so a good scan must leave nothing behind that turns a later bad
        // one into data.
        MasterPassProcessor p = new MasterPassProcessor();
        assertNotNull(p.scan(NEW_QR));
        assertNull(p.scan(NEW_QR.replace("4EAF", "4EAE")));
        // a length that is no number, under a right CRC
        assertNull(p.scan("0002010102125204581253035665802NG5914MAMA PUT FOODS60O5Lagos6304B279"));
    }
}
