/*
 * Stand-in for Google Maps (Play services maps can't be had here): only what the app calls.
 */
package com.google.android.gms.maps;

public class UiSettings {
    boolean zoomControlsEnabled;
    boolean tiltGesturesEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }
}
