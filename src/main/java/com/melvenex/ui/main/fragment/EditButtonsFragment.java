/*
 * Shows two editable fields for the labels of buttons A and B and keeps their current text in
 * textA and textB. onCreateView inflates the layout, binds the two EditText fields, sets their
 * keyboard mode and attaches one TextChangeWatcher to each. After that, every change to either
 * field goes through its watcher into setTextA or setTextB, so the getters return the latest text
 * without reading the views. Both strings stay null until the user first edits the matching field.
 */
package com.melvenex.ui.main.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EditButtonsFragment extends Fragment {


    @BindView(R.id.edit_button_a)
    public EditText mButtonA;
    @BindView(R.id.edit_button_b)
    public EditText mButtonB;
    /**
     * Null until mButtonA is first edited; the watcher keeps it current through setTextA.
     */
    private String textA;
    private String textB;


    private void addTextWatcher(EditText editText) {
        editText.addTextChangedListener(
                new TextChangeWatcher(editText, this));

    }

    public String getTextA() {

        return textA;
    }

    public String getTextB() {

        return textB;
    }

    public void setTextA(String string) {
        textA = string;
    }

    public void setTextB(String string) {
        textB = string;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.edit_buttons, container, false);
        // Binding must come before the input-type calls below, because mButtonA and mButtonB are
        // null until it fills them.
        ButterKnife.bind(this, view);

        mButtonA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        mButtonB.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);


        addTextWatcher(mButtonA);
        addTextWatcher(mButtonB);


        return view;
    }



    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
