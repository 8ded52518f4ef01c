/*
 * Holds the messages of one question from the Realtime Database in a single process-wide instance,
 * exposing them and a load state as LiveData. listenToQuestion detaches every child listener
 * registered earlier, widens the window by 50, reads that many messages once and attaches a child
 * listener over the same window. loadNextPage widens by another 50 and re-reads. Each read ends
 * with a probe one item past the window that sets FINISHED when nothing more exists. Child events
 * add or update messages, and when the map outgrows loadedCount they stretch the window to match,
 * so loadedCount is the window size every read and listener uses.
 */
package com.melvenex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.ValueEventListener;
import com.melvenex.data.model.question.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import timber.log.Timber;

public final class MessageRepository {
    private static MessageRepository instance;
    /**
     * Holder for the lazily created singleton; getInstance delegates to it.
     */
    public static final MessageRepository.Companion companion = new MessageRepository.Companion();
    private final MutableLiveData<Map<String, Message>> messagesLiveData = new MutableLiveData<>();
    /**
     * Maps message id to message in insertion order. The same instance is posted on every change,
     * so observers hold the live map rather than a copy.
     */
    private final Map<String, Message> messages;
    /**
     * Number of messages the window covers. It only grows until clearMessages sets it back to 0.
     */
    private int loadedCount;
    private String questionUid;
    private boolean isPromoted;
    private final MutableLiveData<LoadState> loadStateLiveData;
    private LoadState loadState;
    /**
     * Static and keyed by question uid; only listenToQuestion fills it, and that method also
     * empties it first.
     */
    private static final HashMap<String, ChildEventListener> childListeners = new HashMap<>();
    /**
     * One listener object shared by every attached query, so child events from any window land in
     * the same map.
     */
    private final ChildEventListener childListener;

    /**
     * Returns null until getInstance has run once.
     */
    public static final MessageRepository peekInstance() {
        return instance;
    }

    public static final MessageRepository getInstance() {
       return MessageRepository.companion.getInstance();
    }

    private final void setLoadState(LoadState loadState) {
        Timber.d("Setting loading state: %s", loadState);
        this.loadState = loadState;
        this.loadStateLiveData.setValue(loadState);
    }

    private final void addMessage(DataSnapshot dataSnapshot) {
        try {
            Message message = dataSnapshot.getValue(Message.class);
            if (message != null) {
                this.messages.put(Objects.requireNonNull(dataSnapshot.getKey()), message);
                this.messagesLiveData.postValue(this.messages);
                // A new key can push the map past loadedCount, which then widens the listened
                // window.
                this.onMessageCountChanged();
            } else {
                Timber.e("Message from RTD was null");
            }
        } catch (DatabaseException exception) {
            Timber.e(exception, "Message added from RTD contained child of wrong type");
        }
    }

    private final void replaceMessages(DataSnapshot dataSnapshot) {
        try {
            // The snapshot replaces the whole map, so messages outside the fetched window are
            // dropped. Children whose value converts to null are logged and left out.
            this.messages.clear();
            Iterator<DataSnapshot> children = dataSnapshot.getChildren().iterator();

            while (children.hasNext()) {
                DataSnapshot child = children.next();
                Message snapMessage = child.getValue(Message.class);
                if (snapMessage != null) {
                    this.messages.put(Objects.requireNonNull(child.getKey()), snapMessage);
                } else {
                    Timber.e("Snapshot message from RTD was null");
                }
            }

            this.messagesLiveData.postValue(this.messages);
            // Compares the page against the full window: with loadedCount 100 and 73 children, 73
            // < 100 sets FINISHED.
            this.checkMorePages(this.messages.size(), false);
            Timber.d("New fetched page size: %s", this.loadedCount);
        } catch (DatabaseException exception) {
            Timber.e(exception, "Snapshot message added from RTD contained child of wrong type");
        }

    }

    private final void listenToPage(int itemLimit) {
        ValueEventListener mListener = new ValueEventListener() {
            public void onCancelled(DatabaseError databaseError) {
                Timber.e(databaseError.toException(), "Error getting Messages snapshot");
            }

            public void onDataChange(DataSnapshot dataSnapshot) {
                MessageRepository.this.setLoadState(LoadState.LOADED);
                MessageRepository.this.replaceMessages(dataSnapshot);
                MessageRepository.this.fetchNextPage();
            }
        };
        com.melvenex.data.counter.RtdWriter.readMessages(this.questionUid, itemLimit, this.isPromoted, mListener);
    }

