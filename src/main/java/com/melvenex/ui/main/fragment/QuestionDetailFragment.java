/*
 * Shows one question's detail screen. It reads the question id, answer type and promoted flag from
 * the fragment arguments, then observes either a promoted or a regular question document and binds
 * its content, author, category, answer buttons and vote total. Counter LiveData refreshes the
 * answers on every update; for regular questions it also refreshes the tama count and star rating,
 * while promoted questions hide those views and turn answer taps into tracked link visits. The
 * host activity must implement ResultListener, which is told when binding finishes. Dialog results
 * return through the two listener interfaces, and pendingAction records which dialog was opened.
 */
package com.melvenex.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.image.CategoryImages;
import com.melvenex.image.PhaseStore;
import com.melvenex.repository.PromotedQuestionViewModel;
import com.melvenex.repository.QuestionViewModel;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.data.model.answer.Answer;
import com.melvenex.data.model.counters.PromotedQuestionCounters;
import com.melvenex.data.model.counters.QuestionCounters;
import com.melvenex.data.model.question.PromotedQuestion;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.Rating;
import com.melvenex.data.model.user.Favorites;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.adapter.AnswersAdapter;
import com.melvenex.ui.callbacks.ResultListener;
import com.melvenex.ui.dialogbox.DualDialogBox;
import com.melvenex.ui.dialogbox.StarRatingDialogBox;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.money.SellActivity;
import com.melvenex.ui.statistics.StatisticsAndOpinionActivity;
import com.melvenex.ui.util.ClickDebouncer;
import com.melvenex.ui.util.NetworkUtils;
import com.melvenex.ui.util.SnappingRecyclerView;
import com.melvenex.ui.util.VoteCountComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public final class QuestionDetailFragment extends Fragment implements DualDialogBox.OnDualDialogBoxButtonClickListener, StarRatingDialogBox.OnStarRatingDialogBoxButtonClickListener {

    /**
     * Shared factory; fragments built through it get the argument keys that onViewCreated reads.
     */
    public static final Factory factory = new Factory();
    /**
     * Argument key prefixed with this class's simple name, so it cannot clash with the
     * QuestionDetailActivity extra keys stored in the same bundle.
     */
    private final static String extraNewVote = QuestionDetailFragment.class.getSimpleName() + "_extra_new_vote";
    /**
     * ButterKnife fills these views in onCreateView, so they are null before the view exists.
     */
    @BindView(R.id.root_detail_prevote)
    public View mRootView;
    @BindView(R.id.iv_detail_poyo)
    public ImageView mIvPoyo;
    @BindView(R.id.tv_rating_count)
    public TextView mTvRatingCount;
    @BindView(R.id.button_trade)
    public TextView mButtonTrade;
    @BindView(R.id.tv_detail_tama)
    public TextView mTvTama;
    @BindView(R.id.tv_speech_bubble_author)
    public TextView mTvAuthor;
    @BindView(R.id.avatar_author_button)
    public ConstraintLayout mAuthorInfoButton;
    @BindView(R.id.iv_speech_bubble_avatar)
    public ImageView mIvSpeechAvatar;
    @BindView(R.id.pb_detail_postvote)
    public ProgressBar mPbDetail;
    @BindView(R.id.tv_speech_bubble_content)
    public TextView mTvContent;
    @BindView(R.id.tv_detail_category)
    public TextView mTvCategory;
    @BindView(R.id.tv_total_vote_count)
    public TextView mTotalVoteCount;
    @BindView(R.id.button_recyclerview)
    public SnappingRecyclerView mRvButtons;
    @BindView(R.id.favorite_button)
    public ImageButton mFavoriteButton;
    @BindView(R.id.view_star_rating)
    public LinearLayout mStarRating;
    @BindView(R.id.iv_detail_tama)
    public ImageView mIvTama;
    /**
     * Latest rating totals from the question counters, handed to the embedded RatingFragment.
     */
    private int rateSum, ratingCount;
    /**
     * Value of EXTRA_VOTED, passed unchanged to every AnswersAdapter built in setupAnswers.
     */
    private int answerType;
    private QuestionViewModel viewModel;
    /**
     * currentUserId comes from AuthManager. It is compared with authorUid to block self-rating and
     * to decide whether the trade button is shown.
     */
    private String currentUserId, questionId, authorUid;
    private Question question;
    private PromotedQuestion promotedQuestion;
    /**
     * promoted chooses which document, counters and tap behaviour apply. favorite mirrors the
     * favorite icon state.
     */
    private boolean promoted, favorite;
    private PromotedQuestionViewModel counterRepository;
    private UserDataViewModel userRepository;
    private User user;
    /**
     * Set to "rating" or "trade" just before a dialog is shown. onDualDialogBoxButtonClicked acts
     * only when it holds "trade".
     */
    private String pendingAction;
    /**
     * Captured in onAttach and used for Glide, shared preferences and the activity-scoped view
     * models.
     */
    private FragmentActivity hostActivity;
    private ResultListener detailListener;

    /**
     * Runs after saving a rating to the database
     *
     * @param task rating save task.
     */
    private static void onRatingSubmitted(final QuestionDetailFragment fragment,
                                          final Task<Void> task) {
        // Task.isComplete is true once the write finishes, whether it succeeded or failed, so the
        // thank-you toast follows any finished attempt.
        if (task.isComplete())
            Toast.makeText(fragment.getContext(), "Thanks for rating!", Toast.LENGTH_LONG).show();
    }

    /**
     * Binds question data
     *
     * @param documentSnapshot Firestore document that was loaded
     */
    private static void onPromotedQuestionLoaded(final QuestionDetailFragment fragment,
                                                 final DocumentSnapshot documentSnapshot) {
        // A null snapshot, or a document that does not exist (toObject then gives null), leaves
        // the screen unbound and the progress bar showing.
        final PromotedQuestion promotedQuestion =
                documentSnapshot == null ? null :
                        documentSnapshot.toObject(PromotedQuestion.class);
        if (promotedQuestion != null) {
            fragment.promotedQuestion = promotedQuestion;
            fragment.bindPromotedQuestion(promotedQuestion);
            // The field must be assigned before counters are observed, because the counter
            // observer reads promotedQuestion when it builds the answers.
            fragment.observePromotedCounters(true);
            // authorUid is later sent with every tracked link click.
            fragment.authorUid = fragment.promotedQuestion.getAuthor_uid();
        }
    }

    private static void onQuestionLoaded(final QuestionDetailFragment fragment,
                                         final DocumentSnapshot documentSnapshot) {
        final Question question = documentSnapshot == null ? null :
                documentSnapshot.toObject(Question.class);
        if (question != null) {
            // Assigned before observeQuestionCounters for the same reason: bindAnswers is fed from
            // this field on each counter update.
            fragment.question = question;
            fragment.bindQuestion(question);
            fragment.observeQuestionCounters(true);
            fragment.authorUid = fragment.question.getAuthor_uid();
            // setupTradeButton compares authorUid with the current user, so it must run after
            // authorUid is set on the line above.
            fragment.setupTradeButton();
        }
    }

    /**
     * Keeps the current user so the author tap can send their username to the host.
     */
    private static void onUserLoaded(final QuestionDetailFragment fragment, final User user) {
        fragment.user = user;
    }

    /**
     * A tap sends the displayed author name, the question's author uid and the current user's
     * username to the host activity.
     */
    private void setupAuthorClick() {
        mAuthorInfoButton.setOnClickListener(view -> {
            ClickDebouncer.debounceClick(view);
            detailListener.onItemSelected(mTvAuthor.getText().toString(),
                    question.getAuthor_uid(), user.getUsername());
        });
    }

    /**
     * Fills the author name and avatar. A picture URI is loaded circle-cropped. Without one, a
     * non-empty username yields a round letter avatar. With neither, the avatar is left as it was.
     */
    private void observeAuthor(String authorUid) {
        userRepository.getUserLiveFirst(authorUid).observe(getViewLifecycleOwner(), user -> {
            if (user != null) {
                if (user.getUsername() != null)
                    mTvAuthor.setText(user.getUsername());
                if (user.getPicture_uri() != null) {
                    Glide.with(hostActivity).load(user.getPicture_uri())
                            .apply(new RequestOptions().circleCrop()).into(mIvSpeechAvatar);
                } else if (user.getUsername() != null && !user.getUsername().isEmpty()) {
                    // ColorGenerator picks the color from the username as a key, so the same name
                    // always gets the same color.
                    final int color =
                            ColorGenerator.MATERIAL.getColor(user.getUsername());
                    final TextDrawable.IBuilder
                            builder = TextDrawable.builder().beginConfig().withBorder(4).endConfig().round();
                    // The avatar shows only the first character, for example "m" for the username
                    // "mira".
                    final TextDrawable drawable = builder.build(String.valueOf(user.getUsername().charAt(0)),
                            color);
                    mIvSpeechAvatar.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * calculateResult is passed through to the repository. Each non-null counter snapshot rebuilds
     * the answers and the tama text and replaces the rating view.
     */
    private void observeQuestionCounters(boolean calculateResult) {
        final LiveData<QuestionCounters> liveData =
                counterRepository.getQuestionCounter(questionId, calculateResult);
        liveData.removeObservers(this);
        liveData.observe(getViewLifecycleOwner(), countersData -> {
            if (countersData != null) {
                mTvTama.setText(String.valueOf(countersData.getTama()));
                bindAnswers(question, countersData);
                // Cached so the values reflect the newest counters.
                rateSum = countersData.getRate_sum();
                ratingCount = countersData.getRating_count();
                setupStarRating(rateSum, ratingCount);
            }
        });
    }

    /**
     * The icon starts unpressed. It switches to pressed only if the user's favorite document for
     * this question maps to a Favorites object; a missing document maps to null and leaves it
     * unpressed.
     */
    private void setupFavorite() {
        mFavoriteButton.setBackgroundResource(R.drawable.ic_favorite_unpressed);
        viewModel =
                new ViewModelProvider(this).get(QuestionViewModel.class);
        viewModel.fetchQuestion(currentUserId, questionId)
                .observe(getViewLifecycleOwner(), documentSnapshot -> {
                    Favorites favorites = documentSnapshot.toObject(Favorites.class);
                    if (favorites != null) {
                        favorite = true;
                        updateFavoriteIcon();
                    }
                });
        mFavoriteButton.setOnClickListener(view -> {
            final Context context = requireContext();
            // Offline taps show a toast and leave favorite and the icon unchanged.
            if (NetworkUtils.isNetworkAvailable(context)) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The state is flipped first and the icon is updated straight away, without
                // waiting for the write. Saving stores the whole question through submitQuestion,
                // and unsaving clears the flag through setFlag.
                favorite = !favorite;
                if (favorite) {
                    viewModel.submitQuestion(currentUserId, questionId,
                            question, true, false);
                    updateFavoriteIcon();
                    Toast.makeText(getContext(), "Question is saved as a favorite!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    viewModel.setFlag(currentUserId, questionId, false);
                    updateFavoriteIcon();
                    Toast.makeText(getContext(), "Question is unsaved!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(),
                        "Please make sure you're connected to the internet.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the click for the current user, question and author. Only after that write succeeds
     * does it open the promoted site in an external viewer; a failed write is only logged.
     */
    private void trackLinkClick() {
        FirestoreWriter.addLinkClick(AuthManager.getUserId(),
                questionId, authorUid, task -> {
                    if (task.isSuccessful()) {
                        Timber.i("Link click added");
                        String url =
                                promotedQuestion == null ? null : promotedQuestion.getSite_url();
                        // Site urls may be stored without a scheme
                        if (!url.startsWith("http"))
                            url = "http://" + url;
                        final Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(url));
                        startActivity(myIntent);
                    } else {
                        Timber.i("Link click wasn't added");
                    }
                });
    }

    /**
     * Shows the promoted image only when its URI is non-null and non-empty; tapping that image
     * calls the host's onCancel. Otherwise a default drawable is shown and the category label is
     * fixed to the promoted string.
     */
    private void bindPromotedQuestion(final PromotedQuestion promotedQuestion) {
        observeAuthor(promotedQuestion.getAuthor_uid());
        mTvContent.setText(promotedQuestion.getContent());
        if ((promotedQuestion.getImage_uri() != null )&& !Objects.equals(promotedQuestion.getImage_uri(),"")) {
            Glide.with(hostActivity)
                    .load(promotedQuestion.getImage_uri())
                    .circleCrop().into(mIvPoyo);
            mIvPoyo.setOnClickListener(view -> {
                if (detailListener != null) {
                    detailListener.onCancel();
                }
            });

        } else {
            mIvPoyo.setImageResource(R.drawable.feed_small);
        }
        mTvCategory.setText(R.string.speech_bubble_promoted);
        mRootView.setVisibility(View.VISIBLE);
        // This only fades the progress bar out; the bar stays in the layout.
        mPbDetail.animate().alpha(0);
        // Tells the host that binding has finished; bindQuestion does the same for regular
        // questions.
        detailListener.onDismiss();
    }

    /**
     * On each counter update, rebuilds the answers and hides the rating, rating count and tama
     * views, which do not apply to promoted questions.
     */
    private void observePromotedCounters(boolean calculateResult) {
        final LiveData<PromotedQuestionCounters> liveData =
                counterRepository.getPromotedCounter(questionId, calculateResult);
        liveData.removeObservers(this);
        liveData.observe(getViewLifecycleOwner(), countersData -> {
            if (countersData != null) {
                bindPromotedAnswers(promotedQuestion, countersData);
                if (mStarRating != null)
                    mStarRating.setVisibility(View.GONE);
                if (mTvRatingCount != null)
                    mTvRatingCount.setVisibility(View.GONE);
                if (mTvTama != null)
                    mTvTama.setVisibility(View.GONE);
                if (mIvTama != null)
                    mIvTama.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only options A and B become answers, with indices 0 and 1. The total, however, adds all
     * eleven counters from A to J plus other.
     */
    private void bindPromotedAnswers(PromotedQuestion promotedQuestion,
                                     PromotedQuestionCounters counters) {
        final ArrayList<Answer> answers = new ArrayList<>();
        String optionA = promotedQuestion.getOption_A();
        int voteCountA = counters.getVotes_A_count();
        answers.add(new Answer(optionA, voteCountA, 0, 0));
        String optionB = promotedQuestion.getOption_B();
        int voteCountB = counters.getVotes_B_count();
        answers.add(new Answer(optionB, voteCountB, 1, 0));
        // Sorting happens before the adapter is built, so the buttons appear in comparator order.
        Collections.sort(answers, new VoteCountComparator());
        setupAnswers(answers);
        // Every operand before " votes" is an int, so Java adds them numerically first: A=3, B=5
        // and the rest 0 give "8 votes", not a run of joined digits.
        String sum = counters.getVotes_A_count() +
                counters.getVotes_B_count() +
                counters.getVotes_C_count() +
                counters.getVotes_D_count() +
                counters.getVotes_E_count() +
                counters.getVotes_F_count() +
                counters.getVotes_G_count() +
                counters.getVotes_H_count() +
                counters.getVotes_I_count() +
                counters.getVotes_J_count() +
                counters.getVotes_other_count()
                + " votes";
        mTotalVoteCount.setText(sum);
    }

    /**
     * The poyo image comes from the question's category.
     */
    private void bindQuestion(final Question question) {
        observeAuthor(question.getAuthor_uid());
        mTvContent.setText(question.getContent());
        CategoryImages.loadCategoryImage(mIvPoyo, false, question.getCategory());
        // Trending questions show the trending label instead of their category.
        if (isTrendingQuestion(questionId)) {
            mTvCategory.setText(R.string.category_trending);
        } else {
            String category = question.getCategory();
            // "__" must be replaced before "_": "food__drink" becomes "food & drink", whereas the
            // reverse order would give "food  drink" with two spaces.
            String categoryFormatted = category == null ? null :
                    category.replace("__", " & ").replace("_", " ");
            mTvCategory.setText(categoryFormatted);
        }
        mRootView.setVisibility(View.VISIBLE);
        mPbDetail.animate().alpha(0);
        detailListener.onDismiss();
    }

    /**
     * Each call builds a fresh adapter. The click handler is attached only to the view the
     * snapping list reports as selected. A tap on a regular question opens the statistics screen;
     * on a promoted one it tracks the click and opens the link.
     */
    private void setupAnswers(ArrayList<Answer> answers) {
        mRvButtons.enableSnapping(true);
        final AnswersAdapter optionsAdapter = new AnswersAdapter(answerType, answers);
        mRvButtons.setAdapter(optionsAdapter);
        mRvButtons.setOnViewSelectedListener((view, position) -> {
            if (view != null) {
                view.setOnClickListener(view1 -> {
                    ClickDebouncer.debounceClick(view1);
                    if (!promoted) {
                        startActivity(new Intent(getActivity(),
                                StatisticsAndOpinionActivity.class));
                    } else {
                        trackLinkClick();
                    }
                });
            }
        });
    }

    /**
     * A tap first blocks rating your own question, then looks up an existing rating by this user
     * for this question. Only when none exists is the rating dialog shown. Below that, a
     * display-only RatingFragment (star_buttons false) shows the totals.
     */
    private void setupStarRating(final int rateSum, final int ratingCount) {
        mStarRating.setClickable(true);
        mStarRating.setOnClickListener(view -> {
            ClickDebouncer.debounceClick(view);
            if (Objects.equals(authorUid, currentUserId)) {
                Toast.makeText(getContext(), "You can't rate your own question.",
                        Toast.LENGTH_LONG).show();
                return;
            }
            FirestoreQueries.fetchRating(questionId, currentUserId, task -> {
                if (task.isComplete()) {
                    final DocumentSnapshot result = task.getResult();
                    // A stored rating document means this user already rated, so no dialog is
                    // shown.
                    if (result.exists()) {
                        Toast.makeText(getContext(), "You've already rated this question.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        final DialogFragment dialog =
                                StarRatingDialogBox.FACTORY.newInstance("Accept", "Cancel");
                        pendingAction = "rating";
                        dialog.show(getChildFragmentManager(), "rating");
                    }
                }
            });
        });
        // replace, rather than add, keeps a single RatingFragment in the container even though
        // every counter update calls this method.
        final Fragment ratingStars = new RatingFragment();
        final Bundle args = new Bundle();
        args.putInt("rate_sum", rateSum);
        args.putInt("rating_count", ratingCount);
        args.putBoolean("star_buttons", false);
        ratingStars.setArguments(args);
        getChildFragmentManager()
                .beginTransaction()
                .replace(mStarRating.getId(), ratingStars)
                .commit();
        mTvRatingCount.setText(String.valueOf(ratingCount));
    }

    /**
     * Only the question's author sees the trade button. Its dialog's left button is "Sell" and its
     * right button is "Coming Soon".
     */
    private void setupTradeButton() {
        if (Objects.equals(currentUserId, authorUid)) {
            mButtonTrade.setVisibility(View.VISIBLE);
            mButtonTrade.setOnClickListener(view -> {
                ClickDebouncer.debounceClick(view);
                final DialogFragment dialog =
                        DualDialogBox.
                                FACTORY.
                                newInstance("Trade your Poyo with other users. You can put it on the market for up to 10 times it's value.",
                                "Sell your Poyo to Qoop and get cash according to your Poyo's value and your level.",
                                0,
                                0,
                                "Sell",
                                "Coming Soon");
                // Lets onDualDialogBoxButtonClicked tell this dialog apart.
                pendingAction = "trade";
                dialog.show(getChildFragmentManager(), "trade");
            });
        } else {
            mButtonTrade.setVisibility(View.GONE);
        }
    }

    /**
     * Same build as bindPromotedAnswers: two answers from options A and B, sorted, and an
     * eleven-counter total wrapped in String.valueOf before " votes" is appended.
     */
    private void bindAnswers(final Question question, final QuestionCounters counters) {
        final ArrayList<Answer> answers = new ArrayList<>();
        String optionA = question.getOption_A();
        int voteCountA = counters.getVotes_A_count();
        answers.add(new Answer(optionA, voteCountA, 0, 0));
        String optionB = question.getOption_B();
        int voteCountB = counters.getVotes_B_count();
        answers.add(new Answer(optionB, voteCountB, 1, 0));
        Collections.sort(answers, new VoteCountComparator());
        setupAnswers(answers);
        String sum =
                String.valueOf(counters.getVotes_A_count() +
                        counters.getVotes_B_count() +
                        counters.getVotes_C_count() +
                        counters.getVotes_D_count() +
                        counters.getVotes_E_count() +
                        counters.getVotes_F_count() +
                        counters.getVotes_G_count() +
                        counters.getVotes_H_count() +
                        counters.getVotes_I_count() +
                        counters.getVotes_J_count() +
                        counters.getVotes_other_count()) +
                        " votes";
        mTotalVoteCount.setText(sum);
    }

    /**
     * Read by Factory when it writes the newVote argument.
     */
    public static String getExtraNewVote() {
        return extraNewVote;
    }

    private void updateFavoriteIcon() {
        int favoriteIcon =
                favorite ? R.drawable.ic_favorite_pressed : R.drawable.ic_favorite_unpressed;
        mFavoriteButton.setBackgroundResource(favoriteIcon);
    }

    /**
     * The trending id list is read from default shared preferences under "trending_question_uids"
     * through PhaseStore, and the id is checked for membership.
     */
    private boolean isTrendingQuestion(String questionUId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(hostActivity);
        List<String> trendingQuestionUids = PhaseStore.instance.loadPhaseList(sp, "trending_question_uids");
        return trendingQuestionUids.contains(questionUId);
    }

    @Override
    public void onDualDialogBoxButtonClicked(boolean leftButton, boolean rightButton) {
        // "Sell" opens SellActivity with this question's id; "Coming Soon" only shows a toast.
        // Both are ignored unless the pending action is "trade".
        if (leftButton && Objects.equals(pendingAction, "trade")) {
            Intent intent = new Intent(this.getContext(), SellActivity.class);
            intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, questionId);
            startActivity(intent);
        } else if (rightButton && Objects.equals(pendingAction, "trade")) {
            Toast.makeText(this.getContext(), "Coming Soon.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRatingButtonClicked(boolean accepted, boolean ignored, int stars) {
        // Nothing is written when the dialog was declined or zero stars were chosen. Otherwise a
        // Rating with the question, star count and user is saved.
        if (accepted && stars != 0) {
            final Rating rating = new Rating();
            rating.setQuestion_id(questionId);
            rating.setRating(stars);
            rating.setUser_id(currentUserId);
            // The static helper receives this fragment explicitly, since it has no instance of its
            // own.
            FirestoreWriter.addRating(rating, task -> QuestionDetailFragment.onRatingSubmitted(
                    QuestionDetailFragment.this, task));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with ClassCastException if the host lacks ResultListener, because
        // binding and taps call detailListener without checking it for null.
        hostActivity = getActivity();
        if (getActivity() instanceof ResultListener) {
            detailListener = (ResultListener) getActivity();
        } else {
            throw new ClassCastException("Host activity must implement DetailHostActivityListener");
        }
    }

    /**
     * The layout is inflated without attaching it to the container, and ButterKnife fills the
     * bound fields.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view =
                inflater.inflate(R.layout.fragment_detail_postvote, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Arguments are required; without them an UnsupportedOperationException is thrown. The
     * promoted flag selects the counter view model's list type, the document fetch flag and the
     * load callback. The current user is observed for the author tap. Author tap and favorites are
     * set up only for regular questions.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            currentUserId = AuthManager.getUserId();
            questionId = bundle.getString(QuestionDetailActivity.EXTRA_QUESTION_UID);
            answerType = bundle.getInt(QuestionDetailActivity.EXTRA_VOTED);
            promoted = bundle.getBoolean(QuestionDetailActivity.EXTRA_PROMOTED);
            LiveData<DocumentSnapshot> liveData;
            LifecycleOwner viewLifecycleOwner;
            Observer<DocumentSnapshot> observer;
            if (promoted) {
                counterRepository =
                        QuestionDetailActivity.provideQuestionViewModel(hostActivity, QuestionRepository.ListType.PROMOTED);
                // The boolean tells the repository to fetch the promoted document; the regular
                // branch passes false and gets a regular question document.
                liveData = counterRepository.fetchPromotedCounters(true, questionId);
                viewLifecycleOwner = getViewLifecycleOwner();
                observer = result -> QuestionDetailFragment.onPromotedQuestionLoaded(QuestionDetailFragment.this, result);
            } else {
                counterRepository =
                        QuestionDetailActivity.provideQuestionViewModel(hostActivity, QuestionRepository.ListType.MAIN);
                liveData = counterRepository.fetchPromotedCounters(false, questionId);
                viewLifecycleOwner = getViewLifecycleOwner();
                observer = result -> QuestionDetailFragment.onQuestionLoaded(QuestionDetailFragment.this, result);
            }
            liveData.observe(viewLifecycleOwner, observer);
            // The user view model is scoped to the host activity and is reused by observeAuthor.
            userRepository = QuestionDetailActivity.Companion.provideUserViewModel(hostActivity);
            userRepository.getUserLiveSecond(currentUserId).observe(getViewLifecycleOwner(), user -> {
                QuestionDetailFragment.onUserLoaded(QuestionDetailFragment.this, user);
            });
            if (!promoted) {
                setupAuthorClick();
                setupFavorite();
            }
        } else {
            throw new UnsupportedOperationException("Arguments was null");
        }
    }

    /**
     * The private constructor leaves the static factory field as the only instance.
     */
    public static final class Factory {
        private Factory() {
        }

        public QuestionDetailFragment newInstance(String questionId,
                                                  int answerType,
                                                  boolean newVote,
                                                  String authorUid,
                                                  boolean promoted) {
            // Stores the question id, answer type, new-vote flag, author uid and promoted flag
            // under the keys that the activity and this class define.
            final QuestionDetailFragment fragment = new QuestionDetailFragment();
            final Bundle bundle = new Bundle();
            bundle.putString(QuestionDetailActivity.EXTRA_QUESTION_UID, questionId);
            bundle.putInt(QuestionDetailActivity.EXTRA_VOTED, answerType);
            bundle.putBoolean(QuestionDetailFragment.getExtraNewVote(), newVote);
            bundle.putString(QuestionDetailActivity.EXTRA_AUTHOR_UID, authorUid);
            bundle.putBoolean(QuestionDetailActivity.EXTRA_PROMOTED, promoted);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
