/*
 * ButterKnife binding for QuestionsFragment. Its constructor finds the swipe layout, the list and
 * the progress bar in the inflated view and assigns them to the fragment's fields, and unbind sets
 * them back to null.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class QuestionsFragment_ViewBinding implements Unbinder {
  private QuestionsFragment target;

  @UiThread
  public QuestionsFragment_ViewBinding(QuestionsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, naming the field in the message.
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_paged_list, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_paged_list, "field 'mRv'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_main, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionsFragment target = this.target;
    // Unbinding is allowed once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrl = null;
    target.mRv = null;
    target.mProgressBar = null;
  }
}
