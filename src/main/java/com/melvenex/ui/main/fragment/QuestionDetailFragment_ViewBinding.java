/*
 * Assigns sixteen views from QuestionDetailFragment's layout to the fragment's fields and clears
 * all of them in unbind. The constructor looks each one up by id under source. Fifteen go through
 * the required lookup, which fails with an error naming the field when the id is missing or the
 * type does not match. mRootView uses a plain findViewById instead. unbind drops the target
 * reference first and then nulls every field, so the fragment stops holding its views.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;
import com.melvenex.ui.util.SnappingRecyclerView;

public final class QuestionDetailFragment_ViewBinding implements Unbinder {
    private QuestionDetailFragment target;

    @UiThread
    public QuestionDetailFragment_ViewBinding(QuestionDetailFragment target, View source) {
        this.target = target;

        // Unlike the other fields this one is optional: findViewById returns null when source has
        // no view with this id, so the fragment must allow mRootView to be null.
        target.mRootView = source.findViewById(R.id.root_detail_prevote);
        target.mAuthorInfoButton = Utils.findRequiredViewAsType(source, R.id.avatar_author_button, "field 'mAuthorInfoButton'", ConstraintLayout.class);
        target.mIvSpeechAvatar = Utils.findRequiredViewAsType(source, R.id.iv_speech_bubble_avatar, "field 'mIvSpeechAvatar'", ImageView.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_speech_bubble_author, "field 'mTvAuthor'", TextView.class);
        target.mFavoriteButton = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'mFavoriteButton'", ImageButton.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_speech_bubble_content, "field 'mTvContent'", TextView.class);
        target.mIvPoyo = Utils.findRequiredViewAsType(source, R.id.iv_detail_poyo, "field 'mIvPoyo'", ImageView.class);
        target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.tv_detail_category, "field 'mTvCategory'", TextView.class);
        target.mIvTama = Utils.findRequiredViewAsType(source, R.id.iv_detail_tama, "field 'mIvTama'", ImageView.class);
        target.mTvTama = Utils.findRequiredViewAsType(source, R.id.tv_detail_tama, "field 'mTvTama'", TextView.class);
        // Cast to SnappingRecyclerView, so the layout must declare that class, or a subclass, for
        // this id rather than a plain RecyclerView.
        target.mRvButtons = Utils.findRequiredViewAsType(source, R.id.button_recyclerview, "field 'mRvButtons'", SnappingRecyclerView.class);
        target.mPbDetail = Utils.findRequiredViewAsType(source, R.id.pb_detail_postvote, "field 'mPbDetail'", ProgressBar.class);
        target.mStarRating = Utils.findRequiredViewAsType(source, R.id.view_star_rating, "field 'mStarRating'", LinearLayout.class);
        target.mTvRatingCount = Utils.findRequiredViewAsType(source, R.id.tv_rating_count, "field 'mTvRatingCount'", TextView.class);
        target.mTotalVoteCount = Utils.findRequiredViewAsType(source, R.id.tv_total_vote_count, "field 'mTotalVoteCount'", TextView.class);
        // The trade view is typed as TextView, so any TextView subclass in the layout, a Button
        // included, satisfies the lookup.
        target.mButtonTrade = Utils.findRequiredViewAsType(source, R.id.button_trade, "field 'mButtonTrade'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionDetailFragment target = this.target;

        // With target cleared, a second unbind call throws NullPointerException on the null local.
        this.target = null;

        target.mRootView = null;
        target.mAuthorInfoButton = null;
        target.mIvSpeechAvatar = null;
        target.mTvAuthor = null;
        target.mFavoriteButton = null;
        target.mTvContent = null;
        target.mIvPoyo = null;
        target.mTvCategory = null;
        target.mIvTama = null;
        target.mTvTama = null;
        target.mRvButtons = null;
        target.mPbDetail = null;
        target.mStarRating = null;
        target.mTvRatingCount = null;
        target.mTotalVoteCount = null;
        target.mButtonTrade = null;
    }
}
