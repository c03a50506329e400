/*
 * Reads the mobile operator name and the data network type from the system TelephonyManager for
 * DeviceDataProvider. The network type needs READ_PHONE_STATE. Without that permission it reports
 * NETWORK_TYPE_UNKNOWN instead of calling the telephony API.
 */
package ir.tapsell.plus.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class NetworkInfoHelper {

    private static int readNetworkType(TelephonyManager telephonyManager, Context context) {
        // The permission is checked first because the telephony calls below would fail without
        // READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        // On API 24 and above the data-specific call is used. Older releases only offer
        // getNetworkType.
        if (Build.VERSION.SDK_INT >= 24)
            return telephonyManager.getDataNetworkType();
        return telephonyManager.getNetworkType();
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return getOperatorName(telephonyManager);
    }

    private static String getOperatorName(TelephonyManager telephonyManager) {
        return telephonyManager.getNetworkOperatorName();
    }

    public static int getNetworkType(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return readNetworkType(telephonyManager, context);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
