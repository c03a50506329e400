package ir.talriza.client;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * A WebView the client runs in. The client calls it from the WebView's bridge thread, so view work is posted to
 * the main thread; post() goes to the main looper also while the view is in no window (the Master never is).
 */
abstract class AdView extends WebView {
    static final String INTERFACE_NAME = "AdadClient";
    private static final AtomicInteger mNextId = new AtomicInteger();

    final int mAdViewId = mNextId.incrementAndGet();
    InterstitialAdListener mListener;
    volatile boolean mClientReady = false;
    private ClientInterfaceImp mClientInterface;

    {
        Master.register(this);
    }

    AdView(Context context) {
        super(context);
    }

    AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract String getRole();

    int getAdViewId() {
        return mAdViewId;
    }

    /** Exposes a ClientInterfaceImp to the view's JavaScript and loads the client into it. Main thread. */
    void loadClient() {
        getSettings().setJavaScriptEnabled(true);
        mClientInterface = new ClientInterfaceImp(this);
        addJavascriptInterface(mClientInterface, INTERFACE_NAME);
        loadDataWithBaseURL(AdadScript.getInstance().getClientUrl(), AdadScript.getInstance().getClient(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean post(Runnable action) {
        return new Handler(Looper.getMainLooper()).post(action);
    }

    void sendNotificationToClient(final String name, final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("onAdadNotification(" + JSONObject.quote(name) + ", " + JSONObject.quote(data) + ")", null);
            }
        });
    }

    void clientStatedReady() {
        mClientReady = true;
    }

    // What happens to a view's ad is for the master's client to know.
    void onAdLoaded() {
        Master.tell("onAdLoaded", mAdViewId);
    }

    void onAdFailedToLoad() {
        Master.tell("onAdFailedToLoad", mAdViewId);
    }

    void onRemoveAdsRequested() {
        Master.tell("onRemoveAdsRequested", mAdViewId);
    }

    void onAdOpened() {
        Master.tell("onAdOpened", mAdViewId);
    }

    void onMessageReceive(JSONObject message) {
        AdadSettings.getSingleton().processUserCommand(message);
    }

    void dispose() {
        post(new Runnable() {
            @Override
            public void run() {
                mClientInterface.dispose();
                removeJavascriptInterface(INTERFACE_NAME);
                if (getParent() != null) ((ViewGroup) getParent()).removeView(AdView.this);
                destroy();
                onDisposed();
            }
        });
    }

    protected void onDisposed() {
        Master.forget(this);
    }

    void setDimensions(boolean fromClient, final int width, final int height, final boolean multiplyDensity) {
        post(new Runnable() {
            @Override
            public void run() {
                float scale = multiplyDensity ? getResources().getDisplayMetrics().density : 1;
                setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * scale), Math.round(height * scale)));
            }
        });
    }

    void setDimensionsFillParent() {
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    boolean isAdViewBeingShown() {
        return isShown();
    }

    boolean isAdViewWindowBeingShown() {
        return getWindowVisibility() == View.VISIBLE;
    }

    void alterVisibility(String visibility) {
        final int value = visibility.equalsIgnoreCase("visible") ? View.VISIBLE
                : visibility.equalsIgnoreCase("invisible") ? View.INVISIBLE : View.GONE;
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(value);
            }
        });
    }

    @Override
    public void reload() {
        post(new Runnable() {
            @Override
            public void run() {
                AdView.super.reload();
            }
        });
    }

    @Override
    public void playSoundEffect(final int soundConstant) {
        post(new Runnable() {
            @Override
            public void run() {
                AdView.super.playSoundEffect(soundConstant);
            }
        });
    }

    @Override
    public void setKeepScreenOn(final boolean keepScreenOn) {
        post(new Runnable() {
            @Override
            public void run() {
                AdView.super.setKeepScreenOn(keepScreenOn);
            }
        });
    }

    @Override
    public void setLayerType(final int layerType, final Paint paint) {
        post(new Runnable() {
            @Override
            public void run() {
                AdView.super.setLayerType(layerType, paint);
            }
        });
    }
}
