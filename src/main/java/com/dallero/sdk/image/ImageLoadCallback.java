/*
 * Called on the main thread once ImageLoader has set the loaded image on its view.
 */
package com.dallero.sdk.image;

public interface ImageLoadCallback {
    void onLoaded();
}
