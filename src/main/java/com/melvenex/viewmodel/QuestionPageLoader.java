/*
 * Process-wide singleton that pages through one user's question votes from Firestore. It makes the
 * same call as CreatedPageLoader except for the trailing false flag. refresh clears the paging
 * state, stores the user uid and requests the first page. Each later loadItems continues from
 * getLastDocument, and results go to the inherited getQueryListener.
 */
package com.melvenex.viewmodel;

import android.content.Context;

import com.melvenex.data.firestore.FirestoreQueries;

/**
 * Singleton helper that loads a user's votes on regular questions from Firestore.
 * Also handles pagination of these votes.
 */
public final class QuestionPageLoader extends PaginatedListViewModel {
    private static QuestionPageLoader instance;
    public static final Companion Companion = new Companion();

    private QuestionPageLoader(Context context) {}

    public static QuestionPageLoader getInstance(Context context) {
        return Companion.getInstance(context);
    }

    @Override
    public void loadItems() {
        // A query must have been set through refresh first, otherwise there is no user uid to page
        // by.
        if (getQuery() == null) {
            throw new UnsupportedOperationException("First page needs to be fetched first.");
        }
        // The trailing false is the only difference from CreatedPageLoader's request. All other
        // arguments come from the shared paging state.
        FirestoreQueries.fetchUserVotes(
                getQuery(),
                "created",
                false,
                getPageSize(),
                getLastDocument(),
                false,
                getQueryListener()
        );
    }

    /**
     * reset runs before setQuery so the cursor from a previous user is cleared before the new
     * first page is requested.
     */
    public void refresh(String user_uid) {
        reset();
        setQuery(user_uid);
        loadItems();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Only the first caller's context reaches the constructor. Later calls return the existing
         * instance regardless of the context they pass.
         */
        public QuestionPageLoader getInstance(Context context) {
            if (instance == null) {
                synchronized (QuestionPageLoader.class) {
                    if (instance == null) {
                        instance = new QuestionPageLoader(context);
                    }
                }
            }
            return instance;
        }
    }
}
