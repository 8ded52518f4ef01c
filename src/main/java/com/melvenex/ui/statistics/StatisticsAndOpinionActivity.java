/*
 * Screen that shows a titled toolbar with an up arrow, a fitted image, and the current user's tama
 * and feed counts. onCreate binds the views and sets up the toolbar and image. It then reads the
 * signed-in user id and the activity-scoped UserDataViewModel before observeCounters subscribes.
 * Each PrivateUserCounters value the subscription emits is written by updateCounters into the two
 * text views. The subscription is tied to this activity's lifecycle, so updates arrive only while
 * it is started and stop when it is destroyed.
 */
package com.melvenex.ui.statistics;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.data.model.counters.PrivateUserCounters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class StatisticsAndOpinionActivity extends AppCompatActivity {
    /**
     * Single holder of the ViewModel lookup helper used in onCreate.
     */
    public static final Companion COMPANION = new Companion(null);
    @BindView(R.id.statistic_toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tama_feed_bar)
    public ConstraintLayout mConstraintLayout;
    @BindView(R.id.tama_amount)
    public TextView mTvTama;
    @BindView(R.id.feed_amount)
    public TextView mTvFeed;
    @BindView(R.id.statistic_image)
    public ImageView mStatisticImage;
    /**
     * Set in onCreate from AuthManager before observeCounters reads it.
     */
    private String userId;
    private UserDataViewModel userViewModel;

    /**
     * Requires userViewModel and userId to be set first, which onCreate does just before calling
     * it; a null ViewModel fails with an exception here.
     */
    private final void observeCounters() {
        Intrinsics.checkNotNull(this.userViewModel);
        this.userViewModel.observeSecondaryCounter(userId).observe(this, new Observer<PrivateUserCounters>() {
            @Override
            public final void onChanged(PrivateUserCounters privateUserCounters) {
                updateCounters(StatisticsAndOpinionActivity.this, privateUserCounters);
            }
        });
    }

    /**
     * Static, so the observer passes the activity in explicitly. Both counters are written as
     * their plain string form, and a missing tama or feed view fails with an exception.
     */
    private static final void updateCounters(StatisticsAndOpinionActivity statisticsAndOpinionActivity, PrivateUserCounters privateUserCounters) {
        Intrinsics.checkNotNullParameter(statisticsAndOpinionActivity, "this$0");
        Intrinsics.checkNotNullParameter(privateUserCounters, "privateUserCounters");
        TextView tamaView = statisticsAndOpinionActivity.mTvTama;
        Intrinsics.checkNotNull(tamaView);
        tamaView.setText(String.valueOf(privateUserCounters.getTama()));
        TextView feedView = statisticsAndOpinionActivity.mTvFeed;
        Intrinsics.checkNotNull(feedView);
        feedView.setText(String.format("%s", privateUserCounters.getFeed()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up each annotated view by id
        // in it.
        setContentView(R.layout.activity_statistics_and_opinion);
        ButterKnife.bind(this);
        Timber.tag(StatisticsAndOpinionActivity.class.getSimpleName());

        // The toolbar must be installed as the action bar before getSupportActionBar can return it
        // for the title and up arrow.
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setTitle("Data / Supporting Opinion");
        supportActionBar = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // Glide loads the drawable scaled to fit inside the image view while keeping its aspect
        // ratio.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(R.drawable.data_image).apply(RequestOptions.fitCenterTransform());
        ImageView imageView = mStatisticImage;
        Intrinsics.checkNotNull(imageView);
        requestBuilder.into(imageView);

        // Id and ViewModel are assigned before observeCounters, which uses both.
        userId = AuthManager.getUserId();
        userViewModel = COMPANION.obtainUserViewModel(this);
        observeCounters();
    }

    /**
     * Every menu item, including the up arrow, is handled as a back press, which by default
     * finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The ViewModelProvider is scoped to the given activity, so repeated calls for the same
         * activity, including after configuration changes, return the same UserDataViewModel. A
         * null activity fails with an exception.
         */
        public final UserDataViewModel obtainUserViewModel(FragmentActivity fragmentActivity) {
            Intrinsics.checkNotNull(fragmentActivity);
            UserDataViewModel viewModel = new ViewModelProvider(fragmentActivity).get(UserDataViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(activity!!).get(UserDataViewModel::class.java)");
            return viewModel;
        }
    }
}
