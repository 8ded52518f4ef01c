/*
 * Shows one question's discussion: a header with the question text and its author, a pull-to-page
 * message list, and an input box for posting new messages. A host activity implementing
 * ResultListener is required, and the fragment must be built through FACTORY so that onViewCreated
 * finds the question id, vote status and promoted flag in its arguments. onViewCreated wires the
 * input listeners and then subscribes to the current user, the question document and the message
 * pages, each through a view model. Taps on an author and focus on the input box are passed on to
 * the host.
 */
package com.melvenex.ui.main.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.repository.MessageViewModel;
import com.melvenex.repository.PromotedQuestionViewModel;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.data.model.question.Message;
import com.melvenex.data.model.question.PromotedQuestion;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.adapter.MessagesAdapter;
import com.melvenex.ui.callbacks.ResultListener;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.util.ClickDebouncer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Map;

import timber.log.Timber;

public final class ChatFragment extends Fragment {

    /**
     * Factory's constructor is private, so this is the only instance; newInstance builds fragments
     * with the arguments that onViewCreated requires.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * These fields are filled by ChatFragment_ViewBinding during ButterKnife.bind in onCreateView
     * and set to null by unbind, so use them only while the view exists.
     */
    @BindView(R.id.chat_fragment) public ConstraintLayout mChatLayout;
    @BindView(R.id.chat_question_author) public ConstraintLayout mChatAuthorLayout;
    @BindView(R.id.chat_layout) public ConstraintLayout mChatMessagesLayout;
    @BindView(R.id.iv_chat_author_avatar) public ImageView mIvAuthorAvatar;
    @BindView(R.id.tv_chat_author) public TextView mTvAuthor;
    @BindView(R.id.tv_chat_question) public TextView mTvQuestion;
    @BindView(R.id.srl_message_list) public SwipeRefreshLayout mSrlMessages;
    @BindView(R.id.rv_message_list) public RecyclerView mRvMessages;
    @BindView(R.id.et_chat_new_message) public EditText mEtNewMessage;
    @BindView(R.id.btn_chat_add_message) public Button mIvAddMessageBtn;

    private String currentUserId;
    /**
     * Assigned asynchronously by onUserLoaded, so it stays null until the first user emission.
     */
    private User currentUser;
    private String questionId;
    /**
     * Accepted values are 0 and 1; a missing value is read as -1 and rejected in onViewCreated,
     * and sendMessage throws on any other value.
     */
    private int voteStatus;
    private boolean isPromoted;

    private ResultListener hostListener;
    private MessagesAdapter messagesAdapter;
    private PromotedQuestionViewModel sourceViewModel;
    private UserDataViewModel userViewModel;
    private MessageViewModel chatViewModel;
    private FragmentActivity activity;

    /**
     * Input is trimmed, so whitespace-only text is ignored and left in the box; the box is cleared
     * before the message is sent.
     */
    private void onSendClicked() {
        String message = mEtNewMessage.getText().toString().trim();
        if (!message.isEmpty()) {
            mEtNewMessage.setText("");
            sendMessage(message);
        }
    }

