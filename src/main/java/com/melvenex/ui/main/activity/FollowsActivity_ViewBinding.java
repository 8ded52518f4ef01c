/*
 * ButterKnife binding that, when constructed, looks up FollowsActivity's toolbar, title text,
 * refresh layout and list by view id and stores them in its public fields; unbind clears them
 * again.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class FollowsActivity_ViewBinding implements Unbinder {
  private FollowsActivity target;

  @UiThread
  public FollowsActivity_ViewBinding(FollowsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name in its message if the id is missing
    // or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.follow_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.follows_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_test_paged_list, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_test_paged_list, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FollowsActivity target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.mSrl = null;
    target.mRv = null;
  }
}
