package com.brilevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.ui.airline.AirtimeSelectionActivity;
import com.brilevio.ui.airline.DateSelectionActivity;
import com.brilevio.ui.airline.FlightListingActivity;
import com.imanoweb.calendarview.CustomCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirlineTest {
    @Test
    public void pickedDateIsReturned() {
        Activity a = Robolectric.buildActivity(DateSelectionActivity.class).setup().get();
        ((CustomCalendarView) a.findViewById(R.id.calendar_view)).updateDate(2026, Calendar.MARCH, 5);
        ShadowActivity s = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(AirtimeSelectionActivity.SELECTED_DATE_ARRIVAL_REQUEST, s.getResultCode());
        assertEquals("05Mar2026", s.getResultIntent().getStringExtra("DATE"));
    }

    private ListView flights(String xml) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileOutputStream out = app.openFileOutput("Flight_parse_data.xml", Context.MODE_PRIVATE);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        Intent i = new Intent(app, FlightListingActivity.class).putExtra("DEP_DATE", "05Mar2026").putExtra("CLASS", "Economy")
                .putExtra("DEP_CODE", "LOS").putExtra("ARR_CODE", "ABV").putExtra("No_ADULT", "2");
        Activity a = Robolectric.buildActivity(FlightListingActivity.class, i).setup().get();
        assertEquals("LOS-ABV", ((TextView) a.findViewById(R.id.txtDestName)).getText().toString());
        assertEquals("Adults x 2 | Economy", ((TextView) a.findViewById(R.id.txtAdultAndEconomy)).getText().toString());
        return (ListView) a.findViewById(R.id.lvFlightListing);
    }

    @Test
    public void savedFlightsAreListed() throws Exception {
        ListView list = flights("<Flights>\n<Flight amount=\"NGN 52,300.00\">\n<FlightSegment airName=\"Skyline Air\" flightNo=\"SL 301\""
                + " depTime=\"07:30\" arrTime=\"08:35\" depCityName=\"Lagos\" arrCityName=\"Abuja\"/>\n<Duration>1h 05m</Duration>\n</Flight>\n"
                + "<Flight amount=\"NGN 48,900.00\"><FlightSegment airName=\"Delta Wings\" flightNo=\"DW 12\" depTime=\"09:00\" arrTime=\"10:10\""
                + " depCityName=\"Lagos\" arrCityName=\"Abuja\"/><Duration>1h 10m</Duration></Flight>\n</Flights>");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Skyline Air\nNGN 52,300.00\nFlight SL 301\n07:30 - Lagos\n08:35 - Abuja\n1h 05m\n",
                StubGateway.texts(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void flightFileWithNoFlightsListsNothing() throws Exception {
        assertEquals(0, flights("<Flights></Flights>").getAdapter().getCount());
    }
}
