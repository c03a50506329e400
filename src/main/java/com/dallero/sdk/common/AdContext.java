/*
 * What an ad's views are shown for; ForceLinkLayout.bindAd takes one and hands it on to
 * ImageLoader with each image it loads. It carries nothing yet.
 */
package com.dallero.sdk.common;

public class AdContext {
}
