/*
 * Shows the signed-in user's vote on a search hit as a styled label. onUpdateView records the
 * hit's objectID and asks FirestoreQueries for the user's vote. onVotesLoaded then applies the
 * first returned vote's text and a background chosen by its boolean, or hides the view when there
 * is no vote.
 */
package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.algolia.instantsearch.ui.views.AlgoliaHitView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.model.vote.Vote;

import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public final class AlgoliaVote extends AppCompatTextView implements AlgoliaHitView {
    private String userId;
    private String objectId;

    public AlgoliaVote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on the query result. Only the first document counts when several are returned. A failed
     * task is only logged and a null result does nothing, so in both cases the view keeps its
     * previous text, background and visibility.
     */
    private static final void onVotesLoaded(final AlgoliaVote view, final Task<QuerySnapshot> task) {

        if(task.isSuccessful()) {
            Vote vote = null;
            QuerySnapshot result = task.getResult();
            List<DocumentSnapshot> voteSnapshots = result != null ? result.getDocuments() : null;
            if(voteSnapshots != null) {
                int resId;
                if (voteSnapshots.size() > 0) {
                    vote = voteSnapshots.get(0).toObject(Vote.class);

                    // A true vote selects the button_a background and a false one selects
                    // button_b; the text is the vote content either way.
                    if (vote.getVote()) {
                        resId = R.drawable.button_a;
                        view.setText(vote.getVote_content());
                    } else {
                        resId = R.drawable.button_b;
                        view.setText(vote.getVote_content());
                    }
                    view.setBackgroundResource(resId);
                    view.setVisibility(View.VISIBLE);
                } else {
                    // This user has no vote, so the text is cleared and the view hidden, leaving
                    // nothing from a previously bound hit.
                    view.setText(null);
                    view.setVisibility(View.GONE);
                }
            }
        }else {
            Timber.e(task.getException(),"Failed to get votes");
        }
    }

    /**
     * Binds the given search hit to this view by loading the user's vote on it.
     *
     * @param result the hit to show
     */
    @Override
    public void onUpdateView(JSONObject result) {

        userId = AuthManager.getUserId();

        // The lookup is asynchronous; the view shows its earlier state until the callback runs. An
        // answer that arrives after the view was rebound to another hit is dropped.
        String objectId = result.optString("objectID");
        this.objectId = objectId;
        FirestoreQueries.fetchVote(false, objectId, userId, task -> {
            if (objectId.equals(this.objectId)) AlgoliaVote.onVotesLoaded(this, task);
        });

    }
}
