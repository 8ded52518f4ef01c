/*
 * Shows another user's profile (name, level, avatar and counters) and lets the signed-in user
 * follow or unfollow them. onCreate binds the views and subscribes to four LiveData streams from
 * two view models: the signed-in user, the author, the author's counters and the follow document
 * between the two. Those observers fill currentUser, authorUser and isFollowing, which the follow
 * button's click handler reads. The button is disabled at the start and on each click, and is
 * enabled only when the follow stream emits.
 */
package com.melvenex.ui.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.repository.UserViewModel;
import com.melvenex.data.model.user.Follows;
import com.melvenex.data.model.user.User;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

public final class AuthorInfoActivity extends AppCompatActivity {
  @BindView(R.id.author_info_toolbar)
  public Toolbar toolbar;

  @BindView(R.id.profile_image)
  public ImageView ivAvatar;

  @BindView(R.id.username)
  public TextView tvAuthorUsername;

  @BindView(R.id.user_level)
  public TextView tvAuthorUserLevel;

  @BindView(R.id.follow_status_button)
  public Button mFollowsButton;

  @BindView(R.id.money_button)
  public CardView mMoneyCard;

  @BindView(R.id.tama_feed_card)
  public CardView mTamaFeedCard;

  @BindView(R.id.followers_count)
  public TextView mTvNumFollowers;

  @BindView(R.id.following_count)
  public TextView mTvNumFollowing;

  @BindView(R.id.poyo_user_count)
  public TextView mTvNumPoyo;

  @BindView(R.id.vote_user_count)
  public TextView mTvNumVotes;

  /**
   * Supplies the follow document between the two users and carries out follow changes, while
   * viewModel supplies user data and counters.
   */
  private UserViewModel followViewModel;
  private UserDataViewModel viewModel;

  private User currentUser;
  private User authorUser;
  private String currentUserId;
  private String authorId;
  /**
   * Mirrors the last follow document and decides on click between clearing the flag and linking
   * the users.
   */
  private boolean isFollowing;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_author_info);
    ButterKnife.bind(this);

    // Once the toolbar is the action bar, the getSupportActionBar calls below do not return null;
    // the up indicator shows a close icon, and onSupportNavigateUp finishes the screen.
    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    //noinspection ConstantConditions
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

    // Hide the feed and money cards
    mTamaFeedCard.setVisibility(View.GONE);
    mMoneyCard.setVisibility(View.GONE);

    viewModel = new ViewModelProvider(this).get(UserDataViewModel.class);

    currentUserId = AuthManager.getUserId();
    // currentUser stays null until this first emits, and it is passed to linkUsers on click (a
    // click before then does nothing).
    viewModel.getUserLiveSecond(currentUserId).observe(this, user ->
        currentUser = user);

    // The author id comes from the launching intent; if the extra is absent, authorId is null and
    // that null goes to every lookup below.
    authorId = getIntent().getStringExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID);

    viewModel.getUserLiveFirst(authorId).observe(this, user -> {
      tvAuthorUsername.setText(user.getUsername());
      tvAuthorUserLevel.setText(user.getUser_level());

      if (user.getPicture_uri() != null) {
        Glide.with(this)
            .load(user.getPicture_uri())
            .apply(new RequestOptions().circleCrop())
            .into(ivAvatar);
      } else if (user.getUsername() != null && !user.getUsername().isEmpty()) {
        // With no picture, the avatar is drawn from the username's first character; without a
        // username it is left as it is.
        int color = ColorGenerator.MATERIAL.getColor(user.getUsername());
        // For username "kira" the drawable is a bordered circle showing "k", and ColorGenerator
        // derives its color from the whole username, so the same name gets the same color.
        TextDrawable drawable = TextDrawable.builder().beginConfig()
            .withBorder(4)
            .endConfig()
            .round()
            .build(String.valueOf(user.getUsername().charAt(0)), color);
        ivAvatar.setImageDrawable(drawable);
      }

      // Stored after the views are filled, so a click only ever passes an author whose data has
      // arrived.
      authorUser = user;
    });

    viewModel.observeCounter(authorId).observe(this, userCounters -> {
      mTvNumFollowers.setText(String.valueOf(userCounters.getNum_followers()));
      mTvNumFollowing.setText(String.valueOf(userCounters.getNum_following()));
      // %s formats num_questions through its string value, giving the same text String.valueOf
      // gives the other counters.
      mTvNumPoyo.setText(
              String.format("%s", userCounters.getNum_questions()));
      mTvNumVotes.setText(String.valueOf(userCounters.getNum_votes()));
    });

    // Set follow button, disabled until the follow state is known
    setFollowButtonEnabled(false);
    followViewModel = new ViewModelProvider(this).get(UserViewModel.class);
    followViewModel.getUser(currentUserId, authorId).observe(this, documentSnapshot -> {
      setFollowButtonEnabled(true);

      // toObject returns null when the document does not exist, and the check below treats that as
      // not following.
      Follows follows = documentSnapshot.toObject(Follows.class);

      if (follows != null && follows.is_following) {
        isFollowing = true;
        mFollowsButton.setText(R.string.following);
        mFollowsButton.setBackgroundResource(R.drawable.button_a);
      } else {
        isFollowing = false;
        mFollowsButton.setText(R.string.not_following);
        mFollowsButton.setBackgroundResource(R.drawable.button_b);
      }
    });

    mFollowsButton.setOnClickListener(v -> {
      // Both users must have loaded before they can be linked.
      if (currentUser == null || authorUser == null) {
        return;
      }
      // Link Users
      setFollowButtonEnabled(false);
      // When following, only the follow flag is set to false; otherwise linkUsers gets both ids
      // and both loaded user objects.
      if (isFollowing) {
        followViewModel.setUserFlag(currentUserId, authorId, false);
      } else {
        followViewModel.linkUsers(currentUserId,
            currentUser, authorId, authorUser, false);
      }
    });
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    // finish closes the screen; false is returned to the caller as the navigation result.
    return false;
  }

  /**
   * The one place that switches the follow button, used while the follow state is unknown or a
   * change is in flight.
   */
  private void setFollowButtonEnabled(boolean enabled) {
    //noinspection ConstantConditions
    mFollowsButton.setEnabled(enabled);
  }
}
