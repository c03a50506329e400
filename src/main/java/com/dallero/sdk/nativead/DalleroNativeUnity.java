/*
 * Static bridge that lets a Unity game load and click native ads. initialize must run first, since
 * load and click return early while dallero is null. load builds a NativeAdLoader; on success the
 * first ad's fields become JSON and are sent to Unity with UnitySendMessage as "unit***json", and
 * on failure "unit***status" goes to the error method. All state is kept in static fields shared
 * by every call.
 */
package com.dallero.sdk.nativead;

import android.util.Log;

import com.dallero.sdk.adview.Dallero;
import com.dallero.sdk.nativead.core.ClickHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleroNativeUnity extends UnityPlayerActivity {
    /**
     * Holds the list from the most recent successful load; setUnityOnAdLoaded logs it.
     */
    static ArrayList<DalleroNativeAd> loadedAds;
    static Dallero dallero = null;
    static String onAdLoadedMethod = "";
    static String onLoadErrorMethod = "";
    static String gameObject = "";
    /**
     * One object reused across loads. Each success overwrites its keys, and org.json drops a key
     * whose new value is null, so no field lingers from an earlier ad.
     */
    static JSONObject adsJson = new JSONObject();
    public static void initialize(String token) {
        dallero = Dallero.newInstance(UnityPlayer.currentActivity);
        dallero.setToken(token, false);
        if(dallero != null)
        {
            Log.d("Unity in Java", "Dallero Java Initialized Correctly");
        }
        else
        {
            Log.d("Unity in Java", "Dallero Java Not Initialized Correctly");
        }
    }

    public static void load(String gameObjectName, String unit, int adCount, String onLoad, String onError)
    {
        if(dallero == null)
        {
            Log.d("Unity in Java", "dallero Java Not Initialized Correctly");
            return;
        }
        // The callback method names are stored statically, so a later load replaces the methods
        // that will receive replies to both requests.
        gameObject = gameObjectName;
        onAdLoadedMethod = onLoad;
        onLoadErrorMethod = onError;
        Log.d("Unity in Java", "Load Ad is called");
        Log.d("Unity in Java", "Unit [" + unit + "] & Ad Count [" + adCount + "]");

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(
                UnityPlayer.currentActivity.getApplicationContext(), unit);
        builder.setRequestNumber(adCount);
        builder.setListener(new NativeAdLoadingListener() {
            @Override
            public void onAdLoaded(List<DalleroNativeAd> nativeAds) {
                Log.d("Unity in Java", "onAdLoaded: NativeAd counts are:" + nativeAds.size());
                // The cast requires the loader to deliver an ArrayList; another List type throws
                // ClassCastException here.
                loadedAds = (ArrayList<DalleroNativeAd>) nativeAds;
                try
                {
                    JSONObject banners = new JSONObject();
                    // Banners are keyed by the AspectRatio enum's toString() form, one JSON entry
                    // for each ratio the first ad provides.
                    for(AspectRatio ratio : nativeAds.get(0).getBanners().keySet()) {
                        String value = nativeAds.get(0).getBanners().get(ratio);
                        banners.put(ratio.toString(), value);
                    }
                    adsJson.put("title", nativeAds.get(0).getTitle());
                    adsJson.put("description", nativeAds.get(0).getDescription());
                    adsJson.put("buttonText", nativeAds.get(0).getButtonText());
                    adsJson.put("icon", nativeAds.get(0).getIcon());
                    adsJson.put("marketIcon", nativeAds.get(0).getMarketIcon());
                    adsJson.put("banners", banners);
                    adsJson.put("token", nativeAds.get(0).getToken());
                }
                catch(JSONException e)
                {
                    Log.d("Unity in Java", e.toString());
                }
                Log.d("Unity in Java" , adsJson.toString());
                // Restores the name captured by this request, because another load or click may
                // have changed the shared field while this one was loading.
                gameObject = gameObjectName;
                setUnityOnAdLoaded(unit);
            }

            @Override
            public void onLoadError(LoadErrorStatus errorStatus) {
                gameObject = gameObjectName;
                setUnityOnAdError(unit, errorStatus);
            }
        });
        NativeAdLoader loader = builder.build();
        loader.loadAd();
    }

    public static void click(String gameObjectName, String adToken)
    {
        if(dallero == null)
        {
            Log.d("Unity in Java", "dallero Java Not Initialized Correctly");
            return;
        }
        gameObject = gameObjectName;

        Log.d("Unity in Java", "Click Ad is called");
        Log.d("Unity in Java", "Ad Token [" + adToken + "]");

        // Null or empty tokens are logged and dropped without reaching ClickHandler.
        if(adToken != null && !adToken.equals(""))
        {
            Log.d("Unity in Java", "On Ad Click called");
            ClickHandler.handleClick(UnityPlayer.currentActivity.getApplicationContext(), adToken);
        }
        else
        {
            Log.d("Unity in Java", "On Ad Click: token is null or blank");
        }
    }

    public static void setUnityOnAdLoaded(String unit)
    {
        Log.d("Unity in Java" , "on Ad Loaded " + loadedAds.toString());
        if(onAdLoadedMethod != null)
        {
            // The unit ID and the JSON are joined with "***"; for unit "u1" the payload is
            // "u1***{...}".
            UnityPlayer.UnitySendMessage(gameObject, onAdLoadedMethod, unit + "***" + adsJson.toString());
            Log.d("Unity in Java", "Ad Load Message Sent To Unity");
        }
    }
    public static void setUnityOnAdError(String unit, LoadErrorStatus status)
    {
        Log.d("Unity in Java", "On Load Error with: status = [" + status + "]");
        if(onLoadErrorMethod != null)
        {
            // The error status is sent through its string form, for example "u1***" followed by
            // the status text.
            UnityPlayer.UnitySendMessage(gameObject, onLoadErrorMethod, unit + "***" + status);
            Log.d("Unity in Java", "Load Ad Error Message Sent To Unity");
        }
    }
}
