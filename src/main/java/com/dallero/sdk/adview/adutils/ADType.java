/*
 * Integer ad type constants grouped in a source-retained annotation; value 2 is not defined.
 */
package com.dallero.sdk.adview.adutils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ADType {
    int TYPE_IMAGE = 0;
    int TYPE_VIDEO = 1;
    int TYPE_NATIVE = 3;
}
