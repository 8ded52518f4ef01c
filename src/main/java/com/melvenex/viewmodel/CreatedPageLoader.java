/*
 * Process-wide singleton that pages through one user's promoted votes from Firestore. refresh
 * clears the paging state, stores the user uid as the query and requests the first page. Later
 * loadItems calls fetch the page that follows getLastDocument. Results go to getQueryListener,
 * inherited from PaginatedListViewModel.
 */
package com.melvenex.viewmodel;

import android.content.Context;

import com.melvenex.data.firestore.FirestoreQueries;

/**
 * Singleton helper that loads a user's votes on promoted questions from Firestore.
 * Also handles pagination of these votes.
 */
public final class CreatedPageLoader extends PaginatedListViewModel {
    private static CreatedPageLoader instance;
    public static final Companion Companion = new Companion();

    private CreatedPageLoader(Context context) {}

    public static CreatedPageLoader getInstance(Context context) {
        return Companion.getInstance(context);
    }

    @Override
    public void loadItems() {
        // Calling loadItems before any refresh leaves no user uid to query, so it throws.
        if (getQuery() == null) {
            throw new UnsupportedOperationException("First page needs to be fetched first.");
        }
        // Passes the fixed "created" field, the page size and the cursor. The trailing true is the
        // only argument that differs from QuestionPageLoader.
        FirestoreQueries.fetchUserVotes(
                getQuery(),
                "created",
                false,
                getPageSize(),
                getLastDocument(),
                true,
                getQueryListener()
        );
    }

    /**
     * Order matters: reset must clear the cursor before the query changes, or the first page for
     * the new user would start after the previous user's last document.
     */
    public void refresh(String user_uid) {
        reset();
        setQuery(user_uid);
        loadItems();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Double-checked locking: the outer check skips the lock once the instance exists. The
         * constructor only ever sees the context from the first call.
         */
        public CreatedPageLoader getInstance(Context context) {
            if (instance == null) {
                synchronized (CreatedPageLoader.class) {
                    if (instance == null) {
                        instance = new CreatedPageLoader(context);
                    }
                }
            }
            return instance;
        }
    }
}
