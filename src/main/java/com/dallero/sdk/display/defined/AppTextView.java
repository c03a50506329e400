/*
 * The SDK's text view.
 */
package com.dallero.sdk.display.defined;

import android.content.Context;
import android.widget.TextView;

public class AppTextView extends TextView {

    /**
     * Takes only a context, so no XML attributes or style apply.
     */
    public AppTextView(Context context) {
        super(context);
    }
}
