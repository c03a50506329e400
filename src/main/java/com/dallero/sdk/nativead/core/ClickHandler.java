package com.dallero.sdk.nativead.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.adview.adutils.ErrorCodes;
import com.dallero.sdk.core.AdProcessor;

import org.json.JSONObject;

/**
 * A click on a native ad: the server records it and answers the ad's target, which opens in a new task
 * (the context may be the application's).
 */
public class ClickHandler {

    public static void handleClick(final Context ctx, String token) {
        AdProcessor processor = AdProcessor.getInstance(ctx);
        processor.post("/click", new AdProcessor.Answer() {
            @Override
            public void onAnswer(JSONObject answer, int code) {
                if (ErrorCodes.serverResponseType(code) == ErrorCodes.RESPONSE_SUCCESS)
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(answer.optString("targetUrl")))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, "token", processor.getConfig().getToken(), "ad", token);
    }
}
