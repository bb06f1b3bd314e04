/* STAND-IN: play-services-maps MarkerOptions. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    boolean draggable;
    String title;
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Takes null; the library throws, as markers need a position.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
