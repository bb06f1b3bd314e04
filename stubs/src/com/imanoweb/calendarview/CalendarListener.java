/* STAND-IN: com.imanoweb.calendarview CalendarListener (the library is not served). */
package com.imanoweb.calendarview;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date time);
}
