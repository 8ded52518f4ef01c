/*
 * Binds the admin add-question screen. The constructor looks up fourteen views in source by
 * resource id and assigns each one, checked against its expected type, to a field of the activity.
 * unbind() drops the activity reference and nulls the same fourteen fields. It works only once; a
 * second call throws IllegalStateException. The constructor and unbind must list the same fields,
 * so adding a view means adding it to both.
 */
package com.melvenex.admin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class AddPromoQuestionActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(), and that null is what marks the bindings as cleared.
   */
  private AddPromoQuestionActivity target;

  @UiThread
  public AddPromoQuestionActivity_ViewBinding(AddPromoQuestionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is not found or the view is not of the given class.
    // The quoted field description is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.add_question_toolbar, "field 'toolbar'", Toolbar.class);
    target.editQuestion = Utils.findRequiredViewAsType(source, R.id.et_new_question, "field 'editQuestion'", EditText.class);
    target.mTypeButton = Utils.findRequiredViewAsType(source, R.id.type_button, "field 'mTypeButton'", Button.class);
    target.infoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", ImageButton.class);
    target.checkButton = Utils.findRequiredViewAsType(source, R.id.check_button, "field 'checkButton'", Button.class);
    // The promo image is looked up as an ImageButton, so the layout's view at that id must be an
    // ImageButton or a subclass.
    target.mPromoImage = Utils.findRequiredViewAsType(source, R.id.promo_question_image, "field 'mPromoImage'", ImageButton.class);
    target.mPromotorName = Utils.findRequiredViewAsType(source, R.id.promotor_name, "field 'mPromotorName'", EditText.class);
    target.mPromotorUrl = Utils.findRequiredViewAsType(source, R.id.promotor_url, "field 'mPromotorUrl'", EditText.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.add_done_button, "field 'doneButton'", Button.class);
    target.mCard = Utils.findRequiredViewAsType(source, R.id.add_question_card, "field 'mCard'", CardView.class);
    target.mTotalFeedRewarded = Utils.findRequiredViewAsType(source, R.id.total_feed_rewarded, "field 'mTotalFeedRewarded'", EditText.class);
    target.mFeedPerVote = Utils.findRequiredViewAsType(source, R.id.feed_per_vote, "field 'mFeedPerVote'", EditText.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.buttons_viewpager, "field 'viewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local and this.target is cleared before any field is touched. A
    // repeated call therefore hits the null check and throws instead of clearing twice.
    AddPromoQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views even if the activity object is still held elsewhere.
    target.toolbar = null;
    target.editQuestion = null;
    target.mTypeButton = null;
    target.infoButton = null;
    target.checkButton = null;
    target.mPromoImage = null;
    target.mPromotorName = null;
    target.mPromotorUrl = null;
    target.doneButton = null;
    target.mCard = null;
    target.mTotalFeedRewarded = null;
    target.mFeedPerVote = null;
    target.viewPager = null;
    target.progressBar = null;
  }
}
