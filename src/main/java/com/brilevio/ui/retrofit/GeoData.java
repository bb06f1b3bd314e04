/*
 * Holds the offer list that Gson fills from JSON by field name, since there are no setters.
 * LocationClientService turns each offer into a circular geofence, and LocationListAdapter sorts
 * the offers by distance.
 */
package com.brilevio.ui.retrofit;

import java.util.List;

/** The offers file (geoloc.json): each offer with the place and radius it is valid around. */
public class GeoData {
    private List<Offer> offers;

    public List<Offer> getOffers() {
        return offers;
    }

    public static class Offer {
        private String name;
        private String description;
        private double latitude;
        private double longitude;
        /**
         * Passed to Geofence.Builder.setCircularRegion, so it is read in metres around the
         * latitude and longitude, given in degrees.
         */
        private float radius;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getRadius() {
            return radius;
        }
    }
}
