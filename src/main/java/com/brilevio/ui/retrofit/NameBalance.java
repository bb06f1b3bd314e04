package com.brilevio.ui.retrofit;

/**
 * The BNP reply's first line, parsed by Gson: the customer's name and the balance as numeric text.
 */
public class NameBalance {
    private String customerName;
    private String balance;

    public String getCustomerName() {
        return customerName;
    }

    public String getBalance() {
        return balance;
    }
}
