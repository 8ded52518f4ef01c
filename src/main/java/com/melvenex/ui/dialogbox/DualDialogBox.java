/*
 * Shows a modal dialog with two message-and-image panels side by side and two buttons, and reports
 * the outcome to a listener. Factory.newInstance stores the six inputs in the argument Bundle.
 * onCreate reads them back and takes the listener from the parent fragment, or else from the host
 * activity. onCreateDialog fills the layout and wraps it in an AlertDialog. Button and back-key
 * handlers call the listener with (true, false), (false, true) or (false, false) and then dismiss.
 * No onResume override sets a size, so the window keeps the size the AlertDialog gives it.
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
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenex.R;
import com.melvenex.binding.DialogTwoImageBinding;

/**
 * Dialog box with a message and an image on each side and two buttons.
 * Instantiate via the newInstance() function providing the above parameters.
 */
public final class DualDialogBox extends DialogFragment {
    /**
     * Factory and onCreate must agree on all six argument keys, including the _left and _right
     * suffixes that keep the two panels apart.
     */
    public static final Factory FACTORY = new Factory();
    private String messageLeft;
    private String messageRight;
    /**
     * Each image id is independent: 0 hides only that side's image view.
     */
    private int imageLeft;
    private int imageRight;
    private String positiveText;
    private String negativeText;
    /**
     * Holds the bound views from onCreateDialog for the lifetime of the fragment instance.
     */
    private DialogTwoImageBinding binding;
    // associate back to main fragment
    private OnDualDialogBoxButtonClickListener listener;
    private FragmentActivity activity;

    /**
     * Required so the framework can recreate the fragment; state is restored from the arguments
     * Bundle rather than from constructor parameters.
     */
    public DualDialogBox() {
    }

    /**
     * The positive button maps to (true, false), and dismiss happens only after the listener
     * returns.
     */
    private static final void onPositiveClick(final DualDialogBox dialogBox, View view) {
        dialogBox.listener.onDualDialogBoxButtonClicked(true, false);
        dialogBox.dismiss();
    }

    /**
     * The negative button maps to (false, true), so the listener can tell it apart from a back-key
     * close, which reports (false, false).
     */
    private static final void onNegativeClick(final DualDialogBox dialogBox, View view) {
        dialogBox.listener.onDualDialogBoxButtonClicked(false, true);
        dialogBox.dismiss();
    }

    /**
     * Returning true consumes the release of the back key so the default back handling does not
     * also run.
     */
    private static final boolean handleBackKey(final DualDialogBox dialogBox, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // back key released
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Only the key release gets here; the earlier ACTION_DOWN falls to the false branch,
            // so one back press notifies once.
            dialogBox.listener.onDualDialogBoxButtonClicked(false, false);
            dialogBox.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onCreateDialog, so this reference is already set when
        // they inflate and build the dialog.
        this.activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // getParentFragment is non-null only when this dialog was added through a fragment's
            // child FragmentManager; otherwise the host activity must implement the interface, and
            // a failed cast is rethrown with a clearer message.
            this.listener = (OnDualDialogBoxButtonClickListener) this.getParentFragment();
            if (this.listener == null) {
                this.listener = (OnDualDialogBoxButtonClickListener) this.getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnDualDialogBoxButtonClickListener");
        }

        Bundle arguments = this.getArguments();
        // Missing arguments fail here in onCreate, before onCreateDialog reads any of the fields.
        if (arguments == null) {
            throw new UnsupportedOperationException("Arguments was null. Fragment must be created via DualDialogBox.newInstance()");
        } else {
            // Absent or null strings become "", and absent image ids become 0, which
            // onCreateDialog treats as no image.
            this.messageLeft = arguments.getString("string_message_left", "");
            this.messageRight = arguments.getString("string_message_right", "");
            this.imageLeft = arguments.getInt("int_image_left", 0);
            this.imageRight = arguments.getInt("int_image_right", 0);
            this.positiveText = arguments.getString("positive_button_text", "");
            this.negativeText = arguments.getString("negative_button_text", "");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Inflated with no parent because the AlertDialog, not a container, hosts the view.
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_box_dual, null, false);
        DialogTwoImageBinding binding = DialogTwoImageBinding.bind(dialogView);
        this.binding = binding;
        binding.tvDialogMessageLeft.setText(this.messageLeft);
        binding.tvDialogMessageRight.setText(this.messageRight);
        // Example: imageLeft = 0 with a nonzero imageRight shows only the right image, while both
        // message texts still appear.
        if (this.imageLeft != 0) {
            binding.ivDialogImageLeft.setImageDrawable(ContextCompat.getDrawable(this.requireContext(), this.imageLeft));
            binding.ivDialogImageLeft.setVisibility(View.VISIBLE);
        } else {
            binding.ivDialogImageLeft.setVisibility(View.GONE);
        }

        if (this.imageRight != 0) {
            binding.ivDialogImageRight.setImageDrawable(ContextCompat.getDrawable(this.requireContext(), this.imageRight));
            binding.ivDialogImageRight.setVisibility(View.VISIBLE);
        } else {
            binding.ivDialogImageRight.setVisibility(View.GONE);
        }

        binding.btnDialogPositive.setText(this.positiveText);
        binding.btnDialogPositive.setOnClickListener(view -> {
            onPositiveClick(this, view);
        });
        // The negative button is always made visible here, whatever visibility the layout sets by
        // default.
        binding.btnDialogNegative.setVisibility(View.VISIBLE);
        binding.btnDialogNegative.setText(this.negativeText);
        binding.btnDialogNegative.setOnClickListener(view -> {
            onNegativeClick(this, view);
        });
        AlertDialog dialog = new AlertDialog.Builder(this.activity).setView(dialogView) // Handle back button presses
                .setOnKeyListener((dialogInterface, keyCode, event) -> handleBackKey(this, dialogInterface, keyCode, event))
                .create();
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // A tap outside cancels without going through handleBackKey, so that dismissal reaches no
        // listener callback.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Messages are given left then right, then images left then right, then the positive and
         * negative button texts.
         */
        public final DualDialogBox newInstance(String messageLeft, String messageRight, int imageLeft, int imageRight, String positiveText, String negativeText) {
            DualDialogBox dialogBox = new DualDialogBox();
            Bundle arguments = new Bundle();
            arguments.putString("string_message_left", messageLeft);
            arguments.putString("string_message_right", messageRight);
            arguments.putInt("int_image_left", imageLeft);
            arguments.putInt("int_image_right", imageRight);
            arguments.putString("positive_button_text", positiveText);
            arguments.putString("negative_button_text", negativeText);
            dialogBox.setArguments(arguments);
            return dialogBox;
        }
    }

    public interface OnDualDialogBoxButtonClickListener {
        void onDualDialogBoxButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked);
    }
}
