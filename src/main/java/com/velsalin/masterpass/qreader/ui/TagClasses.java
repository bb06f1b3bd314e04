/*
 * Two parallel 13-entry lookup arrays.
 */
package com.velsalin.masterpass.qreader.ui;

public class TagClasses {
    /**
     * tagValues[i] pairs with formatIndicators[i], for example "0A" with "MERCHANT_NAME", so both
     * arrays must keep the same order and length.
     */
    public static final String[] tagValues = {"11", "00", "01", "02", "0A", "0B", "0C", "0D", "0E", "A5", "A6", "A8", "A9"};
    public static final String[] formatIndicators = {"POINT_OF_INITIATION", "PAN", "MERCHANT_MOBILE_NUMBER", "BANK_ACCOUNT_NUMBER", "MERCHANT_NAME", "MCC_CODE", "MERCHANT_CITY", "MERCHANT_COUNTRY", "MERCHANT_CURRENCY", "MERCHANT_ADDRESS", "POSTAL_CODE", "OTHER_DATA_ELEMENTS", "CRC"};
}
