/*
 * Same ButterKnife pattern for MainListActivity: the constructor resolves eleven views from the
 * given root by id, among them the drawer, toolbar buttons, floating button with its vote counter,
 * category list, Algolia search box and hits view, and a Lottie progress animation over a cover
 * frame, and unbind nulls each of them.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.algolia.instantsearch.ui.views.SearchBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenex.R;
import com.melvenex.ui.algolia.AlgoliaHits;

public final class MainListActivity_ViewBinding implements Unbinder {
  private MainListActivity target;

  @UiThread
  public MainListActivity_ViewBinding(MainListActivity target, View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain all eleven ids with the stated types,
    // or construction fails at the first one missing.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_main, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
    target.mIbProfilePic = Utils.findRequiredViewAsType(source, R.id.btn_toolbar_profile_pic, "field 'mIbProfilePic'", ImageButton.class);
    target.mIbShopping = Utils.findRequiredViewAsType(source, R.id.btn_toolbar_shop, "field 'mIbShopping'", ImageButton.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mFabVoteCount = Utils.findRequiredViewAsType(source, R.id.fab_main_vote_count, "field 'mFabVoteCount'", TextView.class);
    target.mCategoryRv = Utils.findRequiredViewAsType(source, R.id.rv_main_category, "field 'mCategoryRv'", RecyclerView.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'mSearchBox'", SearchBox.class);
    target.mHits = Utils.findRequiredViewAsType(source, R.id.hits, "field 'mHits'", AlgoliaHits.class);
    target.mProgressPoyo = Utils.findRequiredViewAsType(source, R.id.progress_poyo, "field 'mProgressPoyo'", LottieAnimationView.class);
    target.mProgressCover = Utils.findRequiredViewAsType(source, R.id.progress_cover, "field 'mProgressCover'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainListActivity target = this.target;
    // Clearing target first makes any later unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields assigned in the constructor, so after unbind the activity holds no
    // view references set by this binding.
    target.mDrawerLayout = null;
    target.mToolbar = null;
    target.mIbProfilePic = null;
    target.mIbShopping = null;
    target.mFab = null;
    target.mFabVoteCount = null;
    target.mCategoryRv = null;
    target.mSearchBox = null;
    target.mHits = null;
    target.mProgressPoyo = null;
    target.mProgressCover = null;
  }
}
