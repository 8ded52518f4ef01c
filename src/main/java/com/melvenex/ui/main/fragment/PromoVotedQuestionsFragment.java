/*
 * Shows the signed-in user's question list from a ChatViewModel in a swipe-to-refresh
 * RecyclerView. onViewCreated wires everything in a fixed order. It gets the activity-scoped view
 * models, reads the current Firebase user id and observes that user's data. It then attaches the
 * adapter, layout manager, the view model's scroll listener and dividers. Next it maps load states
 * onto the refresh spinner, and finally calls loadQuestions. loadQuestions observes the document
 * list from loadChat(userId), and questionsObserver passes each new list to the adapter; swiping
 * down runs loadQuestions again.
 */
package com.melvenex.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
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
import com.melvenex.data.model.user.User;
import com.melvenex.viewmodel.LoadState;
import com.melvenex.repository.ChatViewModel;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.ui.adapter.PromoVotedQuestionAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import timber.log.Timber;

/**
 * Fragment loading questions from the Cloud Firestore and passing them to the adapter.
 */
public final class PromoVotedQuestionsFragment extends Fragment {

    public static final Companion Companion = new Companion(null);

    @BindView(R.id.rv_pm_paged_list)
    public RecyclerView mRv;

    @BindView(R.id.srl_pm_paged_list)
    public SwipeRefreshLayout mSrl;

    private UserDataViewModel userViewModel;
    private ChatViewModel questionViewModel;
    /**
     * Uid of the Firebase user at view creation, or null when nobody is signed in; loadQuestions
     * needs it to be non-null.
     */
    private String userId;
    private User currentUser;
    private PromoVotedQuestionAdapter adapter;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public PromoVotedQuestionsFragment newInstance() {
            return new PromoVotedQuestionsFragment();
        }
    }

    /**
     * Replaces the adapter's items with each list that loadChat emits. The adapter must already
     * exist, which onViewCreated ensures by creating it before it calls loadQuestions.
     */
    private final Observer<List<DocumentSnapshot>> questionsObserver = (new Observer<List<DocumentSnapshot>>() {
        @Override
        public final void onChanged(List<DocumentSnapshot> questions) {
            Timber.d("In onChanged");
            PromoVotedQuestionAdapter adapter = PromoVotedQuestionsFragment.this.adapter;
            Intrinsics.checkNotNull(adapter);
            adapter.setItems(questions);
        }
    });

    /**
     * Fails fast if questionViewModel or userId is null, so it can run only after onViewCreated
     * has set both and while a user is signed in.
     */
    private final void loadQuestions() {
        ChatViewModel questionViewModel;
        questionViewModel = PromoVotedQuestionsFragment.this.questionViewModel;
        Intrinsics.checkNotNull(questionViewModel);
        String userId = PromoVotedQuestionsFragment.this.userId;
        Intrinsics.checkNotNull(userId);
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, while
        // the activity-scoped view model lives on.
        questionViewModel.loadChat(userId).observe(PromoVotedQuestionsFragment.this.getViewLifecycleOwner(), questionsObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_promo_voted_questions, container, false);
        ButterKnife.bind(PromoVotedQuestionsFragment.this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Scoping to the activity gives this fragment the same UserDataViewModel instance that
        // other fragments of the activity get.
        userViewModel = (new ViewModelProvider(this.requireActivity())).get(UserDataViewModel.class);


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        userId = (user == null ? null : user.getUid());

        // Keeps the latest User emitted for userId in currentUser.
        Observer<User> currentUserObserver = loadedUser -> currentUser = loadedUser;

        userViewModel.getUserLiveSecond(userId).observe(getViewLifecycleOwner(), currentUserObserver);

        adapter = new PromoVotedQuestionAdapter();

        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));


        // Must be obtained before the scroll listener below and before loadQuestions, since both
        // call into it.
        questionViewModel = (new ViewModelProvider(requireActivity())).get(ChatViewModel.class);

        mRv.addOnScrollListener(questionViewModel.createScrollListener());


        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // measuring itself again.
        mRv.setHasFixedSize(true);


        // Vertical orientation gives dividers between rows.
        mRv.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));


        mSrl.setOnRefreshListener((new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                PromoVotedQuestionsFragment.this.loadQuestions();
            }
        }));


        LiveData<LoadState> loadState = questionViewModel.getState();


        Observer<LoadState> loadStateObserver = (new Observer<LoadState>() {
            @Override
            public final void onChanged(LoadState state) {
                // A null state is ignored. Both loading states show the spinner; loaded, finished
                // and error hide it, and error also shows a short toast.
                if (state != null) {
                    switch (state) {
                        case LOADING_INITIAL:
                        case LOADING_MORE:
                            mSrl.setRefreshing(true);
                            break;
                        case LOADED:
                        case FINISHED:
                            mSrl.setRefreshing(false);
                            break;
                        case ERROR:
                            mSrl.setRefreshing(false);
                            Context ctx = requireContext();
                            Intrinsics.checkNotNullExpressionValue(ctx, "requireContext()");
                            Toast.makeText(ctx, "Error loading questions", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });


        loadState.observe(this.getViewLifecycleOwner(), loadStateObserver);
        // The first load runs here; later loads come from the swipe refresh listener.
        this.loadQuestions();
    }


}
