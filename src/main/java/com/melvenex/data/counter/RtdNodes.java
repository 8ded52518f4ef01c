/*
 * Holds the fixed Realtime Database references under app/ and data/ and maps node names to them.
 * The static initializer builds every reference once, when the class is first loaded, so
 * FirebaseDatabase must be usable by then. Later lookups return those same objects. getReference
 * is the full name-to-reference table that RtdListeners and RtdWriter go through, while the public
 * fields and the two getters give direct access to a subset. monitorConnection separately watches
 * the client's connection flag.
 */
package com.melvenex.data.counter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import timber.log.Timber;

/**
 * A helper class for the Real Time Database structure.
 */
public final class RtdNodes {
    public static final RtdNodes INSTANCE = new RtdNodes();

    /**
     * These fields are public and not final, so other code can reassign them. getReference reads
     * them at call time and returns whatever is current.
     */
    public static DatabaseReference questions;
    public static DatabaseReference promotedQuestions;
    public static DatabaseReference clicks;
    public static DatabaseReference users;
    private static DatabaseReference messages;
    private static DatabaseReference promotedMessages;
    private static DatabaseReference authUser;
    private static DatabaseReference tama;
    private static DatabaseReference phase;
    private static DatabaseReference totalUsers;
    private static DatabaseReference revenue;

    static {
        // app/ and data/ are separate subtrees, and getReference keys each reference by its last
        // path segment, for example "total_users" for data/total_users.
        questions = FirebaseDatabase.getInstance().getReference("app/questions");
        promotedQuestions = FirebaseDatabase.getInstance()
                .getReference("app/promoted_questions");
        clicks = FirebaseDatabase.getInstance().getReference("app/clicks");
        users = FirebaseDatabase.getInstance().getReference("app/users");
        messages = FirebaseDatabase.getInstance().getReference("app/messages");
        promotedMessages = FirebaseDatabase.getInstance()
                .getReference("app/promoted_messages");
        authUser = FirebaseDatabase.getInstance().getReference("app/auth_user");
        tama = FirebaseDatabase.getInstance().getReference("data/tama");
        phase = FirebaseDatabase.getInstance().getReference("data/phase");
        totalUsers = FirebaseDatabase.getInstance().getReference("data/total_users");
        revenue = FirebaseDatabase.getInstance().getReference("data/revenue");
    }

    private RtdNodes() {}

    /**
     * Registers a persistent listener on the special .info/connected location, which the client
     * updates as its link to the server goes up or down. The listener is never removed, so each
     * call adds another one.
     */
    public static void monitorConnection() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(".info/connected");

        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The snapshot holds true while connected and false otherwise.
                Boolean connected = snapshot.getValue(boolean.class);
                if (connected) {
                    Timber.i("firebase/rtd: connected");
                } else {
                    Timber.i("firebase/rtd: not connected");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Timber.e("firebase/rtd: connection cancelled");
            }
        });
    }

    /**
     * Keys are the final path segments and must match exactly, so "Users" or "app/users" throw
     * IllegalArgumentException. A null node throws NullPointerException from the string switch.
     */
    public static DatabaseReference getReference(String node) {
        switch (node) {
            case "users":
                return users;
            case "questions":
                return questions;
            case "promoted_questions":
                return promotedQuestions;
            case "clicks":
                return clicks;
            case "messages":
                return messages;
            case "promoted_messages":
                return promotedMessages;
            case "auth_user":
                return authUser;
            case "tama":
                return tama;
            case "phase":
                return phase;
            case "total_users":
                return totalUsers;
            case "revenue":
                return revenue;
            default:
                throw new IllegalArgumentException("Unknown node passed: " + node);
        }
    }

    /**
     * Instance getters reach private references that have no public field. Callers go through
     * INSTANCE to use them.
     */
    public DatabaseReference getAuthUser() {
        return authUser;
    }

    public DatabaseReference getMessages() {
        return messages;
    }
}
