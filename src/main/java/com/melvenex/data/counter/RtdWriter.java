/*
 * Runs one-shot reads against Realtime Database nodes. Each method resolves a reference through
 * RtdNodes, narrows it to a child or a query, and attaches a ValueEventListener that fires once
 * with the current data and is then dropped by the client. None of the methods write data, and
 * results reach the caller only through the listener it supplies. Unknown node names end in
 * IllegalArgumentException, thrown either by the local switch or by getReference.
 */
package com.melvenex.data.counter;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

/**
 * Realtime Database helpers that attach single-use value listeners to the app's nodes.
 */
public final class RtdWriter {
    public static final RtdWriter INSTANCE = new RtdWriter();

    private RtdWriter() {}

    /**
     * Only field and listener are null-checked. value is passed through unchecked.
     */
    public static void findAuthUser(String value, String field, ValueEventListener listener) {
        RtdNodes.getReference("auth_user")
                .orderByChild(Objects.requireNonNull(field))
                .equalTo(value)
                .addListenerForSingleValueEvent(Objects.requireNonNull(listener));
    }

    /**
     * The accepted names are users, questions, promoted_questions and auth_user. Messages is
     * absent here, unlike in RtdListeners.addValueListener, so passing it throws.
     */
    public static void readNode(String node, String uid, ValueEventListener listener) {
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
            case "auth_user":
                ref = RtdNodes.INSTANCE.getAuthUser();
                break;
            default:
                throw new IllegalArgumentException("Unknown node passed: " + node);
        }
        ref
                .child(Objects.requireNonNull(uid))
                .addListenerForSingleValueEvent(Objects.requireNonNull(listener));
    }

    /**
     * Locked picks promoted_messages. The read returns at most message_count children with the
     * highest keys, so a value of 10 yields the last 10 keyed messages under question_uid in one
     * snapshot.
     */
    public static void readMessages(String question_uid, int message_count, boolean locked, ValueEventListener listener) {
        DatabaseReference ref = locked ? RtdNodes.getReference("promoted_messages") : RtdNodes.getReference(
                "messages"
        );
        ref
                .child(Objects.requireNonNull(question_uid))
                .orderByKey()
                .limitToLast(message_count)
                .addListenerForSingleValueEvent(Objects.requireNonNull(listener));
    }

    /**
     * Reads the single entry at clicks/question_uid/user_uid. A missing entry still fires the
     * listener, with a snapshot that does not exist.
     */
    public static void readClick(String question_uid, String user_uid, ValueEventListener listener) {
        RtdNodes.getReference("clicks")
                .child(Objects.requireNonNull(question_uid)).child(Objects.requireNonNull(user_uid))
                .addListenerForSingleValueEvent(Objects.requireNonNull(listener));
    }

    /**
     * Both the messages and the promoted_messages node are searched, since the caller does not
     * know which of the two the listener was attached under.
     */
    public static void removeMessageListener(String question_uid, ChildEventListener listener) {
        RtdNodes.getReference("messages")
                .child(Objects.requireNonNull(question_uid))
                .removeEventListener(Objects.requireNonNull(listener));
        RtdNodes.getReference("promoted_messages").child(question_uid).removeEventListener(listener);
    }
}
