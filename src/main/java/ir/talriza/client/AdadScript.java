package ir.talriza.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Starts Adad: fetches the client from the client URL and keeps it, and serves what the clients share. */
final class AdadScript {
    private static final String MANIFEST_KEY_CLIENT_URL = "AdadClientUrl";
    private static final String KEY_CLIENT_URL = "clientUrl";
    private static final String KEY_LOAD_FOR_HTTPS = "loadForHttps";

    private static AdadScript mInstance;
    private Context mApplicationContext;
    private WeakReference<Activity> mActivity;
    private volatile String mClient;
    /** Client locks: lock name to the id of the view holding it. */
    private final Map<String, Integer> mLocks = new HashMap<>();

    static synchronized AdadScript getInstance() {
        if (mInstance == null) mInstance = new AdadScript();
        return mInstance;
    }

    synchronized void initializeUnityClient(Activity activity) {
        if (mApplicationContext != null) return;
        mApplicationContext = activity.getApplicationContext();
        mActivity = new WeakReference<>(activity);
        DataStorage.initialize(mApplicationContext);
        HostSettings.initialize(mApplicationContext, "unity");
        AdadSettings.getSingleton().initialize();
        downloadClient();
    }

    Context getApplicationContext() {
        return mApplicationContext;
    }

    String getClient() {
        return mClient;
    }

    String getClientUrl() {
        return DataStorage.getString(KEY_CLIENT_URL, HostSettings.readFromManifest(MANIFEST_KEY_CLIENT_URL, "", false));
    }

    String getClientUrlJson() {
        try {
            return new JSONObject().put("url", getClientUrl()).put("https", DataStorage.getBoolean(KEY_LOAD_FOR_HTTPS, false)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    void setClientUrl(JSONObject urlData) throws JSONException {
        DataStorage.setString(KEY_CLIENT_URL, urlData.getString("url"));
    }

    boolean setLoadForHttps(boolean loadForHttps) {
        return DataStorage.setBoolean(KEY_LOAD_FOR_HTTPS, loadForHttps);
    }

    /** Fetches the client in the background and keeps it; the first one fetched starts the Master. */
    void downloadClient() {
        String url = getClientUrl();
        if (DataStorage.getBoolean(KEY_LOAD_FOR_HTTPS, false)) url = url.replaceFirst("^http:", "https:");
        final String clientUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpURLConnection connection = (HttpURLConnection) new URL(clientUrl).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new Exception("HTTP " + connection.getResponseCode());
                    final InputStream in = connection.getInputStream();
                    final ByteArrayOutputStream body = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    in.close();
                    final String client = body.toString("UTF-8");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mClient = client;
                            if (Master.getInstance() == null) {
                                final Activity activity = mActivity.get();
                                Master.start(activity != null ? activity : mApplicationContext);
                            }
                        }
                    });
                } catch (Exception e) {
                    AdadLog.e("Can't download the client from " + clientUrl + ": " + e);
                }
            }
        }).start();
    }

    void openIntent(String uri, String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null) intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mApplicationContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdadLog.e("No activity opens " + uri);
        }
    }

    /** AdadActivity starts the intent and sends its result to the view's client. */
    void openIntentForResult(AdView adView, String intentParamsJson, int intentId) {
        final Intent intent = new Intent(mApplicationContext, AdadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("adId", adView.getAdViewId());
        intent.putExtra("activityRule", AdadActivity.RULE_FOR_RESULT);
        intent.putExtra("intent", intentParamsJson);
        intent.putExtra("intentId", intentId);
        mApplicationContext.startActivity(intent);
    }

    /**
     * Runs a content query given as {"uri", "projection", "selection", "selectionArgs", "sortOrder"} and answers
     * its rows as a JSON array of objects, or null when it fails.
     */
    String executeGlobalQuery(String queryParamsJson) {
        try {
            final JSONObject params = new JSONObject(queryParamsJson);
            final Cursor cursor = mApplicationContext.getContentResolver().query(Uri.parse(params.getString("uri")),
                    strings(params.optJSONArray("projection")), params.optString("selection", null),
                    strings(params.optJSONArray("selectionArgs")), params.optString("sortOrder", null));
            if (cursor == null) return null;
            final List<Map<String, String>> rows = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    final Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) row.put(cursor.getColumnName(i), cursor.getString(i));
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
            return JSONUtils.toJson(rows).toString();
        } catch (Exception e) {
            AdadLog.e("Global query failed: " + e);
            return null;
        }
    }

    private static String[] strings(JSONArray array) throws JSONException {
        if (array == null) return null;
        final String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) strings[i] = array.getString(i);
        return strings;
    }

    /** True when the lock was free or is the owner's already. */
    synchronized boolean tryAndAcquireClientLock(String lockName, int owner) {
        final Integer holder = mLocks.get(lockName);
        if (holder != null && holder != owner) return false;
        mLocks.put(lockName, owner);
        return true;
    }

    synchronized boolean releaseClientLock(String lockName, int owner) {
        final Integer holder = mLocks.get(lockName);
        if (holder == null || holder != owner) return false;
        mLocks.remove(lockName);
        return true;
    }
}
