package com.brilevio.ui.db;

/** A saved electricity beneficiary: the meter, its type and zone, and a name for it. */
public class Electricity {
    private final String meterNo;
    private final String meterType;
    private final String zone;
    private final String name;

    public Electricity(String meterNo, String meterType, String zone, String name) {
        this.meterNo = meterNo;
        this.meterType = meterType;
        this.zone = zone;
        this.name = name;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public String getMeterType() {
        return meterType;
    }

    public String getZone() {
        return zone;
    }

    public String getName() {
        return name;
    }
}
