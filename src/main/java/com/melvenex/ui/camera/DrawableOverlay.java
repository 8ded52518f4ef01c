/*
 * Draws one Drawable as an overlay whose size is the drawable's intrinsic width and height and
 * whose placement on the canvas comes from the matrix held by TransformableOverlay.
 */
package com.melvenex.ui.camera;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DrawableOverlay extends TransformableOverlay {

  private Drawable drawable;
  private Rect bounds;

  public DrawableOverlay(@NonNull final Drawable drawable){
    this.drawable = drawable;
    // The rect is taken once here from the intrinsic size. From then on the drawable keeps that
    // unscaled box, and only the matrix scales, rotates or moves it.
    bounds = new Rect(0, 0, getWidth(), getHeight());
  }

  @Override
  public void draw(@NonNull final Canvas canvas) {
    // Saving before concat and restoring after keeps this overlay's matrix from carrying over to
    // whatever the caller draws next on the same canvas.
    canvas.save();
    canvas.concat(getMatrix());
    drawable.setBounds(bounds);
    drawable.draw(canvas);
    canvas.restore();
  }

  @NonNull
  @Override
  public Drawable getDrawable() {
    return drawable;
  }

  @Override
  public int getHeight() {
    return drawable.getIntrinsicHeight();
  }

  @Override
  public int getWidth() {
    return drawable.getIntrinsicWidth();
  }

  @Override
  public void reset() {
    super.reset();
    if (drawable != null) {
      drawable = null;
    }
  }

}
