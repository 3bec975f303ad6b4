/*
 * Stand-in for Google Maps' OnMapReadyCallback: handed the map by SupportMapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
