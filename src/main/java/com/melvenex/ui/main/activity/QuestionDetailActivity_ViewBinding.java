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
import butterknife.b.a;

import com.algolia.instantsearch.ui.views.SearchBox;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melvenex.R;

public final class QuestionDetailActivity_ViewBinding implements Unbinder {
   private QuestionDetailActivity target;

   @UiThread
   public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
      this.target = target;
      target.mDrawerLayout = a.b(source, R.id.drawer_main, "field 'mDrawerLayout'", DrawerLayout.class);
      target.mToolbar = a.b(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
      target.mIbProfilePic = a.b(source, R.id.btn_toolbar_profile_pic, "field 'mIbProfilePic'", ImageButton.class);
      target.mIbShopping = a.b(source, R.id.btn_toolbar_shop, "field 'mIbShopping'", ImageButton.class);
      target.mContainerMainFragment = a.b(source, R.id.container_detail_fragment, "field 'mContainerMainFragment'", FrameLayout.class);
      target.mContainerLayeredFragment = a.b(source, R.id.container_detail_layered_fragment, "field 'mContainerLayeredFragment'", FrameLayout.class);
      target.mTamaFeedBar = a.b(source, R.id.tama_feed_bar, "field 'mTamaFeedBar'", ConstraintLayout.class);
      target.mTvTama = a.b(source, R.id.tama_amount, "field 'mTvTama'", TextView.class);
      target.mTvFeed = a.b(source, R.id.feed_amount, "field 'mTvFeed'", TextView.class);
      target.mRecordButton = a.b(source, R.id.record_button, "field 'mRecordButton'", ImageButton.class);
      target.mTvNoVideo = a.b(source, R.id.no_video_text, "field 'mTvNoVideo'", TextView.class);
      target.mIbViewChatButton = a.b(source, R.id.ib_detail_view_chat, "field 'mIbViewChatButton'", ToggleButton.class);
      target.mIbViewPoyoButton = a.b(source, R.id.ib_detail_view_poyo, "field 'mIbViewPoyoButton'", ToggleButton.class);
      target.mIbViewPlayButton = a.b(source, R.id.ib_detail_view_play, "field 'mIbViewPlayButton'", ToggleButton.class);
      target.mIbViewFlag = a.b(source, R.id.ib_detail_view_flag, "field 'mIbViewFlag'", ImageButton.class);
      target.mIbViewShare = a.b(source, R.id.ib_detail_view_share, "field 'mIbViewShare'", ImageButton.class);
      target.mIbDeleteButton = a.b(source, R.id.delete_video_button, "field 'mIbDeleteButton'", ImageButton.class);
      target.mIbDownloadButton = a.b(source, R.id.download_video_button, "field 'mIbDownloadButton'", ImageButton.class);
      target.mProgressBar = a.b(source, R.id.detail_progress_bar, "field 'mProgressBar'", ProgressBar.class);
      target.mSearchBox = a.b(source, R.id.search_box, "field 'mSearchBox'", SearchBox.class);
      target.mImageView = a.b(source, R.id.image_view, "field 'mImageView'", WebView.class);
      target.playerView = a.b(source, R.id.player_view, "field 'playerView'", PlayerView.class);
      target.mQuestionText = a.b(source, R.id.question_text, "field 'mQuestionText'", TextView.class);
      target.mButtonA = a.b(source, R.id.button_a, "field 'mButtonA'", Button.class);
      target.mButtonB = a.b(source, R.id.button_b, "field 'mButtonB'", Button.class);
      target.mDarkBg = a.b(source, R.id.dark_bg, "field 'mDarkBg'", ConstraintLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      QuestionDetailActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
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
