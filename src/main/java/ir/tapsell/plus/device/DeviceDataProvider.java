/*
 * Process-wide holder of device, app and user details used when building requests. initialize must
 * run first: it builds userInfo, then, only if GdprSettings allows, reads the Android ID, operator
 * and network type and starts the background ID fetches, and it also reads the user agent. The
 * advertising ID, App Set ID, app ID and user ID getters fall back to PreferenceStore. Because
 * AdIdFetcher writes the IDs asynchronously, these getters keep re-reading the store until a value
 * shows up.
 */
package ir.tapsell.plus.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.PreferenceStore;
import ir.tapsell.plus.device.appset.AppSetId;
import ir.tapsell.plus.model.AdNetworksInfo;
import ir.tapsell.plus.model.UserInfoBody;
import ir.tapsell.plus.privacy.settings.GdprSettings;
import ir.tapsell.plus.utils.StringUtils;

import java.util.Locale;

//My Instance for holding data
public class DeviceDataProvider {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static DeviceDataProvider instance;
    public UserInfoBody userInfo;
    public AdNetworksInfo adNetworksInfo = new AdNetworksInfo();
    private String carrierName;
    private int networkType;
    private AppSetId appSetId;
    private String appId;
    private String userId;
    private String userAgent;
    private String advertisingId;

    /**
     * A failed package lookup is swallowed, and the version fields then keep their defaults.
     */
    private UserInfoBody buildUserInfo(Context context) {
        UserInfoBody userInfo = new UserInfoBody();
        userInfo.deviceOs = "android";
        userInfo.developmentPlatform = "unity";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable ignored) {
        }
        if (packageInfo != null) {
            userInfo.appVersionCode = packageInfo.versionCode;
            userInfo.appVersionName = packageInfo.versionName;
        }
        userInfo.deviceManufacturer = Build.MANUFACTURER;
        userInfo.deviceBrand = Build.BRAND;
        userInfo.deviceModel = Build.MODEL;
        userInfo.packageName = context.getPackageName();
        // Gives the language name as shown in the default locale, for example "English" for an
        // English device, rather than a code.
        userInfo.deviceLanguage = Locale.getDefault().getDisplayLanguage();
        userInfo.deviceOsVersion = Build.VERSION.SDK_INT;
        return userInfo;
    }

    /**
     * The unsynchronized null check skips locking after creation. createInstance checks again
     * under its lock, so concurrent first calls still create only one instance.
     */
    public static DeviceDataProvider getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            Logger.log(false, "DataProvider", "make instance");
            instance = new DeviceDataProvider();
        }
    }

    /**
     * While the cached value is empty, each call goes back to the store. This picks up an ID that
     * AdIdFetcher saved after initialize returned. Once a non-empty value is found, it stays
     * cached.
     */
    public String getAdvertisingId() {
        if (StringUtils.isEmpty(advertisingId))
            advertisingId = PreferenceStore.getInstance().getString("advertising-client-id", null);
        return advertisingId;
    }

    /**
     * refreshUserInfo has to come before collectDeviceIds, which writes androidId into userInfo
     * and would otherwise dereference null.
     */
    public void initialize(Context context) {
        refreshUserInfo(context);
        if (GdprSettings.getInstance().canCollectDeviceData())
            collectDeviceIds(context);
        userAgent = ClassUtils.getUserAgent();
    }

    /**
     * Writes both the field and the store, so getAppId still works after a restart even when
     * setAppId is not called again.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        PreferenceStore.getInstance().putString("PREF_APP_ID", appId);
    }

    public String getAppId() {
        // Only null triggers a reload from the store. An empty string set earlier is returned as
        // it is.
        if (appId == null)
            appId = PreferenceStore.getInstance().getString("PREF_APP_ID");
        return appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        PreferenceStore.getInstance().putString("PREF_USER_ID", userId);
    }

    public AppSetId getAppSetId() {
        // The object is rebuilt from the store while its ID is empty. The scope defaults to 0 when
        // nothing has been saved yet.
        if (appSetId == null || StringUtils.isEmpty(appSetId.getId())) {
            String storedId = PreferenceStore.getInstance().getString("app-set-id", null);
            int appSetScope = PreferenceStore.getInstance().getInt("app-set-scope", 0);
            this.appSetId = new AppSetId(storedId, appSetScope);
        }
        return appSetId;
    }

    public void refreshUserInfo(Context context) {
        userInfo = buildUserInfo(context);
    }

    public String getCarrierName() {
        return carrierName;
    }

    /**
     * Requires userInfo to be built already. carrierName and networkType stay null and 0 until
     * this method has run.
     */
    public void collectDeviceIds(Context context) {
        userInfo.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AdIdFetcher.fetchAdvertisingId(context);
        AdIdFetcher.fetchAppSetId(context);
        carrierName = NetworkInfoHelper.getNetworkOperatorName(context);
        networkType = NetworkInfoHelper.getNetworkType(context);
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getUserAgent() {
        // Falls back to the fixed name when initialize has not yet read a user agent.
        if (userAgent == null) {
            return "Android-Agent";
        }
        return userAgent;
    }

    public String getUserId() {
        if (userId == null)
            userId = PreferenceStore.getInstance().getString("PREF_USER_ID");
        return userId;
    }
}
