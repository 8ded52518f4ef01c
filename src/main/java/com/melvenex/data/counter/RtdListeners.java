/*
 * Attaches and detaches Realtime Database listeners on the shared references held by RtdNodes, and
 * builds completion callbacks that report per-node success or failure. Each add method resolves a
 * node reference, descends to a child keyed by a uid and returns the listener it attached. The
 * caller keeps that listener and later passes it to the matching remove method with the same node
 * and uid. The class holds no state, and every method is static, so INSTANCE is not needed to call
 * them.
 */
package com.melvenex.data.counter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

import timber.log.Timber;

public final class RtdListeners {
    public static final RtdListeners INSTANCE = new RtdListeners();

    private RtdListeners() {}

    public static ChildEventListener addLimitedChildListener(String question_uid, int limitToLast, boolean locked,
                                                             ChildEventListener listener) {
        // Locked selects promoted_messages over messages. The query orders children by key and
        // keeps only the last limitToLast of them, so with 20 only the 20 highest keys are
        // delivered, and the window slides as newer keys arrive.
        DatabaseReference ref = RtdNodes.getReference(locked ? "promoted_messages" : "messages");
        return ref
                .child(Objects.requireNonNull(question_uid))
                .orderByKey().limitToLast(limitToLast)
                .addChildEventListener(Objects.requireNonNull(listener));
    }

    /**
     * Only four node names are accepted here. Clicks, promoted_messages and the data nodes throw
     * IllegalArgumentException even though getReference knows them.
     */
    public static ValueEventListener addValueListener(String node, String uid, ValueEventListener listener) {
        DatabaseReference ref;
        switch (node) {
            case "users":
                ref = RtdNodes.users;
                break;
            case "questions":
                ref = RtdNodes.questions;
                break;
            case "promoted_questions":
                ref = RtdNodes.promotedQuestions;
                break;
            case "messages":
                ref = RtdNodes.INSTANCE.getMessages();
                break;
            default:
                throw new IllegalArgumentException("Unknown node passed: " + node);
        }
        return ref.child(Objects.requireNonNull(uid)).addValueEventListener(Objects.requireNonNull(listener));
    }

    /*
     * Completion listener that logs whether an operation on the given node succeeded.
     */
    public static <T> OnCompleteListener<T> resultLogger(String node, String uid) {
        // The returned listener captures node and uid, so each instance reports for one fixed
        // target.
        return task -> logResult(node, uid, task);
    }

    private static void logResult(String node, String uid, Task<?> task) {
        if (task.isSuccessful()) {
            Timber.d("firebase/rtd/%s: %s. %s", node, uid, "SUCCESS");
        } else {
            Timber.d("firebase/rtd/%s: %s. %s", node, uid, "FAILURE");
        }
    }

    /**
     * Removal needs the same node, uid and listener instance that were attached, or events keep
     * arriving. Unlike the add methods, uid is not null-checked here.
     */
    public static void removeValueListener(String node, String uid, ValueEventListener listener) {
        RtdNodes.getReference(node).child(uid).removeEventListener(listener);
        Timber.d("Removed valueEventListener for child: %s", uid);
    }

    /**
     * The listener is removed at the node's child keyed by uid, where addLimitedChildListener
     * registered it.
     */
    public static void removeChildListener(String node, String uid, ChildEventListener listener) {
        RtdNodes.getReference(node).child(uid).removeEventListener(listener);
        Timber.d("Removed childEventListener");
    }
}