    /**
     * Handles both the IME Done action and a hardware Enter key, and event can be null for IME
     * actions. It returns true only when a non-empty message was sent, which consumes the action;
     * otherwise false lets the default handling run.
     */
    private boolean onEditorAction(TextView v, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String message = mEtNewMessage.getText().toString().trim();
            if (!message.isEmpty()) {
                mEtNewMessage.setText("");
                sendMessage(message);
                return true;
            }
        }
        return false;
    }

    private void onEditTextClicked() {
        hostListener.onConfirm();
    }

    /**
     * Only gaining focus notifies the host, and losing focus does nothing.
     */
    private void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            hostListener.onConfirm();
        }
    }

    /**
     * The button is enabled only while the trimmed text is non-empty, so "  " keeps it disabled.
     */
    private void onTextChanged(CharSequence text) {
        boolean hasText = !text.toString().trim().isEmpty();
        setSendButtonEnabled(hasText);
    }

    /**
     * Maps voteStatus onto the message's voted flag (0 gives true, 1 gives false); any other value
     * throws. It reads currentUser, so it relies on onUserLoaded having delivered the user before
     * sending.
     */
    private void sendMessage(String content){
        boolean voted = false;
        switch(voteStatus){
            case 0:
                voted = true;
                break;
            case 1:
                voted = false;
                break;
            default:
                throw new IllegalArgumentException("User must have voted before viewing ChatFragment");
        }

        Message message = new Message(
                currentUserId,
                currentUser.getUsername(),
                currentUser.getPicture_uri(),
                content,
                System.currentTimeMillis(),
                voted
        );
        RealtimeDatabaseWriter.addMessage(questionId, message, isPromoted);
    }

    private void setSendButtonEnabled(boolean enabled) {
        mIvAddMessageBtn.setEnabled(enabled);
        // The button is dimmed to a quarter opacity while disabled and shown at full opacity when
        // enabled.
        mIvAddMessageBtn.setAlpha(enabled ? 1f : 0.25f);
    }

    private void observeMessages() {
        // The observation is bound to the view lifecycle, so it ends with the view. It must run
        // after setupMessageList, which creates chatViewModel and the messagesAdapter that
        // messagesObserver uses.
        chatViewModel.loadMessages(questionId, isPromoted).observe(getViewLifecycleOwner(), messagesObserver);
    }

    private void setupMessageList() {
        // A tap on a message author passes the author's name and uid, plus the current user's
        // name, to the host.
        messagesAdapter = new MessagesAdapter(new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String authorName, String authorUid) {
                hostListener.onItemSelected(authorName, authorUid, currentUser.getUsername());
                return Unit.INSTANCE;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Items fill from the bottom of the list, which keeps the latest rows next to the input
        // box.
        layoutManager.setStackFromEnd(true);
        mRvMessages.setLayoutManager(layoutManager);
        mRvMessages.setHasFixedSize(true);
        mRvMessages.setAdapter(messagesAdapter);

        // Scoped to this fragment, unlike the user and question view models, which come from the
        // host activity's providers.
        chatViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        chatViewModel.getStatus().observe(getViewLifecycleOwner(), state -> {
            // The adapter gets every load state before the refresh indicator is updated.
            messagesAdapter.updateLoadState(state);
            switch (state) {
                // LOADING_INITIAL falls through into LOADING_MORE, so it re-enables the pull
                // gesture and also shows the spinner.
                case LOADING_INITIAL:
                    mSrlMessages.setEnabled(true);
                case LOADING_MORE:
                    mSrlMessages.setRefreshing(true);
                    break;
                case LOADED:
                    mSrlMessages.setRefreshing(false);
                    break;
                // Once every page is loaded, the pull gesture is turned off so no further pages
                // are requested.
                case FINISHED:
                    mSrlMessages.setRefreshing(false);
                    mSrlMessages.setEnabled(false);
                    break;
                case ERROR:
                    mSrlMessages.setRefreshing(false);
                    Toast.makeText(activity, "Error fetching data", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        });
        // Pulling requests the next page of messages rather than reloading the current ones.
        mSrlMessages.setOnRefreshListener(() -> {
            chatViewModel.loadNextPage();
        });
    }

    /**
     * The document is converted to PromotedQuestion or Question according to isPromoted. A null
     * document or a failed conversion leaves the header as it was.
     */
    private final Observer<DocumentSnapshot> onQuestionLoaded = document -> {
        if(isPromoted){
            PromotedQuestion question = null;
            if(document != null){
                question = document.toObject(PromotedQuestion.class);
            }
            if(question != null){
                bindPromotedQuestion(question);
            }
        }
        else{
            Question question = null;
            if(document != null){
                question = document.toObject(Question.class);
            }
            if(question != null){
                bindQuestion(question);
            }
        }
    };

    private void bindQuestion(Question question) {
        loadAuthor(question.getAuthor_uid());
        mTvQuestion.setText(question.getContent());
    }

    private void bindPromotedQuestion(PromotedQuestion question) {
        loadAuthor(question.getAuthor_uid());
        mTvQuestion.setText(question.getContent());
    }

    /**
     * A username sets the author label, and a picture URI is loaded circle-cropped with Glide.
     * With no picture, the first letter of the username is drawn on a round badge whose colour
     * ColorGenerator.MATERIAL derives from the username, so the same name always gets the same
     * colour. The click handler is attached only once a non-null user arrives.
     */
    private void loadAuthor(String authorUid) {
        Observer<User> onAuthorLoaded = user -> {
            if (user != null) {
                if (user.getUsername() != null) {
                    mTvAuthor.setText(user.getUsername());
                }
                if (user.getPicture_uri() != null) {
                    Glide.with(activity)
                            .load(user.getPicture_uri())
                            .apply(new RequestOptions().circleCrop())
                            .into(mIvAuthorAvatar);
                }
                else if (user.getUsername() != null && !user.getUsername().isEmpty()) {
                    // No picture: draw the first letter of the username instead
                    int color = ColorGenerator.MATERIAL.getColor(user.getUsername());
                    Drawable avatar = TextDrawable.builder().beginConfig()
                            .withBorder(4)
                            .endConfig()
                            .round()
                            .build(String.valueOf(user.getUsername().charAt(0)), color);
                    mIvAuthorAvatar.setImageDrawable(avatar);
                }
                mChatAuthorLayout.setOnClickListener(view -> {
                    ClickDebouncer.debounceClick(view);
                    // The name sent to the host is read from the label at click time, not from the
                    // loaded user.
                    hostListener.onItemSelected(mTvAuthor.getText().toString(), authorUid, currentUser.getUsername());
                });
            }
        };
        userViewModel.getUserLiveFirst(authorUid).observe(getViewLifecycleOwner(), onAuthorLoaded);
    }

    /**
     * Replaced on every emission, including null.
     */
    private final Observer<User> onUserLoaded = user -> currentUser = user;
    /**
     * When the list cannot scroll further down, meaning the reader is at the bottom, it jumps to
     * the last item (for example position 19 for 20 items) so new messages stay in view; a reader
     * who has scrolled up keeps their position.
     */
    private final Observer<Map<String, Message>> messagesObserver = messages -> {
        Timber.d("Messages observed changes");
        messagesAdapter.setMessages(messages);
        if (!mRvMessages.canScrollVertically(1)) {
            mRvMessages.scrollToPosition(messagesAdapter.getItemCount() - 1);
        }
    };

    public void setAuthorVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mChatAuthorLayout.setVisibility(visibility);
    }

    public void setMessagesVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mChatMessagesLayout.setVisibility(visibility);
    }

    public void setSendButtonVisible(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, while the author and
        // message sections above are removed entirely.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        mIvAddMessageBtn.setVisibility(visibility);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity is kept for Glide, the layout manager, Toasts and the view model
        // providers; onAttach throws if the host does not implement ResultListener.
        this.activity = getActivity();
        if (getActivity() instanceof ResultListener) {
            this.hostListener = (ResultListener) getActivity();
        } else {
            throw new ClassCastException("Host activity must implement DetailHostActivityListener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // This happens when the fragment is created without arguments, for example with its
        // constructor instead of FACTORY.
        if (bundle == null) {
            throw new UnsupportedOperationException("Arguments was null");
        }

        currentUserId = AuthManager.getUserId();

        questionId = bundle.getString(QuestionDetailActivity.EXTRA_QUESTION_UID);

        // -1 stands for a missing key, so a fragment created without a vote status fails here
        // before any listener is wired.
        voteStatus = bundle.getInt(QuestionDetailActivity.EXTRA_VOTED, -1);
        if(voteStatus == -1){
            throw new IllegalArgumentException("User must have voted before viewing ChatFragment");
        }

        // A missing key reads as false, so the question is then treated as non-promoted.
        isPromoted = bundle.getBoolean(QuestionDetailActivity.EXTRA_PROMOTED);

        mIvAddMessageBtn.setOnClickListener(v -> onSendClicked());
        mEtNewMessage.setOnEditorActionListener((v, id, event) -> onEditorAction(v, id, event));
        mEtNewMessage.setOnClickListener(v -> onEditTextClicked());
        mEtNewMessage.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(hasFocus));

        // Starts disabled because the box is empty; the watcher below enables it once
        // non-whitespace text appears.
        setSendButtonEnabled(false);
        mEtNewMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Qualified call, because an unqualified onTextChanged here would refer to this
                // watcher's own method.
                ChatFragment.this.onTextChanged(s);
            }
        });
        userViewModel = QuestionDetailActivity.Companion.provideUserViewModel(this.activity);
        userViewModel.getUserLiveSecond(currentUserId).observe(getViewLifecycleOwner(), onUserLoaded);

        sourceViewModel = QuestionDetailActivity.Companion.provideQuestionViewModel(this.activity, QuestionRepository.ListType.MAIN);
        // The returned document LiveData feeds onQuestionLoaded, which fills the question header.
        sourceViewModel.fetchPromotedCounters(isPromoted, questionId).observe(getViewLifecycleOwner(), onQuestionLoaded);
        setupMessageList();
        observeMessages();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Stores the values under the same keys that onViewCreated reads back.
         */
        public final ChatFragment newInstance(String questionId, int voteStatus, boolean isPromoted) {
            ChatFragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putString(QuestionDetailActivity.EXTRA_QUESTION_UID, questionId);
            args.putInt(QuestionDetailActivity.EXTRA_VOTED, voteStatus);
            args.putBoolean(QuestionDetailActivity.EXTRA_PROMOTED, isPromoted);
            fragment.setArguments(args);
            return fragment;
        }
    }

}
