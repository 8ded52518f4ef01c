package com.google.firebase.internal.api;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

/**
 * An exception that carries only a detail message, which is handed to FirebaseException.
 */
public class FirebaseNoSignedInUserException extends FirebaseException {

    public FirebaseNoSignedInUserException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
