package com.melvenex.ui.money;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import com.melvenex.R;

public final class ShoppingActivity_ViewBinding implements Unbinder {
    private ShoppingActivity target;

    @UiThread
    public ShoppingActivity_ViewBinding(ShoppingActivity target, View source) {
        this.target = target;
        target.toolbar = a.b(source, R.id.shopping_toolbar,
                "field 'toolbar'", Toolbar.class);
        target.mFeed50Button = a.b(source, R.id.feed_50_card,
                "field 'mFeed50Button'", CardView.class);
        target.mFeed50Price = a.b(source, R.id.feed_50_price,
                "field 'mFeed50Price'", TextView.class);
        target.mFeed200Button = a.b(source, R.id.feed_200_card,
                "field 'mFeed200Button'", CardView.class);
        target.mFeed200Price = a.b(source, R.id.feed_200_price,
                "field 'mFeed200Price'", TextView.class);
        target.mFeed500Button = a.b(source, R.id.feed_500_card,
                "field 'mFeed500Button'", CardView.class);
        target.mFeed500Price = a.b(source, R.id.feed_500_price,
                "field 'mFeed500Price'", TextView.class);
        target.mConstraintLayout = a.b(source, R.id.tama_feed_bar,
                "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mTvTama = a.b(source, R.id.tama_amount,
                "field 'mTvTama'", TextView.class);
        target.mTvFeed = a.b(source, R.id.feed_amount,
                "field 'mTvFeed'", TextView.class);
    }
}
