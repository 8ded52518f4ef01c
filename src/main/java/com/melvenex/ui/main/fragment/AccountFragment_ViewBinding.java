/*
 * Wires an AccountFragment to the views of an inflated layout and later releases them. The
 * constructor looks up each required view by its resource id inside the given source view, casts
 * it to the declared widget type and stores it in the matching fragment field. unbind reverses
 * this by setting the same fields back to null. The stored target is the only state the two calls
 * share, so unbind has work to do only after construction and does nothing once the target has
 * been cleared.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melvenex.R;

public final class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; the first unbind call sets it to null, which is how later
   * calls know the work is already done.
   */
  private AccountFragment target;

  /**
   * Must run on the main thread after a layout holding every listed id has been inflated into
   * source. Each lookup throws an exception naming the field if its id is missing or its view has
   * another type. Fields assigned before the failing line stay set.
   */
  @UiThread
  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    // Kept so that unbind can later reach the same fragment.
    this.target = target;

    // The quoted string only labels the field in the failure message; the id and class alone
    // decide which view is found and how it is cast.
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.username, "field 'mTvUserName'", TextView.class);
    target.mTvNumFollowers = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'mTvNumFollowers'", TextView.class);
    target.mTvNumFollowing = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'mTvNumFollowing'", TextView.class);
    target.mTvUserLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'mTvUserLevel'", TextView.class);
    target.mTvNumPoyo = Utils.findRequiredViewAsType(source, R.id.poyo_user_count, "field 'mTvNumPoyo'", TextView.class);
    target.mTvNumVotes = Utils.findRequiredViewAsType(source, R.id.vote_user_count, "field 'mTvNumVotes'", TextView.class);
    target.mTvMoneyValue = Utils.findRequiredViewAsType(source, R.id.money_value, "field 'mTvMoneyValue'", TextView.class);
    target.mTvTamaAmount = Utils.findRequiredViewAsType(source, R.id.tama_user_amount, "field 'mTvTamaAmount'", TextView.class);
    // mTamaToDollar (tama_to_dollar) and mTvTamaToDollar (tama_to_dollar_rate, further down) are
    // distinct fields bound to distinct views.
    target.mTamaToDollar = Utils.findRequiredViewAsType(source, R.id.tama_to_dollar, "field 'mTamaToDollar'", TextView.class);
    target.mTvFeedAmount = Utils.findRequiredViewAsType(source, R.id.feed_user_amount, "field 'mTvFeedAmount'", TextView.class);
    target.mTvPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'mTvPromoCode'", TextView.class);
    target.mTvTotalUserNumber = Utils.findRequiredViewAsType(source, R.id.total_user_number, "field 'mTvTotalUserNumber'", TextView.class);
    target.mTvTamaRewarded = Utils.findRequiredViewAsType(source, R.id.tama_rewarded, "field 'mTvTamaRewarded'", TextView.class);
    target.mTvRevenue = Utils.findRequiredViewAsType(source, R.id.revenue, "field 'mTvRevenue'", TextView.class);
    target.mTvPhaseValue = Utils.findRequiredViewAsType(source, R.id.phase_value, "field 'mTvPhaseValue'", TextView.class);
    target.mTvValuation = Utils.findRequiredViewAsType(source, R.id.valuation, "field 'mTvValuation'", TextView.class);
    target.mTvFeedToTama = Utils.findRequiredViewAsType(source, R.id.feed_to_tama_rate, "field 'mTvFeedToTama'", TextView.class);
    target.mTvTamaToDollar = Utils.findRequiredViewAsType(source, R.id.tama_to_dollar_rate, "field 'mTvTamaToDollar'", TextView.class);
    // These three bars use the RoundCornerProgressBar library class, so the matching layout views
    // must be of that type rather than the platform ProgressBar.
    target.mUserCountPb = Utils.findRequiredViewAsType(source, R.id.user_count_progress, "field 'mUserCountPb'", RoundCornerProgressBar.class);
    target.mTamaRewardedPb = Utils.findRequiredViewAsType(source, R.id.tama_rewarded_progress, "field 'mTamaRewardedPb'", RoundCornerProgressBar.class);
    target.mRevenuePb = Utils.findRequiredViewAsType(source, R.id.revenue_progress, "field 'mRevenuePb'", RoundCornerProgressBar.class);
    target.mIvCompanyImage = Utils.findRequiredViewAsType(source, R.id.company_image, "field 'mIvCompanyImage'", ImageView.class);
    target.mIbCloseDrawer = Utils.findRequiredViewAsType(source, R.id.ib_close_drawer, "field 'mIbCloseDrawer'", ImageButton.class);
    target.mIvProfileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mIvProfileImage'", ImageView.class);
    // Clickable containers are bound as their layout types: LinearLayout, CardView or
    // RelativeLayout. Changing a container's type in the layout means changing the class here and
    // the fragment's field type to match.
    target.mBtnFollowers = Utils.findRequiredViewAsType(source, R.id.followers_button, "field 'mBtnFollowers'", LinearLayout.class);
    target.mBtnFollowing = Utils.findRequiredViewAsType(source, R.id.following_button, "field 'mBtnFollowing'", LinearLayout.class);
    target.mBtnPoyo = Utils.findRequiredViewAsType(source, R.id.poyo_button, "field 'mBtnPoyo'", CardView.class);
    target.mBtnVote = Utils.findRequiredViewAsType(source, R.id.vote_button, "field 'mBtnVote'", CardView.class);
    target.mBtnMoney = Utils.findRequiredViewAsType(source, R.id.money_button, "field 'mBtnMoney'", CardView.class);
    target.mBtnCompany = Utils.findRequiredViewAsType(source, R.id.company_button, "field 'mBtnCompany'", CardView.class);
    target.mBtnPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_button, "field 'mBtnPromoCode'", RelativeLayout.class);
    target.mBtnSettings = Utils.findRequiredViewAsType(source, R.id.settings_button, "field 'mBtnSettings'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Reads and clears the target before touching any field, so a repeated call returns at the null
   * check. Any field added to the constructor needs a matching null assignment here.
   */
  @Override
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) return;
    this.target = null;

    target.mTvUserName = null;
    target.mTvNumFollowers = null;
    target.mTvNumFollowing = null;
    target.mTvUserLevel = null;
    target.mTvNumPoyo = null;
    target.mTvNumVotes = null;
    target.mTvMoneyValue = null;
    target.mTvTamaAmount = null;
    target.mTamaToDollar = null;
    target.mTvFeedAmount = null;
    target.mTvPromoCode = null;
    target.mTvTotalUserNumber = null;
    target.mTvTamaRewarded = null;
    target.mTvRevenue = null;
    target.mTvPhaseValue = null;
    target.mTvValuation = null;
    target.mTvFeedToTama = null;
    target.mTvTamaToDollar = null;
    target.mUserCountPb = null;
    target.mTamaRewardedPb = null;
    target.mRevenuePb = null;
    target.mIvCompanyImage = null;
    target.mIbCloseDrawer = null;
    target.mIvProfileImage = null;
    target.mBtnFollowers = null;
    target.mBtnFollowing = null;
    target.mBtnPoyo = null;
    target.mBtnVote = null;
    target.mBtnMoney = null;
    target.mBtnCompany = null;
    target.mBtnPromoCode = null;
    target.mBtnSettings = null;
    target.progressBar = null;
  }
}
