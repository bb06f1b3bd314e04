package com.brilevio.ui.db;

/** A saved utility beneficiary: the company, the customer's number there and a name for it. */
public class Utility {
    private final String company;
    private final String number;
    private final String name;

    public Utility(String company, String number, String name) {
        this.company = company;
        this.number = number;
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
