package com.apps.sdk.ui.widget.maps;

import java.util.Locale;

/**
 * Builds the URL of a static map picture from Baidu's static map service (used where Google's
 * maps can't be reached): the map around a centre point at a zoom level, with a marker on the
 * centre.
 */
public class BaiduMapStatic {

    private static final String BASE_URL = "https://api.map.baidu.com/staticimage";
    /**
     * By default a 400 x 400 picture at zoom 11.
     */
    private static final int DEFAULT_SIZE = 400;
    private static final int DEFAULT_ZOOM = 11;

    /**
     * A point on the map.
     */
    public static class GeoPoint {
        private final double latitude;
        private final double longitude;

        public GeoPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Baidu takes points as "longitude,latitude".
         */
        @Override
        public String toString() {
            // Locale.US keeps the decimal separator a dot. Latitude 39.9 and longitude 116.4 give
            // "116.400000,39.900000".
            return String.format(Locale.US, "%.6f,%.6f", longitude, latitude);
        }
    }

    private GeoPoint center;
    private int width = DEFAULT_SIZE;
    private int height = DEFAULT_SIZE;
    private int zoom = DEFAULT_ZOOM;

    public BaiduMapStatic center(GeoPoint center) {
        this.center = center;
        return this;
    }

    /**
     * Width and height are passed on without checks.
     */
    public BaiduMapStatic size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BaiduMapStatic zoom(int zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * @return the picture's URL
     */
    @Override
    public String toString() {
        BaiduMapUrlBuilder url = new BaiduMapUrlBuilder(BASE_URL)
                .appendQuery("width", width)
                .appendQuery("height", height)
                .appendQuery("zoom", zoom);
        // Without a centre, the URL carries only size and zoom, and no marker.
        if (center != null) {
            // The marker sits on the same point as the centre.
            url.appendQuery("center", center).appendQuery("markers", center);
        }
        return url.toString();
    }
}
