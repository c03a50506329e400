/*
 * A single shared processor, held on the application context, does the SDK's server work and ad
 * shows. getInstance builds it once and reads the server address from the manifest. post queues
 * every request on one background thread, so requests run one at a time in order, and each answer
 * comes back through the main-thread handler. loadAd keeps the served ad in AdState under its
 * unit, and showAd takes it out, builds an AdDisplay on the bound activity and reports it as
 * shown. AdConfig gates showAd: until the init request has succeeded, every show ends in
 * badTokenUsed.
 */
package com.dallero.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.ADResultListener.ADResult;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.AdLoadListener.LoadErrorStatus;
import com.dallero.sdk.adview.adutils.ErrorCodes;
import com.dallero.sdk.core.files.prefs.AdPreferences;
import com.dallero.sdk.data.model.Ad;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's work for the app: it talks to the ad server (the address is the manifest's
 * com.dallero.sdk.SERVER_URL meta-data) off the main thread and answers on the main thread.
 */
public class AdProcessor {

    private static final String TAG = "Dallero";
    private static final String SERVER_URL = "com.dallero.sdk.SERVER_URL";
    private static final int TIMEOUT = 10000;
    /**
     * One worker thread shared by all instances, so queued requests never overlap and finish in
     * the order they were posted.
     */
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();

    /**
     * Read and written only under the class lock, in getInstance and in destroy.
     */
    private static AdProcessor instance = null;

    private final Context context;
    private final String serverUrl;
    /**
     * Main-looper handler; every server answer and every ad display is posted through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdConfig config = new AdConfig();
    private final AdState adState = new AdState();

    /**
     * the server's answer to a request, on the main thread
     */
    public interface Answer {
        void onAnswer(JSONObject answer, int code);
    }

    public static synchronized AdProcessor getInstance(Context context) {
        // The application context is kept rather than the caller's, so the singleton holds no
        // activity.
        if (instance == null)
            instance = new AdProcessor(context.getApplicationContext());
        return instance;
    }

