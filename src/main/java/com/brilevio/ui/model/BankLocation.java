package com.brilevio.ui.model;

/** One ATM or branch from assets/atm_locator_1.json; markerNumber is set by the locator screen. */
public class BankLocation {
    public int markerNumber;
    private String name;
    private String address;
    private String latitude;
    private String longitude;

    /** True when both coordinates parse as numbers. */
    public boolean hasLocation() {
        try {
            Float.parseFloat(latitude);
            Float.parseFloat(longitude);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
