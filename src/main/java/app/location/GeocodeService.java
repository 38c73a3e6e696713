/*
 * Turns a position into a place name, or a text query into a named position, using the platform
 * Geocoder when mode is 0 and a JSON web service otherwise. Both lookups return a PlaceResult
 * holding the label and the coordinates, and they turn every failure into null, so a caller can
 * chain a second instance as a fallback. The platform path labels an Address with
 * pickAddressLabel. The web path downloads a response with fetchJson and reads the label with
 * extractLocality. Both paths block the calling thread, and the tasks in this package call them
 * from doInBackground.
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.android.billingclient.api.c0_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.regen.ui.KeyTable;

import app.support.StringDecoder;

/**
 * Mode is fixed at construction, so one instance always uses the same backend.
 */
public final class GeocodeService extends c0_2 {
    // 0 uses the platform Geocoder, any other value the web service
    public final int mode;

    public GeocodeService(int mode) {
        this.mode = mode;
    }

    // First non-blank of locality, feature name and first address line.
    public static String pickAddressLabel(Address address) {
        // The label stays null when all three candidates are null or blank, and that null is still
        // passed to trimLabel.
        String label = null;
        if (address == null) {
            return null;
        }
        String[] candidates = new String[3];
        candidates[0] = address.getLocality();
        candidates[1] = address.getFeatureName();
        candidates[2] = address.getAddressLine(0);
        // Candidate order sets the priority. For example, a locality of "  " is skipped as blank,
        // so a feature name such as Hauptbahnhof wins over the address line.
        for (int i = 0; i < 3; i++) {
            String candidate = candidates[i];
            if (candidate != null && candidate.trim().length() > 0) {
                label = candidate;
                break;
            }
        }
        // trim() is used only to test for blankness, so the chosen candidate reaches trimLabel
        // with its surrounding spaces intact.
        return c0_2.trimLabel(label);
    }

