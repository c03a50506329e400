/*
 * Lays out one horizontal ad row: an action button, a fixed-width column with a bold one-line
 * title above a small market icon, and the app icon. The constructor forces left-to-right
 * direction and right gravity, then runs loadDimensions, createViews, createLayoutParams,
 * styleViews and addChildViews in that order, because each step uses fields the earlier steps
 * fill. The owner fills in content through the getters and recolors the button through
 * setActionBackground. A click listener set on the row reaches the button as well.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.util.ErrorLogger;
import com.dallero.sdk.common.SdkLogger;
import com.dallero.sdk.core.files.AssetFiles;
import com.dallero.sdk.display.defined.AppTextView;
import com.dallero.sdk.display.util.DisplayUnits;

import java.io.File;

public class ForceLinkView extends LinearLayout {
    private Button actionButton;
    private LayoutParams titleParams;
    private LayoutParams buttonParams;
    private LayoutParams iconParams;
    private AppTextView titleView;
    private ImageView marketIconImage;
    private ImageView iconImage;
    private LayoutParams textContainerParams;
    private LayoutParams marketIconParams;
    private Context context;
    private LinearLayout textContainer;

    /**
     * The default margin in pixels. It also serves as the button's corner radius.
     */
    private int unit;
    private int sidePadding;
    private int actionHeight;
    private int buttonVerticalMargin;
    private int maxButtonWidth;
    private int textWidth;
    private int iconSize;
    private int marketIconSize;

    public ForceLinkView(Context context) {
        this(context, null);
    }

    public ForceLinkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForceLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // With direction fixed to left-to-right, children go left to right in the order they are
        // added, and right gravity pushes the whole group to the right edge.
        setGravity(Gravity.RIGHT);
        if (Build.VERSION.SDK_INT >= 17) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }

        setOrientation(HORIZONTAL);

        // Must run first, because the params and the corner radii read these pixel fields.
        loadDimensions();
        createViews();
        createLayoutParams();
        styleViews();
        addChildViews();
    }

    private void loadDimensions() {
        unit = DisplayUnits.dpToPx(context, DisplayUnits.DEFAULT_MARGIN);
        sidePadding = DisplayUnits.dpToPx(context, 8);
        actionHeight = DisplayUnits.dpToPx(context, 36);
        buttonVerticalMargin = DisplayUnits.dpToPx(context, 11);
        maxButtonWidth = DisplayUnits.dpToPx(context, 82);
        textWidth = DisplayUnits.dpToPx(context, 205);
        iconSize = DisplayUnits.dpToPx(context, 48);
        marketIconSize = DisplayUnits.dpToPx(context, 16);
    }

    private void createViews() {
        actionButton = new Button(context);
        titleView = new AppTextView(context);
        marketIconImage = new ImageView(context);
        iconImage = new ImageView(context);
        textContainer = new LinearLayout(context);
    }

    private void createLayoutParams() {
        iconParams = new LayoutParams(iconSize, iconSize);
        // The right margin is twice the unit, which widens the gap between the icon and the row's
        // right edge.
        iconParams.setMargins(unit, unit, unit * 2, unit);

        // The text column is a fixed 205dp, and the title's max width below matches it.
        textContainerParams = new LayoutParams(textWidth, LayoutParams.WRAP_CONTENT);
        textContainerParams.setMargins(unit, unit, unit, unit);
        textContainerParams.gravity = Gravity.RIGHT;

        titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, unit, 0, 0);

        marketIconParams = new LayoutParams(marketIconSize, marketIconSize);
        marketIconParams.setMargins(0, unit, 0, 0);

        // 36dp tall with 11dp above and below, for 58dp in total.
        buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, actionHeight);
        buttonParams.setMargins(unit, buttonVerticalMargin, unit, buttonVerticalMargin);

        // Caps the button at 82dp so a long label cannot crowd out the text column.
        actionButton.setMaxWidth(maxButtonWidth);
        titleView.setMaxWidth(textWidth);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);

        textContainer.setOrientation(VERTICAL);
        textContainer.setGravity(Gravity.RIGHT);

        actionButton.setPadding(sidePadding, 0, sidePadding, 0);
    }

    private void styleViews() {
        actionButton.setTextColor(Color.parseColor("#FFFBFF"));
        // The default accent, used until a palette scheme replaces it.
        applyActionBackground(Color.parseColor("#2b6e3f"));
        actionButton.setTypeface(loadTypeface());
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // ViewCompat.setElevation takes pixels, so these are 3px and 5px shadows, with the button
        // raised above the icon.
        ViewCompat.setElevation(iconImage, 3);
        ViewCompat.setElevation(actionButton, 5);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(Color.parseColor("#dd2C261E"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);

        iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconImage.setAdjustViewBounds(true);

        marketIconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        marketIconImage.setAdjustViewBounds(true);
    }

    /**
     * Each call replaces the button background with a fresh rounded shape in the given color.
     */
    private void applyActionBackground(int accent) {
        int red = Color.red(accent);
        int green = Color.green(accent);
        int blue = Color.blue(accent);
        SdkLogger.debug("ActionBack: red[" + red + "],green[" + green + "],blue[" + blue + "]");
        // Dark text keeps the label readable on very light backgrounds
        if (red > 200 && green > 200 && blue > 200) {
            // Otherwise the text color is left as it is. Example: the default #2b6e3f has red 43,
            // so it fails the test and the light text stays.
            actionButton.setTextColor(Color.parseColor("#333333"));
        }
        // Eight values give the x and y radius for each of the four corners, all set to the unit.
        RoundRectShape shape = new RoundRectShape(new float[]{unit, unit, unit, unit, unit, unit, unit, unit}, null,
                null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(accent);
        actionButton.setBackground(drawable);
    }

    /**
     * The button is added first so that, with left-to-right direction, it sits at the far left and
     * the icon at the far right.
     */
    private void addChildViews() {
        addView(actionButton, buttonParams);
        textContainer.addView(titleView, titleParams);
        textContainer.addView(marketIconImage, marketIconParams);
        addView(textContainer, textContainerParams);
        addView(iconImage, iconParams);
    }

    /**
     * On any failure, such as a missing font file, the error is logged and the button falls back
     * to Typeface.DEFAULT.
     */
    private Typeface loadTypeface() {
        Typeface typeface;
        try {
            File boldFontFile = AssetFiles.getFile(context, AssetFiles.BOLD_FONT);
            typeface = Typeface.createFromFile(boldFontFile.getPath());
        } catch (Exception e) {
            ErrorLogger.log(context, e, "ForceLinkView", "makeTypeface");
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public Button getActionButton() {
        return actionButton;
    }

    public AppTextView getTitleView() {
        return titleView;
    }

    public ImageView getMarketIcon() {
        return marketIconImage;
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    public void setActionBackground(int backgroundColor) {
        applyActionBackground(backgroundColor);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Set on both the button and the row, so a tap on either reaches the same listener.
        actionButton.setOnClickListener(l);
        super.setOnClickListener(l);
    }
}
