/*
 * Collects the user's birth date as one onboarding step and advances to the email step only when
 * the user is at least 13. DatePickerHelper connects the month, day and year pickers to the
 * birthday text field, and a text watcher enables ACCEPT whenever that field holds any text. On
 * accept, the text is parsed and compared with the current instant minus 13 years. A younger date
 * shows a dialog whose OK button pops the whole back stack. An old enough date is stored in the
 * view model's PrivateUserData before the host callback is asked for the EMAIL step. The host and
 * view model come from onAttach, the views and button styler from onCreateView, and the picker and
 * watcher setup from onActivityCreated, in that order.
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

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.ui.dialogbox.DialogBox;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.BirthdayUtils;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.DatePickerHelper;
import com.melvenex.ui.util.OnboardingStep;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the dialog listener so that the underage dialog, which has this fragment as its
 * target, can report its button press back to onDialogBoxButtonClicked.
 */
public final class BirthdayFragment extends Fragment implements  DialogBox.OnDialogBoxButtonClickListener {


    /**
     * Holds no members.
     */
    public static final BirthdayCompanion companion = new BirthdayCompanion();

    @BindView(R.id.button_start)
    public Button mButtonA;
    @BindView(R.id.month_picker)
    public NumberPicker mMonthPicker;
    @BindView(R.id.day_picker)
    public NumberPicker mDayPicker;
    @BindView(R.id.year_picker)
    public NumberPicker mYearPicker;
    @BindView(R.id.editBirthday)
    public EditText mBirthday;

    private OnboardingCallback listener;
    private PrivateUserData userData;
    private ButtonStyler buttonHelper;
    private Date birthDate;
    private UserDataViewModel userManager;
    private Context context;

    /**
     * Static accessor used by the anonymous text watcher; it returns null until onCreateView has
     * created the styler.
     */
    public static final ButtonStyler getButtonHelper(BirthdayFragment fragment) {
        return fragment.buttonHelper;
    }

    /**
     * Returns the Context captured in onCreateView, which the styler needs to restyle the button.
     */
    public static final Context getAppContext(BirthdayFragment fragment) {
        return fragment.context;
    }

    private final void bindAcceptButton(Button acceptButton) {
        acceptButton.setOnClickListener(view -> onAcceptClicked(this, view));
    }

    /**
     * Runs on every ACCEPT tap and either blocks the user with a dialog or records the birthday
     * and moves on.
     */
    private static final void onAcceptClicked(BirthdayFragment fragment, View view) {
        try {
            // users must be at least 13 years old
            Calendar c = Calendar.getInstance();
            // The cut-off is the current instant minus 13 years.
            c.add(Calendar.YEAR, -13);
            Date minAgeCutOff = c.getTime();

            // BirthdayUtils decides which text formats parse; unparseable text throws
            // ParseException, which the catch block only prints, so no dialog appears and the step
            // stays the same.
            fragment.birthDate = BirthdayUtils.parseBirthday(fragment.mBirthday.getText().toString());
            // The check is strictly later, so a birth instant equal to the cut-off passes. Someone
            // whose 13th birthday was yesterday continues, and someone whose 13th birthday is
            // tomorrow gets the dialog.
            if(fragment.birthDate.getTime() > minAgeCutOff.getTime()) {
                DialogBox cautionDialog = DialogBox.FACTORY.newInstance("Sorry, you're not eligible to use Zentra.  Hope to see you in the future!",
                        0, false, "OK", null);
                // Without the target fragment, the dialog's OK press would not reach
                // onDialogBoxButtonClicked.
                cautionDialog.setTargetFragment(fragment,0);
                // When the fragment has no manager, the dialog is skipped but the return below
                // still stops the step.
                if (fragment.getFragmentManager() != null) {
                    cautionDialog.show(fragment.requireFragmentManager(),DialogBox.class.getSimpleName());
                }
                return;
            }

            // The date goes into the PrivateUserData held by the activity's view model rather than
            // into this fragment's own userData field.
            fragment.userManager.getPrivateUserData().setBirthday(fragment.birthDate);
            fragment.listener.onStepAction(null, OnboardingStep.EMAIL);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-empty text enables ACCEPT; whether it is a real date is checked only on the click.
     */
    private final void addBirthdayWatcher(EditText birthday) {
        birthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ButtonStyler helper = BirthdayFragment.getButtonHelper(BirthdayFragment.this);
                    helper.enableButton(BirthdayFragment.getAppContext(BirthdayFragment.this), BirthdayFragment.this.mButtonA, "ACCEPT");
                } else {
                    ButtonStyler helper = BirthdayFragment.getButtonHelper(BirthdayFragment.this);
                    helper.disableButton(BirthdayFragment.getAppContext(BirthdayFragment.this), BirthdayFragment.this.mButtonA, "ACCEPT");
                }

            }
        });
    }

    @Override
    public void onDialogBoxButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked) {
        // Only the positive button pops the back stack; the negative button and back do
        // nothing. The count is read once, and exactly that many entries are popped.
        if(positiveButtonClicked && !negativeButtonClicked) {
            int count = 0;
            if(getFragmentManager() != null) {
                count = requireFragmentManager().getBackStackEntryCount();
            }

            // With a count of 3 the loop runs for i = 1, 2, 3 and pops three entries; the count >
            // 0 guard keeps the do-while from popping once on an empty stack.
            if (count > 0) {
                int i = 0;

                do {
                    ++i;
                    requireFragmentManager().popBackStackImmediate();
                } while(i < count);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound pickers and text field already exist here.
        super.onActivityCreated(savedInstanceState);
        (new DatePickerHelper()).setup(this.mMonthPicker, this.mDayPicker, this.mYearPicker, this.mBirthday);
        this.addBirthdayWatcher(this.mBirthday);

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnboardingCallback; any other host fails immediately
        // with a RuntimeException.
        if (context instanceof OnboardingCallback) {
            this.listener = (OnboardingCallback)context;
            this.userData = new PrivateUserData();
            this.userManager = OnboardingActivity.Companion.provideUserViewModel(this.getActivity());
        } else {
            throw new RuntimeException("Error");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birthday, container, false);
        ButterKnife.bind(this, view);
        this.context = this.getContext();
        this.buttonHelper = new ButtonStyler();

        // ACCEPT starts disabled and is enabled only by the watcher once text appears.
        this.buttonHelper.disableButton(this.context, this.mButtonA, "ACCEPT");
        this.bindAcceptButton(this.mButtonA);
        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment no longer refers to the activity after
        // detaching.
        this.listener = null;
        this.userData = null;
    }

    public BirthdayFragment() {

    }

    public static final class BirthdayCompanion {
        private BirthdayCompanion() {
        }

    }
}
