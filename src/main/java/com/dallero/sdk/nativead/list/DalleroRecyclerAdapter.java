/*
 * Wraps an existing RecyclerView adapter and interleaves ad items into its list, using a
 * PlacementMapper built from an AdPlacementStrategy to translate between rendered positions, which
 * include ads, and the original adapter's positions. Ad positions get their own view type and a
 * DalleroRecyclerViewHolder built from the renderer given to setAdRenderer, which must be set
 * before any ad holder is created. Every other item is created, bound and recycled by the original
 * adapter. An observer on the original adapter keeps the mapper's count in step and re-sends its
 * change notifications in rendered positions, and destroy unregisters that observer.
 */
package com.dallero.sdk.nativead.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.log.Logger;

public class DalleroRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	@NonNull
	private final RecyclerView.Adapter<RecyclerView.ViewHolder> originalAdapter;
	/**
	 * Shared by the observer and every position lookup; it is assigned after dataObserver is
	 * built, which is fine because the observer is only registered at the end of the constructor.
	 */
	private final PlacementMapper placementMapper;

	/**
	 * Non-null only while attached; notifications posted through it are skipped when it is null.
	 */
	@Nullable
	private RecyclerView recyclerView;

	@NonNull
	private final RecyclerView.AdapterDataObserver dataObserver;

	private static final String TAG = DalleroRecyclerAdapter.class.getSimpleName();

	/**
	 * Null until setAdRenderer is called; onCreateViewHolder reads it for every ad view type.
	 */
	private DalleroNativeRenderer renderer;

	// the view type of ad items: negative, apart from the original adapter's own view types
	private static final int AD_VIEW_TYPE = Integer.MIN_VALUE;

	/**
	 *  constructor for creating an adapter that uses an existing android list adapter as the base adapter
	 *  Dallero will be applying the advertised items to the base adapter
	 * @param activity activity related to this adapter
	 * @param originalAdapter base adapter
	 * @param strategy AdPlacementStrategy object which determines which positions to show advertisements at
	 */
	public DalleroRecyclerAdapter(@NonNull Activity activity,
								  @NonNull final RecyclerView.Adapter originalAdapter,
								  @NonNull final AdPlacementStrategy strategy) {
		this.originalAdapter = originalAdapter;

		this.dataObserver = new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				Logger.debug("onChanged() called");
				// The count is refreshed at once, so getItemCount is already right before the
				// posted full refresh runs.
				placementMapper.setCount(originalAdapter.getItemCount());

				if (recyclerView != null) {
					// post defers the notification to the view's message queue, so it runs after
					// the original adapter's own notify call has returned.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				Logger.debug("onItemRangeChanged() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
				// Both ends are mapped separately so ads inside the range are covered: if 3 maps
				// to 4 and 4 maps to 6, the rendered count is 6 - 4 + 1 = 3.
				final int renderedPositionStart = placementMapper.toRenderedPosition(positionStart);
				final int renderedPositionEnd = placementMapper.toRenderedPosition(positionStart + itemCount - 1);
				final int renderedItemCount = renderedPositionEnd - renderedPositionStart + 1;

				if (recyclerView != null) {
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							notifyItemRangeChanged(renderedPositionStart, renderedItemCount);
						}
					});
				}
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				Logger.debug("onItemRangeInserted() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
				// Assuming that the new item was inserted at index positionStart, we update the placer.
				final int sumOfPastAndNewCount = placementMapper.getCount() + itemCount;
				final int renderedPositionStart = placementMapper.toRenderedPosition(positionStart);
				final int originalItemCount = originalAdapter.getItemCount(); // Minus ad items

				// The rendered start above is computed before the count changes, so it uses the
				// layout from before the insert.
				placementMapper.setCount(sumOfPastAndNewCount);

				// An insert that reaches the end of the list gets a full refresh. For example, a
				// rendered start of 8 plus 2 items against 10 items goes this way; otherwise ad
				// positions are shifted and only the exact range is notified.
				if (renderedPositionStart + itemCount >= originalItemCount) {
					if (recyclerView != null) {
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
				} else {
					// insertAdPosition is called once per inserted item, always at positionStart.
					for (int i = 0; i < itemCount; i++) {
						placementMapper.insertAdPosition(positionStart);
					}
					notifyItemRangeInserted(renderedPositionStart, itemCount);
				}

			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				Logger.debug("onItemRangeRemoved() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
				// Read before setCount runs at the end, so it holds the size from before the
				// removal.
				final int previousCount = placementMapper.getCount();
				final int renderedPositionStart = placementMapper.toRenderedPosition(positionStart);
				// Like the change range, this counts ads inside the removed span: rendered 2 to 5
				// gives 4 removed rows.
				final int renderedRemovedCount = placementMapper.toRenderedPosition(positionStart + itemCount - 1) - renderedPositionStart + 1;
				// In all cases, placementMapper.setCount(originalAdapter.getItemCount()) will be called later to update the placer.
				if (positionStart == 0 && itemCount == previousCount) { // Clear!
					// Removing from 0 as many items as there were means the whole list is gone, so
					// all ads are dropped too.
					placementMapper.clearAds();
					notifyItemRangeRemoved(renderedPositionStart, renderedRemovedCount);
				} else if (renderedPositionStart + itemCount >= originalAdapter.getItemCount()) {
					if (recyclerView != null) {
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
				} else {
					// removeAdPosition is called once per removed item, at positionStart.
					for (int i = 0; i < itemCount; i++) {
						placementMapper.removeAdPosition(positionStart);
					}

					if (recyclerView != null) {
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								notifyItemRangeRemoved(renderedPositionStart, renderedRemovedCount);
							}
						});
					}
				}
				final int sumOfPastAndNewItemsInTotal = originalAdapter.getItemCount();
				// Every branch ends here, after all rendered positions were computed from the old
				// layout.
				placementMapper.setCount(sumOfPastAndNewItemsInTotal);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				Logger.debug("onItemRangeMoved() called with: fromPosition = [" + fromPosition + "], toPosition = [" + toPosition + "], itemCount = [" + itemCount + "]");
				// Moves are not mapped position by position; the whole list is refreshed instead.
				notifyDataSetChanged();
			}
		};

		// Goes through applyStableIds instead of the overridden setHasStableIds, which would
		// unregister and re-register an observer that is not registered yet.
		applyStableIds(originalAdapter.hasStableIds());
		placementMapper = new PlacementMapper(activity, strategy);
		placementMapper.setCount(originalAdapter.getItemCount());
		placementMapper.attach(recyclerView);

		// Registered last, so no callback can reach the observer before placementMapper exists.
		originalAdapter.registerAdapterDataObserver(dataObserver);
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		placementMapper.attach(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// Once this is cleared, the observer stops posting notifications until the adapter is
		// attached again.
		this.recyclerView = null;
	}

	/**
	 * Ads report Integer.MIN_VALUE; any other row reports the original adapter's type at its
	 * translated position.
	 */
	@Override
	public int getItemViewType(int position) {
		// the placement mapper's item type 2 marks ad items
		return placementMapper.getItemType(position) != 2
				? originalAdapter.getItemViewType(placementMapper.toOriginalPosition(position))
				: AD_VIEW_TYPE;
	}

	@Override
	public int getItemCount() {
		// The mapper derives the rendered count from the original adapter's current count.
		final int count = placementMapper.getRenderedCount(originalAdapter.getItemCount());
		return count;
	}

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		applyStableIds(hasStableIds);
		// RecyclerView.Adapter.setHasStableIds throws IllegalStateException while observers are
		// registered, so the observer is removed around the call.
		originalAdapter.unregisterAdapterDataObserver(dataObserver);
		originalAdapter.setHasStableIds(hasStableIds);
		originalAdapter.registerAdapterDataObserver(dataObserver);
	}

	@Override
	public long getItemId(int position) {
		// Stable ids follow the original adapter; without them, every row, ads included, reports
		// NO_ID.
		if (!originalAdapter.hasStableIds()) {
			return RecyclerView.NO_ID;
		}

		// Ads get the negative identity hash code as id, to keep them apart
		// from the ids of the original adapter's items
		final DalleroNativeAd ad = placementMapper.getAdAt(position);
		// A non-null ad decides the branch; an ad whose identity hash is 12345 gets id -12345.
		return ad != null
				? -System.identityHashCode(ad)
				: originalAdapter.getItemId(placementMapper.toOriginalPosition(position));
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {

		// Ad holders use the base behaviour; every other holder was created by the original
		// adapter and goes back to it.
		if (holder instanceof DalleroRecyclerViewHolder) {
			super.onViewRecycled(holder);
		} else {
			originalAdapter.onViewRecycled(holder);
		}
	}

	@Override
	public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
		return holder instanceof DalleroRecyclerViewHolder
				? super.onFailedToRecycleView(holder)
				: originalAdapter.onFailedToRecycleView(holder);
	}

	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
		if (holder instanceof DalleroRecyclerViewHolder) {
			super.onViewAttachedToWindow(holder);
		} else {
			originalAdapter.onViewAttachedToWindow(holder);
		}
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {

		if (holder instanceof DalleroRecyclerViewHolder) {
			super.onViewDetachedFromWindow(holder);
		} else {
			originalAdapter.onViewDetachedFromWindow(holder);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder dalleroViewHolder = null;
		// If the renderer has no layout or binding, an error is logged and null is returned for
		// the ad row.
		if (viewType == AD_VIEW_TYPE) {
			if(renderer.getLayoutResId() <= 0){
				Logger.error("No Layout was registered to the adRenderer. Set the layout resource Id in the DalleroNativeRenderer object");
			} else if(renderer.getViewBinding() == null){
				Logger.error("No ViewBinding was associated to viewHolder.");
			} else {
				// Inflated against the parent without attaching, so the parent supplies layout
				// params.
				View adView = LayoutInflater.from(parent.getContext()).inflate(renderer.getLayoutResId(), parent, false);
				dalleroViewHolder = new DalleroRecyclerViewHolder(adView, renderer);
			}
		} else {
			dalleroViewHolder = originalAdapter.onCreateViewHolder(parent, viewType);
		}
		return dalleroViewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		if(getItemViewType(position) == AD_VIEW_TYPE){

			// If no ad is available, or the holder is not an ad holder, the row is left unbound.
			final DalleroNativeAd ad = placementMapper.getAdForBind(position);
			if (ad != null && holder instanceof DalleroRecyclerViewHolder) {
				DalleroRecyclerViewHolder dalleroRecyclerViewHolder = (DalleroRecyclerViewHolder) holder;
				dalleroRecyclerViewHolder.adView.showAd(ad);
			}
		} else {
			// Non-ad rows are bound by the original adapter using their position without ads.
			originalAdapter.onBindViewHolder(holder, placementMapper.toOriginalPosition(position));
		}

	}

	/**
	 * a passed argument will tell new ads to be shown as banner and not as native.
	 * @param shouldBeBanner whether ads should be shown as banner
	 */
	public void showAdAsBanner(boolean shouldBeBanner){
		// Only the mapper keeps this flag; the adapter itself never reads it.
		placementMapper.setShowAsBanner(shouldBeBanner);
	}

	/**
	 * sets the native ad renderer for this adapter.
	 * @param adRenderer setup NativeAdRenderer object
	 */
	public void setAdRenderer(DalleroNativeRenderer adRenderer){

		this.renderer = adRenderer;
	}

	/**
	 * The listener gets an inclusive range, so start 5 and end 7 refresh 3 rows; a negative bound
	 * skips the refresh.
	 */
	public void loadAd(final String tapTag) {
		placementMapper.loadAd(tapTag, new AdRangeListener() {
			@Override
			public void onRangeChanged(int start, int end) {
				if (start >= 0 && end >= 0) {
					int itemCount = end - start + 1;
					notifyItemRangeChanged(start, itemCount);
				}
			}
		});
	}

	public void destroy() {
		// After this, changes in the original adapter no longer reach this adapter or its mapper.
		originalAdapter.unregisterAdapterDataObserver(dataObserver);
		placementMapper.destroy();
	}

	private void applyStableIds(boolean hasStableIds) {
		// Calls the base method directly, bypassing this class's override, which also touches the
		// original adapter.
		super.setHasStableIds(hasStableIds);
	}
}
