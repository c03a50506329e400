/*
 * Builds a white layout with a JavaScript-enabled rounded web view centered on screen and a
 * CloseView pinned to a randomly chosen top corner. Construction only creates the two children.
 * setup must follow: it stores the display type and full-screen flag, sizes the web view, places
 * the close view, configures the web settings and adds both children, in that order. relayout
 * repeats only the sizing, and the close countdown is started through setCloseVisible.
 */
package com.dallero.sdk.display.image;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.adview.adutils.ADType;
import com.dallero.sdk.display.defined.RoundedWebView;
import com.dallero.sdk.display.util.DisplayUnits;
import com.dallero.sdk.display.util.ScreenUtils;

import java.util.Random;

public class WebLayout extends RelativeLayout {

    private Context context;
    private String tag = "WebLayout";
    private CloseView closeView;
    private RoundedWebView webView;
    private RelativeLayout.LayoutParams webParams, closeParams;
    private int displayType;
    private int webWidth = 0, webHeight = 0;
    private boolean fullScreen;

    public WebLayout(Context context) throws Exception {
        this(context, null);
    }

    public WebLayout(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    public WebLayout(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createViews();
    }

    private void createViews() throws Exception {
        webView = new RoundedWebView(this.context);
        closeView = new CloseView(this.context);
    }

    /**
     * Adds the children each time it runs, so later size changes go through relayout instead.
     */
    public void setup(int displayType, boolean isFullScreen) {
        this.displayType = displayType;
        this.fullScreen = isFullScreen;
        this.setBackgroundColor(Color.WHITE);
        layoutWebView();
        layoutCloseIcon();
        configureWebSettings();
        attachViews();
    }

    private void layoutCloseIcon() {
        // The close icon is placed in a random top corner.
        int side = new Random().nextInt(2);
        int size = DisplayUnits.dpToPx(context, 50);
        DisplayUnits.dpToPx(context, DisplayUnits.DEFAULT_MARGIN);

        closeParams = new RelativeLayout.LayoutParams(size, size);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);

        // nextInt(2) yields 0 or 1: 0 pins the 50 dp close view to the left (and start on API 17
        // and later), 1 pins it to the right (and end).
        if (side == 0) {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            if (Build.VERSION.SDK_INT >= 17)
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
        } else {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            if (Build.VERSION.SDK_INT >= 17)
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
        }
    }

    private void layoutWebView() {


        computeSize();

        // Once attached, the web view already has params, so they are updated in place; before
        // that, new params are built here and later passed to addView.
        webParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        if (webParams == null) {
            webParams = new RelativeLayout.LayoutParams(webWidth, webHeight);
        } else {
            webParams.width = webWidth;
            webParams.height = webHeight;
        }

        webParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        webParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        webView.setLayoutParams(webParams);
        webView.requestLayout();
    }

    private void computeSize() {
        // Width is a float so width / height is a float division: 1920 / 1080 gives about 1.78,
        // while integer division would give 1 and pick the portrait branch.
        float width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        if(displayType == ADType.TYPE_IMAGE && !fullScreen) {


            // Landscape 1920x1080 gives a height of 864 and a width of 864 * 16 / 9 = 1536;
            // portrait 1080x1920 gives a width of 864 and a height of 1536.
            if (width / height > 1) {
                webHeight = (int) (height * 0.8f);
                webWidth = webHeight * 16 / 9;
            }

            else {
                webWidth = (int) (width * 0.8f);
                webHeight = webWidth * 16 / 9;
            }

        }

        else {
            // Any other display type, and full-screen mode, cover the whole screen.
            webWidth = (int) width;
            webHeight = height;

        }

    }

    private void attachViews() {
        // The close view is added second so it draws above the web view.
        addView(webView, webParams);
        addView(closeView, closeParams);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(FOCUS_DOWN);
        // Focus is requested on press and release so the page can receive key input; returning
        // false leaves the touch for the web view to handle.
        webView.setOnTouchListener(new OnTouchListener() {

            @Override

            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;

                }

                return false;
            }
        });
    }

    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Above KitKat the web view draws through a hardware layer; on KitKat and older it uses a
        // software layer, and below Jelly Bean MR2 it also raises the render priority.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }

        settings.setLightTouchEnabled(true);
        // Cached content is used whenever it is present, even when stale, and the network is used
        // only on a miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCachePath(context.getDir("ADWATCH", Context.MODE_PRIVATE).getAbsolutePath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            settings.setSafeBrowsingEnabled(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    public void setCloseVisible(boolean visible) {
        // Always passes the image type, so the countdown uses the primary close delay whatever
        // type setup stored.
        closeView.setCountdownVisible(visible, ADType.TYPE_IMAGE);
    }

    public CloseView getCloseIcon() {
        return closeView;
    }

    public void setWebClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    public void setURL(String address) throws Exception{
        // An empty address is ignored; anything else goes to loadUrl.
        if(!"".equals(address))
            webView.loadUrl(address);
    }

    public void relayout() {
        layoutWebView();
    }


}
