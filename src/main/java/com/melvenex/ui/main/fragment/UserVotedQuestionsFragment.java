/*
 * Shows the signed-in user's voted questions in a pull-to-refresh list fed by a ProfileViewModel
 * scoped to the activity. onAttach stores the activity, and onViewCreated gets both view models
 * from it, sets up the RecyclerView and lifecycle-bound observers, then starts the first load. A
 * pull to refresh repeats the load for the same user id. Load states drive only the swipe spinner,
 * with a toast on error, and snapshots reach the adapter as soon as they arrive, with no wait for
 * other data.
 */
package com.melvenex.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.melvenex.viewmodel.LoadState;
import com.melvenex.repository.ProfileViewModel;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.adapter.VotedQuestionAdapter;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.util.List;

import timber.log.Timber;

public final class UserVotedQuestionsFragment extends Fragment {
    public static final Companion companion = new Companion();

    @BindView(R.id.rv_paged_list)
    public RecyclerView mRv;
    @BindView(R.id.srl_paged_list)
    public SwipeRefreshLayout mSrl;
    /**
     * Set in onAttach and used in onViewCreated, so it is available before any view model is
     * requested.
     */
    private FragmentActivity activity;
    private User user;
    private UserDataViewModel userViewModel;
    private ProfileViewModel votedQuestionsViewModel;
    private VotedQuestionAdapter adapter;
    private String userId;
    /**
     * One observer instance is attached to each LiveData returned by loadVotedQuestions.
     */
    private final Observer<List<DocumentSnapshot>> questionsObserver = list -> onQuestionsChanged(this, list);

    private static final void onQuestionsChanged(UserVotedQuestionsFragment fragment, List list) {
        Timber.d("In onChanged");
        fragment.adapter.setSnapshots(list);
    }

    private static final void onUserChanged(UserVotedQuestionsFragment fragment, User user) {
        fragment.user = user;
    }

    private static final void onRefresh(UserVotedQuestionsFragment fragment) {
        fragment.loadVotedQuestions();
    }

    /**
     * A null state is ignored. LOADED and FINISHED both stop the spinner; no progress bar is bound
     * in this fragment.
     */
    private static final void onLoadStateChanged(UserVotedQuestionsFragment fragment, LoadState loadState) {
        if (loadState == null) {
            return;
        }
        switch (loadState) {
            case LOADING_INITIAL:
            case LOADING_MORE:
                fragment.mSrl.setRefreshing(true);
                return;
            case LOADED:
            case FINISHED:
                fragment.mSrl.setRefreshing(false);
                return;
            case ERROR:
                fragment.mSrl.setRefreshing(false);
                Toast.makeText(fragment.requireContext(), "Error loading questions", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    /**
     * Uses the user id captured in onViewCreated, which is null when no user is signed in.
     */
    private final void loadVotedQuestions() {
        this.votedQuestionsViewModel.loadProfile(this.userId).observe(getViewLifecycleOwner(), questionsObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates the same fragment_questions layout as QuestionsFragment but binds only the list
        // and the swipe layout.
        View view = layoutInflater.inflate(R.layout.fragment_questions, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.userViewModel = QuestionDetailActivity.Companion.provideUserViewModel(this.activity);
        // Scoping to the activity means a recreated view gets the same ProfileViewModel instance
        // on the next onViewCreated.
        this.votedQuestionsViewModel = new ViewModelProvider(this.activity).get(ProfileViewModel.class);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        this.userId = currentUser == null ? null : currentUser.getUid();
        this.userViewModel.getUserLiveSecond(this.userId).observe(getViewLifecycleOwner(), user -> onUserChanged(this, user));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a display 1080 pixels wide gives an item width of 996.
        int itemWidth = displayMetrics.widthPixels - 84;
        this.adapter = new VotedQuestionAdapter(itemWidth);
        this.mRv.setAdapter(this.adapter);
        this.mRv.addOnScrollListener(this.votedQuestionsViewModel.createScrollListener());
        this.mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mRv.setHasFixedSize(true);
        this.mRv.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        this.mSrl.setOnRefreshListener(() -> onRefresh(this));
        this.votedQuestionsViewModel.getState().observe(getViewLifecycleOwner(), loadState -> onLoadStateChanged(this, loadState));
        // Started last, after the adapter exists, because onQuestionsChanged writes straight to
        // it.
        loadVotedQuestions();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * No arguments are needed; the user id is read from FirebaseAuth when the view is created.
         */
        public final UserVotedQuestionsFragment newInstance() {
            return new UserVotedQuestionsFragment();
        }
    }
}
