/*
 * Bridges Unity game scripts to the ad SDK: static methods called from Unity forward to one shared
 * Dallero object, and the results go back through UnityPlayer.UnitySendMessage to a named game
 * object and method. initialize must run first, because loadAd, showAd and verifyToken only log
 * and return while that object is null. Each call stores the target game object and method names
 * in static fields shared by every call. Listeners reset only the game object name before
 * replying, while method names are read from the fields at send time. Enums reach Unity as
 * ordinals, and two-part payloads are joined with ";;;".
 */
package com.dallero.sdk.adview;

import android.util.Log;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DalleroUnity extends UnityPlayerActivity {

    /**
     * Target game object for UnitySendMessage; it stays null until a load, show or verify call
     * sets it.
     */
    static String gameObjectName = null;
    /**
     * Unity method names start empty and are set by the matching call; the send helpers read them
     * when the reply goes out.
     */
    static String adReadyMethodName = "";
    static String rewardMethodName = "";
    static String showAdMethodName = "";
    static String loadErrorMethodName = "";
    static String tokenVerifiedMethodName = "";

    /**
     * Null until initialize succeeds; each bridge method checks it before forwarding.
     */
    static Dallero dallero = null;


    //Initializing

    public static void initialize(final String token, final boolean isTestModeEnable) {
        // newInstance throws IllegalArgumentException if Unity has no current activity, and
        // otherwise reuses the singleton and rebinds it to this activity.
        dallero = Dallero.newInstance(UnityPlayer.currentActivity);
        if (dallero != null) {
            // An empty token makes setToken throw; the test-mode flag goes into the shared config
            // before the token request starts.
            dallero.setToken(token, isTestModeEnable);
        }
    }

    /* LOAD AD*/

    public static void loadAd(final String gameObjectNameIn, final String onAdReadyIn, final String onLoadErrorIn, final String adUnitId) {


        // Before initialize the request is dropped with only a log line, so Unity gets no reply.
        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
        } else {
            // Names are stored before the request starts so that a reply arriving later finds them
            // set.
            adReadyMethodName = onAdReadyIn;
            loadErrorMethodName = onLoadErrorIn;
            gameObjectName = gameObjectNameIn;
            Log.d("Unity in java", "Load Ad is called");

            // Dallero.loadAd throws IllegalArgumentException for an empty unit id, a null listener
            // or a token that was never set, and the exception passes back to the Unity caller.
            dallero.loadAd(
                    adUnitId,
                    new AdLoadListener() {
                        @Override
                        public void onAdReady(String msg, String adToken) {
                            // Restores this call's game object, since another call may have
                            // replaced the shared field while loading ran.
                            gameObjectName = gameObjectNameIn;
                            sendMessageToUnityOnAdReady(msg, adToken);
                        }

                        @Override
                        public void onLoadError(String msg, LoadErrorStatus errorStatus) {
                            gameObjectName = gameObjectNameIn;
                            // The status goes as its ordinal; for example, onLoadError("u1",
                            // adUnitNotFound) sends "u1;;;3".
                            sendMessageToUnityOnLoadAd(msg, errorStatus.ordinal());
                        }
                    }
            );
        }
    }

    /*Getting the SDK version */

    public static String getDalleroVersion() {
        if (dallero != null) {
            return dallero.getDalleroVersion();
        } else {
            // Before initialize a message string is returned in place of a version, so the caller
            // gets a string either way.
            return "Dallero Not Initialized , Use initialize to create a dallero object first";

        }

    }


    public static boolean isInitializeDone() {

        boolean isInitializeDone;
        // Reports false before initialize instead of reaching Dallero, which would throw.
        if (dallero == null) {
            isInitializeDone = false;
        } else {
            Log.d("Unity in java", "initialize status->" + dallero.isInitializeDone());
            // Reads the initialized flag from the SDK's shared config.
            isInitializeDone = dallero.isInitializeDone();
        }

        return isInitializeDone;
    }


    //-----------------------------------------------------------------------------------------------------------------
    public static void showAd(final String gameObjectNameIn, final String onShowAdIn, final String onRewardReadyIn, final String adUnitId) {


        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
        } else {

            // Both show callbacks target the same game object but separate Unity methods.
            rewardMethodName = onRewardReadyIn;
            showAdMethodName = onShowAdIn;
            gameObjectName = gameObjectNameIn;

            Log.d("Unity in java", "SHOW AD is called - SHOW AD NAME IS :  " + showAdMethodName + " Game Object Name is : " + gameObjectName);

            // Subject to the same input checks and exceptions as loadAd.
            dallero.showAd(
                    adUnitId,
                    new ADResultListener() {
                        @Override
                        public void onAdResult(ADResult result, String msg) {
                            Log.d("Unity in java", " ON Show AD RESULT finished  ");
                            gameObjectName = gameObjectNameIn;
                            // The result goes as its ordinal followed by the message; for example,
                            // adClicked with "x" sends "5;;;x".
                            sendMessageToUnityOnShowADFinished(result.ordinal(), msg);
                            Log.d("Unity in java", " The Add Is finished an callback is done");
                        }

                        @Override
                        public void onRewardReady(String msg) {
                            gameObjectName = gameObjectNameIn;
                            // The reward message is forwarded unchanged, without an ordinal.
                            sendMessageToUnityOnGetRewardFinished(msg);
                            Log.d("Unity in java", " The sendMessageToUnityOnGetRewardFinished is called");
                        }

                    });
        }
    }


    //-----------------------------------------------------------------------------------------------------------------
    public static void verifyToken(final String gameObjectNameIn, final String onTokenVerifiedIn, String adToken) {


        if (dallero == null) {
            Log.d("Unity in java", "Dallero Object in Java is not initialized correctly");
        } else {
            tokenVerifiedMethodName = onTokenVerifiedIn;
            gameObjectName = gameObjectNameIn;

            Log.d("Unity in java", "SHOW AD is called - SHOW AD NAME IS :  " + showAdMethodName + " Game Object Name is : " + gameObjectName);

            // Dallero.verifyToken throws IllegalArgumentException when adToken is null or empty.
            dallero.verifyToken(
                    adToken,
                    new VerifyTokenListener() {
                        @Override
                        public void onTokenVerified(TokenResult result) {
                            Log.d("Unity in java", " ON Token Result finished  ");
                            gameObjectName = gameObjectNameIn;
                            // Only the ordinal is sent; for example, SUCCESS arrives in Unity as
                            // "3".
                            sendMessageToUnityOnTokenVerifyFinished(result.ordinal());
                            Log.d("Unity in java", " The onTokenVerified Is finished an callback is done");
                        }


                    });
        }
    }



    //-------------------------METHODS For Unity Callbacks--------------------------------------------------------------------------------------------

    /*Message-sending methods*/
    public static void sendMessageToUnityOnShowADFinished(int number, String msg) {
        Log.d("Unity in java", "sendMessageToUnityOnShowADFinished is called ");

        // An empty name skips sending, so no reply is possible until showAd has set it.
        if (!showAdMethodName.equals("")) {
            UnityPlayer.UnitySendMessage(gameObjectName, showAdMethodName, number + ";;;" + msg);
        } else {
            Log.d("Unity in java", "onShowAdFinishedMethodName IS EMPTY");
        }

    }

    protected static void sendMessageToUnityOnTokenVerifyFinished(int number) {
        Log.d("Unity in java", "sendMessageToUnityOnTokenVerifyFinished is called ");

        if (tokenVerifiedMethodName != null) {
            UnityPlayer.UnitySendMessage(gameObjectName, tokenVerifiedMethodName, number + "");
            Log.d("Unity in java", " ad available message sent to unity");
        }
    }

    public static void sendMessageToUnityOnGetRewardFinished(String message) {
        Log.d("Unity in java", "sendMessageToUnityOnCheckPrizeFinished is called ");
        if (rewardMethodName != null) {
            UnityPlayer.UnitySendMessage(gameObjectName, rewardMethodName, message);
        }
    }

    public static void sendMessageToUnityOnLoadAd(String uniqueId, int response) {
        Log.d("Unity in java", "sendMessageToUnityOnLoadAd is called ");
        if (loadErrorMethodName != null) {
            // The payload is the first listener argument, then ";;;", then the status ordinal.
            UnityPlayer.UnitySendMessage(gameObjectName, loadErrorMethodName, uniqueId + ";;;" + response);
            Log.d("Unity in java", " load error message sent to unity");
        }
    }

    public static void sendMessageToUnityOnAdReady(String uniqueId, String msg) {
        Log.d("Unity in java", "sendMessageToUnityOnAdReady is called ");
        if (adReadyMethodName != null) {
            // The payload joins the two onAdReady arguments in the order they arrived.
            UnityPlayer.UnitySendMessage(gameObjectName, adReadyMethodName, uniqueId + ";;;" + msg);
            Log.d("Unity in java", " Ad Ready message sent to unity");

        }
    }




}
