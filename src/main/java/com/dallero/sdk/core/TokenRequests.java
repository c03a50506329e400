package com.dallero.sdk.core;

import com.dallero.sdk.adview.adutils.ErrorCodes;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult;

import org.json.JSONObject;

/**
 * The SDK's token requests: the app token's initialization and the check of an ad token.
 */
public class TokenRequests {

    /**
     * keeps the app token and asks the server to accept it; once it does, the close delays it gives are stored
     * and the SDK is initialized
     */
    public static void setToken(final AdProcessor processor, String token) {
        processor.getConfig().setToken(token);
        processor.post("/init", new AdProcessor.Answer() {
            @Override
            public void onAnswer(JSONObject answer, int code) {
                if (ErrorCodes.serverResponseType(code) == ErrorCodes.RESPONSE_SUCCESS) {
                    processor.getPreferences().setCloseDelays(answer.optInt("imageCloseDelay"),
                            answer.optInt("videoCloseDelay"));
                    processor.getConfig().setInitialized(true);
                }
            }
        }, "token", token);
    }

    public static void verifyToken(AdProcessor processor, String token, final VerifyTokenListener listener) {
        processor.post("/verify", new AdProcessor.Answer() {
            @Override
            public void onAnswer(JSONObject answer, int code) {
                listener.onTokenVerified(tokenResult(code, answer.optString("status")));
            }
        }, "token", processor.getConfig().getToken(), "adToken", token);
    }

    private static TokenResult tokenResult(int code, String status) {
        if (ErrorCodes.TOKEN_EXPIRED.equals(status))
            return TokenResult.TOKEN_EXPIRED;
        if (ErrorCodes.TOKEN_NOT_USED.equals(status))
            return TokenResult.NOT_USED;
        if (code == ErrorCodes.CODE_TOKEN_NOT_FOUND)
            return TokenResult.TOKEN_NOT_FOUND;
        if (ErrorCodes.serverResponseType(code) == ErrorCodes.RESPONSE_SUCCESS)
            return TokenResult.SUCCESS;
        return TokenResult.INTERNAL_ERROR;
    }
}
