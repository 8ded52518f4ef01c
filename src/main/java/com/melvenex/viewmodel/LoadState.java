/*
 * Phases of a paged load, shared by the list view models and the message repository.
 */
package com.melvenex.viewmodel;

public enum LoadState {
    LOADING_INITIAL,
    LOADING_MORE,
    LOADED,
    FINISHED,
    ERROR
}
