/*
 * ButterKnife binding for UserVotedQuestionsFragment. Its constructor finds the swipe layout and
 * the list in the inflated view and assigns them to the fragment's fields, and unbind sets them
 * back to null.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class UserVotedQuestionsFragment_ViewBinding implements Unbinder {
  private UserVotedQuestionsFragment target;

  @UiThread
  public UserVotedQuestionsFragment_ViewBinding(UserVotedQuestionsFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or has another view type.
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_paged_list, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_paged_list, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVotedQuestionsFragment target = this.target;
    // A second unbind throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrl = null;
    target.mRv = null;
  }
}
