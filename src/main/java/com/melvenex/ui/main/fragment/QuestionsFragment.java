/*
 * Shows a pull-to-refresh list of question snapshots for one list type, optionally filtered by
 * topic, fed by a PromotedQuestionViewModel. Companion.newInstance puts the list type and topic in
 * the arguments bundle. onActivityCreated checks them, picks the adapter, sets up the RecyclerView
 * and registers observers tied to the view lifecycle, then starts the first load. Question lists
 * are held back until private user data arrives, so the two callbacks share questionList and
 * userData and may run in either order. Load states drive the swipe spinner and the one-time
 * progress bar, and a pull to refresh reloads the list and, for the unfiltered list, the promoted
 * questions too.
 */
package com.melvenex.ui.main.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.image.PhaseStore;
import com.melvenex.viewmodel.LoadState;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.repository.PromotedQuestionViewModel;
import com.melvenex.repository.PromotedQuestionViewModelFactory;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.data.model.question.QuestionTopic;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.adapter.QuestionAdapter;
import com.melvenex.ui.adapter.FirestoreQuestionAdapter;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public final class QuestionsFragment extends Fragment implements QuestionPreVoteFragment.RefreshInterface {
    /**
     * Callers create the fragment through QuestionsFragment.companion.newInstance, which fills the
     * arguments that onActivityCreated requires.
     */
    public static final Companion companion = new Companion();

    /**
     * Keys are prefixed with the class's simple name, giving for example
     * "QuestionsFragment:question_list_type".
     */
    private static final String listTypeKey = QuestionsFragment.class.getSimpleName() + ":question_list_type";
    private static final String categoryKey = QuestionsFragment.class.getSimpleName() + ":question_category";

    /**
     * ButterKnife assigns these fields through QuestionsFragment_ViewBinding when onCreateView
     * binds, so they are null before that and after unbind.
     */
    @BindView(R.id.pb_main)
    public ProgressBar mProgressBar;
    @BindView(R.id.rv_paged_list)
    public RecyclerView mRv;
    @BindView(R.id.srl_paged_list)
    public SwipeRefreshLayout mSrl;
    /**
     * Scoped to this fragment and built by a factory that carries the list type; it supplies
     * question lists, load states, votes, id lists and videos.
     */
    private PromotedQuestionViewModel questionsViewModel;
    private QuestionAdapter adapter;
    private QuestionTopic categoryFilter;
    /**
     * Null when no user is signed in; it is passed unchanged to both view models.
     */
    private String userId;
    /**
     * Null until getUserLive first emits, and onQuestionsChanged applies nothing while it stays
     * null.
     */
    private PrivateUserData userData;
    /**
     * The last list emitted, kept so a list that arrives before the private user data can be
     * applied once that data comes.
     */
    private List<DocumentSnapshot> questionList;
    /**
     * A single observer instance is attached to whatever LiveData each loadQuestions call returns.
     */
    private final Observer<List<DocumentSnapshot>> questionsObserver = list -> onQuestionsChanged(this, list);

    /**
     * Snapshots are applied only after private user data has arrived. A list emitted before then
     * is kept and applied when the data arrives. After applying them, the view model is asked
     * whether to fetch more, using the list and the row height in pixels.
     */
    private static final void onQuestionsChanged(QuestionsFragment fragment, List list) {
        Timber.d("In onChanged");
        fragment.questionList = list;
        if (fragment.userData != null) {
            fragment.adapter.setSnapshots(list, fragment.userData);
            // The row height comes from item_question_height in pixels, so a 100dp dimension on a
            // 3x density screen passes 300.
            fragment.questionsViewModel.checkFetchMore(fragment.mRv, fragment.requireContext().getResources().getDimensionPixelSize(R.dimen.item_question_height), -1, false);
        }
    }

    private static final void onVotesChanged(QuestionsFragment fragment, Map votes) {
        Timber.d("In onChanged for votes");
        fragment.adapter.setVotes(votes);
    }

    private static final void onTrendingIdsChanged(QuestionsFragment fragment, String ids) {
        // The ids arrive as one string; PhaseStore.instance.parseList turns it into the list the
        // adapter uses as selected ids, while most-valuable ids become expanded ids below.
        fragment.adapter.setSelectedIds(PhaseStore.instance.parseList(ids));
    }

    private static final void onVideosChanged(QuestionsFragment fragment, Map videos) {
        Timber.d("In onChanged for videos");
        fragment.adapter.setVideoList(videos);
    }

    private static final void onFavoriteIdsChanged(QuestionsFragment fragment, String ids) {
        fragment.adapter.setExpandedIds(PhaseStore.instance.parseList(ids));
    }

    private static final void onUserChanged(User user) {
    }

    /**
     * onQuestionsChanged waits for this value before it applies any snapshots; a non-empty list
     * that came first is applied now (an empty one would show nothing new).
     */
    private static final void onPrivateUserDataChanged(QuestionsFragment fragment, PrivateUserData privateUserData) {
        // listWaiting is computed before userData is set, so it can be true only on the first
        // arrival. For example, a 5-item list that came first is kept in questionList and applied
        // here. Later user data emissions only replace userData without reapplying the list.
        boolean listWaiting = fragment.userData == null && fragment.questionList != null && !fragment.questionList.isEmpty();
        fragment.userData = privateUserData;
        if (listWaiting) {
            onQuestionsChanged(fragment, fragment.questionList);
        }
    }

    /**
     * Reloads with the current topic filter. Only a null or ALL topic also reloads the promoted
     * questions through refresh.
     */
    private static final void onRefresh(QuestionsFragment fragment) {
        fragment.loadQuestions(fragment.categoryFilter);
        QuestionTopic category = fragment.categoryFilter;
        if (category == null || category == QuestionTopic.ALL) {
            fragment.refresh();
        }
    }

    /**
     * A null state is ignored. LOADING_MORE also shows the swipe spinner, so paging triggered by
     * scrolling shows it as well.
     */
    private static final void onLoadStateChanged(QuestionsFragment fragment, LoadState loadState) {
        if (loadState == null) {
            return;
        }
        switch (loadState) {
            case LOADED:
                // The centred progress bar is hidden after the first load and is never shown again
                // by this method.
                fragment.mProgressBar.setVisibility(View.GONE);
                fragment.mSrl.setRefreshing(false);
                return;
            case LOADING_INITIAL:
            case LOADING_MORE:
                fragment.mSrl.setRefreshing(true);
                return;
            case ERROR:
                fragment.mSrl.setRefreshing(false);
                Toast.makeText(fragment.requireContext(), "Error loading questions", Toast.LENGTH_SHORT).show();
                return;
            case FINISHED:
                fragment.mSrl.setRefreshing(false);
                return;
            default:
                return;
        }
    }

    /**
     * Each call gets a LiveData from loadQuestionList for the current user id and topic and
     * observes it for the view's lifetime with the shared questionsObserver.
     */
    private final void loadQuestions(QuestionTopic category) {
        this.questionsViewModel.loadQuestionList(userId, category).observe(getViewLifecycleOwner(), questionsObserver);
    }

    /**
     * Runs after onCreateView, so the bound views already exist when they are used here.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        boolean argumentsValid;
        super.onActivityCreated(bundle);
        // The bar stays up until the first LOADED state.
        this.mProgressBar.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a display 1080 pixels wide gives an item width of 996 for the adapter.
        final int itemWidth = displayMetrics.widthPixels - 84;
        Bundle arguments = getArguments();
        if (arguments != null) {
            QuestionRepository.ListType listType =
                    (QuestionRepository.ListType) arguments.getSerializable(listTypeKey);
            QuestionTopic category = (QuestionTopic) arguments.getSerializable(categoryKey);
            this.categoryFilter = category;
            // Only a CATEGORY list needs a topic; every other type accepts a null topic, which
            // onRefresh treats like ALL.
            if (listType == QuestionRepository.ListType.CATEGORY && category == null) {
                argumentsValid = false;
            } else {
                argumentsValid = true;
            }
            if (argumentsValid) {

                UserDataViewModel userDataViewModel = new ViewModelProvider(this).get(UserDataViewModel.class);
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                this.userId = currentUser == null ? null : currentUser.getUid();


                userDataViewModel.getUserLiveSecond(this.userId).observe(getViewLifecycleOwner(), user -> onUserChanged(user));
                // Private user data unblocks the question list through onPrivateUserDataChanged.
                userDataViewModel.getUserLive(this.userId).observe(getViewLifecycleOwner(), userData -> onPrivateUserDataChanged(this, userData));

                // FAVORITES gets a FirestoreQuestionAdapter with false. TRENDING and MOST_VALUABLE
                // pass true to QuestionAdapter, and every other type passes false.
                this.adapter =
                        listType == QuestionRepository.ListType.FAVORITES ? new FirestoreQuestionAdapter(false,
                                listType, itemWidth) :
                                new QuestionAdapter(listType == QuestionRepository.ListType.TRENDING
                                        || listType == QuestionRepository.ListType.MOST_VALUABLE, listType, itemWidth);
                this.mRv.setAdapter(this.adapter);
                this.mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                this.mRv.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
                PromotedQuestionViewModelFactory promotedQuestionViewModelFactory =
                        new PromotedQuestionViewModelFactory(requireActivity().getApplication(), listType);
                this.questionsViewModel =
                        new ViewModelProvider(this, promotedQuestionViewModelFactory).get(PromotedQuestionViewModel.class);
                // The view model supplies the scroll listener that drives paging as the list
                // scrolls.
                this.mRv.addOnScrollListener(this.questionsViewModel.createScrollListener());
                this.mRv.setHasFixedSize(true);
                this.mSrl.setOnRefreshListener(() -> onRefresh(this));
                // The adapter is created before these observers are registered because every
                // callback below writes to it.
                this.questionsViewModel.getState().observe(getViewLifecycleOwner(), loadState -> onLoadStateChanged(this, loadState));
                this.questionsViewModel.getQuestionVotes().observe(getViewLifecycleOwner(), votes -> onVotesChanged(this, votes));
                this.questionsViewModel.getTrendingUids().observe(getViewLifecycleOwner(), ids -> onTrendingIdsChanged(this, ids));
                this.questionsViewModel.getMostValuableUids().observe(getViewLifecycleOwner(), ids -> onFavoriteIdsChanged(this, ids));
                this.questionsViewModel.getQuestionVideos().observe(getViewLifecycleOwner(), videos -> onVideosChanged(this, videos));
                // The first load starts only after all observers and the adapter are in place.
                loadQuestions(this.categoryFilter);
                return;
            }
            // Reached when arguments exist but a CATEGORY list type came without a topic.
            throw new IllegalArgumentException(
                    "QuestionCategory was null when QuestionList.CATEGORY was passed for ListType");
        }
        // Reached when the fragment has no arguments at all; newInstance always sets them.
        throw new IllegalArgumentException("Arguments was null. Make sure to create the fragment using #newInstance()");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_questions, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public static final String getCategoryKey() {
        return categoryKey;
    }

    public static final String getListTypeKey() {
        return listTypeKey;
    }

    // Reloads the promoted questions shown alongside this list.
    @Override
    public void refresh() {
        PromotedQuestionsFragment promotedFragment = (PromotedQuestionsFragment) PromotedQuestionsFragment.current;
        promotedFragment.getParentFragmentManager().findFragmentByTag("promoted");
        promotedFragment.attachToParent();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Both values are stored as Serializable. A null category is accepted here and only
         * checked against the list type in onActivityCreated.
         */
        public final QuestionsFragment newInstance(QuestionRepository.ListType listType,
                                                   QuestionTopic category) {
            QuestionsFragment questionsFragment = new QuestionsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(getListTypeKey(), listType);
            bundle.putSerializable(getCategoryKey(), category);
            questionsFragment.setArguments(bundle);
            return questionsFragment;
        }
    }
}
