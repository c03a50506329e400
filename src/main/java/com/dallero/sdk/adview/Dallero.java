package com.dallero.sdk.adview;

import android.app.Activity;

import com.dallero.sdk.util.ErrorLogger;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.core.AdProcessor;
import com.dallero.sdk.core.TokenRequests;
import com.dallero.sdk.core.ActivityBinder;

public class Dallero {

    private static Dallero instance = null;
    private AdProcessor processor;
    private Activity mBaseActivity;

    /**
     * This method return dis instance
     */
    public static synchronized Dallero newInstance(Activity activity) {
        if (activity == null)
            throw new IllegalArgumentException("activity must not null");
        if (instance == null) {
            instance = new Dallero();
            instance.processor = AdProcessor.getInstance(activity);
            instance.setTestEnable(false);
        }
        instance.mBaseActivity = activity;
        ActivityBinder.bind(activity, instance.processor.getHandler());
        return instance;
    }

    private Dallero() {
    }

    /**
     * this method show add to user
     *
     * @param unitID   unique id of dis ad unit from dashboard (adUnit)
     * @param callback this parameter is a listener when you pass it to {@link #showAd(String, ADResultListener)} a Callback
     *                 will know you when show ad finished it will call and you can get a result of show ad
     */
    public void showAd(String unitID, ADResultListener callback) {
        if (validateInputs(mBaseActivity, unitID, callback))
            createNewAd(unitID, false, callback);
    }

    /**
     * this method load a ad
     *
     * @param unitID   unique id of dis ad unit from dashboard (adUnit)
     * @param callback this parameter is a listener when you pass it to {@link #loadAd(String, AdLoadListener)} a Callback
     *                 will know you when load ad finished it will call and you can get a result
     */
    public void loadAd(String unitID, AdLoadListener callback) {
        if (validateInputs(mBaseActivity, unitID, callback))
            loadNewAd(unitID, callback);
    }

    /**
     * getter for SDK version
     *
     * @return version name of SDK
     */
    public String getDalleroVersion() {
        return "3.0.5";
    }

    /**
     * @param token    token that get from dashboard
     * @param callback this parameter is a listener when you pass it to {@link #verifyToken(String, VerifyTokenListener)}
     *                 when finished it will call and you can get a result
     */
    public void verifyToken(String token, VerifyTokenListener callback) {

        if (mBaseActivity == null) {
            throw new IllegalArgumentException("context must not null. check your context parameter passed in the #initialize method");
        }

        if (token == null || "".equals(token))
            throw new IllegalArgumentException("wrong token passed. check your token parameter passed in the verifyToken() method");

        if (callback == null)
            throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the verifyToken() method.");

        TokenRequests.verifyToken(instance.processor,token,callback);
    }

    public void destroy() {
        if (processor != null) {
            processor.destroy();
            instance.processor = null;
            instance.mBaseActivity = null;
            instance = null;
        }
    }

    /**
     * pass your Token to the SDK.
     * it will Start initialization of the SDK.
     *
     * @param adToken your authentication token.
     */
    public void setToken(String adToken, boolean isTestModeEnable) {
        if ("".equalsIgnoreCase(adToken)) {
            throw new IllegalArgumentException("token must not null.");
        } else {
            setTestEnable(isTestModeEnable);
            TokenRequests.setToken(processor, adToken);
        }
    }

    public boolean isInitializeDone() {
        if (instance.processor != null)
            return instance.processor.getConfig().isInitialized();
        else throw new IllegalArgumentException("create Dallero instance first and " +
                "pass the appropriate activity input.");
    }

    private void setTestEnable(boolean isTestModeEnable) {
        instance.processor.getConfig().setTestEnable(isTestModeEnable);
    }


    //---------------------------- PRIVATE METHODS -----------------------------------

    private void createNewAd(String unitID, boolean isSilent, ADResultListener callback) {

        instance.processor.getAdState().reset();
        instance.processor.showAd(unitID, isSilent, callback);
    }

    private void loadNewAd(String unitID, AdLoadListener callback) {
        instance.processor.getAdState().clearLoaded();
        instance.processor.getAdState().reset();
        instance.processor.loadAd(unitID, callback);
    }

    private boolean validateInputs(Activity context, String unitID, Object callback) {
        if (context == null)
            throw new IllegalArgumentException("activity must not null. check your activity parameter passed in the method.");
        if (ErrorLogger.isEmpty(unitID))
            throw new IllegalArgumentException("adUnitId must not null.");
        if (callback == null)
            throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the method.");
        if ("".equals(instance.processor.getConfig().getToken()))
            throw new IllegalArgumentException("token not set. please use setToken() method first");
        return true;
    }

}
