package ir.talriza.client;

import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** The ids the client tells the ad server: Google's advertising id and Bazaar's user id. Never on the main thread. */
final class UniqueIdMethods {
    private static UniqueIdMethods mInstance;
    private volatile String mAdvertisingId;
    private volatile String mBazaarUid;

    static synchronized UniqueIdMethods getInstance() {
        if (mInstance == null) mInstance = new UniqueIdMethods();
        return mInstance;
    }

    String getUniqueIdFromGooglePlayServices() {
        if (mAdvertisingId == null) mAdvertisingId = readAdvertisingId();
        return mAdvertisingId;
    }

    String getUniqueIdFromBazaar(String bazaarUidUri) {
        if (mBazaarUid == null) mBazaarUid = readBazaarUid(bazaarUidUri);
        return mBazaarUid;
    }

    void updateUniqueId(final String bazaarUidUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAdvertisingId = readAdvertisingId();
                mBazaarUid = readBazaarUid(bazaarUidUri);
            }
        }).start();
    }

    /** "" where Google Play services can't tell it or the user limits ad tracking. */
    private static String readAdvertisingId() {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AdadScript.getInstance().getApplicationContext());
            return info.isLimitAdTrackingEnabled() ? "" : info.getId();
        } catch (Exception e) {
            AdadLog.d("No advertising id: " + e);
            return "";
        }
    }

    /** The first column of the first row Bazaar's provider gives, or null. */
    private static String readBazaarUid(String bazaarUidUri) {
        try {
            final Cursor cursor = AdadScript.getInstance().getApplicationContext().getContentResolver().query(Uri.parse(bazaarUidUri), null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            } finally {
                if (cursor != null) cursor.close();
            }
        } catch (Exception e) {
            AdadLog.d("No Bazaar uid: " + e);
        }
        return null;
    }
}
