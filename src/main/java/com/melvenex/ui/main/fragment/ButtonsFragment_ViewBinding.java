/*
 * Binds the two buttons of a ButtonsFragment by resource id from an inflated layout and clears
 * them on unbind. The stored fragment is the only state linking the constructor and unbind.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class ButtonsFragment_ViewBinding implements Unbinder {
  private ButtonsFragment target;

  @UiThread
  public ButtonsFragment_ViewBinding(ButtonsFragment target, View source) {
    this.target = target;

    target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
    target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
  }

  @Override
  public void unbind() {
    ButtonsFragment target = this.target;
    // A repeated unbind finds the target already cleared and returns without touching the fields.
    if (target == null) return;
    this.target = null;

    target.mButtonA = null;
    target.mButtonB = null;
  }
}
