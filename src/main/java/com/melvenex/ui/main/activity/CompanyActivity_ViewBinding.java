/*
 * Binds CompanyActivity's toolbar from the root's company_toolbar and nulls it on unbind; a second
 * unbind throws because the stored activity is cleared first.
 */
package com.melvenex.ui.main.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class CompanyActivity_ViewBinding implements Unbinder {
  private CompanyActivity target;

  @UiThread
  public CompanyActivity_ViewBinding(CompanyActivity target, View source) {
    this.target = target;

    // A required lookup: it fails naming 'toolbar' if the id is missing or its view is not a
    // Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.company_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
