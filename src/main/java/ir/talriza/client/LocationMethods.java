/*
 * Supplies the device location as a "longitude_latitude" string, trying a content provider URI
 * first and then the last fix from Android's network location provider. The single instance is
 * created on the first getInstance call, and creating it already requests one network update. That
 * update arrives later on the main looper and is cached in a static field, so a read made right
 * after startup may find nothing and fall back to an empty string.
 */
package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.Locale;

class LocationMethods {

    private static LocationMethods mInstance;
    private Context mContext;
    private static Location mLastLocation;
    /**
     * Makes the provider failure message appear at most once per instance.
     */
    private boolean mSuppressBazaarErrors = false;

    private LocationMethods() {
        mContext = AdadScript.getInstance().getApplicationContext();
        callAndroidLocationService();
    }

    static LocationMethods getInstance() {
        if (mInstance == null) mInstance = new LocationMethods();
        return mInstance;
    }

    void updateLocation() {
        getInstance().callAndroidLocationService();
    }

    String getLocationFromDevice() {
        return getLocationFromAndroid();
    }

    String getLocationFromBazaar(String uri) {
        return getLocationFromBazaarInternalCall(uri);
    }

    /**
     * Tries the provider first, then the cached Android fix, then "", so the result is never null.
     */
    String getDeviceLocation(final String bazaarUri) {
        String location = getLocationFromBazaar(bazaarUri);
        if (location == null) {
            location = getLocationFromAndroid();
            if (location == null) {
                location = "";
            }
        }
        return location;
    }

    private String getLocationFromBazaarInternalCall(String bazaarLocationUri) {
        final ContentResolver contentResolver = mContext.getContentResolver();
        final Uri bazaarUri = Uri.parse(bazaarLocationUri);

        try {
            // Any exception from the query or from reading the cursor, such as a
            // SecurityException, is swallowed and treated as a failure.
            final Cursor cursor = contentResolver.query(bazaarUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first column of the first row is used; a null value there is
                    // returned as is, without the failure log.
                    return cursor.getString(0);
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Exception ignored) {
        }

        // First location call failed

        if (!mSuppressBazaarErrors) {
            AdadLog.e("Location method 1 failed");
            mSuppressBazaarErrors = true;
        }

        return null;
    }

    private void callAndroidLocationService() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                if (location != null)
                    mLastLocation = location;
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        try {
            // Requests a single fix, not continuous updates, so each updateLocation call issues
            // another request. Without coarse location permission, a SecurityException is caught
            // and a warning is logged.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        } catch (SecurityException ignored) {
            AdadLog.user(AdadLog.LoggingLevel.Warn, "Adad can not provide better ads using location since this permission is not present in application manifest: android.permission.ACCESS_COARSE_LOCATION");
        }

        // After this line, results are not ready yet
    }

    private String getLocationFromAndroid() {
        String loc = null;
        if (mLastLocation != null) {
            // Longitude comes first, each with six decimals: longitude 10.5 and latitude 20.25
            // give "10.500000_20.250000".
            loc = String.format(Locale.ENGLISH, "%f_%f", mLastLocation.getLongitude(), mLastLocation.getLatitude());
        }
        return loc;
    }
}
