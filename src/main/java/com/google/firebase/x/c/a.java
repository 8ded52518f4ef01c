package com.google.firebase.x.c;

import androidx.annotation.NonNull;

import com.google.firebase.j_2;

/**
 * An exception that carries only a detail message, which is handed to j_2.
 */
public class a extends j_2 {

    public a(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
