/*
 * The SDK's progress bar; the video controller builds it in the horizontal style.
 */
package com.dallero.sdk.display.defined;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AppProgressBar extends ProgressBar {

    public AppProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
