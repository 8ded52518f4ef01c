/*
 * Connects eleven views of QuestionPreVoteFragment's layout to its fields by id, among them the
 * speech bubble, the question text and the two vote buttons. unbind nulls each of them again.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.Button;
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

public final class QuestionPreVoteFragment_ViewBinding implements Unbinder {

    private QuestionPreVoteFragment target;

    @UiThread
    public QuestionPreVoteFragment_ViewBinding(

            QuestionPreVoteFragment target, View source) {
        this.target = target;

        // Every lookup here is required: a missing id or a view of another type stops binding with
        // an error naming the field.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_speech_bubble_title, "field 'mTvTitle'", TextView.class);
        target.mSpeechBubble = Utils.findRequiredViewAsType(source, R.id.speech_bubble, "field 'mSpeechBubble'", ConstraintLayout.class);
        // The ids favorite_button, tv_speech_bubble_content and iv_detail_poyo are the same ones
        // QuestionDetailFragment's binding uses, so both layouts must define views under these
        // names.
        target.mFavoriteButton = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'mFavoriteButton'", ImageButton.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_speech_bubble_content, "field 'mTvContent'", TextView.class);
        target.mTvFooter = Utils.findRequiredViewAsType(source, R.id.tv_speech_bubble_footer, "field 'mTvFooter'", TextView.class);
        target.mIvPoyo = Utils.findRequiredViewAsType(source, R.id.iv_detail_poyo, "field 'mIvPoyo'", ImageView.class);
        // mTvQuestion is cast to Button, so the view with id question_text must be a Button or a
        // subclass of it.
        target.mTvQuestion = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mTvQuestion'", Button.class);
        target.mButtons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'mButtons'", LinearLayout.class);
        target.mBtnVoteA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mBtnVoteA'", Button.class);
        target.mBtnVoteB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mBtnVoteB'", Button.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionPreVoteFragment target = this.target;

        // Clearing target before nulling the fields makes unbind usable once; a second call hits a
        // null local and throws.
        this.target = null;

        target.mTvTitle = null;
        target.mSpeechBubble = null;
        target.mFavoriteButton = null;
        target.mTvContent = null;
        target.mTvFooter = null;
        target.mIvPoyo = null;
        target.mTvQuestion = null;
        target.mButtons = null;
        target.mBtnVoteA = null;
        target.mBtnVoteB = null;
        target.mProgressBar = null;

    }
}
