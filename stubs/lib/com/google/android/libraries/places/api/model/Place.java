// Stand-in for the Google Places SDK's Place, which no registry serves.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final String name;
    private final LatLng latLng;

    public Place(String name, LatLng latLng) { this.name = name; this.latLng = latLng; }

    public String getName() { return name; }

    public LatLng getLatLng() { return latLng; }
}
