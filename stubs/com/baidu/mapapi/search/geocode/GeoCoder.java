package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder), which asks
 * Baidu's servers. This one answers from a small address table, address_table.txt next to this
 * class (on the class path, or else under stubs/ in the working directory): one line per place,
 * "address<TAB>latitude<TAB>longitude". An address is found when it contains a table address (the
 * longest wins), so province prefixes and house numbers around a known street still match; an
 * unknown address gives RESULT_NOT_FOUND. Like the SDK, the answer comes later, on the main
 * looper, to the listener set on this geocoder.
 */
public class GeoCoder {

    private static final String TABLE = "address_table.txt";
    private static List<Place> places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the request is not sent (geocoder destroyed, no address).
     */
    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.address == null) {
            return false;
        }
        String query = normalize(option.address);
        boolean wholeCountry = option.city == null || option.city.isEmpty() || "全国".equals(option.city);
        Place found = null;
        for (Place place : places()) {
            if (query.contains(place.address)
                    && (wholeCountry || place.address.contains(normalize(option.city)))
                    && (found == null || place.address.length() > found.address.length())) {
                found = place;
            }
        }
        final GeoCodeResult result = new GeoCodeResult(found == null ? null : found.location);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Names the point with the nearest table address. Returns false when the request is not sent.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : places()) {
            double dLat = place.location.latitude - option.location.latitude;
            double dLng = place.location.longitude - option.location.longitude;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, nearest == null ? null : nearest.address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Releases the geocoder: answers still pending are dropped and no search can be sent.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static String normalize(String text) {
        return text.replaceAll("\\s", "");
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            places = readTable();
        }
        return places;
    }

    private static List<Place> readTable() {
        List<Place> table = new ArrayList<>();
        try (InputStream in = openTable()) {
            if (in == null) {
                return table;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t");
                table.add(new Place(normalize(parts[0]),
                        new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()))));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the geocoder's address table", e);
        }
        return table;
    }

    private static InputStream openTable() throws IOException {
        InputStream in = GeoCoder.class.getResourceAsStream(TABLE);
        if (in != null) {
            return in;
        }
        File file = new File("stubs/com/baidu/mapapi/search/geocode/" + TABLE);
        return file.isFile() ? new FileInputStream(file) : null;
    }

    private static final class Place {
        final String address;
        final LatLng location;

        Place(String address, LatLng location) {
            this.address = address;
            this.location = location;
        }
    }
}
