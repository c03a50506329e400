/*
 * Token verification callback; Unity receives each TokenResult as its ordinal, for example SUCCESS
 * as 3.
 */
package com.dallero.sdk.adview.adutils;

public interface VerifyTokenListener {

    void onTokenVerified(TokenResult result);

    enum TokenResult {
        TOKEN_NOT_FOUND,
        TOKEN_EXPIRED,
        NOT_USED,
        SUCCESS,
        INTERNAL_ERROR
    }
}
