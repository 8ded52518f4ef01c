/*
 * Holds a transform matrix for an overlay of fixed width and height and answers geometric
 * questions about it. Subclasses supply the size, the drawable and the drawing. This class maps
 * the local corners or center through the matrix, reads the rotation back out of it, and hit-tests
 * points. Hit-testing turns the mapped corners and the point back by the matrix's rotation, so the
 * test becomes an axis-aligned rectangle check. Its float buffers are fields reused across calls,
 * not allocated on each call.
 */
package com.melvenex.ui.camera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TransformableOverlay {

  /**
   * Scratch array for getMatrixValue, overwritten with all nine matrix values on every call.
   */
  private final float[] matrixValues = new float[9];

  private boolean flipHorizontal;
  private boolean flipVertical;

  /**
   * containsPoint fills these three corner buffers, each holding four x,y pairs, and uses
   * localPoint for the single tested point.
   */
  private final float[] mappedPoints = new float[8];
  private final float[] localPoint = new float[2];
  private final float[] baseCorners = new float[8];
  private final float[] transformedCorners = new float[8];
  private final RectF bounds = new RectF();

  @NonNull private final Matrix matrix = new Matrix();

  public TransformableOverlay() {
  }

  /**
   * Starting from inverted infinities lets the first pair set every edge. Each coordinate is
   * rounded to one decimal, e.g. 10.04 gives round(100.4)=100 and then 10.0, while 10.06 gives 101
   * and then 10.1. This absorbs the small float error left by rotating and rotating back.
   */
  public static void computeBounds(@NonNull final RectF bounds, @NonNull final float[] points) {
    bounds.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY);
    // Reads the array as x,y pairs, with i-1 as x and i as y. A trailing odd value is never read.
    for (int i = 1; i < points.length; i += 2) {
      final float cornersX = (float) Math.round(points[i - 1] * 10) / 10;
      final float cornersY = (float) Math.round(points[i] * 10) / 10;
      bounds.left = Math.min(cornersX, bounds.left);
      bounds.top = Math.min(cornersY, bounds.top);
      bounds.right = Math.max(cornersX, bounds.right);
      bounds.bottom = Math.max(cornersY, bounds.bottom);
    }
    bounds.sort();
  }

  /**
   * The point must be in the same space the matrix maps into. After both are rotated by minus the
   * matrix angle about the origin, a rotated overlay's corners line up with the axes.
   * RectF.contains includes the left and top edges but excludes the right and bottom ones.
   */
  public boolean containsPoint(@NonNull final float[] point) {
    final Matrix rotateM = new Matrix();
    rotateM.setRotate(-getRotation());
    getCorners(baseCorners);
    mapPoints(transformedCorners, baseCorners);
    rotateM.mapPoints(mappedPoints, transformedCorners);
    rotateM.mapPoints(localPoint, point);

    computeBounds(bounds, mappedPoints);
    return bounds.contains(localPoint[0], localPoint[1]);
  }

  public abstract void draw(@NonNull final Canvas canvas);

  /**
   * The buffer needs at least eight floats. It receives the corners as x,y pairs in the slots
   * top-left, top-right, bottom-left, bottom-right of the unflipped box. Each flip swaps which
   * local corner lands in each slot, e.g. a horizontal flip alone puts (width, 0) first.
   */
  public void getCorners(@NonNull final float[] buffer) {
    if (flipHorizontal) {
      if (flipVertical) {
        buffer[0] = getWidth();
        buffer[1] = getHeight();
        buffer[2] = 0;
        buffer[3] = getHeight();
        buffer[4] = getWidth();
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
      } else {
        buffer[0] = getWidth();
        buffer[1] = 0;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = getWidth();
        buffer[5] = getHeight();
        buffer[6] = 0;
        buffer[7] = getHeight();
      }
    } else if (flipVertical) {
      buffer[0] = 0;
      buffer[1] = getHeight();
      buffer[2] = getWidth();
      buffer[3] = getHeight();
      buffer[4] = 0;
      buffer[5] = 0;
      buffer[6] = getWidth();
      buffer[7] = 0;
    } else {
      buffer[0] = 0;
      buffer[1] = 0;
      buffer[2] = getWidth();
      buffer[3] = 0;
      buffer[4] = 0;
      buffer[5] = getHeight();
      buffer[6] = getWidth();
      buffer[7] = getHeight();
    }
  }

  public void getCenter(@NonNull final PointF center) {
    // Local, unmapped center. The 1.0f forces float division, so a 101 by 50 overlay gives (50.5,
    // 25.0) instead of truncating.
    center.set(1.0f * getWidth() / 2, 1.0f * getHeight() / 2);
  }

  public float getRotation() {
    return getRotationFromMatrix(matrix);
  }

  @NonNull
  public abstract Drawable getDrawable();

  public abstract int getHeight();

  /**
   * The center is both input and output: it ends up holding the mapped center. Buffer and
   * mappedPoint each need at least two floats.
   */
  public void mapCenter(
      @NonNull final PointF center, @NonNull final float[] mappedPoint,
      @NonNull final float[] buffer) {
    getCenter(center);
    buffer[0] = center.x;
    buffer[1] = center.y;
    mapPoints(mappedPoint, buffer);
    center.set(mappedPoint[0], mappedPoint[1]);
  }

  public void mapPoints(@NonNull final float[] dst, @NonNull final float[] src) {
    matrix.mapPoints(dst, src);
  }

  @NonNull
  public Matrix getMatrix() {
    // Returns the live instance, so a caller's changes to it move the overlay directly.
    return matrix;
  }

  /**
   * Retrieve the rotation angle represented in the given matrix (will be normalized to lie between
   * -180 and 180.
   *
   * @param matrix the matrix
   * @return the rotation angle in degrees as value between -180 and 180.
   */
  public float getRotationFromMatrix(@NonNull final Matrix matrix) {
    final float r11 = getMatrixValue(matrix, Matrix.MSCALE_X);
    final float r12 = getMatrixValue(matrix, Matrix.MSKEW_X);
    // For a pure rotation by θ, Android's matrix stores cos θ at MSCALE_X and −sin θ at MSKEW_X.
    // For θ=30 that is 0.866 and −0.5, so atan2 gives −30° and negating gives 30. A uniform scale
    // multiplies both values equally and leaves the angle unchanged.
    return (float) Math.toDegrees(-Math.atan2(r12, r11));
  }

  public float getMatrixValue(@NonNull final Matrix matrix,
      @IntRange(from = 0, to = 9) final int valueIndex) {
    matrix.getValues(matrixValues);
    return matrixValues[valueIndex];
  }

  public abstract int getWidth();

  public void reset() {
  }

  /**
   * Copies the values into this overlay's own matrix, so later edits to the argument do not affect
   * it. Android's Matrix.set resets to identity when given null.
   */
  public TransformableOverlay setMatrix(@Nullable final Matrix matrix) {
    this.matrix.set(matrix);
    return this;
  }

}
