/*
 * Immutable value that DBHand.addInbox copies into the inbox table, putting title, message, date
 * and flag each into its own column; the date is stored as the text given.
 */
package com.brilevio.ui.db;

/** A stored message; flag 0 is one received, 1 one the user sent. */
public class Inbox {
    private final String title;
    private final String message;
    private final String date;
    private final int flag;

    public Inbox(String title, String message, String date, int flag) {
        this.title = title;
        this.message = message;
        this.date = date;
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public int getFlag() {
        return flag;
    }
}
