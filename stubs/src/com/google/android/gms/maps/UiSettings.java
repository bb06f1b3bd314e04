/* STAND-IN: play-services-maps UiSettings: keeps the flags it is given. */
package com.google.android.gms.maps;

/**
 * Only stores flags; the library's change the map's controls.
 */
public class UiSettings {
    boolean mapToolbar, zoomControls, zoomGestures, rotateGestures;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
