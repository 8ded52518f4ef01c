/*
 * Assigns the four views of a follow row to the holder's fields by id: profile image, user name,
 * status button and progress bar. unbind sets those fields back to null. ButterKnife.bind finds
 * this class by the holder's binary name plus _ViewBinding.
 */
package com.melvenex.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public  class FollowsPagingAdapter$FollowsViewHolder_ViewBinding implements Unbinder {
  private FollowsPagingAdapter.FollowsViewHolder target;

  public @UiThread FollowsPagingAdapter$FollowsViewHolder_ViewBinding(FollowsPagingAdapter.FollowsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view's type differs from the field's type, so
    // item_follow must keep these ids and widget types.
    target.mProfilePic = Utils.findRequiredViewAsType(source, R.id.follow_profile_image, "field 'mProfilePic'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_test_follow_item_username, "field 'mUserName'", TextView.class);
    target.mFollowStatus = Utils.findRequiredViewAsType(source, R.id.tv_test_follow_item_status, "field 'mFollowStatus'", Button.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb_test_follow, "field 'mPb'", ProgressBar.class);
  }

  public void unbind() {
    FollowsPagingAdapter.FollowsViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfilePic = null;
    target.mUserName = null;
    target.mFollowStatus = null;
    target.mPb = null;
  }
}
