/*
 * The SDK's error helpers: the empty-string check of its inputs, the log line for a caught
 * exception, and the bitmap of a drawable (the ad icon handed to ColorPalette).
 */
package com.dallero.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ErrorLogger {

    public static boolean isEmpty(String value) {
        return value == null || "".equals(value);
    }

    public static void log(Context context, Exception e, String tag, String method) {
        Log.e(tag, method + " failed in " + context.getPackageName(), e);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their own size, at least one pixel each way.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
