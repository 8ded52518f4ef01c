/*
 * Shows a modal confirmation dialog with a message, a price string, an optional question line and
 * one or two buttons, and reports the choice to a listener. Factory.newInstance writes the inputs
 * to the argument Bundle. onCreate reads them and resolves the listener from the parent fragment,
 * or else from the host activity. onCreateDialog binds the inputs into an AlertDialog, and
 * onResume then fixes the window width. The listener receives (true, false) for the positive
 * button, (false, true) for the negative one and (false, false) when the back key is released, and
 * every one of these paths then dismisses the dialog.
 */
package com.melvenex.ui.dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenex.R;
import com.melvenex.binding.PriceDialogBinding;

/**
 * Dialog box that shows a message, a price, an optional question and one or two buttons.
 * Instantiate via the newInstance() function providing the above parameters.
 */
public final class SellDialogBox extends DialogFragment {
    /**
     * Factory and onCreate share the six argument keys, so they must change together.
     */
    public static final Factory FACTORY = new Factory();
    private String message;
    /**
     * Already formatted text, displayed as given; this class does no parsing or currency handling.
     */
    private String price;
    /**
     * Controls only the visibility of tvDialogQuestion; the question text itself comes from the
     * layout, since no code here sets it.
     */
    private boolean showQuestion;
    /**
     * Stored under the key num_buttons; false leaves only the positive button visible.
     */
    private boolean hasTwoButtons;
    private String positiveText;
    private String negativeText;
    private PriceDialogBinding binding;
    // associate back to main fragment
    private OnSellDialogBoxButtonClickListener listener;
    private FragmentActivity activity;

    public SellDialogBox() {
    }

    /**
     * Reports (true, false), and dismisses only after the listener returns.
     */
    private static final void onPositiveClick(final SellDialogBox dialogBox, View view) {
        dialogBox.listener.onSellDialogBoxButtonClicked(true, false);
        dialogBox.dismiss();
    }

    /**
     * Reports (false, true), which the listener can tell apart from a back-key close.
     */
    private static final void onNegativeClick(final SellDialogBox dialogBox, View view) {
        dialogBox.listener.onSellDialogBoxButtonClicked(false, true);
        dialogBox.dismiss();
    }

    /**
     * Returning true consumes the release of the back key so the default back handling does not
     * also run.
     */
    private static final boolean handleBackKey(final SellDialogBox dialogBox, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // back key released
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // The preceding ACTION_DOWN returns false, so one back press produces a single (false,
            // false) callback, on release.
            dialogBox.listener.onSellDialogBoxButtonClicked(false, false);
            dialogBox.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreate and onCreateDialog run, which use it to inflate the layout and read
        // the size dimension.
        this.activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // A null parent fragment means the dialog was not added through a child
            // FragmentManager, so the activity must implement the interface; a failed cast is
            // rethrown with its own message.
            this.listener = (OnSellDialogBoxButtonClickListener) this.getParentFragment();
            if (this.listener == null) {
                this.listener = (OnSellDialogBoxButtonClickListener) this.getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnDialogBoxButtonClickListener");
        }

        Bundle arguments = this.getArguments();
        // Arguments are required; a bare-constructor instance without a Bundle fails here before
        // any view is built.
        if (arguments == null) {
            throw new UnsupportedOperationException("Arguments was null. Fragment must be created via DialogBox.newInstance()");
        } else {
            // Absent or null strings become "", and absent booleans become false, which hides both
            // the question and the negative button.
            this.message = arguments.getString("string_message", "");
            this.price = arguments.getString("string_price", "");
            this.showQuestion = arguments.getBoolean("show_question", false);
            this.hasTwoButtons = arguments.getBoolean("num_buttons", false);
            this.positiveText = arguments.getString("positive_button_text", "");
            this.negativeText = arguments.getString("negative_button_text", "");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Inflated with no parent because the AlertDialog hosts the view.
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_box_sell, null, false);
        PriceDialogBinding binding = PriceDialogBinding.bind(dialogView);
        this.binding = binding;
        binding.tvDialogMessage.setText(this.message);
        // An empty price leaves the price view blank but still visible, since its visibility is
        // never changed.
        binding.tvDialogPrice.setText(this.price);
        binding.btnDialogPositive.setText(this.positiveText);
        binding.btnDialogPositive.setOnClickListener(view -> {
            onPositiveClick(this, view);
        });
        // Example: showQuestion = true and hasTwoButtons = true show message, price, question and
        // both buttons; with both false, only the message, price and positive button remain.
        binding.tvDialogQuestion.setVisibility(this.showQuestion ? View.VISIBLE : View.GONE);
        binding.btnDialogNegative.setVisibility(this.hasTwoButtons ? View.VISIBLE : View.GONE);
        binding.btnDialogNegative.setText(this.negativeText);
        binding.btnDialogNegative.setOnClickListener(view -> {
            onNegativeClick(this, view);
        });
        AlertDialog dialog = new AlertDialog.Builder(this.activity).setView(dialogView) // Handle back button presses
                .setOnKeyListener((dialogInterface, keyCode, event) -> handleBackKey(this, dialogInterface, keyCode, event))
                .create();
        // A transparent background drops the default dialog frame; onResume applies it again with
        // the size.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // A tap outside cancels without a listener callback, because handleBackKey is not
        // involved.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized after the dialog has been shown so its own setup does not override this. Width is
        // fixed to the dimension, and WRAP_CONTENT lets height follow the content.
        int size = this.activity.getResources().getDimensionPixelSize(R.dimen.dialog_box_size);
        Window window = this.getDialog().getWindow();
        // Example: a 300dp dimension on a density 2.0 screen gives a width of 600 px, while the
        // height wraps the message, price and buttons.
        window.setLayout(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Example: newInstance("Sell item?", "120", true, true, "Yes", "No") gives the full dialog
         * with the question line and both buttons.
         */
        public final SellDialogBox newInstance(String message, String price, boolean showQuestion, boolean hasTwoButtons, String positiveText, String negativeText) {
            SellDialogBox dialogBox = new SellDialogBox();
            Bundle arguments = new Bundle();
            arguments.putString("string_message", message);
            arguments.putString("string_price", price);
            arguments.putBoolean("show_question", showQuestion);
            arguments.putBoolean("num_buttons", hasTwoButtons);
            arguments.putString("positive_button_text", positiveText);
            arguments.putString("negative_button_text", negativeText);
            dialogBox.setArguments(arguments);
            return dialogBox;
        }
    }

    public interface OnSellDialogBoxButtonClickListener {
        void onSellDialogBoxButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked);
    }
}
