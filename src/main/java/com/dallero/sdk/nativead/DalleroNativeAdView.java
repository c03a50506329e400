/*
 * Hosts one native ad inside a RelativeLayout. setAdViewBinder must be called before showAd: it
 * resolves the child views from the binding's IDs, and showAd throws if no binding is set. showAd
 * stores the ad in adHolder, copies its texts into the bound views, and loads the icon, market
 * icon and banner through an ImageLoader backed by the SDK image cache. While the view is attached
 * and the ad is still pending, an observer on adHolder starts VisibilityChecker, which polls every
 * 100 ms and reports one impression after 2000 ms of counted visible time. Clicks on the action
 * button, or on the whole view when no button is bound, go to ClickHandler and then to
 * nativeListener.
 */
package com.dallero.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallero.sdk.nativead.core.BitmapCallback;
import com.dallero.sdk.nativead.core.ClickHandler;
import com.dallero.sdk.nativead.core.ImpressionTracker;
import com.dallero.sdk.nativead.core.SdkCore;
import com.dallero.sdk.nativead.log.Logger;
import com.dallero.sdk.nativead.observable.HolderMode;
import com.dallero.sdk.nativead.observable.ValueCallback;
import com.dallero.sdk.nativead.observable.ValueHolder;
import com.dallero.sdk.nativead.view.VisibilityUtils;

/**
 * this view should be used to hold a Dallero native Ad
 * for example on showing one ad, we should use of one of these
 * or if we want to show three ads in our content,
 * we should instantiate three of these views
 */
public class DalleroNativeAdView extends RelativeLayout {
    /**
     * Told about a click only after ClickHandler has handled it, and only when an ad is held.
     */
    private NativeActionListener nativeListener;

    private ImageView iconView = null;
    private ImageView bannerView = null;
    private ImageView marketIconView = null;
    private TextView titleView = null;
    private Button actionButton = null;
    private TextView descriptionView = null;
    /**
     * Null until setAdViewBinder runs; showAd throws a NullPointerException while this is null.
     */
    private AdViewBinding binding;

    /**
     * Shared by the bind methods, VisibilityChecker, reportImpression and AdClickListener, which
     * all read the current ad through get().
     */
    private ValueHolder<DalleroNativeAd> adHolder;
    private ValueCallback<DalleroNativeAd> adCallback;
    private AdBadgeView badgeView;
    private ImageLoader imageLoader;
    private Handler handler;
    private VisibilityChecker visibilityChecker;
    private AdClickListener clickListener = new AdClickListener();
    /**
     * Copies the ad's pending flag. Once false, attach and detach no longer observe adHolder, so a
     * shown ad starts no new polling.
     */
    private boolean adPending = true;
    /**
     * Set once adjustBannerHeight has applied a positive height; after that, onLayout stops
     * resizing the banner.
     */
    private boolean bannerSized = false;
    /**
     * Lets VisibilityChecker keep polling while the view is hidden but attached; after detach, a
     * hidden check does not reschedule and polling ends.
     */
    private boolean attached = false;

    public DalleroNativeAdView(Context context) {
        this(context, null);
    }

    public DalleroNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DalleroNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // badgeView is created before setAdPlacement below because that method does nothing while
        // badgeView is null.
        badgeView = new AdBadgeView(context);
        imageLoader = new ImageLoader(SdkCore.getInstance(getContext()).getImageCache());
        handler = new Handler();
        visibilityChecker = new VisibilityChecker();
        setAdPlacement(BadgePosition.top_left);
        adHolder = new ValueHolder<>(null, HolderMode.DEFINED);
        // Runs for each value from adHolder. A null ad is ignored. A pending ad copies its flag
        // and schedules the first visibility check 100 ms later.
        adCallback = new ValueCallback<DalleroNativeAd>() {
            @Override
            public void onValue(DalleroNativeAd ad) {
                if (ad != null) {
                    adPending = ad.isPending();
                    if (ad.isPending()) {
                        handler.postDelayed(visibilityChecker, 100);
                    }
                }
            }
        };

