/*
 * Hosts a rating control in a dialog and reports the chosen rating together with which of two
 * buttons was pressed. Factory.newInstance stores only the two button labels. onCreate reads them
 * and resolves the listener from the parent fragment, or else from the host activity. Instead of
 * building an AlertDialog, onCreateView inflates the layout and places a RatingFragment into it
 * through the child FragmentManager, and the default DialogFragment dialog hosts the view.
 * onRateClicked updates the rating field, and both buttons pass it unchanged to the listener and
 * then dismiss the dialog.
 */
package com.melvenex.ui.dialogbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melvenex.R;
import com.melvenex.binding.RatingDialogBinding;
import com.melvenex.ui.main.fragment.RatingFragment;

/**
 * Dialog box that has a rating control and two buttons.
 * Instantiate via the newInstance() function providing the button texts.
 */
public final class StarRatingDialogBox extends DialogFragment implements RatingFragment.OnRateClickedListener {
    public static final Factory FACTORY = new Factory();
    private String positiveText;
    private String negativeText;
    private RatingDialogBinding binding;
    /**
     * Stays 0 until onRateClicked is called, so pressing a button before any rating reports 0.
     */
    private int rating;
    // associate back to main fragment
    private OnStarRatingDialogBoxButtonClickListener listener;
    private FragmentActivity activity;

    public StarRatingDialogBox() {
    }

    /**
     * Both buttons forward the current rating, so a negative press still carries the last value
     * received.
     */
    private static final void onPositiveClick(final StarRatingDialogBox dialogBox, View view) {
        dialogBox.listener.onRatingButtonClicked(true, false, dialogBox.rating);
        dialogBox.dismiss();
    }

    private static final void onNegativeClick(final StarRatingDialogBox dialogBox, View view) {
        dialogBox.listener.onRatingButtonClicked(false, true, dialogBox.rating);
        dialogBox.dismiss();
    }

    @Override
    public void onRateClicked(int rating) {
        // Only records the value; nothing is reported until a button is pressed.
        this.rating = rating;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // Uses the parent fragment when the dialog was added through a child FragmentManager,
            // otherwise the activity; a failed cast is rethrown with a clearer message.
            this.listener = (OnStarRatingDialogBoxButtonClickListener) this.getParentFragment();
            if (this.listener == null) {
                this.listener = (OnStarRatingDialogBoxButtonClickListener) this.getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnStarRatingDialogBoxButtonClickListener");
        }

        Bundle arguments = this.getArguments();
        if (arguments == null) {
            // Without arguments the button labels cannot be read, so creation fails here in
            // onCreate.
            throw new UnsupportedOperationException("Arguments was null. Fragment must be created via StarRatingDialogBox.newInstance()");
        } else {
            this.positiveText = arguments.getString("positive_button_text", "");
            this.negativeText = arguments.getString("negative_button_text", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The supplied inflater and container go unused; the layout is inflated from the activity
        // with no parent, and its root becomes the content of the dialog's default window.
        View dialogView =  LayoutInflater.from(this.activity).inflate(R.layout.dialog_box_star_rating, null, false);
        this.binding = RatingDialogBinding.bind(dialogView);
        RatingFragment frag = RatingFragment.Companion.newInstance(0, 0, true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child fragment replaces whatever occupies the btnStarRating container; commit is
        // asynchronous, so it appears after this method returns.
        transaction.replace(binding.btnStarRating.getRoot().getId(), frag).commit();
        this.binding.btnDialogPositive.setText(this.positiveText);
        this.binding.btnDialogPositive.setOnClickListener(view -> {
            onPositiveClick(this, view);
        });
        this.binding.btnDialogNegative.setText(this.negativeText);
        this.binding.btnDialogNegative.setOnClickListener(view -> {
            onNegativeClick(this, view);
        });
        return dialogView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized after the dialog has been shown so its own setup does not override this. Width is
        // fixed to the dimension, and WRAP_CONTENT lets height follow the content.
        int size = this.activity.getResources().getDimensionPixelSize(R.dimen.dialog_box_size);
        Window window = this.getDialog().getWindow();
        // Example: a 300dp dimension at density 2.0 makes the window 600 px wide, and the height
        // wraps the rating control and buttons.
        window.setLayout(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Only the labels are arguments; no rating is passed in, so each new instance starts at 0.
         */
        public final StarRatingDialogBox newInstance(String positiveText, String negativeText) {
            StarRatingDialogBox dialogBox = new StarRatingDialogBox();
            Bundle arguments = new Bundle();
            arguments.putString("positive_button_text", positiveText);
            arguments.putString("negative_button_text", negativeText);
            dialogBox.setArguments(arguments);
            return dialogBox;
        }
    }

    public interface OnStarRatingDialogBoxButtonClickListener {
        void onRatingButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked, int rating);
    }
}
