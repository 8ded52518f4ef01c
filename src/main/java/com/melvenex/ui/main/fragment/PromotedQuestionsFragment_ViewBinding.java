/*
 * Binds PromotedQuestionsFragment's list, label and button views to their ids in an inflated
 * layout. unbind clears those fields so the fragment no longer holds the views.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public class PromotedQuestionsFragment_ViewBinding implements Unbinder {
    private PromotedQuestionsFragment target;

    @UiThread
    public PromotedQuestionsFragment_ViewBinding(PromotedQuestionsFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if its id is absent from source or the
        // view cannot be cast to the requested type.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_paged_list, "field 'mRv'", RecyclerView.class);
        target.mTvPromoted = Utils.findRequiredViewAsType(source, R.id.tv_promoted, "field 'mTvPromoted'", TextView.class);
        target.mBtnShowPromoted = Utils.findRequiredViewAsType(source, R.id.btn_show_promoted, "field 'mBtnShowPromoted'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PromotedQuestionsFragment target = this.target;

        this.target = null;

        target.mRv = null;
        target.mTvPromoted = null;
        target.mBtnShowPromoted = null;
    }
}
