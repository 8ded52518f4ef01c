/*
 * Exposes one question's messages from the shared MessageRepository, and drops the previous
 * question's listeners and messages each time a new question is loaded.
 */
package com.melvenex.repository;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.melvenex.data.model.question.Message;
import com.melvenex.viewmodel.LoadState;
import com.melvenex.viewmodel.MessageRepository;

import java.util.Map;

public class MessageViewModel extends PendingWriteViewModel {
    private MessageRepository repository;

    private String path;

    public MessageViewModel(@NonNull Application application) {
        super(application);
        repository = MessageRepository.getInstance();
    }

    /**
     * Must run before a new listener is added, since flushPending removes every recorded listener,
     * including one just added.
     */
    private void clear() {
        flushPending();
        repository.clearMessages();
    }

    public LiveData<Map<String, Message>> loadMessages(@NonNull String qid, Boolean isPromoted) {
        clear();
        // The path only labels the recorded listener for removal; the repository receives
        // isPromoted itself.
        path = isPromoted ? "promoted_messages" : "messages";
        // The listener is kept with its path and question id so flushPending can remove it later.
        childListeners.add(new Pair<>(path, new Pair<>(qid, repository.listenToQuestion(qid, isPromoted))));
        return repository.getMessages();
    }

    public void loadNextPage() {
        repository.loadNextPage();
    }

    public LiveData<LoadState> getStatus() {
        return repository.getLoadState();
    }
}
