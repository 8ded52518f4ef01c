/*
 * Collects the user's gender during onboarding. When attached, it takes the host as a StepCallback
 * and gets the shared UserDataViewModel from OnboardingActivity. The view setup binds the picker,
 * text field and accept button, starts the button disabled and enables it whenever the field holds
 * text. On accept, the field's text is written into the view model's private user data and the
 * host is told the GENDER step is done.
 */
package com.melvenex.ui.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.onboarding.callbacks.StepCallback;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.GenderPickerHelper;
import com.melvenex.ui.util.OnboardingStep;

public final class GenderFragment extends Fragment {
    public static final Companion Companion = new Companion();
    
    /**
     * Set in onCreateView and used by the text watcher to restyle the button.
     */
    @Nullable
    private Context context;

    @Nullable
    private ButtonStyler buttonStyler;
    @BindView(R.id.gender_picker)
    public NumberPicker mGenderPicker;
    @BindView(R.id.editGender)
    public EditText mGenderText;
    @BindView(R.id.button_start)
    public Button mButtonA;
    @Nullable
    private UserDataViewModel userManager;

    /**
     * Last accepted value, copied from the text field on accept.
     */
    @Nullable
    private String gender;
    @Nullable
    private StepCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        ButterKnife.bind(this, view);
        this.context = getContext();
        this.buttonStyler = new ButtonStyler();
        // The button stays disabled until the watcher below sees at least one character.
        this.buttonStyler.disableButton(this.context, this.mButtonA, "ACCEPT");
        addGenderWatcher(this.mGenderText);
        bindAcceptButton(this.mButtonA);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement StepCallback fails here with a RuntimeException, so
        // listener is non-null while the fragment is attached.
        if (context instanceof StepCallback) {
            this.listener = (StepCallback) context;
            this.userManager = OnboardingActivity.Companion.provideUserViewModel(getActivity());
            return;
        }
        throw new RuntimeException("Error");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the picker and text field are already bound when handed to
        // GenderPickerHelper.
        new GenderPickerHelper().setup(this.mGenderPicker, this.mGenderText);
    }

    private final void onAcceptClicked(View view) {
        this.gender = this.mGenderText.getText().toString();
        // Stores the value in the shared view model before reporting the step to the host.
        this.userManager.getPrivateUserData().setGender(this.gender);
        this.listener.onStep(OnboardingStep.GENDER);
    }

    private final void bindAcceptButton(Button button) {
        button.setOnClickListener(view -> onAcceptClicked(view));
    }

    private final void addGenderWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text enables the button, e.g. "F" enables it and clearing the
                // field disables it again.
                if (charSequence.length() > 0) {
                    GenderFragment.this.buttonStyler.enableButton(GenderFragment.this.context, GenderFragment.this.mButtonA, "ACCEPT");
                } else {
                    GenderFragment.this.buttonStyler.disableButton(GenderFragment.this.context, GenderFragment.this.mButtonA, "ACCEPT");
                }
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