        // actionButton is still null here, so this installs the internal clickListener on the
        // whole view.
        setOnClickListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        if (adPending) {
            Logger.debug("---------------- onAttach ----------------", 3);
            // Key 100 is the same key that onDetachedFromWindow passes to removeObserver, so each
            // attach and detach pair acts on one observer.
            adHolder.observe(100, adCallback);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The banner height comes from getWidth(), which is 0 before the first layout. Retrying on
        // a changed layout sizes the banner once the width is known.
        if (changed && binding != null && !bannerSized) {
            adjustBannerHeight();
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (actionButton == null) {
            super.setOnClickListener(clickListener);
        } else {
            super.setOnClickListener(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        if (adPending) {
            Logger.debug("---------------- onDetach ----------------", 1);
            adHolder.removeObserver(100);
        }
        super.onDetachedFromWindow();
    }

    public void setListener(NativeActionListener listener) {
        this.nativeListener = listener;
    }

    /**
     * set AdViewBinder
     *
     * @param binder {@link AdViewBinding} to set
     */
    public void setAdViewBinder(AdViewBinding binder) {
        // A default option object is stored so that the bind methods and adjustBannerHeight can
        // call getBindingOption() without null checks.
        if (binder.getBindingOption() == null) {
            binder.setBindingOption(new AdViewBindingOption());
        }
        this.binding = binder;
        // Views are looked up once, here. Calling this after showAd finds the views again but does
        // not fill them with the current ad.
        bindViews();
    }

    /**
     * Sets the placement of "AD" badge.
     * default placement is {@link BadgePosition#top_left}.
     *
     * @param placement Enum {@link BadgePosition} for showing position of "AD" badge
     */
    public void setAdPlacement(BadgePosition placement) {
        if (badgeView != null) {
            badgeView.setAdPlacement(placement);
        }
    }

    /**
     * give {@link DalleroNativeAd} loaded by {@link NativeAdLoader} into this
     * method
     * and make it to start showing into
     *
     * @param nativeAd the {@link DalleroNativeAd} instance to show
     */
    public void showAd(DalleroNativeAd nativeAd) {
        if (nativeAd == null) {
            Logger.warn("showAd() method is called but DalleroNativeAd object is null", 5);
        } else {
            adHolder.set(nativeAd);
            if (binding == null) {
                throw new NullPointerException(
                        "AdViewBinding is null. set this field first through setAdViewBinder() method");
            }
            // The ad must carry an AdObject, because its load options configure the shared loader
            // before any image is requested.
            imageLoader.setOptions(nativeAd.getAdObject().getLoadOptions());
            badgeView.attachTo(this);
            bindTitle();
            bindDescription();
            bindActionButton();
            bindIcon(imageLoader);
            bindMarketIcon(imageLoader);
            bindBanner(imageLoader);
        }
    }

    /**
     * get {@link DalleroNativeAd} object that is already set into
     * this view
     *
     * @return {@link DalleroNativeAd} instance
     */
    public DalleroNativeAd getNativeAd() {
        return adHolder.get();
    }

    /**
     * initializing {@link View} objects from the provided IDs
     * with {@link #findView(int, String)} method
     */
    private void bindViews() {
        titleView = findView(binding.getTitleId(), "title");
        iconView = findView(binding.getIconId(), "Icon");
        bannerView = findView(binding.getBannerId(), "Banner");
        marketIconView = findView(binding.getMarketIconId(), "Market Icon");
        actionButton = findView(binding.getActionButtonId(), "Action button");
        descriptionView = findView(binding.getDescriptionId(), "description");
    }

    /**
     * finds a view by View ID.
     * if ID is valid,this method returns an initialized view.
     * if view id is zero due to not being used, returns null.
     * if looking up the view fails, throws RunTimeException
     * if id is not zero and no view is assigned with the ID,
     * returns null
     *
     * @param id   layout ID to find view to that
     * @param name name of the view object
     * @param <T>  actual type of the view to initialize
     * @return initialized view
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id, String name) {
        try {
            // An id of 0 yields null, and the matching bind method then skips that view. Because T
            // is erased, this cast checks nothing; a view of the wrong class fails with
            // ClassCastException at the assignment in bindViews.
            return id == 0 ? null : (T) findViewById(id);
        } catch (Exception e) {
            throw new RuntimeException("Error on initializing " + name + ". please check the ID passed in the method");
        }
    }

    private void bindTitle() {
        // A null or empty title leaves whatever text the view already shows; the same rule holds
        // for the description and the button text.
        if (titleView != null
                && adHolder.get().getTitle() != null
                && !adHolder.get().getTitle().isEmpty()) {
            titleView.setText(adHolder.get().getTitle());
        }
    }

    private void bindDescription() {
        if (descriptionView != null
                && adHolder.get().getDescription() != null
                && !adHolder.get().getDescription().isEmpty()) {
            descriptionView.setText(adHolder.get().getDescription());
        }
    }

    private void bindActionButton() {
        if (actionButton != null
                && adHolder.get().getButtonText() != null
                && !adHolder.get().getButtonText().isEmpty()) {
            actionButton.setText(adHolder.get().getButtonText());
            // The button takes focus in touch mode. Together with the touch listener this lets
            // each press move focus to the button.
            actionButton.setFocusable(true);
            actionButton.setFocusableInTouchMode(true);
            actionButton.setOnClickListener(new AdClickListener());
            // Requests focus on both press and release, and returns false so the event still
            // reaches the click listener set above.
            actionButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: // fall through
                        case MotionEvent.ACTION_UP:
                            if (!view.hasFocus()) {
                                view.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
            // Now that actionButton is bound, this removes the container's click listener, so a
            // tap outside the button opens nothing.
            setOnClickListener(null);
        }
    }

    private void bindIcon(ImageLoader imageLoader) {
        if (iconView != null) {
            // The placeholder is sized from the layout params, which may hold MATCH_PARENT or
            // WRAP_CONTENT constants instead of pixel sizes; they are passed on unchanged.
            iconView.setImageDrawable(binding
                    .getBindingOption()
                    .getIconPlaceHolder(
                            iconView.getLayoutParams().width,
                            iconView.getLayoutParams().height));
            if (adHolder.get().getIcon() != null && !adHolder.get().getIcon().isEmpty()) {
                imageLoader.loadIcon(adHolder.get().getIcon(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The old bitmap is cleared before the new one is set; null results
                            // from the loader keep the placeholder.
                            iconView.setImageBitmap(null);
                            iconView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    private void bindMarketIcon(ImageLoader imageLoader) {
        if (marketIconView != null) {
            marketIconView.setImageDrawable(binding
                    .getBindingOption()
                    .getIconPlaceHolder(
                            marketIconView.getLayoutParams().width,
                            marketIconView.getLayoutParams().height));
            if (adHolder.get().getMarketIcon() != null && !adHolder.get().getMarketIcon().isEmpty()) {
                imageLoader.loadMarketIcon(adHolder.get().getMarketIcon(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            marketIconView.setImageBitmap(null);
                            marketIconView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    private void bindBanner(ImageLoader imageLoader) {
        if (bannerView != null) {
            bannerView.setImageDrawable(binding
                    .getBindingOption()
                    .getBannerPlaceHolder(
                            bannerView.getLayoutParams().width,
                            bannerView.getLayoutParams().height));

            // Sizes the banner before the image arrives. If the width is still 0 this does nothing
            // and onLayout retries.
            adjustBannerHeight();
            // Only the banner URL for the binding's aspect ratio is used. If the map is null or
            // has no entry for that ratio, the placeholder is drawn again and nothing is loaded.
            if (adHolder.get().getBanners() != null
                    && adHolder.get().getBanners().get(binding.getBindingOption().getBannerAR()) != null) {
                imageLoader.loadBanner(binding.getBindingOption().getBannerAR(),
                        adHolder.get().getBanners().get(binding.getBindingOption().getBannerAR()),
                        new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    bannerView.setImageDrawable(null);
                                    bannerView.setImageBitmap(bitmap);

                                    // Re-run after the bitmap is set so that the height is
                                    // corrected with the width known at that moment.
                                    adjustBannerHeight();
                                }
                            }
                        });
            } else {
                bannerView.setImageDrawable(binding
                        .getBindingOption()
                        .getBannerPlaceHolder(bannerView.getLayoutParams().width,
                                bannerView.getLayoutParams().height));
            }
        }
    }

    /**
     * Sets the banner height from its current width and the binding's aspect ratio. With a width
     * of 320: AR16x9 gives 320*0.5625 = 180, AR1x1 gives 320, and AR9x16 gives 568.9, which the
     * compound assignment truncates to 568. Any other ratio, or a width of 0, gives 0, which
     * leaves the layout untouched and bannerSized false.
     */
    private void adjustBannerHeight() {
        // Requires a positive banner ID, so a binding with no banner (ID 0) is never resized.
        if (binding.getBannerId() >= 1 && bannerView != null) {
            int height = 0;
            height = bannerView.getWidth();
            switch (binding.getBindingOption().getBannerAR()) {
                case AR16x9:
                    height *= 0.5625F;
                    break;
                case AR1x1:
                    break;
                case AR9x16:
                    height *= 1.7777778F;
                    break;
                default:
                    height = 0;
                    break;
            }
            if (height > 0) {
                bannerView.getLayoutParams().height = height;
                bannerView.invalidate();
                bannerView.requestLayout();
                bannerSized = true;
            }
        }
    }

    private void reportImpression() {
        // The pending check on the ad itself means one ad object is tracked once, even if it is
        // shown again in another view.
        if (adHolder.get().isPending()) {
            ImpressionTracker.track(SdkCore.getInstance(getContext()),
                    adHolder.get().getToken(),
                    adHolder.get().getAdToken());
            // Both flags are cleared after tracking, so later attaches skip observing and the ad
            // is never reported twice.
            adPending = false;
            adHolder.get().markShown();
        }
    }

    /**
     * Counts visible time in fixed 100 ms ticks rather than measuring it. Each visible run adds
     * 100 to the total stored on the ad, so time already counted stays with the ad. Starting from
     * 0, the twentieth visible run reaches 2000 and reports the impression instead of
     * rescheduling.
     */
    private class VisibilityChecker implements Runnable {
        @Override
        public void run() {
            if (VisibilityUtils.isVisible(DalleroNativeAdView.this)) {
                if (adHolder.get() != null)
                    Logger.debug("Ad = [" + adHolder.get().getTitle() + "] , totalVisibleTime = ["
                            + adHolder.get().getTotalVisibleTime() + "]");
                else
                    Logger.debug("Ad = [ NULL ] , totalVisibleTime = ["
                            + adHolder.get().getTotalVisibleTime() + "]");
                adHolder.get().addVisibleTime(100);
                if (adHolder.get().getTotalVisibleTime() < 2000) {
                    handler.postDelayed(this, 100);
                } else {
                    reportImpression();
                }
            } else {
                // A hidden tick adds no time. The check is rescheduled only while the view is
                // attached, so detaching ends the loop.
                if (attached) {
                    handler.postDelayed(this, 100);
                    Logger.debug("Ad = [" + adHolder.get().getTitle() + "] , Not VISIBLE But is attached");
                }
            }
        }
    }

    private class AdClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Clicks that arrive before any ad is shown are ignored.
            if (adHolder.get() != null) {
                ClickHandler.handleClick(getContext(), adHolder.get().getToken());
                if (nativeListener != null) {
                    nativeListener.onAdClicked(adHolder.get());
                }
            }
        }
    }
}