    private AdProcessor(Context context) {
        this.context = context;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The server address comes from the app's manifest meta-data; failing to look up the
            // app's own package becomes an unchecked IllegalStateException.
            serverUrl = info.metaData.getString(SERVER_URL);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public AdConfig getConfig() {
        return config;
    }

    public AdState getAdState() {
        return adState;
    }

    AdPreferences getPreferences() {
        // A new wrapper on each call; the values live in shared preferences, so wrappers see each
        // other's writes.
        return new AdPreferences(context);
    }

    public void loadAd(final String unitId, final AdLoadListener listener) {
        post("/ad", new Answer() {
            @Override
            public void onAnswer(JSONObject answer, int code) {
                // A success code keeps the ad, replacing any ad kept before, even one kept for
                // another unit.
                if (ErrorCodes.serverResponseType(code) == ErrorCodes.RESPONSE_SUCCESS) {
                    Ad ad = new Ad(answer.optJSONObject("ad"));
                    adState.keep(unitId, ad);
                    listener.onAdReady(unitId, ad.getAdToken());
                } else {
                    listener.onLoadError(unitId, loadError(code, answer.optString("status")));
                }
            }
        }, "token", config.getToken(), "unitId", unitId, "testMode", config.isTestEnable());
    }

    /**
     * shows the ad loaded for the unit over the bound activity, on the main thread, and tells the server it was shown
     */
    public void showAd(String unitId, boolean isSilent, final ADResultListener listener) {
        final Ad ad = adState.getLoaded(unitId);
        // An uninitialized SDK is reported before a missing ad, and both report the previous
        // show's token, not a new one.
        if (!config.isInitialized()) {
            listener.onAdResult(ADResult.badTokenUsed, adState.getAdToken());
        } else if (ad == null) {
            listener.onAdResult(ADResult.noAdReady, adState.getAdToken());
        } else {
            adState.setAdToken(ad.getAdToken());
            // The ad is taken out before it is shown, so a second showAd for the unit gets
            // noAdReady rather than the same ad again.
            adState.clearLoaded();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        new AdDisplay(ActivityBinder.getActivity(), ad, handler, listener).show();
                        // Runs only if show returned without throwing, so a display that failed is
                        // never reported to the server.
                        reportShown(ad.getAdToken());
                    } catch (Exception e) {
                        Log.e(TAG, "showAd", e);
                        listener.onAdResult(ADResult.internalError, ad.getAdToken());
                    }
                }
            });
        }
    }

    /**
     * tells the server the ad of this ad token has been shown, so verifying it answers SUCCESS
     */
    public void reportShown(String adToken) {
        // The answer is ignored; a failed report is not retried.
        post("/shown", new Answer() {
            @Override
            public void onAnswer(JSONObject answer, int code) {
            }
        }, "token", config.getToken(), "adToken", adToken);
    }

    /**
     * The next getInstance builds a fresh processor with a new AdConfig, so the token has to be
     * set again before ads can show.
     */
    public void destroy() {
        adState.clearLoaded();
        synchronized (AdProcessor.class) {
            instance = null;
        }
    }

    /**
     * Status strings are checked before the code: code CODE_UNIT_NOT_FOUND with status
     * APPLICATION_NOT_FOUND gives appNotFound.
     */
    private static LoadErrorStatus loadError(int code, String status) {
        if (ErrorCodes.APPLICATION_NOT_FOUND.equals(status))
            return LoadErrorStatus.appNotFound;
        if (ErrorCodes.AD_UNIT_DISABLED.equals(status))
            return LoadErrorStatus.adUnitDisabled;
        switch (code) {
            case ErrorCodes.CODE_UNIT_NOT_FOUND:
                return LoadErrorStatus.adUnitNotFound;
            case ErrorCodes.CODE_NO_AD_AVAILABLE:
            case ErrorCodes.CODE_NO_AD_READY:
                return LoadErrorStatus.noAdReady;
            case ErrorCodes.CODE_NO_NETWORK_CONNECT:
            case ErrorCodes.CODE_NO_INTERNET_ACCESS:
                return LoadErrorStatus.noInternetAccess;
            default:
                return LoadErrorStatus.internalError;
        }
    }

    /**
     * posts the fields (name, value, ...) as JSON to the server's path; an unreachable server answers
     * CODE_NO_INTERNET_ACCESS, an answer that is no JSON RESPONSE_UNKNOWN
     */
    public void post(final String path, final Answer answer, final Object... fields) {
        requests.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    JSONObject body = new JSONObject();
                    // fields must come in name, value pairs, with each name a String.
                    for (int i = 0; i < fields.length; i += 2)
                        body.put((String) fields[i], fields[i + 1]);
                    result = send(path, body);
                } catch (IOException e) {
                    // A network failure becomes an answer that carries only a code, so the
                    // callback still runs with that code.
                    result = new JSONObject(Collections.singletonMap("code", ErrorCodes.CODE_NO_INTERNET_ACCESS));
                } catch (JSONException e) {
                    result = new JSONObject(Collections.singletonMap("code", ErrorCodes.RESPONSE_UNKNOWN));
                }
                final JSONObject finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An answer without a code field reads as 0.
                        int code = finalResult.optInt("code");
                        if (ErrorCodes.serverResponseType(code) != ErrorCodes.RESPONSE_SUCCESS)
                            Log.d(TAG, path + ": " + ErrorCodes.serverCodeMapper(code) + " " + finalResult.optString("status"));
                        answer.onAnswer(finalResult, code);
                    }
                });
            }
        });
    }

    private JSONObject send(String path, JSONObject body) throws IOException, JSONException {
        // Each call opens one connection; setDoOutput makes it a POST, with connect and read each
        // bounded by the 10 s timeout.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw IOException, which post turns into
            // CODE_NO_INTERNET_ACCESS.
            InputStream in = connection.getInputStream();
            // The \A delimiter makes next return the whole body as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            // The finally block disconnects even when writing or parsing fails.
            connection.disconnect();
        }
    }
}
