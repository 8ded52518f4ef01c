/*
 * Binds and releases the views that StatisticsAndOpinionActivity declares with @BindView. The
 * constructor looks up each id in the given root view and assigns the view to the matching field.
 * It fails with an exception if a view is missing or of the wrong type. unbind clears those fields
 * and the stored target.
 */
package com.melvenex.ui.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class StatisticsAndOpinionActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the views are already released.
     */
    private StatisticsAndOpinionActivity target;

    @UiThread
    public StatisticsAndOpinionActivity_ViewBinding(StatisticsAndOpinionActivity statisticsAndOpinionActivity, View view) {
        this.target = statisticsAndOpinionActivity;
        statisticsAndOpinionActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.statistic_toolbar, "field 'toolbar'", Toolbar.class);
        statisticsAndOpinionActivity.mStatisticImage = Utils.findRequiredViewAsType(view, R.id.statistic_image, "field 'mStatisticImage'", ImageView.class);
        statisticsAndOpinionActivity.mConstraintLayout = Utils.findRequiredViewAsType(view, R.id.tama_feed_bar, "field 'mConstraintLayout'", ConstraintLayout.class);
        statisticsAndOpinionActivity.mTvTama = Utils.findRequiredViewAsType(view, R.id.tama_amount, "field 'mTvTama'", TextView.class);
        statisticsAndOpinionActivity.mTvFeed = Utils.findRequiredViewAsType(view, R.id.feed_amount, "field 'mTvFeed'", TextView.class);
    }

    @Override
    public void unbind() {
        StatisticsAndOpinionActivity statisticsAndOpinionActivity = this.target;
        if (statisticsAndOpinionActivity == null) {
            // A second unbind call does nothing.
            return;
        }
        // The target is cleared before the fields, so any later call takes the early return.
        this.target = null;
        statisticsAndOpinionActivity.toolbar = null;
        statisticsAndOpinionActivity.mStatisticImage = null;
        statisticsAndOpinionActivity.mConstraintLayout = null;
        statisticsAndOpinionActivity.mTvTama = null;
        statisticsAndOpinionActivity.mTvFeed = null;
    }
}
