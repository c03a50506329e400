package com.dallero.sdk.nativead.list;

import android.support.annotation.NonNull;

import com.dallero.sdk.nativead.AdViewBinding;
import com.dallero.sdk.nativead.BadgePosition;

public class DalleroNativeRenderer {

	private int layoutResId;
	private int rootId;
	private AdViewBinding viewBinding;
	private BadgePosition badgePosition;

	/**
	 * constructor for initializing the renderer
	 * @param layoutResId the resource id for the layout we want to map the ad to
	 * @param rootId tha root id of layout from which the ad will be created
	 * @param viewBinding the binding for views in layout
	 */
	public DalleroNativeRenderer(@NonNull int layoutResId, @NonNull int rootId, @NonNull AdViewBinding viewBinding){

		this.badgePosition = BadgePosition.top_right;
		this.layoutResId = layoutResId;
		this.rootId = rootId;
		this.viewBinding = viewBinding;
	}

	final int getLayoutResId() {
		return layoutResId;
	}

	final AdViewBinding getViewBinding() {
		return viewBinding;
	}

	final BadgePosition getBadgePosition(){
		return badgePosition;
	}

	final int getRootId(){
		return rootId;
	}

	public DalleroNativeRenderer setBadgePosition(BadgePosition position){
		badgePosition = position;
		return this;
	}

}
