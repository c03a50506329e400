/*
 * Measures a FrameLayout normally, then, when a positive target width-to-height ratio is set,
 * measures it again at exact dimensions that match that ratio according to the resize mode.
 * setAspectRatio and setResizeMode only store a changed value and request a layout, so all the
 * work happens in onMeasure. Each measure pass hands the target ratio, the first-pass ratio and
 * whether it resized to an inner updater, which posts a single callback to the listener on a later
 * turn of the message loop rather than calling it during measurement.
 */
package com.dallero.sdk.display.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that resizes itself to match a specified aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

  /**
   * Listener notified when the view is measured against the target aspect ratio.
   */
  public interface AspectRatioListener {

    /**
     * Called after a measure pass with the target and the measured aspect ratio.
     *
     * @param targetAspectRatio The target aspect ratio.
     * @param naturalAspectRatio The aspect ratio of this view before any modifications were made.
     * @param aspectRatioMismatch Whether the view was resized to the target aspect ratio.
     */
    void onAspectRatioUpdated(float targetAspectRatio, float naturalAspectRatio,
        boolean aspectRatioMismatch);

  }

  private final AspectRatioUpdater updater;
  private AspectRatioListener aspectRatioListener;

  /**
   * Starts at 0, the branch that fits the content inside the view; a value with no branch keeps
   * the first-pass size but still reports a mismatch.
   */
  private int resizeMode;
  /**
   * Zero or negative, including the default 0, turns resizing off and skips the listener.
   */
  private float aspectRatio;

  public AspectRatioFrameLayout(Context context) {
    this(context, null);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    resizeMode = 0;
    updater = new AspectRatioUpdater();
  }

  /**
   * Set the aspect ratio that this {@link AspectRatioFrameLayout} should attempt to match.
   *
   * @param widthHeightRatio The width to height ratio.
   */
  public void setAspectRatio(float widthHeightRatio) {
    if (this.aspectRatio != widthHeightRatio) {
      this.aspectRatio = widthHeightRatio;
      requestLayout();
    }
  }

  /**
   * Sets the listener to be notified about changes to the aspect ratio.
   *
   * @param listener The listener to be notified about changes to the aspect ratio.
   */
  public void setAspectRatioListener(AspectRatioListener listener) {
    this.aspectRatioListener = listener;
  }

  /**
   * Gets the current resize mode.
   */
  public int getResizeMode() {
    return resizeMode;
  }

  /**
   * Sets the resize mode.
   *
   * @param resizeMode The resize mode.
   */
  public void setResizeMode(int resizeMode) {
    if (this.resizeMode != resizeMode) {
      this.resizeMode = resizeMode;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (aspectRatio <= 0) {
      // Aspect ratio not set.
      return;
    }

    int width;
    int height;
    width = getMeasuredWidth();
    height = getMeasuredHeight();



    float viewAspectRatio = (float) width / height;
    // Relative error of the first-pass shape: a 16:9 target (about 1.778) in a 1000x1000 pass
    // gives 1.778 / 1.0 - 1 = 0.778, which is positive, so the view is too tall for the target.
    float aspectDeformation = aspectRatio / viewAspectRatio - 1;
    // Differences up to 1% are ignored so that rounding to whole pixels does not force a second
    // measure; 1.78 against 1.77 gives about 0.0056 and stops here.
    if (Math.abs(aspectDeformation) <= 0.01f) {
      // We're within the allowed tolerance.
      updater.update(aspectRatio, viewAspectRatio, false);
      return;
    }

    switch (resizeMode) {
      case 4:
        // Fill the view, cropping the content.
        if (aspectDeformation > 0) {
          // With the 1000x1000 example, the width grows to (int)(1000 * 1.778) = 1777, beyond the
          // first-pass width.
          width = (int) (height * aspectRatio);
        } else {
          height = (int) (width / aspectRatio);
        }
        break;
      case 2:
        // Keep the height fixed.
        width = (int) (height * aspectRatio);
        break;
      case 1:
        // Keep the width fixed.
        height = (int) (width / aspectRatio);
        break;
      case 0:
        // Fit the content inside the view.
        if (aspectDeformation > 0) {
          // With the 1000x1000 example, the height shrinks to (int)(1000 / 1.778) = 562 so the
          // width still fits.
          height = (int) (width / aspectRatio);
        } else {
          width = (int) (height * aspectRatio);
        }
        break;
      default:
        break;
    }

    updater.update(aspectRatio, viewAspectRatio, true);
    // The second super.onMeasure forces this view and its children to the computed size.
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  /**
   * Collapses several measure passes into one listener call: only the first update in a burst
   * posts itself, later ones overwrite the stored values, so the listener sees the latest pass.
   */
  private final class AspectRatioUpdater implements Runnable {

    private boolean pending;

    private float targetAspectRatio;
    private float naturalAspectRatio;
    private boolean aspectRatioMismatch;

    public void update(float targetAspectRatio, float naturalAspectRatio,
        boolean aspectRatioMismatch) {
      this.targetAspectRatio = targetAspectRatio;
      this.naturalAspectRatio = naturalAspectRatio;
      this.aspectRatioMismatch = aspectRatioMismatch;
      if (!pending) {
        pending = true;
        AspectRatioFrameLayout.this.post(this);
      }
    }

    @Override
    public void run() {
      // Cleared before notifying, so an update from a layout that the listener triggers posts a
      // fresh callback.
      pending = false;
      if (aspectRatioListener != null) {
        aspectRatioListener.onAspectRatioUpdated(targetAspectRatio, naturalAspectRatio,
            aspectRatioMismatch);
      }
    }

  }

}
