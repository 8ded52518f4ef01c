package com.melvenex.repository;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.Timestamp;
import com.melvenex.data.model.counters.PromotedQuestionCounters;
import com.melvenex.data.model.counters.QuestionCounters;
import com.melvenex.data.model.question.PromotedQuestion;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.QuestionTopic;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.ui.util.StringPreferenceLiveData;

import java.util.List;
import java.util.Map;
import timber.log.Timber;

/**
 * Paginated question list whose repository and returned LiveData depend on the ListType given at
 * construction.
 */
public class PromotedQuestionViewModel extends FetchViewModel<QuestionRepository> {

    /**
     * Decides which LiveData loadQuestionList returns.
     */
    private QuestionRepository.ListType listType;

    public PromotedQuestionViewModel(@NonNull Application application,
                                     QuestionRepository.ListType promoted) {
        // The same type goes to the repository, so the repository and loadQuestionList agree on
        // the list kind.
        super(application, new QuestionRepository(promoted, application));
        listType = promoted;
        Timber.tag(PromotedQuestionViewModel.class.getSimpleName());
    }

    public void updateCount(Context context, String userUid, int amount, String rewardType) {
        // amount is passed through unchanged.
        repository.addFeedReward(context, userUid, amount, rewardType);
    }

    public void votePromoted(PromotedQuestion question,
                             String questionUid, String userId,
                             boolean isOptionA,
                             PrivateUserData privateUserData,
                             @Nullable Timestamp lastUpdated) {
        // The expiration is taken from the question itself, not from the caller. lastUpdated may
        // be null.
        repository.votePromoted(question, questionUid, userId, isOptionA, privateUserData,
                lastUpdated, question.getExpiration());
    }

    public LiveData<DocumentSnapshot> fetchPromotedByIds(String questionUid, List<String> videoUids) {
        return repository.loadQuestionDetails(questionUid, videoUids);
    }

    public void voteOnQuestion(Question question,
                               String questionUid,
                               String authorUid,
                               String userId,
                               boolean isOptionA,
                               PrivateUserData privateUserData,
                               @Nullable Timestamp lastUpdated) {
        // lastUpdated may be null. isOptionA is passed through unchanged.
        repository.voteOnQuestion(question, questionUid, authorUid, userId, isOptionA,
                privateUserData, lastUpdated);
    }

    /**
     * Deletes the question's video: the question's video_uids field first, then the video document.
     * @param videoUid The video to delete.
     * @return LiveData wrapper around the selected question document.
     */
    public LiveData<DocumentSnapshot> deleteVideo(String questionUid, String videoUid) {
        return repository.deleteVideo(questionUid, videoUid);
    }

    /**
     * Advises the repository to load a list of questions.
     * @param topic Determine if these questions will be filtered by a specific QuestionTopic.
     * @return LiveData wrapper around a list of question documents.
     */
    public LiveData<List<DocumentSnapshot>> loadQuestionList(@Nullable String category,
                                              @Nullable QuestionTopic topic) {
        // A new list re-enables checkFetchMore without needing flush.
        canFetchMore = true;
        repository.setCategory(category, topic);
        // PROMOTED lists come from getQuestions; every other type comes from getItems.
        if (listType == QuestionRepository.ListType.PROMOTED) {
            return repository.getQuestions();
        }
        else {
            return repository.getItems();
        }
    }

    /**
     * Calls to load the question with the given id.
     * @param qid QuestionId.
     * @return LiveData wrapped document.
     */
    @NonNull
    public LiveData<DocumentSnapshot> fetchPromotedCounters(boolean promoted, String qid) {
        // promoted and qid are passed as-is; the result is never null.
        return repository.loadQuestion(promoted, qid);
    }

    public StringPreferenceLiveData getMostValuableUids() {
        return repository.getMostValuableUids();
    }

    public LiveData<Map<String,PromotedQuestionCounters>> getPromotedCounters() {
        return repository.getPromotedCounters();
    }

    public LiveData<PromotedQuestionCounters> getPromotedCounter(String questionUid, boolean listen) {
        // The counters watched depend on both questionUid and the listen flag.
        return repository.watchPromotedCounters(questionUid, listen);
    }

    public LiveData<QuestionCounters> getQuestionCounter(String questionUid, boolean listen) {
        return repository.watchQuestionCounters(questionUid, listen);
    }

    public StringPreferenceLiveData getTrendingUids() {
        return repository.getTrendingUids();
    }

    /**
     * Returns a Map of id, documents.
     */
    public LiveData<Map<String,DocumentSnapshot>> getQuestionVotes() {
        return repository.getQuestionVotes();
    }

    public LiveData<Map<String,DocumentSnapshot>> getQuestionVideos() {
        return repository.getQuestionVideos();
    }

}
