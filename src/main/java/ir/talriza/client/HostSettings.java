/*
 * Answers named queries about the host app, device hardware, telephony, display and network state
 * as strings, plus helpers for package versions, manifest meta-data, a content-provider login flag
 * and a salted hash. Most methods read the static context stored by initialize, so initialize must
 * run before them or they fail with a NullPointerException. getDeviceProperty is the main entry:
 * it switches on a fixed property name and hands the cases that need more work to getVersion,
 * getNetworkClass and isNetworkAvailable. digest and toHex together return a hex string whose
 * first characters carry the random salt used for the hash.
 */
package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

final class HostSettings {
    /**
     * Shared by the lookups below; null until initialize is called.
     */
    private static Context mContext;
    private static String mLibrary;
    /**
     * Read once from DataStorage in initialize, falling back to the literal default, so a later
     * change to the stored value is not seen until initialize runs again.
     */
    private static String mBazaarPackageName;

    static void initialize(Context context, String library) {
        mContext = context;
        mLibrary = library;
        mBazaarPackageName = DataStorage.getString("bazaarPackageName", "com.farsitel.bazaar");
    }

    /**
     * Returns null for any name not listed, so callers must accept null as well as empty text.
     * Cases that wrap a call in String.valueOf turn a null result into the text "null", while
     * cases that assign the call directly, such as DEVICE_ID or NETWORK_OPERATOR, pass a real null
     * through.
     */
    static String getDeviceProperty(String propertyName) {
        String ret = null;
        switch (propertyName) {
            case "PACKAGE_NAME":
                ret = mContext.getPackageName();
                break;
            case "ADAD_VERSION":
                // Fixed SDK version string, not read from any package.
                ret = "3.2";
                break;
            case "VERSION_CODE":
                // If the host package cannot be found, the stack trace is printed and the result
                // stays null.
                try {
                    ret = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "LIBRARY_NAME":
                ret = mLibrary;
                break;
            case "DEVICE_ID":
                ret = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                break;
            case "ANDROID_ID":
                ret = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                break;
            case "TIME":
                ret = Long.toString(System.currentTimeMillis());
                break;
            case "LANGUAGE":
                ret = Locale.getDefault().getLanguage();
                break;
            case "DATA_CONNECTIVITY":
                // "1" only when mobile data is in the connected state; connecting, suspended or
                // disconnected all give "0".
                ret = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDataState() == TelephonyManager.DATA_CONNECTED ? "1" : "0";
                break;
            case "NETWORK_OPERATOR":
                ret = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
                break;
            case "NETWORK_OPERATOR_NAME":
                ret = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                break;
            case "ANDROID":
                ret = String.valueOf(Build.VERSION.SDK_INT);
                break;
            case "BAZAAR_VERSION":
                // getVersion returns null when the Bazaar package is absent, which becomes an
                // empty string here rather than null.
                final Integer versionCode = getVersion(mContext, mBazaarPackageName);
                ret = versionCode == null ? "" : String.valueOf(versionCode);
                break;
            case "DISPLAY_DENSITY":
                // density is a float scale factor, so this gives text such as "2.0", while the DPI
                // cases give whole numbers such as "320".
                ret = String.valueOf(mContext.getResources().getDisplayMetrics().density);
                break;
            case "DISPLAY_DENSITY_DPI":
                ret = String.valueOf(mContext.getResources().getDisplayMetrics().densityDpi);
                break;
            case "DISPLAY_HEIGHT_PIXELS":
                ret = String.valueOf(mContext.getResources().getDisplayMetrics().heightPixels);
                break;
            case "DISPLAY_SCALED_DENSITY":
                ret = String.valueOf(mContext.getResources().getDisplayMetrics().scaledDensity);
                break;
            case "DISPLAY_WIDTH_PIXELS":
                ret = String.valueOf(mContext.getResources().getDisplayMetrics().widthPixels);
                break;
            case "DISPLAY_X_DPI":
                ret = String.valueOf(mContext.getResources().getDisplayMetrics().xdpi);
                break;
            case "DISPLAY_Y_DPI":
                ret = String.valueOf(mContext.getResources().getDisplayMetrics().ydpi);
                break;
            case "SCREEN_ORIENTATION":
                // The Configuration orientation constant as a number, e.g. 1 for portrait and 2
                // for landscape.
                ret = String.valueOf(mContext.getResources().getConfiguration().orientation);
                break;
            case "TELEPHONY_CALL_STATE":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
                break;
            case "TELEPHONY_CELL_LOCATION":
                // getCellLocation returns an object, so this is its toString form, or "null" when
                // no location is available.
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation());
                break;
            case "TELEPHONY_PHONE_TYPE":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
                break;
            case "TELEPHONY_COUNTRY_ISO":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
                break;
            case "TELEPHONY_SIM_OPERATOR":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
                break;
            case "TELEPHONY_SIM_OPERATOR_NAME":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
                break;
            case "TELEPHONY_SIM_SERIAL":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
                break;
            case "TELEPHONY_DEVICE_SOFTWARE_VERSION":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion());
                break;
            case "TELEPHONY_NETWORK_OPERATOR":
                // Same value as NETWORK_OPERATOR, except that a null operator becomes the text
                // "null" here.
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
                break;
            case "TELEPHONY_NETWORK_OPERATOR_NAME":
                ret = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
                break;
            case "BOARD":
                ret = Build.BOARD;
                break;
            case "BRAND":
                ret = Build.BRAND;
                break;
            case "TIME_ENGINEER_BUILD":
                // Build.TIME is the build timestamp in milliseconds since the epoch.
                ret = String.valueOf(Build.TIME);
                break;
            case "TYPE":
                ret = Build.TYPE;
                break;
            case "USER":
                ret = Build.USER;
                break;
            case "RADIO":
                // Before Ice Cream Sandwich only the Build.RADIO field exists; from then on
                // getRadioVersion is used, which can return null.
                ret = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Build.RADIO : Build.getRadioVersion();
                break;
            case "HARDWARE":
                ret = Build.HARDWARE;
                break;
            case "FINGERPRINT":
                ret = Build.FINGERPRINT;
                break;
            case "MODEL":
                ret = Build.MODEL;
                break;
            case "MANUFACTURER":
                ret = Build.MANUFACTURER;
                break;
            case "PRODUCT":
                ret = Build.PRODUCT;
                break;
            case "TAGS":
                ret = Build.TAGS;
                break;
            case "BOOTLDR":
                ret = Build.BOOTLOADER;
                break;
            case "DEVICE":
                ret = Build.DEVICE;
                break;
            case "DISPLAY":
                ret = Build.DISPLAY;
                break;
            case "HOST":
                ret = Build.HOST;
                break;
            case "ID":
                ret = Build.ID;
                break;
            case "CPU_ABI":
                ret = Build.CPU_ABI;
                break;
            case "SERIAL":
                ret = Build.SERIAL;
                break;
            case "SUPPORTED_32_BIT_ABIS":
                // The ABI arrays exist only from Lollipop. They are joined with "|", so
                // {"arm64-v8a", "armeabi-v7a"} becomes "arm64-v8a|armeabi-v7a", and older releases
                // get an empty string.
                ret = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? TextUtils.join("|", Build.SUPPORTED_32_BIT_ABIS) : "";
                break;
            case "SUPPORTED_64_BIT_ABIS":
                ret = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? TextUtils.join("|", Build.SUPPORTED_64_BIT_ABIS) : "";
                break;
            case "SUPPORTED_ABIS":
                ret = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? TextUtils.join("|", Build.SUPPORTED_ABIS) : "";
                break;
            case "CPU_ABI2":
                ret = Build.CPU_ABI2;
                break;
            case "DPI":
                // Gives the same text as DISPLAY_DENSITY_DPI under a second key.
                ret = Integer.toString(mContext.getResources().getDisplayMetrics().densityDpi);
                break;
            case "NETWORK_CLASS":
                // Yields "2G", "3G", "4G" or an empty string; see getNetworkClass.
                ret = getNetworkClass();
                break;
            case "NETWORK_AVAILABLE":
                ret = isNetworkAvailable() ? "1" : "0";
                break;
        }

