/*
 * Stand-in for the Maps SDK's GoogleMap: the real renderer needs Google Play services, which is
 * not here. Keeps the markers, the camera (target and zoom; animations move at once) and the
 * my-location flag as state. A tap on its MapView is turned into a LatLng with the Web Mercator
 * projection around the camera (256 dp for the whole world at zoom 0) and handed to the map click
 * listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    /**
     * Returns nothing in this stub; the Maps SDK's addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions markerOptions) {
        markers.add(markerOptions);
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target,
                update.zoom != null ? update.zoom : cameraPosition.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Needs no location permission in this stub, where the Maps SDK throws SecurityException
     * without it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    // dx, dy: the tap's offset in pixels from the middle of the MapView.
    void onTap(float dx, float dy, float density) {
        if (onMapClickListener == null) {
            return;
        }
        double worldSize = 256 * density * Math.pow(2, cameraPosition.zoom);
        double sinLatitude = Math.sin(Math.toRadians(cameraPosition.target.latitude));
        double x = (cameraPosition.target.longitude + 180) / 360 * worldSize + dx;
        double y = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize + dy;
        double longitude = ((x / worldSize * 360) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        onMapClickListener.onMapClick(new LatLng(latitude, longitude));
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
