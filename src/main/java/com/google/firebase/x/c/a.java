package com.google.firebase.x.c;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

/**
 * An exception that carries only a detail message, which is handed to FirebaseException.
 */
public class a extends FirebaseException {

    public a(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
