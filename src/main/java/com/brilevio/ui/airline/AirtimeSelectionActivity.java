package com.brilevio.ui.airline;

/** The request codes of the date picks (DateSelectionActivity's results). */
public class AirtimeSelectionActivity {
    public static final int SELECTED_DATE_REQUEST = 1;
    public static final int SELECTED_DATE_ARRIVAL_REQUEST = 2;
}
