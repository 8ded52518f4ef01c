package com.melvenex.ui.main.fragment;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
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
import com.melvenex.repository.FetchViewModel;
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

/**
 * Shows one question list for the list type and optional category passed to newInstance. It
 * implements RefreshInterface so that pulling to refresh the full list also reloads the promoted
 * block.
 */
public final class QuestionsFragment extends Fragment implements QuestionPreVoteFragment.RefreshInterface {
    public static final Companion companion = new Companion();

    /**
     * Bundle keys shared by newInstance and onActivityCreated. Both sides read them through the
     * getters, so the keys always match.
     */
    private static final String listTypeKey = QuestionsFragment.class.getSimpleName() + ":question_list_type";
    private static final String categoryKey = QuestionsFragment.class.getSimpleName() + ":question_category";

    @BindView(R.id.pb_main)
    public ProgressBar mProgressBar;
    @BindView(R.id.rv_paged_list)
    public RecyclerView mRv;
    @BindView(R.id.srl_paged_list)
    public SwipeRefreshLayout mSrl;
    private PromotedQuestionViewModel questionsViewModel;
    private QuestionAdapter adapter;
    private QuestionTopic categoryFilter;
    private String userId;
    private PrivateUserData userData;
    /**
     * The last list emitted, kept so a list that arrives before the private user data can be
     * applied once that data comes.
     */
    private List<DocumentSnapshot> questionList;
    /**
     * Held in a field so every loadQuestions call passes the same observer instance.
     */
    private final Observer<List<DocumentSnapshot>> questionsObserver = list -> onQuestionsChanged(this, list);

    /**
     * Snapshots are applied only after private user data has arrived. A list emitted before then
     * is kept and applied when the data arrives. After applying them, the view model is asked
     * whether to fetch more, using the list and the row height in pixels.
     */
    private static final void onQuestionsChanged(QuestionsFragment this$0, List list) {
        Timber.d("In onChanged");
        this$0.questionList = list;
        if (this$0.userData != null) {
            QuestionAdapter adapter = this$0.adapter;
            adapter.setSnapshots(list, this$0.userData);
            FetchViewModel fetchViewModel1 = this$0.questionsViewModel;
            fetchViewModel1.checkFetchMore(this$0.mRv, this$0.requireContext().getResources().getDimensionPixelSize(R.dimen.item_question_height), -1, false);
        }
    }

    private static final void onVotesChanged(QuestionsFragment this$0, Map map) {
        Timber.d("In onChanged for votes");
        QuestionAdapter adapter = this$0.adapter;
        adapter.setVotes(map);
    }

    /**
     * The ids come as one string. PhaseStore splits that string into a list before the adapter
     * receives it.
     */
    private static final void onTrendingIdsChanged(QuestionsFragment this$0, String str) {
        PhaseStore phaseStore = PhaseStore.instance;
        List parseList = phaseStore.parseList(str);
        QuestionAdapter adapter = this$0.adapter;
        adapter.setSelectedIds(parseList);
    }

    private static final void onVideosChanged(QuestionsFragment this$0, Map map) {
        Timber.d("In onChanged for videos");
        QuestionAdapter adapter = this$0.adapter;
        adapter.setVideoList(map);
    }

    private static final void onFavoriteIdsChanged(QuestionsFragment this$0, String str) {
        List parseList = PhaseStore.instance.parseList(str);
        QuestionAdapter adapter = this$0.adapter;
        adapter.setExpandedIds(parseList);
    }

    private static final void onUserChanged(User user) {
    }

    /**
     * onQuestionsChanged waits for this value before it applies any snapshots; a non-empty list
     * that came first is applied now (an empty one would show nothing new).
     */
    private static final void onPrivateUserDataChanged(QuestionsFragment this$0, PrivateUserData privateUserData) {
        boolean listWaiting = this$0.userData == null && this$0.questionList != null && !this$0.questionList.isEmpty();
        this$0.userData = privateUserData;
        if (listWaiting) {
            onQuestionsChanged(this$0, this$0.questionList);
        }
    }

    /**
     * Always reloads the current category. The promoted block reloads only when there is no
     * category or the category is ALL.
     */
    private static final void onRefresh(QuestionsFragment this$0) {
        this$0.loadQuestions(this$0.categoryFilter);
        QuestionTopic category = this$0.categoryFilter;
        if (category == null || category == QuestionTopic.ALL) {
            this$0.refresh();
        }
    }

    /**
     * A null state is ignored. Every non-null state except LOADED touches only the swipe spinner.
     */
    private static final void onLoadStateChanged(QuestionsFragment this$0, LoadState loadState) {
        if (loadState == null) {
            return;
        }
        switch (loadState) {
            case LOADED:
                ProgressBar progressBar = this$0.mProgressBar;
                // The centred progress bar is hidden after the first load and is never shown again
                // by this method.
                progressBar.setVisibility(View.GONE);
                SwipeRefreshLayout swipeRefreshLayout = this$0.mSrl;
                swipeRefreshLayout.setRefreshing(false);
                return;
            case LOADING_INITIAL:
            // Initial and paged loads both show the swipe spinner.
            case LOADING_MORE:
                SwipeRefreshLayout swipeRefreshLayout2 = this$0.mSrl;
                swipeRefreshLayout2.setRefreshing(true);
                return;
            case ERROR:
                SwipeRefreshLayout swipeRefreshLayout3 = this$0.mSrl;
                swipeRefreshLayout3.setRefreshing(false);
                Context requireContext = this$0.requireContext();
                Toast.makeText(requireContext, "Error loading questions", Toast.LENGTH_SHORT).show();
                return;
            case FINISHED:
                SwipeRefreshLayout swipeRefreshLayout4 = this$0.mSrl;
                swipeRefreshLayout4.setRefreshing(false);
                return;
            default:
                return;
        }
    }

