/*
 * Gives an ad view the interstitial role: show launches AdadActivity with the ad's id, and once
 * the activity is attached through setAdActivity, it takes over finishing. Disposal and display
 * events are passed on to Master and to the listener.
 */
package ir.talriza.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

final class Interstitial extends Slave {
    public Interstitial(Context context) {
        super(context);

        // Only this programmatic constructor makes the view focusable; the XML-inflated
        // constructors keep the inherited focus settings.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public Interstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    String getRole() {
        return "interstitial";
    }

    private AdadActivity mAdActivity = null;

    public void show(Context userActivityContext) {
        final Intent intent = new Intent(userActivityContext, AdadActivity.class);
        intent.putExtra("adId", mAdViewId);
        // NEW_TASK lets the launch work from a context that is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("activityRule", AdadActivity.RULE_SHOW_INTERSTITIAL);
        try {
            userActivityContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdadLog.user(AdadLog.LoggingLevel.Error, "AdadActivity has not been declared in AndroidManifest.xml, Refer to Adad documentation for more information");
        }
    }

    /**
     * Lets the attached activity finish first; without one, the ad disposes itself directly.
     */
    public void continueFinish() {
        if (mAdActivity != null)
            mAdActivity.continueFinish();
        else
            dispose();
    }

    @Override
    protected void onDisposed() {
        super.onDisposed();
        Master.disposeInterstitialAd();
    }

    @Override
    void onAdOpened() {
        super.onAdOpened();
        if (mListener != null)
            mListener.onInterstitialAdDisplayed();
    }

    void onInterstitialClosed() {
        if (mListener != null)
            mListener.onInterstitialClosed();
    }

    public void setAdActivity(AdadActivity adActivity) {
        mAdActivity = adActivity;
    }
}
