/*
 * Callbacks that report cancel, confirm, dismiss, progress and the selection of an author.
 */
package com.melvenex.ui.callbacks;

public interface ResultListener {
    void onCancel();

    void onConfirm();

    void onDismiss();

    void onProgress(int result);

    void onItemSelected(String authorName, String authorUid, String currentUsername);
}
