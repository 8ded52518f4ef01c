/*
 * Connects 26 view fields of QuestionDetailActivity to views found by id under source, and clears
 * them again in unbind. The constructor fills each field in turn with a required, typed lookup,
 * and unbind nulls the same 26 fields after dropping the activity reference, so the activity no
 * longer holds its views. Besides platform widgets, the fields include an Algolia InstantSearch
 * SearchBox, an ExoPlayer PlayerView, ConstraintLayout containers and three ToggleButtons.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.algolia.instantsearch.ui.views.SearchBox;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melvenex.R;

public final class QuestionDetailActivity_ViewBinding implements Unbinder {
   /**
    * Activity being bound; it becomes null after unbind, which is what lets unbind detect a second
    * call.
    */
   private QuestionDetailActivity target;

   @UiThread
   public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
      this.target = target;
      target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_main, "field 'mDrawerLayout'", DrawerLayout.class);
      target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
      target.mIbProfilePic = Utils.findRequiredViewAsType(source, R.id.btn_toolbar_profile_pic, "field 'mIbProfilePic'", ImageButton.class);
      target.mIbShopping = Utils.findRequiredViewAsType(source, R.id.btn_toolbar_shop, "field 'mIbShopping'", ImageButton.class);
      // The main and the layered fragment containers come from separate ids and are kept as
      // separate fields.
      target.mContainerMainFragment = Utils.findRequiredViewAsType(source, R.id.container_detail_fragment, "field 'mContainerMainFragment'", FrameLayout.class);
      target.mContainerLayeredFragment = Utils.findRequiredViewAsType(source, R.id.container_detail_layered_fragment, "field 'mContainerLayeredFragment'", FrameLayout.class);
      // The bar and its two amount text views are bound as separate fields, so each amount can be
      // updated without searching the bar's children.
      target.mTamaFeedBar = Utils.findRequiredViewAsType(source, R.id.tama_feed_bar, "field 'mTamaFeedBar'", ConstraintLayout.class);
      target.mTvTama = Utils.findRequiredViewAsType(source, R.id.tama_amount, "field 'mTvTama'", TextView.class);
      target.mTvFeed = Utils.findRequiredViewAsType(source, R.id.feed_amount, "field 'mTvFeed'", TextView.class);
      target.mRecordButton = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'mRecordButton'", ImageButton.class);
      target.mTvNoVideo = Utils.findRequiredViewAsType(source, R.id.no_video_text, "field 'mTvNoVideo'", TextView.class);
      // These three controls are bound as ToggleButton, so the layout must declare toggle buttons
      // at these ids rather than plain image buttons.
      target.mIbViewChatButton = Utils.findRequiredViewAsType(source, R.id.ib_detail_view_chat, "field 'mIbViewChatButton'", ToggleButton.class);
      target.mIbViewPoyoButton = Utils.findRequiredViewAsType(source, R.id.ib_detail_view_poyo, "field 'mIbViewPoyoButton'", ToggleButton.class);
      target.mIbViewPlayButton = Utils.findRequiredViewAsType(source, R.id.ib_detail_view_play, "field 'mIbViewPlayButton'", ToggleButton.class);
      target.mIbViewFlag = Utils.findRequiredViewAsType(source, R.id.ib_detail_view_flag, "field 'mIbViewFlag'", ImageButton.class);
      target.mIbViewShare = Utils.findRequiredViewAsType(source, R.id.ib_detail_view_share, "field 'mIbViewShare'", ImageButton.class);
      target.mIbDeleteButton = Utils.findRequiredViewAsType(source, R.id.delete_video_button, "field 'mIbDeleteButton'", ImageButton.class);
      target.mIbDownloadButton = Utils.findRequiredViewAsType(source, R.id.download_video_button, "field 'mIbDownloadButton'", ImageButton.class);
      target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.detail_progress_bar, "field 'mProgressBar'", ProgressBar.class);
      target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'mSearchBox'", SearchBox.class);
      // Bound as WebView, not as an image widget, so the element at image_view must be a WebView.
      target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", WebView.class);
      target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
      target.mQuestionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mQuestionText'", TextView.class);
      target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
      target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
      target.mDarkBg = Utils.findRequiredViewAsType(source, R.id.dark_bg, "field 'mDarkBg'", ConstraintLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      QuestionDetailActivity target = this.target;
      // A second call finds target already null and throws instead of running again.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Fields are cleared in the order they were bound; after this any access through the
         // activity's fields sees null.
         target.mDrawerLayout = null;
         target.mToolbar = null;
         target.mIbProfilePic = null;
         target.mIbShopping = null;
         target.mContainerMainFragment = null;
         target.mContainerLayeredFragment = null;
         target.mTamaFeedBar = null;
         target.mTvTama = null;
         target.mTvFeed = null;
         target.mRecordButton = null;
         target.mTvNoVideo = null;
         target.mIbViewChatButton = null;
         target.mIbViewPoyoButton = null;
         target.mIbViewPlayButton = null;
         target.mIbViewFlag = null;
         target.mIbViewShare = null;
         target.mIbDeleteButton = null;
         target.mIbDownloadButton = null;
         target.mProgressBar = null;
         target.mSearchBox = null;
         target.mImageView = null;
         target.playerView = null;
         target.mQuestionText = null;
         target.mButtonA = null;
         target.mButtonB = null;
         target.mDarkBg = null;
      }
   }
}
