package com.brilevio.ui.adapter;

/** A country a card can be issued in, as MyCountriesAdapter lists it. */
public class CardCountry {
    private String name;

    public String getName() {
        return name;
    }
}
