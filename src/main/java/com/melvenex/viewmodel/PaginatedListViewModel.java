/*
 * Base for Firestore-backed paged lists: keeps fetched documents by id, publishes them as a list
 * and tracks a load state and a cursor. A subclass implements loadItems to run one page query with
 * getQuery, getPageSize, getLastDocument and getQueryListener. The query listener merges the page,
 * moves the cursor to the page's last document and marks FINISHED on a short page. loadMore
 * repeats this until FINISHED, and docListener patches single documents into the same map between
 * pages.
 */
package com.melvenex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import timber.log.Timber;

public abstract class PaginatedListViewModel {
    /**
     * Insertion-ordered, so the list keeps first-seen order and a modified document keeps its
     * slot.
     */
    private Map<String, DocumentSnapshot> documents;
    private MutableLiveData<List<DocumentSnapshot>> itemsLiveData;
    private DocumentSnapshot lastDocument;
    private LoadState loadState;
    private final MutableLiveData<LoadState> loadStateLiveData;
    /**
     * Fixed at 20; a page shorter than this ends paging.
     */
    private int pageSize;
    private OnCompleteListener<QuerySnapshot> queryListener;
    private OnCompleteListener<DocumentSnapshot> docListener;
    private String query;

    public void reset() {
        this.documents.clear();
        // setValue publishes at once, so observers see the empty list before any new page arrives.
        // The load state is left as it was.
        this.itemsLiveData.setValue(new ArrayList<>(this.documents.values()));
        this.lastDocument = null;
    }

    public abstract void loadItems();

    public boolean loadMore() {
        // Returns false without querying once FINISHED. An ERROR state still allows a retry, which
        // moves to LOADING_MORE.
        if (this.loadState != LoadState.FINISHED) {
            Timber.d("Running another query");
            this.setLoadState(LoadState.LOADING_MORE);
            this.loadItems();
            return true;
        } else {
            return false;
        }
    }

    public final LiveData<LoadState> getLoadState() {
        return this.loadStateLiveData;
    }

    public final LiveData<List<DocumentSnapshot>> getItems() {
        return this.itemsLiveData;
    }

    /**
     * Gets document listener
     * @return document listener
     * This document listener waits for a single document fetch to complete and
     * stores the document under its id in the item list, or removes it when it no longer exists
     */
    public final OnCompleteListener<DocumentSnapshot> getDocListener() {
        return this.docListener;
    }

    public final Map<String, DocumentSnapshot> getDocuments() {
        return this.documents;
    }

    /**
     * Writable handle to the same LiveData that getItems exposes, used by listeners that publish
     * lists.
     */
    public final MutableLiveData<List<DocumentSnapshot>> getMutableItems() {
        return this.itemsLiveData;
    }

    public final String getQuery() {
        return this.query;
    }

    public final DocumentSnapshot getLastDocument() {
        return this.lastDocument;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final OnCompleteListener<QuerySnapshot> getQueryListener() {
        return this.queryListener;
    }

    public final void setLastDocument(DocumentSnapshot document) {
        this.lastDocument = document;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    /**
     * Applies each change in order to the id map, then posts a fresh copy of its values so
     * observers never share the map.
     */
    public void applyDocumentChanges(List<? extends DocumentChange> documentChanges) {
        Iterator<? extends DocumentChange> changes = documentChanges.iterator();

        while (changes.hasNext()) {
            DocumentChange dc = changes.next();
            DocumentSnapshot document = dc.getDocument();
            DocumentChange.Type type = dc.getType();

            switch (type) {
                case ADDED:
                case MODIFIED:
                    Map<String, DocumentSnapshot> docs = this.documents;
                    String id = document.getId();
                    docs.put(id, document);
                    break;
                case REMOVED:
                    this.documents.remove(document.getId());
            }
        }

        // Posted once per batch rather than once per change.
        this.itemsLiveData.postValue(new ArrayList<>(this.documents.values()));
    }

    public final void setLoadState(LoadState loadState) {
        Timber.d("Setting loading state: %s", loadState);
        this.loadState = loadState;
        // setValue delivers at once, unlike the postValue used for the item lists.
        this.loadStateLiveData.setValue(loadState);
    }

    public PaginatedListViewModel() {

        this.documents = new LinkedHashMap<>();
        this.itemsLiveData = new MutableLiveData<>();
        this.loadStateLiveData = new MutableLiveData<>();
        this.pageSize = 20;

        // Turns one page result into state. Failures and null results set ERROR and leave items
        // and cursor unchanged.
        this.queryListener = task -> {

                    if (!task.isSuccessful()) {
                        setLoadState(LoadState.ERROR);
                        Timber.e(task.getException(), "Failed to get items");
                    } else if (task.getResult() != null) {
                        setLoadState(LoadState.LOADED);
                        QuerySnapshot result = task.getResult();
                        applyDocumentChanges(result.getDocumentChanges());

                        // The cursor becomes the last document of this page, or null for an empty
                        // page. An empty page also sets FINISHED, since 0 is below the page size.
                        int lastIndex = result.size() - 1;
                        DocumentSnapshot ds;
                        if (lastIndex >= 0) {
                            ds = result.getDocuments().get(lastIndex);
                        } else
                            ds = null;

                        setLastDocument(ds);
                        // With a page size of 20, 20 results keep LOADED so loadMore continues
                        // after the cursor, while 7 results mark the end. A final page of exactly
                        // 20 needs one more, empty, query to finish.
                        if (result.size() < getPageSize()) {
                            setLoadState(LoadState.FINISHED);
                            Timber.d("Reached the end");
                        }

                    } else {
                        setLoadState(LoadState.ERROR);
                        Timber.e("Result was null from cfs");
                    }
        } ;

        // Inserts or replaces one fetched document under its id, or drops the entry when the
        // document no longer exists. A failure leaves both the items and the load state unchanged.
        this.docListener = task -> {
            if (!task.isSuccessful()) {
                Timber.e(task.getException(), "Failed to get follow change");
                return;
            }

            DocumentSnapshot snapshot = task.getResult();
            if (snapshot != null) {
                Map<String, DocumentSnapshot> docs = this.getDocuments();
                String id = snapshot.getId();
                if (snapshot.exists()) {
                    docs.put(id, snapshot);
                } else {
                    docs.remove(id);
                }
                // Posts a new list built from the map even when the fetch changed nothing.
                this.getMutableItems().postValue(new ArrayList<>(this.getDocuments().values()));
            }

        };
    }
}
