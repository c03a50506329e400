/*
 * Builds one ad's full-screen view, lays it over an activity, and drives it until it is closed.
 * show picks the view by ad type and adds it on top of the content; the image path sends every
 * page navigation to click, and the video path wires the prepared, completion, close, mute and
 * link listeners before playback starts. Those listeners share the player, muted and completed
 * fields. close is the one method that removes the view: it stops the progress loop and playback,
 * removes the view, then reports the result.
 */
package com.dallero.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.ADResultListener.ADResult;
import com.dallero.sdk.adview.adutils.ADType;
import com.dallero.sdk.common.AdContext;
import com.dallero.sdk.data.model.Ad;
import com.dallero.sdk.display.exoplayer2.ui.AspectRatioFrameLayout;
import com.dallero.sdk.display.image.WebLayout;
import com.dallero.sdk.display.video.ControllerView;

/**
 * One ad shown over the activity, on the main thread: an image ad's page in a WebLayout, a video ad in a
 * VideoView under ControllerView. Each tap and the close go to the listener with the ad token; a video played
 * to its end gives the reward, and its close then reports the full view.
 */
class AdDisplay {
    /**
     * Milliseconds between progress updates, so 200 moves the bar five times a second.
     */
    private static final int PROGRESS_STEP = 200;

    private final Activity activity;
    private final Ad ad;
    private final Handler handler;
    private final ADResultListener listener;
    /**
     * Set by show; close removes it from its parent, so show must have run before any close.
     */
    private View shown;
    /**
     * Set only for video ads; close uses a non-null value to tell that there is playback and a
     * progress loop to stop.
     */
    private VideoView video;
    private ControllerView controller;
    /**
     * Null until the video is prepared; applyVolume skips it until then, and onPrepared applies
     * the mute state once the player arrives.
     */
    private MediaPlayer player;
    private boolean muted;
    /**
     * Set by the completion listener; the close listener reads it to choose between the two video
     * close results.
     */
    private boolean completed;

    AdDisplay(Activity activity, Ad ad, Handler handler, ADResultListener listener) {
        this.activity = activity;
        this.ad = ad;
        this.handler = handler;
        this.listener = listener;
    }

    void show() throws Exception {
        // Any other type throws, and showAd's catch reports it as internalError with this ad's
        // token.
        if (ad.getType() == ADType.TYPE_IMAGE)
            shown = createImage();
        else if (ad.getType() == ADType.TYPE_VIDEO)
            shown = createVideo();
        else
            throw new IllegalArgumentException("ad type " + ad.getType());
        // Adding a content view lays the ad over the game without replacing its layout.
        activity.addContentView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View createImage() throws Exception {
        WebLayout layout = new WebLayout(activity);
        layout.setup(ADType.TYPE_IMAGE, false);
        layout.setWebClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page tries to follow goes out as a click instead; returning true
                // keeps the web view on the ad page.
                click(url);
                return true;
            }
        });
        layout.setURL(ad.getContentUrl());
        // The close view stays disabled, so its listener waits, until the image close delay has passed.
        layout.setCloseVisible(true);
        layout.getCloseIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(ADResult.adImageClosed);
            }
        });
        return layout;
    }

    private View createVideo() {
        // The aspect frame keeps the picture's shape once onPrepared sets its ratio, and the black
        // root fills the space around it.
        final AspectRatioFrameLayout frame = new AspectRatioFrameLayout(activity);
        video = new VideoView(activity);
        frame.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new ControllerView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        root.addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Added last, so the controller draws above the video.
        root.addView(controller);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                // A stream with no picture has no size, and the frame keeps its own shape.
                if (mp.getVideoHeight() > 0)
                    frame.setAspectRatio(mp.getVideoWidth() / (float) mp.getVideoHeight());
                applyVolume();
                controller.getLoading().setVisibility(View.GONE);
                // The loop starts only now, because the runnable reads the player's duration and
                // position.
                handler.post(progress);
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks the full view before the reward goes out; a close after this reports
                // adVideoClosedAfterFulView.
                completed = true;
                listener.onRewardReady(ad.getAdToken());
            }
        });
        controller.getCloseView().setCountdownVisible(true, ADType.TYPE_VIDEO);
        controller.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(completed ? ADResult.adVideoClosedAfterFulView : ADResult.adVideoClosedOnView);
            }
        });
        controller.getMuteImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before preparation only the flag changes; onPrepared then applies it.
                muted = !muted;
                applyVolume();
            }
        });
        controller.getForceLinkLayout().bindAd(new AdContext(), ad, true);
        controller.getForceLinkLayout().setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link bar tap opens the ad's target URL, while an image page's taps open
                // whatever URL the page navigated to.
                click(ad.getTargetUrl());
            }
        });
        video.setVideoURI(Uri.parse(ad.getContentUrl()));
        // VideoView prepares asynchronously; playback begins once it is prepared, and the prepared
        // listener does the rest.
        video.start();
        return root;
    }

    /**
     * the progress bar follows the position while the video shows
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            controller.getProgressView().setMax(player.getDuration());
            controller.getProgressView().setProgress(player.getCurrentPosition());
            // Re-posts itself every PROGRESS_STEP ms; the loop ends only when close removes the
            // callback.
            handler.postDelayed(this, PROGRESS_STEP);
        }
    };

    private void applyVolume() {
        // Both channels get the same gain: 0 when muted, 1 otherwise.
        if (player != null)
            player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    private void click(String url) {
        // A URL that no app can handle throws here, before the click is reported.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        listener.onAdResult(ADResult.adClicked, ad.getAdToken());
    }

    private void close(ADResult result) {
        if (video != null) {
            // Removing the callback ends the self-posting loop before playback is stopped.
            handler.removeCallbacks(progress);
            video.stopPlayback();
        }
        ((ViewGroup) shown.getParent()).removeView(shown);
        // The result is reported after the view is gone, with this ad's own token.
        listener.onAdResult(result, ad.getAdToken());
    }
}
