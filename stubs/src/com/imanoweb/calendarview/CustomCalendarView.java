/* STAND-IN: com.imanoweb.calendarview CustomCalendarView, built on the framework DatePicker: each day picked goes to the CalendarListener. */
package com.imanoweb.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

public class CustomCalendarView extends DatePicker {
    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onMonthChanged is never called here, unlike the library, which calls it on month switches.
     */
    public void setCalendarListener(final CalendarListener listener) {
        init(getYear(), getMonth(), getDayOfMonth(), new OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month, day);
                listener.onDateSelected(c.getTime());
            }
        });
    }
}
