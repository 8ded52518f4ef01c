/*
 * Copies the text of one EditText into EditButtonsFragment on every change, choosing setTextA or
 * setTextB by which field it watches.
 */
package com.melvenex.ui.main.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class TextChangeWatcher implements TextWatcher {

    final EditText editText;

    final EditButtonsFragment fragment;

    TextChangeWatcher(EditText editText, EditButtonsFragment fragment) {
        this.editText = editText;
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "editable");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        String text = charSequence.toString();

        // Compares by reference with mButtonA, and any other EditText counts as field B. Typing
        // "HI" into A calls setTextA with "H" and then with "HI".
        if (editText == fragment.mButtonA) {
            fragment.setTextA(text);
        } else {
            fragment.setTextB(text);
        }
    }
}
