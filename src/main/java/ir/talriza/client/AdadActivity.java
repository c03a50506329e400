package ir.talriza.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adad's own activity. Rule 0 shows the Interstitial whose id is "adId" full screen until its client hides it;
 * rule 1 starts the intent a client asked a result of and sends the result back to that client.
 */
public class AdadActivity extends Activity {
    static final int RULE_SHOW_INTERSTITIAL = 0;
    static final int RULE_FOR_RESULT = 1;

    private static AdadActivity mInstance = null;
    private Interstitial mInterstitial = null;

    static AdadActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        final AdView adView = Master.getAdView(getIntent().getIntExtra("adId", 0));
        if (getIntent().getIntExtra("activityRule", RULE_SHOW_INTERSTITIAL) == RULE_FOR_RESULT) {
            startForResult();
        } else if (adView instanceof Interstitial) {
            mInterstitial = (Interstitial) adView;
            mInterstitial.setAdActivity(this);
            if (mInterstitial.getParent() != null) ((ViewGroup) mInterstitial.getParent()).removeView(mInterstitial);
            setContentView(mInterstitial);
            mInterstitial.requestFocus();
        } else {
            finish();
        }
    }

    /** The intent is given as {"action", "uri", "package"}; action defaults to VIEW. */
    private void startForResult() {
        try {
            final JSONObject params = new JSONObject(getIntent().getStringExtra("intent"));
            final Intent intent = new Intent(params.optString("action", Intent.ACTION_VIEW));
            if (params.has("uri")) intent.setData(Uri.parse(params.getString("uri")));
            if (params.has("package")) intent.setPackage(params.getString("package"));
            startActivityForResult(intent, getIntent().getIntExtra("intentId", 0));
        } catch (JSONException | ActivityNotFoundException e) {
            AdadLog.e("Can't open intent for result: " + e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final AdView adView = Master.getAdView(getIntent().getIntExtra("adId", 0));
        if (adView != null) {
            adView.sendNotificationToClient("onActivityResult", JSONUtils.arrayToJsonString(new Object[]{
                    "intentId", requestCode, "resultCode", resultCode, "data", data == null ? "" : data.toUri(0)}));
        }
        finish();
    }

    /** The client has hidden the interstitial: close and dispose it. */
    void continueFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                mInterstitial.dispose();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInterstitial != null) mInterstitial.setAdActivity(null);
        if (mInstance == this) mInstance = null;
    }
}