    /**
     * Observes with the view lifecycle owner, so it must run only while the view exists.
     * Observation stops when the view is destroyed.
     */
    private final void loadQuestions(QuestionTopic category) {
        PromotedQuestionViewModel promotedQuestionViewModel = this.questionsViewModel;
        promotedQuestionViewModel.loadQuestionList(userId, category).observe(getViewLifecycleOwner(), questionsObserver);
    }

    /**
     * Needs arguments from newInstance. Throws IllegalArgumentException if they are missing, or if
     * CATEGORY is passed with a null category.
     */
    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        boolean z;
        super.onActivityCreated(bundle);
        ProgressBar progressBar = this.mProgressBar;
        // The bar stays up until the first LOADED state.
        progressBar.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Item width handed to the adapters, in raw pixels rather than dp. For example, a 1080 px
        // wide screen gives 996.
        final int i = displayMetrics.widthPixels - 84;
        Bundle arguments = getArguments();
        if (arguments != null) {
            QuestionRepository.ListType listType =
                    (QuestionRepository.ListType) arguments.getSerializable(listTypeKey);
            QuestionTopic category = (QuestionTopic) arguments.getSerializable(categoryKey);
            this.categoryFilter = category;
            // Only CATEGORY with a null category fails. Every other list type accepts a null
            // category.
            if (listType == QuestionRepository.ListType.CATEGORY && category == null) {
                z = false;
            } else {
                z = true;
            }
            if (z) {

                ViewModel viewModel = new ViewModelProvider(this).get(UserDataViewModel.class);
                UserDataViewModel userDataViewModel = (UserDataViewModel) viewModel;
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                // userId stays null when nobody is signed in. It is passed on to the view models
                // unchanged.
                this.userId = currentUser == null ? null : currentUser.getUid();


                userDataViewModel.getUserLiveSecond(this.userId).observe(getViewLifecycleOwner(), user -> onUserChanged(user));
                userDataViewModel.getUserLive(this.userId).observe(getViewLifecycleOwner(), userData -> onPrivateUserDataChanged(this, userData));

                // FAVORITES gets the Firestore adapter with false as its first argument. TRENDING
                // and MOST_VALUABLE pass true to QuestionAdapter; every other type passes false.
                this.adapter =
                        listType == QuestionRepository.ListType.FAVORITES ? new FirestoreQuestionAdapter(false,
                                listType, i) :
                                new QuestionAdapter(listType == QuestionRepository.ListType.TRENDING
                                        || listType == QuestionRepository.ListType.MOST_VALUABLE, listType, i);
                RecyclerView recyclerView = this.mRv;
                recyclerView.setAdapter(this.adapter);
                RecyclerView recyclerView2 = this.mRv;
                recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
                RecyclerView recyclerView3 = this.mRv;
                Context requireContext = requireContext();
                recyclerView3.addItemDecoration(new DividerItemDecoration(requireContext, DividerItemDecoration.VERTICAL));
                Application application = requireActivity().getApplication();
                PromotedQuestionViewModelFactory promotedQuestionViewModelFactory =
                        new PromotedQuestionViewModelFactory(application, listType);
                QuestionsFragment this$0 = this;
                // Scoped to this fragment and built by the factory from the list type. It must
                // exist before the scroll listener and observers below are attached.
                this.questionsViewModel =
                        new ViewModelProvider(this$0, promotedQuestionViewModelFactory).get(PromotedQuestionViewModel.class);
                RecyclerView recyclerView4 = this.mRv;
                FetchViewModel fetchViewModel = this.questionsViewModel;
                recyclerView4.addOnScrollListener(fetchViewModel.createScrollListener());
                RecyclerView recyclerView5 = this.mRv;
                recyclerView5.setHasFixedSize(true);
                SwipeRefreshLayout swipeRefreshLayout = this.mSrl;
                swipeRefreshLayout.setOnRefreshListener(() -> onRefresh(this));
                FetchViewModel<?> fetchViewModel1 = this.questionsViewModel;
                fetchViewModel1.getState().observe(getViewLifecycleOwner(), loadState -> onLoadStateChanged(this, loadState));
                PromotedQuestionViewModel promotedQuestionViewModel = this.questionsViewModel;
                promotedQuestionViewModel.getCountersMap().observe(getViewLifecycleOwner(), map -> onVotesChanged(this, map));
                PromotedQuestionViewModel promotedQuestionViewModel2 = this.questionsViewModel;
                promotedQuestionViewModel2.getCountersListener().observe(getViewLifecycleOwner(), s1 -> onTrendingIdsChanged(this, s1));
                PromotedQuestionViewModel promotedQuestionViewModel3 = this.questionsViewModel;
                promotedQuestionViewModel3.getQuestionListener().observe(getViewLifecycleOwner(), s1 -> onFavoriteIdsChanged(this, s1));
                PromotedQuestionViewModel promotedQuestionViewModel4 = this.questionsViewModel;
                promotedQuestionViewModel4.getCountersMapAlt().observe(getViewLifecycleOwner(), map -> onVideosChanged(this, map));
                // Runs last, so the adapter and every observer are in place before the first list
                // arrives.
                loadQuestions(this.categoryFilter);
                return;
            }
            throw new IllegalArgumentException(
                    "QuestionCategory was null when QuestionList.CATEGORY was passed for ListType".toString());
        }
        throw new IllegalArgumentException("Arguments was null. Make sure to create the fragment using #newInstance()");
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_questions, viewGroup, false);
        ButterKnife.bind(this, inflate);
        return inflate;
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
         * category may be null for every list type except CATEGORY, which onActivityCreated
         * rejects.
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
