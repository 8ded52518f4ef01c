/*
 * Shows a paged, pull-to-refresh list of the signed-in user's followings or followers, chosen by a
 * boolean intent extra, with the matching count in a custom toolbar title. onCreate binds views,
 * gets two view models and subscribes to LiveData: the user's own record is cached for follow
 * actions, the list's load state drives the refresh spinner, a counters stream rewrites the title,
 * and each load feeds snapshots to the adapter. A row's follow callback either sets a flag or
 * links the two users through UserViewModel. Refreshing reruns the same load with the same
 * observer.
 */
package com.melvenex.ui.main.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.model.counters.UserCounters;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.adapter.FollowsPagingAdapter;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.repository.UserViewModel;

import java.util.List;

import kotlin.Unit;
import timber.log.Timber;

public final class FollowsActivity extends AppCompatActivity {
  public static final Companion Companion = new Companion();

  /**
   * Intent extra key built from the class name, giving
   * "com.melvenex.ui.main.activity.FollowsActivity.query_following"; true or absent lists
   * followings, false lists followers.
   */
  public static final String queryFollowingKey = FollowsActivity.class.getName() + ".query_following";

  private UserDataViewModel userViewModel;
  private UserViewModel followsViewModel;
  private String userId;
  private User user;

  private FollowsPagingAdapter adapter;

  {
    // The observers are built once in this initializer, ahead of their final declarations below,
    // so every load and counter subscription reuses the same instances.
    countersObserver = (counters) -> updateTitle(counters);

    followsObserver = (followsList) -> {
      Timber.d("In onChanged");
      // Each emission replaces the adapter's items with the whole snapshot list.
      adapter.setItems(followsList);
    };
  }

  private boolean showFollowing = true;

  @BindView(R.id.follow_toolbar)
  public Toolbar toolbar;

  @BindView(R.id.follows_toolbar_title)
  public TextView toolbarTitle;

  @BindView(R.id.srl_test_paged_list)
  public SwipeRefreshLayout mSrl;

  @BindView(R.id.rv_test_paged_list)
  public RecyclerView mRv;

  private final Observer<UserCounters> countersObserver;
  private final Observer<List<DocumentSnapshot>> followsObserver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_follows);
    ButterKnife.bind(this);

    Timber.tag(FollowsActivity.class.getSimpleName());

    setSupportActionBar(toolbar);

    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      // Blanks the built-in title because toolbarTitle shows the count text instead.
      actionBar.setTitle("");
    }

    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    if (this.getIntent() != null) {
      // Defaults to true, the followings list, when the extra is missing.
      this.showFollowing = this.getIntent().getBooleanExtra(queryFollowingKey, true);
    }

    userViewModel = new ViewModelProvider(this).get(UserDataViewModel.class);
    followsViewModel = new ViewModelProvider(this).get(UserViewModel.class);

    this.userId = AuthManager.getUserId();
    // Keeps the latest own User in a field so the follow callback can pass it to linkUsers; until
    // the first emission it is null.
    userViewModel.getUserLiveSecond(
        userId)
                    .observe(this, (user) -> this.user = user);

    adapter = new FollowsPagingAdapter((followingKey, targetUser) -> {
      // If the row's user already has is_following set, only a flag is set under followingKey;
      // otherwise a new User holding just the username and picture is linked to the current user.
      if (targetUser.is_following) {
        followsViewModel.setUserFlag(userId, followingKey, true);
      } else {
        User newUser = new User();
        newUser.setUsername(targetUser.getUsername());
        newUser.setPicture_uri(targetUser.getPicture_uri());
        followsViewModel.linkUsers(userId, user, followingKey, newUser, true);
      }

    });
    this.mRv.setAdapter(this.adapter);
    this.mRv.addOnScrollListener(this.followsViewModel.createScrollListener());
    this.mRv.setLayoutManager(new LinearLayoutManager(this));
    this.mRv.setHasFixedSize(true);
    this.mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    this.mSrl.setOnRefreshListener(() -> {
      loadFollows();
    });
    // Both loading states show the spinner; LOADED, FINISHED and ERROR hide it, and ERROR also
    // shows a toast; a null state is ignored.
    this.followsViewModel.getState().observe(this, (state) -> {
      if (state != null) {
        switch(state) {
        case LOADING_INITIAL:
        case LOADING_MORE:
          this.mSrl.setRefreshing(true);
          break;
        case LOADED:
        case FINISHED:
          this.mSrl.setRefreshing(false);
          break;
        case ERROR:
          this.mSrl.setRefreshing(false);
          Toast.makeText(this.getApplicationContext(), "Error loading follows", Toast.LENGTH_SHORT).show();
        }

      }
    });
    this.observeCounters();
    this.loadFollows();
    // Shows a zero count at once, before the counters observer first fires.
    this.updateTitle(null);
  }

  private void updateTitle(UserCounters userCounters) {
    String text;
    if (this.showFollowing) {
      text = this.getString(R.string.title_activity_following, userCounters == null ? 0 : userCounters.getNum_following());
    } else {
      text = this.getString(R.string.title_activity_followers, userCounters == null ? 0 : userCounters.getNum_followers());
    }

    this.toolbarTitle.setText(text);
  }

  private void loadFollows() {
    // Called from onCreate and on every swipe refresh; each call observes whatever LiveData
    // loadUsers returns with the shared followsObserver.
    this.followsViewModel.loadUsers(this.showFollowing, this.userId).observe(this, this.followsObserver);
  }

  private Unit observeCounters() {
    this.userViewModel.observeCounter(this.userId).observe(this, this.countersObserver);
    return Unit.INSTANCE;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every menu item, including the home/up arrow enabled above, leads to back navigation.
    this.onBackPressed();
    return super.onOptionsItemSelected(item);
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
