/*
 * Finds PromoVotedQuestionsFragment's SwipeRefreshLayout and RecyclerView by id in the inflated
 * layout, stores them in its fields, and clears them in unbind.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class PromoVotedQuestionsFragment_ViewBinding implements Unbinder {
    private PromoVotedQuestionsFragment target;

    @UiThread
    public PromoVotedQuestionsFragment_ViewBinding(PromoVotedQuestionsFragment target, View source) {
        this.target = target;

        // Fails with an error naming the field if either id is missing or the view has another
        // type.
        target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_pm_paged_list, "field 'mSrl'", SwipeRefreshLayout.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_pm_paged_list, "field 'mRv'", RecyclerView.class);
    }

    @CallSuper
    @Override

    public void unbind() {
        PromoVotedQuestionsFragment target = this.target;

        // After this, target is null, so calling unbind a second time throws.
        this.target = null;

        target.mSrl = null;
        target.mRv = null;
    }
}
