/*
 * Parallel arrays: additionalTags[i] is named by additonalIndicators[i], so "05" is REFERENCE_ID.
 */
package com.sylatix.masterpassscan.processor.Tags;

public class AdditionalTags {

    public static final String[] additionalTags = {"01", "02", "03", "04", "05", "06", "07", "08"};

    public static final String[] additonalIndicators = {"BILL_NUMBER", "MOBILE_NUMBER", "STORE_ID", "LOYALTY_NUMBER",
            "REFERENCE_ID", "CONSUMER_ID", "TERMINAL_ID", "PURPOSE"};
}
