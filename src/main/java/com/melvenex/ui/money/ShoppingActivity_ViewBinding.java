/*
 * Binds the activity's ten view fields to views found under a given root and clears them again on
 * unbind. The constructor looks up each id with findRequiredViewAsType, which throws if the view
 * is absent or of another type, naming the quoted field in the message. Unbind may run only once
 * per binding.
 */
package com.melvenex.ui.money;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class ShoppingActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private ShoppingActivity target;

    @UiThread
    public ShoppingActivity_ViewBinding(ShoppingActivity target, View source) {
        this.target = target;
        // Each lookup must use the id and type declared by the matching @BindView field in
        // ShoppingActivity.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.shopping_toolbar,
                "field 'toolbar'", Toolbar.class);
        target.mFeed50Button = Utils.findRequiredViewAsType(source, R.id.feed_50_card,
                "field 'mFeed50Button'", CardView.class);
        target.mFeed50Price = Utils.findRequiredViewAsType(source, R.id.feed_50_price,
                "field 'mFeed50Price'", TextView.class);
        target.mFeed200Button = Utils.findRequiredViewAsType(source, R.id.feed_200_card,
                "field 'mFeed200Button'", CardView.class);
        target.mFeed200Price = Utils.findRequiredViewAsType(source, R.id.feed_200_price,
                "field 'mFeed200Price'", TextView.class);
        target.mFeed500Button = Utils.findRequiredViewAsType(source, R.id.feed_500_card,
                "field 'mFeed500Button'", CardView.class);
        target.mFeed500Price = Utils.findRequiredViewAsType(source, R.id.feed_500_price,
                "field 'mFeed500Price'", TextView.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.tama_feed_bar,
                "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mTvTama = Utils.findRequiredViewAsType(source, R.id.tama_amount,
                "field 'mTvTama'", TextView.class);
        target.mTvFeed = Utils.findRequiredViewAsType(source, R.id.feed_amount,
                "field 'mTvFeed'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShoppingActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, so any later call hits the check above.
        this.target = null;

        // Nulling every field releases the views the activity was holding.
        target.toolbar = null;
        target.mFeed50Button = null;
        target.mFeed50Price = null;
        target.mFeed200Button = null;
        target.mFeed200Price = null;
        target.mFeed500Button = null;
        target.mFeed500Price = null;
        target.mConstraintLayout = null;
        target.mTvTama = null;
        target.mTvFeed = null;
    }
}
