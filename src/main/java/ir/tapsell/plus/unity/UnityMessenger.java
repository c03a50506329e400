/*
 * Forwards ad and initialization events from the Android side to the Unity game. Each event is
 * sent through UnityPlayer.UnitySendMessage to the GameObject named "TapsellPlusManager", and the
 * method name picks the C# callback to run. Payloads are Gson JSON of the model, except initialize
 * success, which sends the bare network name. A failed send is reported to ErrorReporter and
 * logged but not rethrown, so callers never see an exception from here.
 */
package ir.tapsell.plus.unity;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.model.AdMobNativeAdModel;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusNativeAdModel;
import ir.tapsell.plus.reporting.ErrorReporter;
import ir.tapsell.plus.reporting.LogLevel;
import ir.tapsell.plus.unityModels.AdNetworkInitErrorModel;
import ir.tapsell.plus.unityModels.ErrorWrapperModel;

public class UnityMessenger {

    private static UnityMessenger instance;

    /**
     * Lazily creates the single messenger on first use. There is no locking here.
     */
    public static UnityMessenger getInstance() {
        if (instance == null)
            instance = new UnityMessenger();
        return instance;
    }

    /**
     * Shared path for events whose payload is a TapsellPlusAdModel. It serializes the model with a
     * fresh Gson instance for each call.
     */
    private void sendModelMessage(String methodName, TapsellPlusAdModel adModel) {
        sendMessage("TapsellPlusManager", methodName, new Gson().toJson(adModel));
    }

    /**
     * Catching here keeps a missing Unity player or a failed send from reaching the ad callbacks.
     * The error goes to ErrorReporter together with Unity's current activity, and is also logged.
     */
    private void sendMessage(String destination, String methodName, String message) {
        try {
            UnityPlayer.UnitySendMessage(destination, methodName, message);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(UnityPlayer.currentActivity, e.getMessage(), LogLevel.ERROR);
            Logger.log("UnityMessageHandler", e.getMessage(), e);
        }

    }

    public void sendAdMobNativeAdResponse(AdMobNativeAdModel adModel) {
        sendMessage("TapsellPlusManager", "NotifyAdMobNativeAdRequestResponse", new Gson().toJson(adModel));
    }

    /**
     * Sends the enum constant's name as plain text, for example a value such as "TAPSELL", not
     * JSON.
     */
    public void sendInitializeSuccess(AdNetworks network) {
        sendMessage("TapsellPlusManager", "NotifyOnInitializeSuccess", network.name());
    }

    /**
     * Combines the network with the error's message and domain into one JSON object, so Unity
     * learns which network failed and why.
     */
    public void sendInitializeFailed(AdNetworks network, AdNetworkError networkError) {
        AdNetworkInitErrorModel networkInitErrorModel = new AdNetworkInitErrorModel(network,
                networkError.getErrorMessage(), networkError.getErrorDomain());
        sendMessage("TapsellPlusManager", "NotifyOnInitializeFailed", new Gson().toJson(networkInitErrorModel));
    }

    public void sendAdClosed(TapsellPlusAdModel ad) {
        sendModelMessage("NotifyOnAdClosed", ad);
    }

    /**
     * Serializes a native ad model, which is a different type from the one sendModelMessage
     * accepts, so this method calls sendMessage directly.
     */
    public void sendNativeAdOpened(TapsellPlusNativeAdModel ad) {
        sendMessage("TapsellPlusManager", "NotifyTapsellNativeAdOpened",
                new Gson().toJson(ad));
    }

    /**
     * The zone ID is wrapped together with the error text so that Unity can route the failure to
     * the request that caused it.
     */
    public void sendRequestError(String zoneId, String error) {
        ErrorWrapperModel errorWrapper = new ErrorWrapperModel(zoneId, error);
        sendMessage("TapsellPlusManager", "NotifyOnRequestError", new Gson().toJson(errorWrapper));
    }

    public void sendAdOpened(TapsellPlusAdModel ad) {
        sendModelMessage("NotifyOnAdOpened", ad);
    }

    public void sendAdRewarded(TapsellPlusAdModel ad) {
        sendModelMessage("NotifyOnAdRewarded", ad);
    }

    public void sendAdShowError(TapsellPlusAdModel ad) {
        sendModelMessage("NotifyOnAdShowError", ad);
    }

    /**
     * Produces the same payload as sendModelMessage would, just built inline.
     */
    public void sendRequestResponse(TapsellPlusAdModel ad) {
        sendMessage("TapsellPlusManager", "NotifyOnRequestResponse",
                new Gson().toJson(ad));
    }
}
