/*
 * Robolectric tests of the flight search. The first test logs in against StubGateway, then walks
 * from the more screen to the route form. It checks that searching before both dates are chosen
 * shows a dialog. It then picks the dates through DateSelectionActivity and checks the listing's
 * header, row count and first row. The second test writes a truncated saved flight file and
 * expects an empty list. Activities are chained by taking each started intent from the previous
 * activity's shadow.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

import java.io.FileOutputStream;
import java.util.Calendar;

import static com.brilevio.ui.StubGateway.await;
import static com.brilevio.ui.StubGateway.dialogText;
import static com.brilevio.ui.StubGateway.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirlineTest {
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call builds the next
        // screen that was started.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a date field, picks the day in DateSelectionActivity and hands its result back. */
    private static void pick(AirtimeSelectionActivity s, int field, int day) {
        s.findViewById(field).performClick();
        // The date field is expected to start DateSelectionActivity, which is taken from the queue
        // and built here.
        Intent asked = shadowOf(s).getNextStartedActivity();
        Activity date = Robolectric.buildActivity(DateSelectionActivity.class, asked).setup().get();
        ((CustomCalendarView) date.findViewById(R.id.calendar_view)).updateDate(2027, Calendar.MARCH, day);
        // The date screen's result code and intent are handed back as if it had finished for this
        // request.
        shadowOf(s).receiveResult(asked, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
    }

    @Test
    public void flightsOfTheRouteAskedAreListedAfterTheDatesArePicked() throws Exception {
        // Called first so each run starts from the gateway's initial state.
        StubGateway.restart();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobNo)).setText("08030000001");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishes asynchronously. Taking the started intent here only confirms it happened
        // and discards it.
        await(() -> shadowOf(login).getNextStartedActivity() != null);
        // The more screen is built directly instead of following the screen login opened.
        MoreScreenActivity more = Robolectric.buildActivity(MoreScreenActivity.class).setup().get();
        more.findViewById(R.id.ll_flights).performClick();
        AirtimeSelectionActivity s = next(more, AirtimeSelectionActivity.class);
        ((EditText) s.findViewById(R.id.edtFrom)).setText("los");
        ((EditText) s.findViewById(R.id.edtTo)).setText("ABV");
        s.findViewById(R.id.btnSearch).performClick();
        // No dates are picked yet, so the search must stop at the validation dialog.
        assertTrue(dialogText().contains("Please ensure all fields are filled correctly."));
        pick(s, R.id.txtDepartureDate, 5);
        pick(s, R.id.txtReturnDate, 12);
        // Dates show as two-digit day, month abbreviation and year with no separators.
        assertEquals("05Mar2027 12Mar2027", text(s, R.id.txtDepartureDate) + " " + text(s, R.id.txtReturnDate));
        s.findViewById(R.id.btnSearch).performClick();
        // peek, not get, so that next() can still take this intent.
        await(() -> shadowOf(s).peekNextStartedActivity() != null);
        FlightListingActivity f = next(s, FlightListingActivity.class);
        // The lower-case origin typed in the form is expected in upper case in the listing header.
        assertEquals("LOS-ABV 05Mar2027", text(f, R.id.txtDestName) + " " + text(f, R.id.txtDate));
        ListView list = (ListView) f.findViewById(R.id.lvFlightListing);
        // Expects exactly three flights for this route.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Skyline Air\nNGN 48,750.00\nFlight SL 101\n07:25 - Lagos\n08:40 - Abuja\n1h 15m\n",
                texts(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void malformedFlightFileListsNoFlights() throws Exception {
        // Mode 0 is MODE_PRIVATE. The XML is cut off inside an attribute, so it cannot be parsed.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Flight_parse_data.xml", 0);
        out.write("<Flights><Flight amount=".getBytes());
        out.close();
        // Building must not throw, and the list must be empty.
        FlightListingActivity f = Robolectric.buildActivity(FlightListingActivity.class).setup().get();
        assertEquals(0, ((ListView) f.findViewById(R.id.lvFlightListing)).getAdapter().getCount());
    }
}
