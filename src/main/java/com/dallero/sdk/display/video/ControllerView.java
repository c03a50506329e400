/*
 * Builds the overlay drawn over a video: a close button and a mute icon in the two top corners, a
 * centered loading spinner, and a bottom strip with the ad link row above a thin progress bar. The
 * constructor runs three steps in a fixed order: create the views, build their layout params, then
 * add the children, because adding needs both. The close and mute buttons swap corners at random
 * each time a view is constructed. Callers drive the children during playback only through the
 * getters.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.util.ErrorLogger;
import com.dallero.sdk.core.files.AssetFiles;
import com.dallero.sdk.display.defined.AppProgressBar;
import com.dallero.sdk.display.defined.AppTextView;
import com.dallero.sdk.display.image.CloseView;
import com.dallero.sdk.display.util.DisplayUnits;

import java.util.Random;

public class ControllerView extends RelativeLayout {
    /**
     * Used as the log tag when the mute icon fails to load.
     */
    private String TAG = "ControllerView";
    private CloseView closeView;
    private ImageView muteImage;
    private AppProgressBar progressView;
    private AppTextView remainingTimeText;
    private LinearLayout container;
    private ProgressBar loadingBar;
    private ForceLinkLayout forceLinkLayout;

    /**
     * Held in fields because initLayoutParams builds them and addChildViews uses them later.
     */
    private LinearLayout.LayoutParams progressParams;
    private LinearLayout.LayoutParams weightParams;
    private RelativeLayout.LayoutParams containerParams;
    private RelativeLayout.LayoutParams closeParams;
    private RelativeLayout.LayoutParams muteParams;
    private RelativeLayout.LayoutParams loadingParams;
    private RelativeLayout.LayoutParams forceLinkParams;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ControllerView(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);
        createViews();
        initLayoutParams();
        addChildViews();
    }

    /**
     * randomizeButtonSides must come after createCloseParams and createMuteParams, because it adds
     * rules to both objects; any earlier and those fields would still be null.
     */
    private void initLayoutParams() {
        createWeightParams();
        createProgressParams();
        createContainerParams();
        createCloseParams();
        createMuteParams();
        randomizeButtonSides();
        createLoadingParams();
        createForceLinkParams();
    }

    /**
     * A vertical LinearLayout stacks children in the order they are added, so the link row sits
     * above the progress bar. The loading bar is added last, so it draws on top of the other
     * children.
     */
    private void addChildViews() {
        addView(closeView, closeParams);
        addView(muteImage, muteParams);
        container.addView(forceLinkLayout, forceLinkParams);
        container.addView(progressView, progressParams);
        addView(container, containerParams);
        addView(loadingBar, loadingParams);
    }

    private void createViews() {
        closeView = new CloseView(getContext());
        muteImage = new ImageView(getContext());
        progressView = new AppProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        loadingBar = new ProgressBar(getContext());

        forceLinkLayout = new ForceLinkLayout(getContext());

        remainingTimeText = new AppTextView(getContext());
        remainingTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        remainingTimeText.setTextColor(Color.parseColor("#eeeeee"));
        remainingTimeText.setGravity(Gravity.CENTER);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        // If the icon file is missing or unreadable, the error is only logged and the mute view
        // stays blank, so construction does not fail.
        try {
            muteImage.setImageURI(Uri.fromFile(AssetFiles.getFile(getContext(), AssetFiles.MUTE_ICON)));
        } catch (Exception e) {
            ErrorLogger.log(getContext(), e, TAG, "init");
        }
        createProgressDrawable();
    }

    /**
     * ProgressBar finds the two layers by the ids set below and sets the clip level from progress.
     * For example, progress 30 of max 100 gives level 3000, so the green fill shows across 30% of
     * the width from the start edge over a transparent track.
     */
    private void createProgressDrawable() {
        ShapeDrawable back = new ShapeDrawable();
        back.getPaint().setStyle(Paint.Style.FILL);
        back.getPaint().setColor(Color.parseColor("#00000000"));
        ShapeDrawable front = new ShapeDrawable();
        front.getPaint().setStyle(Paint.Style.FILL);
        front.getPaint().setColor(Color.parseColor("#2b6e3f"));
        ClipDrawable progress = new ClipDrawable(front, Gravity.START,
                ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[2];
        layers[0] = back;
        layers[1] = progress;
        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        progressView.setProgressDrawable(drawable);
    }

    private void createCloseParams() {
        // 30dp square with equal margins on all sides. Only the top rule is set here; the
        // horizontal side comes from randomizeButtonSides.
        int unit = DisplayUnits.dpToPx(getContext(), 30);
        int margin = DisplayUnits.dpToPx(getContext(), DisplayUnits.DEFAULT_MARGIN);
        closeParams = new LayoutParams(unit, unit);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        closeParams.setMargins(margin, margin, margin, margin);
    }

    private void createMuteParams() {
        int unit = DisplayUnits.dpToPx(getContext(), 30);
        int margin = DisplayUnits.dpToPx(getContext(), DisplayUnits.DEFAULT_MARGIN);
        muteParams = new LayoutParams(unit, unit);
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        muteParams.setMargins(margin, margin, margin, margin);
    }

    private void randomizeButtonSides() {
        // nextInt(2) returns 0 or 1 with equal chance, so the close button lands on the left about
        // half the time and the mute icon always takes the opposite corner.
        boolean closeOnLeft = new Random().nextInt(2) == 0;
        if (closeOnLeft) {
            muteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            // From API 17 the START and END rules are added too; these take precedence over LEFT
            // and RIGHT, so in a right-to-left layout the two corners mirror.
            if (Build.VERSION.SDK_INT >= 17) {
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
            }
        } else {
            muteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            if (Build.VERSION.SDK_INT >= 17) {
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
            }
        }
    }

    private void createContainerParams() {
        // Full width and pinned to the bottom; its height wraps the link row plus the 4dp bar.
        containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    private void createProgressParams() {
        // A 4dp bar that spans the full container width.
        int height = DisplayUnits.dpToPx(getContext(), 4);
        progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        DisplayUnits.dpToPx(getContext(), DisplayUnits.DEFAULT_MARGIN);
    }

    private void createWeightParams() {
        weightParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        weightParams.gravity = Gravity.CENTER;
        weightParams.weight = 1;
    }

    private void createForceLinkParams() {
        // 58dp tall, which matches the button height plus its top and bottom margins in
        // ForceLinkView (36 + 11 + 11).
        int height = DisplayUnits.dpToPx(getContext(), 58);
        forceLinkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        forceLinkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
    }

    private void createLoadingParams() {
        // A 50dp spinner, centered on both axes.
        int loadingDim = DisplayUnits.dpToPx(getContext(), 50);
        loadingParams = new RelativeLayout.LayoutParams(loadingDim, loadingDim);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    public CloseView getCloseView() {
        return closeView;
    }

    public ProgressBar getLoading() {
        return loadingBar;
    }

    public ImageView getMuteImage() {
        return muteImage;
    }

    public AppProgressBar getProgressView() {
        return progressView;
    }

    public AppTextView getRemainingTimeText() {
        return remainingTimeText;
    }

    public ForceLinkLayout getForceLinkLayout() {
        return forceLinkLayout;
    }
}
