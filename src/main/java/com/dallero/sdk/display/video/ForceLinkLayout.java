/*
 * Hosts the ad link row and keeps it hidden until its images and colors are ready. bindAd starts
 * the icon load, plus a market icon load when the ad has one, and fills in the title and action
 * label. Each finished load, and the palette callback, calls showWhenReady, which counts arrivals
 * and fades the layout in when the count reaches the expected total. The loaded icon bitmap goes
 * to ColorPalette, and its callback recolors the background, title and button from the most
 * populated scheme.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.common.AdContext;
import com.dallero.sdk.util.ErrorLogger;
import com.dallero.sdk.common.SdkLogger;
import com.dallero.sdk.data.model.Ad;
import com.dallero.sdk.display.anim.AnimationEndListener;
import com.dallero.sdk.display.color.ColorPalette;
import com.dallero.sdk.display.color.ColorPalette.ColorScheme;
import com.dallero.sdk.display.util.DisplayUnits;
import com.dallero.sdk.display.util.ScreenUtils;
import com.dallero.sdk.image.ImageLoadCallback;
import com.dallero.sdk.image.ImageLoader;

import java.util.Collections;
import java.util.Comparator;

public class ForceLinkLayout extends RelativeLayout implements ColorPalette.OnGeneratedListener {
    private ForceLinkView forceLinkView;
    private RelativeLayout.LayoutParams forceLinkParams;
    /**
     * Cap on the row width, in dp.
     */
    private int maxWidth = 360;
    /**
     * Starts at 2: one for the icon load and one for the palette callback. bindAd raises it to 3
     * when a market icon URL is present.
     */
    private int requiredLoads = 2;
    private int loadedCount = 0;

    public ForceLinkLayout(Context context) {
        this(context, null);
    }

    public ForceLinkLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ForceLinkLayout(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);
        forceLinkView = new ForceLinkView(context);
        // Stays GONE until showWhenReady counts every expected load, so a half-filled row never
        // shows.
        setVisibility(GONE);
        fitToScreen();
        addView(forceLinkView);
    }

    private void fitToScreen() {
        // Example: a 411dp-wide screen is over the 360dp cap, so the row is 360dp converted to
        // pixels; a 320dp screen uses the full screen width in pixels.
        int currentWidth = ScreenUtils.getScreenWidthDp(getContext());
        SdkLogger.debug("MaxWidth:" + maxWidth + ", CurrentWidth:" + currentWidth);
        int layoutWidth;

        if (currentWidth > maxWidth) {
            layoutWidth = DisplayUnits.systemDpToPx(maxWidth);
        } else {
            layoutWidth = ScreenUtils.getScreenWidth(getContext());
        }
        forceLinkParams = new LayoutParams(layoutWidth, LayoutParams.MATCH_PARENT);
        forceLinkParams.addRule(CENTER_IN_PARENT, 1);
        forceLinkView.setLayoutParams(forceLinkParams);
        forceLinkView.requestLayout();
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    public void setBackColor(int color) {
        setBackgroundColor(withAlpha(color, 0.85F));
    }

    public void bindAd(AdContext adContext, final Ad ad, boolean showLogo) {
        // Content is bound only when the logo is shown and the icon URL is non-empty. Otherwise no
        // load ever reaches showWhenReady, so the layout stays GONE.
        if (forceLinkView != null && showLogo && ad.getIconUrl() != null && !"".equals(ad.getIconUrl())) {
            ImageLoader.load(adContext, ad.getIconUrl(), forceLinkView.getIconImage(), new ImageLoadCallback() {
                @Override
                public void onLoaded() {
                    // Turns the drawable the loader just placed into a bitmap so the palette can
                    // sample its colors.
                    Bitmap bitmap = ErrorLogger.drawableToBitmap(forceLinkView.getIconImage().getDrawable());
                    ColorPalette.generate(bitmap, ForceLinkLayout.this);
                    showWhenReady();
                }
            });

            if (ad.getMarketIconUrl() != null) {
                // The target is raised before the load starts, so the count is already correct by
                // the time this load's callback arrives.
                requiredLoads++;
                ImageLoader.load(adContext, ad.getMarketIconUrl(), forceLinkView.getMarketIcon(), new ImageLoadCallback() {
                    @Override
                    public void onLoaded() {
                        showWhenReady();
                    }
                });
            }
            forceLinkView.getTitleView().setText(ad.getTitle());
            // A null or empty action text falls back to the fixed default label.
            if (ad.getActionText() != null && !"".equals(ad.getActionText())) {
                forceLinkView.getActionButton().setText(ad.getActionText());
            } else {
                forceLinkView.getActionButton().setText("دریافت برنامه");
            }
        }
    }

    // Shows the layout once the icon colors and every requested image have loaded.
    private void showWhenReady() {
        loadedCount++;
        // Uses exact equality, so any call after the target is reached does not restart the fade.
        // Example with a market icon: the icon load, the palette callback and the market icon load
        // make three calls, and the third one shows the layout.
        if (loadedCount == requiredLoads) {
            setVisibility(VISIBLE);
            animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimationEndListener(new AnimationEndListener.Callback() {
                @Override
                public void onFinished() {
                }
            }));
        }
    }

    public void logSizes() {
        SdkLogger.debug("LayoutWidth:" + forceLinkView.getWidth() +
                "TextWidth:" + forceLinkView.getTitleView().getWidth() +
                "ImageWidth:" + forceLinkView.getIconImage().getWidth() +
                ",ButtonWidth:" + forceLinkView.getActionButton().getWidth());
    }

    public void setClickListener(View.OnClickListener clickListener) {
        if (forceLinkView != null) {
            forceLinkView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onGenerated(ColorPalette palette) {
        // Collections.max throws NoSuchElementException if the palette has no schemes.
        ColorScheme scheme = pickBestScheme(palette);
        if (scheme != null) {
            setBackColor(scheme.getBackgroundColor());
            forceLinkView.getTitleView().setTextColor(scheme.getTitleTextColor());
            forceLinkView.setActionBackground(scheme.getAccentColor());
        }
        // Counts toward the shown state even when no scheme was applied, so the row still appears
        // with its default colors.
        showWhenReady();
    }

    private ColorScheme pickBestScheme(ColorPalette palette) {
        return Collections.max(palette.getSchemes(), new Comparator<ColorScheme>() {
            @Override
            public int compare(ColorScheme first, ColorScheme second) {
                return compareSchemes(first, second);
            }

            public int compareSchemes(ColorScheme scheme1, ColorScheme scheme2) {
                // Integer.compare is called only on API 19 and up; older versions use the boxed
                // compareTo, which gives the same ordering. On a population tie, the first scheme
                // in the list wins.
                if (Build.VERSION.SDK_INT >= 19) {
                    return Integer.compare(scheme1.getPopulation(), scheme2.getPopulation());
                } else {
                    return Integer.valueOf(scheme1.getPopulation()).compareTo(scheme2.getPopulation());
                }
            }
        });
    }
}
