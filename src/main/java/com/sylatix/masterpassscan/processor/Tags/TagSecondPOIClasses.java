/*
 * Lists tag codes of the older dynamic layout, paired by index with the names their values are
 * stored under; the parser matches fields in this array order, so "A4" precedes "A3".
 */
package com.sylatix.masterpassscan.processor.Tags;

public class TagSecondPOIClasses {
    public static final String[] tagValues = {"12","00", "01","02","0A","0B",
            "0C","0D","0E","A1","A2","A4","A3","A5","A6","A7","A8","A9"};

    public static final String[] formatIndicators = {"POINT_OF_INITIATION","PAN","MERCHANT_MOBILE_NUMBER","BANK_ACCOUNT_NUMBER",
            "MERCHANT_NAME", "MCC_CODE","MERCHANT_CITY","MERCHANT_COUNTRY", "MERCHANT_CURRENCY","TRANS_AMOUNT","TIP_AMOUNT",
            "TIP_PROMPT", "BILL_NUMBER","MERCHANT_ADDRESS", "POSTAL_CODE", "MOBILE_DEVICE_ID", "OTHER_DATA_ELEMENTS", "CRC"};
}
