/*
 * Copies views found by resource id in a source hierarchy into MyCanvas fields, and nulls those
 * fields on unbind, which may run only once per binding.
 */
package com.melvenex.ui.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public class MyCanvas_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what marks the bindings as cleared.
   */
  private MyCanvas target;

  @UiThread
  public MyCanvas_ViewBinding(MyCanvas target, View source) {
    this.target = target;

    // Throws if source lacks the id or the view has another type; the string names the field in
    // that error.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.editTextLayout = Utils.findRequiredViewAsType(source, R.id.editTextLayout,
        "field 'editTextLayout'", LinearLayout.class);
    target.selectSticker = Utils.findRequiredViewAsType(source, R.id.select_sticker,
        "field 'selectSticker'", LinearLayout.class);
    target.stickersGrid = Utils.findRequiredViewAsType(source, R.id.sticker_grid, "field 'stickersGrid'",
        GridView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_font, "field 'seekBar'", SeekBar.class);
    // Bound as a plain View, without a type check.
    target.colorSelected = Utils.findRequiredView(source, R.id.colorSelected, "field 'colorSelected'");
  }

  @Override
  public void unbind() {
    MyCanvas target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind call fails the check above.
    this.target = null;

    target.editText = null;
    target.editTextLayout = null;
    target.selectSticker = null;
    target.stickersGrid = null;
    target.seekBar = null;
    target.colorSelected = null;
  }
}
