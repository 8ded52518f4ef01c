/*
 * Turns a latitude and longitude into a short place string such as "Springfield_State_Country" by
 * asking the platform Geocoder for one address. The first part is the locality, else the
 * sub-locality, else the sub-admin area. The second part is the admin area, and the country name
 * ends the string. Empty parts drop out along with their underscore. Null is returned when no
 * address is found or the lookup throws IOException.
 */
package com.melvenex.ui.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public final class LocationFormatter {
    public static final LocationFormatter INSTANCE = new LocationFormatter();

    private LocationFormatter() {
    }

    public static final String formatLocation(double lat, double lng, Context context) {
        // Locale.US requests address fields in US English.
        Geocoder geocoder = new Geocoder(context, Locale.US);
        try {
            // At most one result is requested, and only the first address is used.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                String subLocality = addresses.get(0).getSubLocality();
                String locality = addresses.get(0).getLocality();
                String subAdminArea = addresses.get(0).getSubAdminArea();
                String adminArea = addresses.get(0).getAdminArea();
                String countryName = addresses.get(0).getCountryName();

                Timber.i(subLocality + " " + locality + " " + subAdminArea + " " + adminArea + " " + countryName);

                if (locality == null) {
                    locality = "";
                }
                // The locality wins; the sub-locality is used only when the locality is empty
                if (locality.length() != 0 || subLocality == null) {
                    subLocality = locality;
                }
                if (adminArea == null) {
                    adminArea = "";
                }
                // When the first part is still empty, the sub-admin area is used for it.
                if (subLocality.length() == 0 && subAdminArea != null) {
                    subLocality = subAdminArea;
                }
                // The sub-admin area is kept only when the admin area is empty and the first part is set
                if (adminArea.length() != 0 || subLocality.length() == 0 || subAdminArea == null) {
                    subAdminArea = adminArea;
                }
                if (countryName == null) {
                    countryName = "";
                }

                // Example: locality "Springfield", admin area "State" and country "Country" give
                // "Springfield_" + "State_" + "Country". With locality null, sub-locality
                // "Downtown" and the same admin area, the result is "Downtown_State_Country".
                String city = (subLocality.length() == 0) ? "" : subLocality + "_";
                String region = (subAdminArea.length() == 0) ? "" : subAdminArea + "_";

                return city + region + countryName;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("Can't get the location");
        }

        // Reached when the geocoder returns no address or throws IOException.
        return null;
    }
}