    private final void fetchNextPage() {
        // Once FINISHED, no further probe reads are issued.
        if (this.loadState != LoadState.FINISHED) {
            ValueEventListener mListener = new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    MessageRepository.this.checkMorePages((int)dataSnapshot.getChildrenCount(), true);
                }

                public void onCancelled(DatabaseError databaseError) {
                }
            };
            // Asks for one item more than the window; the load stays open only if that extra item
            // exists.
            com.melvenex.data.counter.RtdWriter.readMessages(this.questionUid,
                    this.loadedCount + 1,
                    this.isPromoted, mListener);
        }

    }

    private final void checkMorePages(int size, boolean pageLimit) {

        // A probe read must reach loadedCount + 1 to show another page, while a plain page read
        // only needs loadedCount. With loadedCount 50, 50 probe children mean FINISHED and 51
        // leave the state LOADED.
        int check_value = pageLimit ? this.loadedCount + 1 : this.loadedCount;
        boolean morePages = size >= check_value;
        Timber.d("More pages available: %s %s %s", size, check_value, morePages);
        if (!morePages) {
            this.setLoadState(LoadState.FINISHED);
            this.loadStateLiveData.postValue(this.loadState);
        }

    }

    // Grows the listened window by limit unless updateLimit is set
    private final ChildEventListener attachChildListener(int limit, boolean updateLimit, boolean isPromoted) {
        String question_uid = this.questionUid;
        int itemLimit;
        // With updateLimit the current count is used as it is; listenToQuestion has already added
        // its 50 before calling.
        if (updateLimit) {

            itemLimit = this.loadedCount;
        } else {
            this.loadedCount += limit;
            itemLimit = this.loadedCount;
        }

        return com.melvenex.data.counter.RtdListeners.addLimitedChildListener(question_uid, itemLimit, isPromoted, this.childListener);
    }

    private final void onMessageCountChanged() {
        // Only growth triggers a reattach. With loadedCount 50, a 51st message makes it 51 and
        // attaches the listener over 51 items; passing limit 0 keeps the count from being added to
        // twice.
        if (this.messages.size() > this.loadedCount) {
            this.loadedCount = this.messages.size();
            Timber.d("New page size: %s", this.loadedCount);
            this.attachChildListener(0, false, this.isPromoted);
        }

    }

    /**
     * listenToQuestion adds 50 to whatever loadedCount holds, but this returns it to 0. Calling it
     * before switching questions therefore starts the window at 50.
     */
    public final void clearMessages() {
        this.messages.clear();
        this.messagesLiveData.setValue(this.messages);
        this.loadedCount = 0;
    }

    public final ChildEventListener listenToQuestion(String question_uid, boolean isPromoted) {
        this.questionUid = question_uid;
        this.isPromoted = isPromoted;
        this.setLoadState(LoadState.LOADING_INITIAL);
        // Every listener registered for a previous question is removed before the new one is
        // attached, so the earlier question stops feeding the map through these listeners.
        Iterator<Map.Entry<String, ChildEventListener>> entries = childListeners.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<String, ChildEventListener> entry = entries.next();
            String key = entry.getKey();
            ChildEventListener value = entry.getValue();
            Timber.d("Removing message child event listener for %s", key);
            com.melvenex.data.counter.RtdWriter.removeMessageListener(key, value);
        }

        childListeners.clear();
        ValueEventListener mListener = new ValueEventListener() {
            // This first read only settles the state; the messages themselves arrive through the
            // child listener attached below.
            public void onDataChange(DataSnapshot dataSnapshot) {
                MessageRepository.this.setLoadState(LoadState.LOADED);
                MessageRepository.this.checkMorePages((int) dataSnapshot.getChildrenCount(), false);
                MessageRepository.this.fetchNextPage();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Grows the window before the read so the read and the child listener share one limit:
        // after clearMessages, 0 becomes 50.
        this.loadedCount += 50;
        com.melvenex.data.counter.RtdWriter.readMessages(this.questionUid, this.loadedCount, this.isPromoted, mListener);
        ChildEventListener childListener = this.attachChildListener(50, true, this.isPromoted);
        childListeners.put(question_uid, childListener);
        return childListener;
    }

    public final void loadNextPage() {
        // Ignored after FINISHED. Otherwise each call widens the window by 50 (e.g. 50 to 100),
        // re-reads the whole window and reattaches the child listener at the new size.
        if (this.loadState != LoadState.FINISHED) {
            this.setLoadState(LoadState.LOADING_MORE);
            this.loadedCount += 50;
            this.listenToPage(this.loadedCount);
            this.attachChildListener(0, false, this.isPromoted);
        }

    }

    public final LiveData<LoadState> getLoadState() {
        return this.loadStateLiveData;
    }

    public final LiveData<Map<String, Message>> getMessages() {
        return this.messagesLiveData;
    }

    /**
     * Private, so instances come only from Companion.getInstance.
     */
    private MessageRepository() {
        this.messages = new LinkedHashMap<>();
        this.loadStateLiveData = new MutableLiveData<>();
        this.childListener = new ChildEventListener() {
            public void onCancelled(DatabaseError databaseError) {
                Timber.e(databaseError.toException(), "Error getting all Messages");
            }

            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                MessageRepository.this.addMessage(dataSnapshot);
            }

            // Moved and removed children are ignored, so a deleted message stays in the map until
            // the next full replace or clearMessages.
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                MessageRepository.this.addMessage(dataSnapshot);
            }
        };
    }

    public static final class Companion {
        public final MessageRepository getInstance() {
            // The unlocked test skips locking once the instance exists, and the second test inside
            // the lock keeps two threads from both constructing one.
            if (MessageRepository.peekInstance() == null) {
                synchronized(MessageRepository.class) {
                    if ( MessageRepository.peekInstance() == null) {
                        MessageRepository.instance = new MessageRepository();
                    }
                }
            }

            return MessageRepository.peekInstance();
        }

        private Companion() {
        }

    }
}
