package com.melvenex.ui.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melvenex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that put text and stickers over a picture. The overlays are drawn, in the
 * order they were added, on the canvas view given to attachCanvas; a finger moves the topmost one
 * it touches.
 */
public abstract class MyCanvas extends AppCompatActivity {

  private static final int[] STICKERS = {R.drawable.cre_sticker_heart, R.drawable.cre_sticker_star,
      R.drawable.cre_sticker_smile, R.drawable.cre_sticker_fire};
  private static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.RED, Color.BLACK};
  /**
   * The font seek bar adds its progress to this size, in sp.
   */
  private static final int MIN_TEXT_SIZE = 12;

  @BindView(R.id.editText) EditText editText;
  @BindView(R.id.editTextLayout) LinearLayout editTextLayout;
  @BindView(R.id.select_sticker) LinearLayout selectSticker;
  @BindView(R.id.sticker_grid) GridView stickersGrid;
  @BindView(R.id.seekbar_font) SeekBar seekBar;
  @BindView(R.id.colorSelected) View colorSelected;

  private final List<TransformableOverlay> overlays = new ArrayList<>();
  private final float[] touchPoint = new float[2];
  private TransformableOverlay movingOverlay;
  private ImageView canvasView;
  private Bitmap layer;
  private int colorIndex;

  /**
   * Call once the views are bound.
   */
  protected void attachCanvas(ImageView view) {
    canvasView = view;
    canvasView.setOnTouchListener(this::moveOverlay);
    List<Map<String, Integer>> stickers = new ArrayList<>();
    for (int sticker : STICKERS) stickers.add(Collections.singletonMap("sticker", sticker));
    stickersGrid.setAdapter(new SimpleAdapter(this, stickers, R.layout.cre_item_sticker,
        new String[] {"sticker"}, new int[] {R.id.cre_sticker_image}));
    stickersGrid.setOnItemClickListener((parent, item, position, id) -> {
      selectSticker.setVisibility(View.GONE);
      addOverlay(ContextCompat.getDrawable(this, STICKERS[position]));
    });
    colorSelected.setOnClickListener(v -> {
      colorIndex = (colorIndex + 1) % COLORS.length;
      colorSelected.setBackgroundColor(COLORS[colorIndex]);
    });
    editText.setOnEditorActionListener((v, actionId, event) -> {
      addTextOverlay();
      return true;
    });
  }

  public void toggleTextEditor() {
    selectSticker.setVisibility(View.GONE);
    editTextLayout.setVisibility(editTextLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    editText.requestFocus();
  }

  public void toggleStickers() {
    editTextLayout.setVisibility(View.GONE);
    selectSticker.setVisibility(selectSticker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
  }

  /**
   * The text as typed, in the chosen color and size, becomes one overlay. Blank text adds nothing.
   */
  private void addTextOverlay() {
    String text = editText.getText().toString().trim();
    editText.setText("");
    editTextLayout.setVisibility(View.GONE);
    if (text.isEmpty()) return;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(COLORS[colorIndex]);
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
        MIN_TEXT_SIZE + seekBar.getProgress(), getResources().getDisplayMetrics()));
    Paint.FontMetrics metrics = paint.getFontMetrics();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
        Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent)), Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
    addOverlay(new BitmapDrawable(getResources(), bitmap));
  }

  /**
   * New overlays start at the center of the canvas view.
   */
  private void addOverlay(Drawable drawable) {
    DrawableOverlay overlay = new DrawableOverlay(drawable);
    overlay.getMatrix().setTranslate((canvasView.getWidth() - overlay.getWidth()) / 2f,
        (canvasView.getHeight() - overlay.getHeight()) / 2f);
    overlays.add(overlay);
    redraw();
  }

  private boolean moveOverlay(View view, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();
        movingOverlay = null;
        // The last one drawn is on top.
        for (TransformableOverlay overlay : overlays) {
          if (overlay.containsPoint(touchPoint)) movingOverlay = overlay;
        }
        return movingOverlay != null;
      case MotionEvent.ACTION_MOVE:
        if (movingOverlay == null) return false;
        movingOverlay.getMatrix().postTranslate(event.getX() - touchPoint[0], event.getY() - touchPoint[1]);
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();
        redraw();
        return true;
      default:
        movingOverlay = null;
        return true;
    }
  }

  /**
   * Draws the overlays in canvas view coordinates; scale the canvas first to draw them on a
   * picture of another size.
   */
  protected void drawOverlays(Canvas canvas) {
    for (TransformableOverlay overlay : overlays) overlay.draw(canvas);
  }

  protected void clearOverlays() {
    for (TransformableOverlay overlay : overlays) overlay.reset();
    overlays.clear();
    redraw();
  }

  /**
   * A drag redraws on every move, so the layer is made again only when the canvas view's size
   * changes.
   */
  private void redraw() {
    int width = Math.max(1, canvasView.getWidth());
    int height = Math.max(1, canvasView.getHeight());
    if (layer == null || layer.getWidth() != width || layer.getHeight() != height) {
      layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      canvasView.setImageBitmap(layer);
    }
    layer.eraseColor(Color.TRANSPARENT);
    drawOverlays(new Canvas(layer));
    canvasView.invalidate();
  }
}
