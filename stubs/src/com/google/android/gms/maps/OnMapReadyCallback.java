/* STAND-IN: play-services-maps OnMapReadyCallback (the pre-AndroidX library is not served). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
