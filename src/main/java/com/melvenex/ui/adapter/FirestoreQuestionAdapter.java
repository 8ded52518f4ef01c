/*
 * Shows question rows from a Firestore list in the item_question layout. setSnapshots stores the
 * list after passing it through the inherited filterSnapshots. setVotes and setVideoList replace
 * two maps keyed by question document id, and each of the three setters redraws every row.
 * onBindViewHolder reads the question again by id, and bindSnapshot then joins the fresh Question
 * with the vote and video documents those maps hold at that moment before calling the holder's
 * bind.
 */
package com.melvenex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.video.Video;
import com.melvenex.data.model.vote.Vote;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class FirestoreQuestionAdapter extends QuestionAdapter {

    public static final FirestoreQuestionAdapter.Companion Companion = new FirestoreQuestionAdapter.Companion(null);

    /**
     * Null until the first setSnapshots call; getItemCount reports 0 while it is null, so no row
     * is bound before then.
     */
    private List<? extends DocumentSnapshot> snapshots;
    /**
     * Keyed by question document id. It starts empty, so rows bound before setVotes show no vote,
     * and setVotes swaps in the caller's map instead of merging into this one.
     */
    private Map<String, ? extends DocumentSnapshot> votes = new HashMap<>();
    private Map<String, ? extends DocumentSnapshot> videos = new HashMap<>();

    @Override
    public int getItemCount() {
        return snapshots != null ?  snapshots.size() : 0;
    }

    @Override
    public void setSnapshots(List<DocumentSnapshot> snapshots, PrivateUserData userData) {
        // Positions index into the filtered list, so getItemCount and onBindViewHolder both see
        // only the rows that survive filtering.
        this.snapshots =  filterSnapshots(snapshots, userData);
        this.notifyDataSetChanged();
    }

    @Override
    public void setVotes(Map<String, ? extends DocumentSnapshot> votes) {
        this.votes = votes;
        this.notifyDataSetChanged();
    }

    @Override
    public void setVideoList(Map<String, ? extends DocumentSnapshot> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int pos) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public List<DocumentSnapshot> filterSnapshots(List<DocumentSnapshot> snapshots, PrivateUserData userData) {
        return super.filterSnapshots(snapshots, userData);
    }

    /**
     * Runs when the question read finishes. If the read yields no document, or the document does
     * not map to a Question, the holder is left as it was. The vote and video maps are read now
     * rather than at bind time, so a setVotes or setVideoList call made while the read was pending
     * is already reflected.
     */
    private static void bindSnapshot(FirestoreQuestionAdapter adapter,
                                     DocumentSnapshot snapshot,
                                     QuestionViewHolder holder,
                                     Task<DocumentSnapshot> task) {
        DocumentSnapshot documentSnapshot = task.getResult();
        Question question = documentSnapshot != null ?
                            documentSnapshot.toObject(Question.class) : null;
        if (question != null) {
            DocumentSnapshot voteDocument = adapter.votes.get(snapshot.getId());
            Vote vote = voteDocument != null ? voteDocument.toObject(Vote.class) : null;
            DocumentSnapshot videoDocument = adapter.videos.get(snapshot.getId());
            String videoUid = null;
            Video video = null;
            if (videoDocument != null) {
                video = videoDocument.toObject(Video.class);
                // The video document's own id is passed to the holder as videoUid, apart from the
                // Video object's fields.
                videoUid = videoDocument.getId();
            }

            holder.bind(question, snapshot.getId(), vote, video, videoUid);
        }

    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        DocumentSnapshot snapshot = snapshots.get(position);
        // The list snapshot's id is used to read the question again on every bind. A holder
        // recycled to another row before the read returns is left to that row's bind.
        FirestoreQueries.fetchQuestion(snapshot.getId(), (task) -> {
            if (holder.getAdapterPosition() == position) bindSnapshot(this, snapshot, holder, task);
        });
    }

    /* companion object */
    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker ctor) {
            this();
        }
    }

    public FirestoreQuestionAdapter(boolean uniqueFirestore, QuestionRepository.ListType firestoreListType, int itemSize){
        // requireNonNull makes a null list type fail here with NullPointerException before the
        // superclass receives it.
        super(uniqueFirestore, Objects.requireNonNull(firestoreListType), itemSize);
    }
}