        return ret;
    }

    /**
     * Looks up the installed version code of any package. Returns null when there is no package
     * manager, the package is not installed or no PackageInfo comes back, so callers must check
     * for null before unboxing.
     */
    static Integer getVersion(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AdadLog.e("mContext.getPackageManager() is null!");
            return null;
        }

        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Returns text rather than a boolean: "1" only when the provider at the given URI yields a
     * first row with at least three columns whose third column (index 2) is 1. A null cursor, no
     * rows, too few columns or any other value gives "0". The cursor is closed in the finally
     * block on every path, and an exception thrown by query itself is not caught here.
     */
    static String isBazaarLoggedIn(String bazaarUIDUri) {
        final ContentResolver contentResolver = mContext.getContentResolver();
        final Uri bazaarUri = Uri.parse(bazaarUIDUri);

        final Cursor cursor = contentResolver.query(bazaarUri, null, null, null, null);
        try {
            boolean loggedIn = false;
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 2) {
                loggedIn = cursor.getInt(2) == 1;
            }
            return loggedIn ? "1" : "0";
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns the manifest meta-data value for key converted with toString, so numeric or boolean
     * values come back as text such as "true". The default is returned when the key is absent,
     * when the application has no meta-data bundle at all (then nothing is logged), or when the
     * host package cannot be found.
     */
    static String readFromManifest(String key, String defaultValue, boolean silent) {
        try {
            final ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle aiBundle = ai.metaData;
            if (aiBundle != null) {
                if (aiBundle.containsKey(key)) {
                    defaultValue = aiBundle.get(key).toString();
                } else {
                    // silent suppresses only the missing-key message; the missing-package message
                    // below is always logged.
                    if (!silent) {
                        Log.e("Adad", String.format(Locale.ENGLISH, "'%s' is not specified in manifest file. Please provide testing mode using a meta like this in your AndroidManifest.xml: <meta-data android:name=\"%s\" android:value=\"%s\" />", key, key, defaultValue));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Adad", String.format(Locale.ENGLISH, "Manifest does not include pacakge name '%s'", mContext.getPackageName()));
        }
        return defaultValue;
    }

    private static String toHex(byte[] bytes) {
        // Signum 1 makes the bytes an unsigned magnitude, so a leading byte of 0xFF is not read as
        // a negative number.
        BigInteger bi = new BigInteger(1, bytes);
        String hex = bi.toString(16);
        // toString(16) drops leading zeros, so they are added back to reach two characters per
        // byte: bytes {0x00, 0x0A} give "a", padding is 4 - 1 = 3, and the result is "000a".
        int paddingLength = (bytes.length * 2) - hex.length();
        while (paddingLength-- > 0) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Hashes value with a fresh random 2-byte salt and returns 36 hex characters: the 4-character
     * salt hex followed by the 32-character MD5. The salt is mixed in as its hex text, not as raw
     * bytes, so anyone holding value can recompute the hash from the returned prefix. Because the
     * salt changes on each call, the same input gives different output each time. Returns null if
     * MD5 is unavailable.
     */
    static String digest(String value) {
        try {
            byte[] salt = new byte[2];
            new Random().nextBytes(salt);
            final String saltString = toHex(salt);
            final MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that charset.
            md.update(value.getBytes());
            md.update(saltString.getBytes());
            byte[] md5 = md.digest();
            byte[] digestSalt = new byte[salt.length + md5.length];
            System.arraycopy(salt, 0, digestSalt, 0, salt.length);
            System.arraycopy(md5, 0, digestSalt, salt.length, md5.length);
            return toHex(digestSalt);
        } catch (NoSuchAlgorithmException e) {
            AdadLog.e("Can't use MD5 message digest: " + e);
            return null;
        }
    }

    /**
     * Maps the telephony network type to a generation label. Any type not listed, including
     * unknown types and types added in later releases, and any exception from the lookup all give
     * an empty string.
     */
    private static String getNetworkClass() {
        String networkClass;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkClass = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkClass = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkClass = "4G";
                    break;
                default:
                    networkClass = "";
                    break;
            }
        } catch (Exception e) {
            networkClass = "";
        }
        return networkClass;
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * false.
     */
    static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
