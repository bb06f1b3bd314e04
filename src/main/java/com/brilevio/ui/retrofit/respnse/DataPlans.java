package com.brilevio.ui.retrofit.respnse;

/** One data plan of a "<alias>-dataplans" list in the BILLQUERY answer; shown by its name. */
public class DataPlans {
    private String productID;
    private String amount;
    private String name;

    public String getAmount() {
        return amount;
    }

    public String getProductID() {
        return productID;
    }

    @Override
    public String toString() {
        return name;
    }
}
