/*
 * Turns a latitude and longitude into at most one Android Address by querying a Nominatim-style
 * reverse endpoint whose base address comes from a string resource. getFromLocation builds the
 * query, makes a blocking HTTP GET, reads the body as UTF-8 and passes the JSON to parseAddress.
 * parseAddress fills each address field through firstOf's fallback keys. Every failure reaches the
 * caller as an IOException, and because the call blocks on the network, Android does not allow it
 * on the main thread.
 */
package com.apps.sdk.util.location;

import android.content.Context;
import android.location.Address;
import android.net.Uri;

import com.apps.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoder speaking the Nominatim "reverse" protocol (format=json, addressdetails=1). It asks
 * the service at its own address, R.string.geocoder_url.
 */
public class GeocoderNominatim {

    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    /**
     * Sets both the accept-language sent to the service and the locale of each Address returned.
     */
    private final Locale locale;

    public GeocoderNominatim(Context context, Locale locale) {
        this.context = context.getApplicationContext();
        this.locale = locale;
    }

    /**
     * Looks up the address at the given point. Returns an empty list when nothing was found.
     *
     * @throws IOException when the service cannot be reached or answers with an error
     */
    public List<Address> getFromLocation(double latitude, double longitude) throws IOException {
        String url = Uri.parse(context.getString(R.string.geocoder_url)).buildUpon()
                .appendQueryParameter("format", "json")
                .appendQueryParameter("addressdetails", "1")
                .appendQueryParameter("lat", String.valueOf(latitude))
                .appendQueryParameter("lon", String.valueOf(longitude))
                .appendQueryParameter("accept-language", locale.getLanguage())
                .build().toString();

        List<Address> result = new ArrayList<>();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Sends the request; any status other than 200 becomes an IOException.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Reverse geocoding failed with HTTP " + code);
            }
            String body = readAll(connection.getInputStream());
            JSONObject json = new JSONObject(body);
            // The service answers with an error key when it finds nothing at the point, and that
            // is reported as an empty list rather than a failure.
            if (json.has("error")) {
                return result;
            }
            result.add(parseAddress(json, latitude, longitude));
        } catch (JSONException e) {
            throw new IOException("Bad reverse geocoding answer", e);
        } finally {
            // Runs on every exit, including the early empty return.
            connection.disconnect();
        }
        return result;
    }

    private Address parseAddress(JSONObject json, double latitude, double longitude) {
        Address address = new Address(locale);
        // Android's JSONObject turns a numeric string into a double, so a lat sent as text is
        // still read; when it is absent, the requested point is used.
        address.setLatitude(json.optDouble("lat", latitude));
        address.setLongitude(json.optDouble("lon", longitude));
        JSONObject details = json.optJSONObject("address");
        if (details != null) {
            address.setThoroughfare(firstOf(details, "road", "pedestrian", "street"));
            address.setSubThoroughfare(firstOf(details, "house_number"));
            address.setLocality(firstOf(details, "city", "town", "village", "hamlet"));
            // Falls back to city level when there is no county, so the sub-admin area and the
            // locality can hold the same name.
            address.setSubAdminArea(firstOf(details, "county", "state_district", "city", "town", "village"));
            address.setAdminArea(firstOf(details, "state", "region"));
            address.setPostalCode(firstOf(details, "postcode"));
            address.setCountryName(firstOf(details, "country"));
            String countryCode = firstOf(details, "country_code");
            if (countryCode != null) {
                // Locale.US keeps the upper-casing independent of the device language: de becomes
                // DE.
                address.setCountryCode(countryCode.toUpperCase(Locale.US));
            }
        }
        String displayName = json.optString("display_name", null);
        if (displayName != null) {
            address.setAddressLine(0, displayName);
        }
        return address;
    }

    /**
     * Returns the value of the first key, in the order given, that has a non-empty value, or null
     * when none has one.
     */
    private static String firstOf(JSONObject details, String... keys) {
        for (String key : keys) {
            String value = details.optString(key, null);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            // readLine drops the line breaks, which JSON does not need between tokens.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // Closing the reader also closes the connection's stream.
            reader.close();
        }
        return sb.toString();
    }
}
