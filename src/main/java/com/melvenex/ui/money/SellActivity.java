/*
 * Screen on which the signed-in user sells a question for a payout that is computed from the
 * question's tama and the user's standing. onCreate reads the question uid from the intent, and
 * loadData then wires LiveData observers. The counters observer stores the user's cash and tama,
 * and the question snapshot fills in content and category image. The question-counter observer
 * scales the tama by phase and hands it to observeUser, which derives the seller multiplier and
 * payout and rebuilds the sell button. Approving the dialog while action is "sell" writes a
 * pending Trade and listens for its outcome; approving again after "trade_success" returns to the
 * main list.
 */
package com.melvenex.ui.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.ListenerRegistration;
import com.melvenex.R;
import com.melvenex.binding.SellBinding;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreListeners;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.image.CategoryImages;
import com.melvenex.image.LevelRules;
import com.melvenex.image.LevelValues;
import com.melvenex.image.ScoreMath;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.data.model.money.PayoutStatus;
import com.melvenex.data.model.money.Trade;
import com.melvenex.data.model.question.Question;
import com.melvenex.ui.dialogbox.SellDialogBox;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.main.fragment.RatingFragment;
import com.melvenex.ui.util.NumberFormatUtils;
import com.melvenex.repository.PromotedQuestionViewModel;
import com.melvenex.repository.UserDataViewModel;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Objects;

/**
 * Also receives the sell dialog's button clicks, which act on the shared action, payout and
 * priceText fields that the LiveData observers keep updating.
 */
