/*
 * Stand-in for the Maps SDK's CameraUpdate: a camera move to a target, with a new zoom or
 * keeping the current one (zoom null).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
