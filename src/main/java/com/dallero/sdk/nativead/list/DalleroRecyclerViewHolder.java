/*
 * Holds one inflated ad row: finds the DalleroNativeAdView by the renderer's root id and hands it
 * the renderer's view binding and badge position.
 */
package com.dallero.sdk.nativead.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallero.sdk.nativead.DalleroNativeAdView;

public class DalleroRecyclerViewHolder extends RecyclerView.ViewHolder {

	DalleroNativeAdView adView;

	DalleroRecyclerViewHolder(View view, DalleroNativeRenderer renderer) {
		super(view);
		adView = (DalleroNativeAdView) view.findViewById(renderer.getRootId());
		adView.setAdViewBinder(renderer.getViewBinding());
		adView.setAdPlacement(renderer.getBadgePosition());
	}

}
