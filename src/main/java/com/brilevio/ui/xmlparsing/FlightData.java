/*
 * Plain data for one flight, filled by FlightDataParsing in the same package through
 * package-private fields.
 */
package com.brilevio.ui.xmlparsing;

/** One flight of a flight search answer: its segment, duration and fare. */
public class FlightData {
    String amount;
    /**
     * Both nested models are created up front, so the getters never return null models. Their
     * strings stay null until the matching XML element is read.
     */
    FlightSegmentModel flightSegmentModel = new FlightSegmentModel();
    DurationModel durationModel = new DurationModel();

    public String getAmount() {
        return amount;
    }

    public FlightSegmentModel getFlightSegmentModel() {
        return flightSegmentModel;
    }

    public DurationModel getDurationModel() {
        return durationModel;
    }

    public static class FlightSegmentModel {
        /**
         * All six values come from attributes of the same element. A missing attribute leaves its
         * field null.
         */
        String airName, flightNo, depTime, arrTime, depCityName, arrCityName;

        public String getAirName() {
            return airName;
        }

        public String getFlightNo() {
            return flightNo;
        }

        public String getDepTime() {
            return depTime;
        }

        public String getArrTime() {
            return arrTime;
        }

        public String getDepCityName() {
            return depCityName;
        }

        public String getArrCityName() {
            return arrCityName;
        }
    }

    public static class DurationModel {
        String duration;

        public String getDuration() {
            return duration;
        }
    }
}
