/*
 * Assigns AuthorInfoActivity's eleven view fields from a root view and clears them on unbind.
 * Every lookup is required, so the root must already contain all eleven views with the expected
 * classes. unbind releases the activity reference before nulling the fields, so it succeeds only
 * once.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class AuthorInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private AuthorInfoActivity target;

  @UiThread
  public AuthorInfoActivity_ViewBinding(AuthorInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.author_info_toolbar, "field 'toolbar'", Toolbar.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'ivAvatar'", ImageView.class);
    target.tvAuthorUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'tvAuthorUsername'", TextView.class);
    target.tvAuthorUserLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'tvAuthorUserLevel'", TextView.class);
    // Ids need not match field names: mMoneyCard is read from money_button, and that view must be
    // a CardView or the lookup fails, naming the field.
    target.mMoneyCard = Utils.findRequiredViewAsType(source, R.id.money_button, "field 'mMoneyCard'", CardView.class);
    target.mTamaFeedCard = Utils.findRequiredViewAsType(source, R.id.tama_feed_card, "field 'mTamaFeedCard'", CardView.class);
    target.mFollowsButton = Utils.findRequiredViewAsType(source, R.id.follow_status_button, "field 'mFollowsButton'", Button.class);
    target.mTvNumFollowers = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'mTvNumFollowers'", TextView.class);
    target.mTvNumFollowing = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'mTvNumFollowing'", TextView.class);
    target.mTvNumPoyo = Utils.findRequiredViewAsType(source, R.id.poyo_user_count, "field 'mTvNumPoyo'", TextView.class);
    target.mTvNumVotes = Utils.findRequiredViewAsType(source, R.id.vote_user_count, "field 'mTvNumVotes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorInfoActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on the released views.
    target.toolbar = null;
    target.ivAvatar = null;
    target.tvAuthorUsername = null;
    target.tvAuthorUserLevel = null;
    target.mMoneyCard = null;
    target.mTamaFeedCard = null;
    target.mFollowsButton = null;
    target.mTvNumFollowers = null;
    target.mTvNumFollowing = null;
    target.mTvNumPoyo = null;
    target.mTvNumVotes = null;
  }
}