public final class SellActivity extends AppCompatActivity
        implements SellDialogBox.OnSellDialogBoxButtonClickListener {
    private SellBinding binding;

    private UserDataViewModel mUserViewModel;
    private PromotedQuestionViewModel mQuestionViewModel;

    private ListenerRegistration mListenerRegistration;

    private Intent intent;

    private String userId = "";
    private String questionUid = "";
    private String questionContent = "";
    private String questionType = "";
    /**
     * Holds "" before any user emission, "sell" once the button is set up, and "trade_success"
     * after a completed trade; the dialog callback branches on this value.
     */
    private String action = "";

    private Question mQuestion;

    private double currentCash;
    private String priceText = "";
    /**
     * Written only by observeUser and read as the trade's seller stake, so it stays 0 until the
     * first user emission arrives.
     */
    private double payout;
    private double questionTama;
    private long questionTamaMicro;
    private double privateTama;
    private long privateTamaMicro;

    /**
     * Blocks all touches on the window until hideProgress clears the same flag, so every trade
     * outcome path has to end in hideProgress or a screen change.
     */
    private void showProgress() {
        binding.progressCover.setVisibility(View.VISIBLE);
        binding.progressPoyo.setVisibility(View.VISIBLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The tama argument has already been scaled by the phase multiplier in loadData; this adds the
     * user's level, advanced and badge portions to get the payout.
     */
    private void observeUser(double tama) {
        // The user data is one LiveData: the observer of the previous counters gives way
        mUserViewModel.getUserLiveSecond(userId).removeObservers(this);
        mUserViewModel.getUserLiveSecond(userId).observe(this, user -> {
            String level = user.getUser_level();

            double levelMultiplier = LevelRules.checks.levelWeight(level);
            // The int cast truncates, so a fractional percentage is dropped rather than rounded,
            // here and in the other percentage labels.
            int levelPercentage = (int) (levelMultiplier * 100);
            String percent = levelPercentage + "%";

            binding.cardTradeInfo.tvUserLevel.setText(level);
            binding.cardTradeInfo.tvLevelRewardPercentage.setText(percent);

            double advancedMultiplier = LevelRules.checks.isAdvancedLevel(level) ? 0.05 : 0.00;
            int advancedPercentage = (int) (advancedMultiplier * 100);
            String advancedPercent = "+" + advancedPercentage + "%";
            // The YES/NO status is read back from the multiplier itself, so it follows
            // isAdvancedLevel only through the fixed 0.05.
            boolean advancedStatus = advancedMultiplier == 0.05;
            String status = advancedStatus ? "YES" : "NO";

            binding.cardTradeInfo.tvUserVerified.setText(status);
            binding.cardTradeInfo.tvUserVerifiedBonus.setText(advancedPercent);

            List<String> specialBadges = user.getSpecial_badges();
            // scoreFor is called even when the badge list is null; the null branch only changes
            // the labels, and whatever scoreFor returned is still added to sellerMultiplier below.
            double specialBadgePortion = ScoreMath.scorer.scoreFor(specialBadges);
            String specialBadgePercent;
            if (specialBadges != null) {
                binding.cardTradeInfo.tvSpecialBadgeCount.setText(String.valueOf(specialBadges.size()));
                specialBadgePercent = "+" + (int) (specialBadgePortion * 100) + "%";
            } else {
                binding.cardTradeInfo.tvSpecialBadgeCount.setText("0");
                specialBadgePercent = "+0%";
            }
            binding.cardTradeInfo.tvSpecialBadgeBonus.setText(specialBadgePercent);

            // Example: a level weight of 0.7, the advanced 0.05 and a badge portion of 0.1 give
            // 0.85, so a scaled tama of 100 yields a payout of 85.
            double sellerMultiplier =
                    levelMultiplier +
                    advancedMultiplier +
                    specialBadgePortion;
            int sellerPercentage = (int) (sellerMultiplier * 100);
            String sellerPercentString = sellerPercentage + "%";
            binding.cardTradeInfo.tvDiscountRate.setText(sellerPercentString);

            payout = tama * sellerMultiplier;

            priceText = NumberFormatUtils.formatCurrency(payout);
            binding.cardTradeInfo.tvMoneyAmount.setText(priceText);
            // Each user emission rebuilds the sell button with the latest price text and, until a
            // trade has succeeded, resets action to "sell".
            setupSellButton(questionContent, priceText);
        });
    }

    /**
     * Assigns mUserViewModel, which observeUser relies on, so this has to run before the first
     * question-counter emission; loadData calls it first.
     */
    private void observeCounters() {
        mUserViewModel = MainListActivity.Factory.obtainUserViewModel(this);
        mUserViewModel.observeSecondaryCounter(userId).observe(this, counters -> {
            currentCash = counters.getCurrent_cash();
            privateTama = counters.getTama();
            privateTamaMicro = counters.getTama_micro();
        });
    }

    private void loadData() {
        // userId must be set before observeCounters, which observes the counters for that id.
        userId = AuthManager.getUserId();
        observeCounters();

        mQuestionViewModel =
                QuestionDetailActivity.Companion.provideQuestionViewModel(
                        this, QuestionRepository.ListType.MAIN);

        // A missing or unconvertible snapshot leaves the previous content in place. The sell
        // button captures questionContent only when observeUser rebuilds it, so content that
        // arrives after a user emission reaches the dialog only on the next one.
        mQuestionViewModel.fetchPromotedCounters(false, questionUid).observe(this, documentSnapshot -> {
            mQuestion = documentSnapshot != null ?
                    documentSnapshot.toObject(Question.class) :
                    null;
            if (mQuestion == null) {
                return;
            }
            questionContent = String.valueOf(mQuestion.getContent());
            questionType = String.valueOf(mQuestion.getType());

            binding.cardTradePoyo.tvQuestionContent.setText(questionContent);

            CategoryImages.loadCategoryImage(binding.cardTradePoyo.poyoImage, false, mQuestion.getCategory());
        });
        // Every emission here re-registers the user observer with a freshly scaled tama, so the
        // payout follows changes in both the question and the user.
        mQuestionViewModel.getQuestionCounter(questionUid, true).observe(this, counters -> {
            // Num votes
            int sumOfAllVotes = counters.getVotes_A_count() +
                                counters.getVotes_B_count() +
                                counters.getVotes_C_count() +
                                counters.getVotes_D_count() +
                                counters.getVotes_E_count() +
                                counters.getVotes_F_count() +
                                counters.getVotes_G_count() +
                                counters.getVotes_H_count() +
                                counters.getVotes_I_count() +
                                counters.getVotes_J_count() +
                                counters.getVotes_other_count();
            binding.cardTradePoyo.tvVoteCount.setText(String.valueOf(sumOfAllVotes));

            // Tama
            questionTama = counters.getTama();
            questionTamaMicro = counters.getTama_micro();
            // Both labels show the unscaled tama; only tvTamaToDollar and the payout use the
            // phase-scaled value.
            binding.cardTradePoyo.tvTamaCount.setText(String.valueOf(questionTama));
            binding.cardTradeInfo.tvTamaValue.setText(String.valueOf(questionTama));

            // The phase name comes from resources and selects the multiplier. Example:
            // questionTama 200 with a multiplier of 0.5 passes 100 to observeUser.
            String phase = getString(R.string.qoop_phase);
            double multiplier = LevelValues.multiplierFor(phase);
            double tama = questionTama * multiplier;
            observeUser(tama);
            String tamaText = NumberFormatUtils.formatCurrency(tama);
            binding.cardTradeInfo.tvTamaToDollar.setText(tamaText);

            // Setup rating fragment
            RatingFragment ratingFragment = RatingFragment.Companion.newInstance(
                    counters.getRate_sum(), counters.getRating_count(), false);
            // The rating fragment is replaced on every counter emission; commitAllowingStateLoss
            // avoids the exception a plain commit throws once the activity's state has been saved.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.view_star_rating, ratingFragment);
            transaction.commitAllowingStateLoss();

            binding.cardTradePoyo.tvRatingTotal.setText(String.valueOf(counters.getRating_count()));
        });
    }

    /**
     * Each branch that does not start the trade listener hides the progress, so the window becomes
     * touchable again.
     */
    private void onTradeCreated(Task<DocumentReference> task) {
        if (task.isSuccessful()) {
            DocumentReference tradeDocument = task.getResult();
            // A trade listener starts only when the returned reference yields a non-null id;
            // otherwise the progress is hidden again.
            String tradeUid = tradeDocument == null ? null : tradeDocument.getId();
            if (tradeUid != null) {
                startTrade(tradeUid);
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
            Toast.makeText(this, "Trade failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The registration is kept in mListenerRegistration so that returnToMainList can remove it.
     */
    private void startTrade(String tradeUid) {
        mListenerRegistration = FirestoreListeners.instance.listenForDocument(
                "trade", tradeUid, (documentSnapshot, e) -> {
                    // Statuses other than COMPLETE and FAILED, such as the initial pending one,
                    // return without any UI change, so the progress stays up until a final status
                    // arrives.
                    if (e == null) {
                        Trade result = documentSnapshot == null ?
                                null :
                                documentSnapshot.toObject(Trade.class);

                        String status = result == null ? null : result.getStatus();

                        boolean success = Objects.equals(
                                status, PayoutStatus.COMPLETE.toString());
                        boolean failure = Objects.equals(
                                status, PayoutStatus.FAILED.toString());

                        if (success) {
                            hideProgress();

                            // Setting this first makes the dialog's approve button go to
                            // returnToMainList instead of creating another trade.
                            action = "trade_success";
                            DialogFragment dialogFragment = SellDialogBox.FACTORY.newInstance("Yay! You've earned ",
                                    priceText,
                                    false,
                                    false,
                                    "Cool!",
                                    null);
                            dialogFragment.setCancelable(false);
                            dialogFragment.show(getSupportFragmentManager(), action);
                            return;
                        } else if (failure){
                            hideProgress();
                        } else {
                            return;
                        }
                    } else {
                        hideProgress();
                    }
                    // Reached for a FAILED status or a listener error, both of which have already
                    // hidden the progress.
                    Toast.makeText(this, "Trade failed", Toast.LENGTH_LONG).show();
                });
    }

    /**
     * Unless a trade has already succeeded, action is reset to "sell", and it is also the tag
     * under which the dialog is shown.
     */
    private void setupSellButton(String questionContent, String priceText) {
        if (!Objects.equals(action, "trade_success")) {
            this.action = "sell";
        }
        binding.buttonSell.setOnClickListener(v -> {
            DialogFragment dialogFragment;
            // The question content is wrapped in literal double quotes for the confirmation text.
            String content = "\"" + questionContent + "\"";

            String approveAction = "ACCEPT";
            String cancelAction = "CANCEL";
            dialogFragment = SellDialogBox.FACTORY.newInstance(content,
                    priceText,
                    true,
                    true,
                    approveAction,
                    cancelAction);

            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), action);
        });
    }

    /**
     * This path is only reached after action becomes "trade_success", which is set from the
     * listener started in startTrade. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an
     * existing MainListActivity instead of stacking a new one.
     */
    private void returnToMainList() {
        mListenerRegistration.remove();

        Intent backIntent = new Intent(getApplicationContext(), MainListActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
        finish();
    }

    private void hideProgress() {
        binding.progressCover.setVisibility(View.GONE);
        binding.progressPoyo.setVisibility(View.GONE);
        binding.progressPoyo.clearAnimation();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The cancel flag is not read; an approve under any action other than "sell" or
     * "trade_success" does nothing.
     */
    @Override
    public void onSellDialogBoxButtonClicked(
            boolean approve, boolean cancel) {
        if (approve && Objects.equals(action, "sell")) {
            showProgress();

            Timestamp timestamp = Timestamp.now();
            String tradeStatus = PayoutStatus.PENDING.toString();
            // This local shadows the field with the same value and only names the constructor
            // argument.
            String questionUid = this.questionUid;
            String questionOwner = userId;
            String questionEarner = getString(R.string.master_poyo);
            // Takes the payout and tama left by the most recent observer emissions at the moment
            // of approval.
            double sellerStake = payout;
            double marketCap = questionTama;
            Trade trade = new Trade(timestamp,
                    tradeStatus,
                    questionUid,
                    questionOwner,
                    questionEarner,
                    sellerStake,
                    marketCap);

            // The callback decides between starting the status listener and hiding the progress.
            FirestoreWriter.addTrade(
                    trade,
                    task -> onTradeCreated(task));
        } else if (approve && Objects.equals(action, "trade_success")){
            returnToMainList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SellBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        setSupportActionBar(binding.sellToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        intent = getIntent();
        // requireNonNull makes onCreate throw at once when there is no intent or no question uid
        // extra.
        questionUid = Objects.requireNonNull(intent != null ?
                intent.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID) :
                null);
        // Runs after the binding is set, because every observer writes into its views.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up button, is handled as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty holder with a private constructor, reachable only through the static Companion
     * field below.
     */
    public static final class Companion {
        private Companion() {}
    }

    public static final Companion Companion = new Companion();

}
