package com.brilevio.ui.db;

/** A saved merchant beneficiary: the merchant code and a name for it. */
public class Merchant {
    private final String code;
    private final String name;

    public Merchant(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
