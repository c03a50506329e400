package ir.talriza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hidden view whose client runs Adad: it creates the other views (slaves), orders them and answers their
 * requests. Its statics are called from the clients' bridge threads.
 */
class Master extends AdView {
    /** Every live view, by id. */
    private static final Map<Integer, AdView> mViews = new ConcurrentSkipListMap<>();
    private static volatile Master mInstance = null;
    private static volatile Interstitial mInterstitial = null;

    private Master(Context context) {
        super(context);
    }

    @Override
    String getRole() {
        return "master";
    }

    static Master getInstance() {
        return mInstance;
    }

    /** Creates the Master and loads the client into it. Main thread. */
    static void start(Context context) {
        mInstance = new Master(context);
        mInstance.loadClient();
    }

    static void register(AdView adView) {
        mViews.put(adView.getAdViewId(), adView);
    }

    static void forget(AdView adView) {
        mViews.remove(adView.getAdViewId());
    }

    static AdView getAdView(int adViewId) {
        return mViews.get(adViewId);
    }

    /** Tells the master's client what happened to a view. */
    static void tell(String event, int adViewId) {
        if (mInstance != null) mInstance.sendNotificationToClient(event, String.valueOf(adViewId));
    }

    static void createInterstitial() {
        mInstance.post(new Runnable() {
            @Override
            public void run() {
                if (mInterstitial != null) return;
                final Interstitial interstitial = new Interstitial(mInstance.getContext());
                interstitial.mListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdDisplayed() {
                        tell("onInterstitialAdDisplayed", interstitial.getAdViewId());
                    }

                    @Override
                    public void onInterstitialClosed() {
                        tell("onInterstitialClosed", interstitial.getAdViewId());
                    }
                };
                interstitial.loadClient();
                mInterstitial = interstitial;
            }
        });
    }

    static void showInterstitialAd() {
        final Interstitial interstitial = mInterstitial;
        if (interstitial != null)
            interstitial.show(AdadScript.getInstance().getApplicationContext());
        else
            AdadLog.user(AdadLog.LoggingLevel.Warn, "There is no interstitial ad to show");
    }

    static void disposeInterstitialAd() {
        mInterstitial = null;
    }

    static List<Slave> getAvailableSlaves() {
        final List<Slave> slaves = new ArrayList<>();
        for (AdView adView : mViews.values()) {
            if (adView instanceof Slave) slaves.add((Slave) adView);
        }
        return slaves;
    }

    /** The slaves whose client is ready. */
    static List<Slave> getActiveSlaves() {
        final List<Slave> slaves = new ArrayList<>();
        for (Slave slave : getAvailableSlaves()) {
            if (slave.mClientReady) slaves.add(slave);
        }
        return slaves;
    }

    static String createListOfSlaves(List<Slave> slaves) {
        final JSONArray list = new JSONArray();
        try {
            for (Slave slave : slaves) {
                list.put(new JSONObject().put("id", slave.getAdViewId()).put("role", slave.getRole()));
            }
        } catch (JSONException e) {
            AdadLog.e(e.toString());
        }
        return list.toString();
    }

    static void orderSlaves(String event) {
        for (Slave slave : getActiveSlaves()) {
            slave.sendNotificationToClient("onOrder", event);
        }
    }

    /** Orders the slaves whose ids slavesJson lists, as a JSON array. */
    static void orderSelectedSlaves(String slavesJson, String event) {
        try {
            final JSONArray ids = new JSONArray(slavesJson);
            for (int i = 0; i < ids.length(); i++) {
                final AdView adView = mViews.get(ids.getInt(i));
                if (adView instanceof Slave) adView.sendNotificationToClient("onOrder", event);
            }
        } catch (JSONException e) {
            AdadLog.e("Slaves to order are not a list of ids: " + slavesJson);
        }
    }

    /** A slave's client asks the master's. */
    static void respondToSlaveRequest(String requestStr) {
        mInstance.sendNotificationToClient("onSlaveRequest", requestStr);
    }

    /** The master's client has stopped: Adad's views go with it. */
    static void onStopped() {
        for (AdView adView : mViews.values()) {
            adView.dispose();
        }
        mInstance = null;
    }
}
