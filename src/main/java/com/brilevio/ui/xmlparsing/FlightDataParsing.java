package com.brilevio.ui.xmlparsing;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads a saved flight search answer:
 * {@code <Flights><Flight amount=".."><FlightSegment airName flightNo depTime arrTime depCityName
 * arrCityName/><Duration>..</Duration></Flight>..</Flights>}. Empty text (no saved file) gives no flights.
 */
public class FlightDataParsing {

    /** The caller hands the text here as well; parse reads the text it is given. */
    public FlightDataParsing(String xml) {
    }

    public ArrayList<FlightData> parse(String xml) throws XmlPullParserException, IOException {
        ArrayList<FlightData> flights = new ArrayList<FlightData>();
        if (xml.trim().isEmpty())
            return flights;
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        FlightData f = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG)
                continue;
            if (p.getName().equals("Flight")) {
                f = new FlightData();
                f.amount = p.getAttributeValue(null, "amount");
                flights.add(f);
            } else if (f != null && p.getName().equals("FlightSegment")) {
                FlightData.FlightSegmentModel s = f.flightSegmentModel;
                s.airName = p.getAttributeValue(null, "airName");
                s.flightNo = p.getAttributeValue(null, "flightNo");
                s.depTime = p.getAttributeValue(null, "depTime");
                s.arrTime = p.getAttributeValue(null, "arrTime");
                s.depCityName = p.getAttributeValue(null, "depCityName");
                s.arrCityName = p.getAttributeValue(null, "arrCityName");
            } else if (f != null && p.getName().equals("Duration")) {
                f.durationModel.duration = p.nextText();
            }
        }
        return flights;
    }
}
