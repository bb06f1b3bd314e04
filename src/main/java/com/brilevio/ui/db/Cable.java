package com.brilevio.ui.db;

/** A saved cable TV beneficiary: the provider, the smartcard number and a name for it. */
public class Cable {
    private final String provider;
    private final String number;
    private final String name;

    public Cable(String provider, String number, String name) {
        this.provider = provider;
        this.number = number;
        this.name = name;
    }

    public String getProvider() {
        return provider;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
