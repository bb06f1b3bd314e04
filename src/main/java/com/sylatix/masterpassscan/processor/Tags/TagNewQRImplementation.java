/*
 * Two parallel 15-entry arrays: tagValues[i] is named by formatIndicators[i]. For example, "54" is
 * TRANSACTION_AMOUNT and "63" is CRC.
 */
package com.sylatix.masterpassscan.processor.Tags;

public class TagNewQRImplementation {

    public static final String[] tagValues = {"00", "01", "04", "52", "53", "54", "55", "56",
            "57", "58", "59", "60", "61", "62", "63"};

    public static final String[] formatIndicators = {"INDICATOR", "INITIATION_METHOD", "MASTERPASS_QR_MERCHANT_ID",
            "MERCHANT_CATEGORY_CODE", "TRANSACTION_CURRENCY_CODE", "TRANSACTION_AMOUNT", "TIP_INDICATOR",
            "VALUE_OF_CONVENIENCE_FEE_FIXED", "VALUE_OF_CONVENIENCE_FEE_PERCENTAGE", "COUNTRY_CODE", "MERCHANT_NAME",
            "MERCHANT_CITY", "POSTAL_CODE", "ADDITIONAL_DATA_FIELD", "CRC"};
}
