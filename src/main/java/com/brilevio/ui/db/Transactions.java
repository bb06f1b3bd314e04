package com.brilevio.ui.db;

/** One line of the local transaction log: what was done, when, and the gateway's answer. */
public class Transactions {
    private final String title;
    private final String date;
    private final String detail;

    public Transactions(String title, String date, String detail) {
        this.title = title;
        this.date = date;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }
}
