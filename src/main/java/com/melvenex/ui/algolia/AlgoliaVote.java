package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.algolia.instantsearch.ui.views.a;
import com.google.firebase.firestore.c0;
import com.google.firebase.firestore.n;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.model.vote.Vote;

import d.f.a.c.k.l_2;

import java.util.List;

import org.json.JSONObject;

public final class AlgoliaVote extends AppCompatTextView implements a {
    private String userId;

    public AlgoliaVote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Handles the vote lookup for one hit; only the first returned document is used.
     */
    private static final void onVotesLoaded(final AlgoliaVote view, final l_2 task) {

        if(task.u()) {
            Vote vote = null;
            c0 result = (c0) task.q();
            List<n> voteSnapshots = result != null ? result.j() : null;
            if(voteSnapshots != null) {
                int resId;
                if (voteSnapshots.size() > 0) {
                    vote = voteSnapshots.get(0).m(Vote.class);

                    // The background tells the two choices apart (button_a for true, button_b for
                    // false); the vote text is shown in both cases.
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
                    view.setText(null);
                    view.setVisibility(View.GONE);
                }
            }
        }else {
            l.a.a.e(task.p(),"Failed to get votes");
        }
    }

    /**
     * Binds the given search hit to this view by loading the user's vote on it.
     *
     * @param result the hit to show
     */
    @Override
    public void a(JSONObject result) {

        // The user id is read again on every bind, so a change of signed-in user is seen by the
        // next bound hit.
        userId = AuthManager.getUserId();

        // The lookup is asynchronous; the view shows its earlier state until the callback runs.
        FirestoreQueries.fetchVote(false, result.optString("objectID"), userId, task -> {
            AlgoliaVote.onVotesLoaded(this, task);
        });

    }
}
