// Stand-in for the mypopsy static-map URL builder (not served): builds the address of a static
// map picture from what the callers set (centre, size, zoom). The callers name the centre a
// Google map centre, so the address is one of the Google Static Maps API; nothing here reaches
// it, the caller's image loader does.
package com.mypopsy.maps;

import java.util.Locale;

public class StaticMap {

    private static final String BASE_URL = "https://maps.googleapis.com/maps/api/staticmap";

    private GeoPoint center;
    private int width = -1;
    private int height = -1;
    private int zoom = -1;

    public StaticMap center(GeoPoint center) {
        this.center = center;
        return this;
    }

    /** Picture size in pixels. */
    public StaticMap size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public StaticMap zoom(int zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * The map's address, e.g.
     * https://maps.googleapis.com/maps/api/staticmap?center=48.8566,2.3522&zoom=18&size=640x640
     */
    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(BASE_URL);
        char separator = '?';
        if (center != null) {
            url.append(separator).append("center=").append(center);
            separator = '&';
        }
        if (zoom >= 0) {
            url.append(separator).append("zoom=").append(zoom);
            separator = '&';
        }
        if (width > 0 && height > 0) {
            url.append(separator).append("size=").append(width).append('x').append(height);
        }
        return url.toString();
    }

    /** A point given by latitude and longitude, in degrees. */
    public static class GeoPoint {

        private final double latitude;
        private final double longitude;

        public GeoPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
        }
    }
}
