/*
 * String constants for Firestore paths and keys, grouped by entity in nested holder classes. ROOT
 * values name collections, and the other constants name document fields.
 */
package com.melvenex.data.firestore;

/**
 * Collection names and document field names used in queries; the values are the keys the models
 * and FirestoreWriter store.
 */
public final class Fields {

    private Fields() {
    }

    /**
     * "question_uid" appears here and again in Video and Vote, and "user_uid" appears in both User
     * and Vote. Renaming one of these constants leaves the others unchanged.
     */
    public static final class Question {
        public static final String ROOT = "questions";
        public static final String ROOT_PROMOTED = "promoted_questions";
        public static final String CATEGORY = "category";
        public static final String TYPE = "type";
        public static final String AUTHOR_UID = "author_uid";
        public static final String CONTENT = "content";
        public static final String QUESTION_UID = "question_uid";
    }

    public static final class User {
        public static final String PROMO_CODE = "promo_code";
        public static final String USER_UID = "user_uid";

        /**
         * Favorites and Follows each hold only a ROOT collection name, with no field keys.
         */
        public static final class Favorites {
            public static final String ROOT = "favorites";
        }

        public static final class Follows {
            public static final String ROOT = "follows";
        }
    }

    public static final class Video {
        public static final String QUESTION_UID = "question_uid";
    }

    public static final class Vote {
        public static final String QUESTION_UID = "question_uid";
        public static final String USER_UID = "user_uid";
        public static final String VOTE_CONTENT = "vote_content";
    }
}