    /**
     * Walks each entry of an array in the response and each string in that entry's type list. It
     * returns the named field of the first entry whose type equals either of two decoded values,
     * ignoring case, so the earliest matching entry wins. A missing array or field throws
     * JSONException.
     */
    public static String extractLocality(JSONObject object) throws Exception {
        JSONArray entries = object.getJSONArray(StringDecoder.decode("_hgscnu\\gkpnpmglxv", true, KeyTable.keys));
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray values = entry.getJSONArray(StringDecoder.decode("r}sfq", true, KeyTable.keys));
            for (int j = 0; j < values.length(); j++) {
                String value = values.getString(j);
                int[] key = KeyTable.keys;
                if (value.equalsIgnoreCase(StringDecoder.decode("jsfbjdvv", true, key))
                        || value.equalsIgnoreCase(StringDecoder.decode("qyemm^cimp|", true, key))) {
                    return c0_2.trimLabel(entry.getString(StringDecoder.decode("jsqh]icji", true, key)));
                }
            }
        }
        // Throwing instead of returning null lets the callers' catch blocks turn a missing
        // locality into a null result.
        throw new Exception(StringDecoder.decode("Lsw!djwkh", true, KeyTable.keys));
    }

    /**
     * Issues a blocking GET with six-second connect and read timeouts, reads the whole body, and
     * parses it as one JSON object.
     */
    public static JSONObject fetchJson(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(6000);
        connection.setConnectTimeout(6000);
        connection.connect();
        // getInputStream throws IOException for an unreachable host, a timeout or an HTTP error
        // status, and the exception propagates to the caller.
        InputStream inputStream = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StringDecoder.decode("SXI.6", true, KeyTable.keys)));
        StringBuilder builder = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            builder.append(line);
            // readLine strips line breaks, so one is appended after each line; JSON parsing treats
            // them as whitespace.
            builder.append('\n');
        }
        // Errors while closing are ignored because the body has already been read; a body that is
        // not a JSON object still throws JSONException on the next line.
        try {
            inputStream.close();
            connection.disconnect();
        } catch (Exception e) {
        }
        return new JSONObject(builder.toString());
    }

    /**
     * Takes longitude before latitude, while getFromLocation and the web URL both put latitude
     * first, so swapping arguments at a call site looks up a different place.
     */
    public final PlaceResult reverseGeocode(Context context, double longitude, double latitude) {
        switch (this.mode) {
            case 0:
                // Without a platform geocoder the lookup returns null instead of throwing, which
                // lets the caller try its fallback.
                if (!Geocoder.isPresent()) {
                    return null;
                }
                Geocoder geocoder = new Geocoder(context);
                List<Address> addresses;
                try {
                    // Asks for at most one match; any exception from the service becomes null.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (Exception e) {
                    return null;
                }
                // A null list, an empty list, or an address with no usable label all give null.
                if (addresses != null) {
                    if (addresses.size() != 0) {
                        String label = pickAddressLabel(addresses.get(0));
                        if (label != null) {
                            // The result keeps the requested coordinates, not those of the matched
                            // address.
                            return new PlaceResult(label, longitude, latitude);
                        }
                        return null;
                    }
                }
                return null;
            default:
                try {
                    int[] key = KeyTable.keys;
                    // The URL is prefix + latitude + "," + longitude + suffix, so 52.52 and 13.405
                    // give "52.52,13.405". Network errors, parse errors and an empty results array
                    // at getJSONObject(0) all fall into the catch and yield null.
                    JSONArray results = fetchJson(StringDecoder.decode("fxwqq51,q]sq/fqmkof_kkp2_rk0lcnw2bnd1dikfmed1hwro=gcqpjj;", true, key) + latitude + "," + longitude + StringDecoder.decode("$pdoepcdi9gc'rglwrs;otri\"ncz<CG~dTw>{@;FntIX[prbXTGqnjshKvJxo}v:_25J", true, key)).getJSONArray(StringDecoder.decode("pivvjou", true, key));
                    return new PlaceResult(extractLocality(results.getJSONObject(0)), longitude, latitude);
                } catch (Exception e) {
                    return null;
                }
        }
    }

    /**
     * Returns the label and coordinates of the first match, or null when the lookup fails or finds
     * nothing usable.
     */
    public final PlaceResult forwardGeocode(Context context, String query) {
        switch (this.mode) {
            case 0:
                Geocoder geocoder = new Geocoder(context);
                List<Address> addresses;
                try {
                    // bounding box: latitude 47.0 to 55.5, longitude 5.0 to 16.0
                    addresses = geocoder.getFromLocationName(query, 1, 47.0d, 5.0d, 55.5d, 16.0d);
                } catch (Exception e) {
                    return null;
                }
                if (addresses != null) {
                    if (addresses.size() != 0) {
                        Address address = addresses.get(0);
                        String label = pickAddressLabel(address);
                        if (label != null) {
                            return new PlaceResult(label, address.getLongitude(), address.getLatitude());
                        }
                        return null;
                    }
                }
                return null;
            default:
                try {
                    int[] key = KeyTable.keys;
                    // The query is URL-encoded so spaces and non-ASCII letters survive in the URL;
                    // only the first result is used.
                    JSONObject result = fetchJson(StringDecoder.decode("fxwqq51,q]sq/fqmkof_kkp2_rk0lcnw2bnd1dikfmed1hwro=\\favavq>", true, key) + URLEncoder.encode(query, StringDecoder.decode("SXI.6", true, key)) + StringDecoder.decode("$grnnjpbrpv;dnwlxuz8?G#p]qev`icAgf$ngkwku;uqwc*nfw8CF~]VwDxE5NnwFT[or[ZTMnsd{hNsFxn}o<_82O", true, key)).getJSONArray(StringDecoder.decode("pivvjou", true, key)).getJSONObject(0);
                    String locality = extractLocality(result);
                    // The coordinates sit in an object two levels down and are read as lat and
                    // lng; a missing level throws, which yields null.
                    JSONObject location = result.getJSONObject(StringDecoder.decode("eirncotv", true, key)).getJSONObject(StringDecoder.decode("jsfbrdqk", true, key));
                    double lat = location.getDouble("lat");
                    double lng = location.getDouble("lng");
                    // PlaceResult takes longitude before latitude, as in the platform branch.
                    return new PlaceResult(locality, lng, lat);
                } catch (Exception e) {
                    return null;
                }
        }
    }
}
