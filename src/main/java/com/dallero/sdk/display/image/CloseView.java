/*
 * Close button that layers a 35 dp progress view over a 30 dp icon and, while the countdown runs,
 * keeps itself disabled until the progress fills. setCountdownVisible reads the delay from
 * AdPreferences, resets the counters and sends the first tick message. TickHandler then calls
 * tickProgress every 50 ms on the handler's looper until it reports completion. On completion the
 * view enables itself, fades the icon in and fades the progress view out.
 */
package com.dallero.sdk.display.image;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallero.sdk.adview.adutils.ADType;
import com.dallero.sdk.core.files.AssetFiles;
import com.dallero.sdk.core.files.prefs.AdPreferences;
import com.dallero.sdk.display.anim.AnimationEndListener;
import com.dallero.sdk.display.util.DisplayUnits;
import com.dallero.sdk.util.ErrorLogger;

public class CloseView extends RelativeLayout {
    private static String TAG = "CloseView";
    private Context context;
    private com.dallero.sdk.display.defined.ProgressView progressBar;

    ImageView closeIcon;
    private Handler handler;
    /**
     * Copied from the chosen close delay; each tick adds 50 to the progress and ticks are 50 ms
     * apart, so progress advances at the same rate as elapsed milliseconds.
     */
    private int maxProgress;
    /**
     * Starts at 1 so the first tick already shows 50.
     */
    private int elapsedTicks = 1;
    private RelativeLayout.LayoutParams iconParams, progressParams;

    public CloseView(Context context) {
        this(context, null);
    }

    public CloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseView(Context context,
                     AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Created on the constructing thread, so ticks run on that thread's looper.
        handler = new TickHandler();
        createViews();
        buildIconParams();
        buildProgressParams();
        addViews();
    }

    private void createViews() {
        closeIcon = new ImageView(this.context);
        progressBar = new com.dallero.sdk.display.defined.ProgressView(this.context);
        try {
            closeIcon.setImageURI(Uri.fromFile(AssetFiles.getFile(this.context, AssetFiles.CLOSE_ICON)));
        } catch (Exception e) {
            ErrorLogger.log(context, e, TAG, "init");
        }

    }




    public void setCountdownVisible(boolean visible, int displayType) {
        int closeDelay = 0;
        AdPreferences preferences = new AdPreferences(this.getContext());
        // An image ad gets the primary delay; every other display type gets the secondary one.
        if (displayType == ADType.TYPE_IMAGE) {
            closeDelay = preferences.getPrimaryCloseDelay();

        }

        else {
            closeDelay = preferences.getSecondaryCloseDelay();
        }



        if (visible) {
            progressBar.setMax(closeDelay);
            maxProgress = closeDelay;
            elapsedTicks = 1;
            progressBar.setAlpha(1.0f);
            progressBar.setVisibility(VISIBLE);
            handler.sendEmptyMessage(100);
            // Hides the icon through its image alpha while the view alpha is left as it is;
            // tickProgress restores it at the end.
            closeIcon.setImageAlpha(0);
            setEnabled(false);
            setFocusable(false);

        }

        else {
            progressBar.setVisibility(INVISIBLE);
            setEnabled(true);
            setFocusable(true);
        }
    }

    private void buildIconParams() {
        int size = DisplayUnits.dpToPx(context, 30);
        DisplayUnits.dpToPx(context, DisplayUnits.DEFAULT_MARGIN);
        iconParams = new RelativeLayout.LayoutParams(size, size);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    private void buildProgressParams() {
        int size = DisplayUnits.dpToPx(context, 35);
        DisplayUnits.dpToPx(context, DisplayUnits.DEFAULT_MARGIN);
        progressParams = new RelativeLayout.LayoutParams(size, size);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    private void addViews() {
        addView(closeIcon, iconParams);
        addView(progressBar, progressParams);
    }

    private boolean tickProgress() {

        // Post-increment: with a delay of 5000, tick n sets progress 50n, so tick 100 reaches
        // 5000; the first tick is sent at once and the other 99 follow 50 ms apart, about 4.95
        // seconds in total.
        long progress = (elapsedTicks++ * 50);
        boolean shouldContinue;
        progressBar.setProgress(progress);

        // The loop ends only when the bar reports progress exactly equal to its max.
        if(progressBar.getProgress() == progressBar.getMax()) {
            shouldContinue = false;
            setEnabled(true);
            setFocusable(true);
            // Drops any tick still queued.
            handler.removeMessages(100);
            closeIcon.animate()
                    .alpha(1.0f)
                    .setListener(new AnimationEndListener(new AnimationEndListener.Callback() {
                        @Override
                        public void onFinished() {
                            // Restores the image alpha zeroed in setCountdownVisible; animating
                            // the view alpha alone would not show the icon.
                            closeIcon.setImageAlpha(255);
                        }
                    }));
            progressBar.animate()
                    .alpha(0.0f)
                    .setListener(new AnimationEndListener(new AnimationEndListener.Callback() {
                        @Override
                        public void onFinished() {
                            progressBar.setVisibility(INVISIBLE);
                        }
                    }));
        } else {
            shouldContinue = true;
        }

        return shouldContinue;
    }

    private class TickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if(tickProgress()) {
                        // Re-sends the same message code 50 ms later only while tickProgress asks
                        // to continue.
                        sendMessageDelayed(obtainMessage(100), 50);
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
