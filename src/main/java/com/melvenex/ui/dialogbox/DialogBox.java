/*
 * Shows a modal message dialog with an optional drawable and one or two buttons, and reports which
 * button closed it to a listener. Factory.newInstance packs the inputs into the fragment's
 * argument Bundle. onCreate unpacks them and resolves the listener from the target fragment, or
 * else from the host activity. onCreateDialog builds the AlertDialog from those fields, and
 * onResume then fixes the window width. The listener receives (true, false) for the positive
 * button, (false, true) for the negative one and (false, false) for a released back key, and the
 * dialog dismisses itself after each call.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenex.R;
import com.melvenex.binding.DialogImageBinding;
import com.melvenex.ui.util.ClickDebouncer;

/**
 * Generic dialog box that allows you to set the text, image, and one or two buttons.
 * Instantiate via the newInstance() function providing the above parameters.
 */
public final class DialogBox extends DialogFragment {
    /**
     * Shared stateless factory; newInstance writes the argument keys that onCreate reads, so a key
     * renamed in one must be renamed in the other.
     */
    public static final Factory FACTORY = new Factory();
    private String message;
    /**
     * Drawable resource id; 0 means no image, and onCreateDialog then sets the image view to GONE
     * so it takes no space.
     */
    private int image;
    /**
     * When false the negative button is GONE, and only the positive button or the back key can
     * close the dialog with a callback.
     */
    private boolean hasTwoButtons;
    private String positiveText;
    private String negativeText;
    private DialogImageBinding binding;
    // associate back to main fragment
    private OnDialogBoxButtonClickListener listener;
    /**
     * Captured in onAttach and used later to inflate the layout, build the AlertDialog and read
     * the size dimension.
     */
    private FragmentActivity activity;

    /**
     * The public no-argument constructor lets the framework recreate the fragment; all inputs then
     * come back from the arguments Bundle, never from constructor parameters.
     */
    public DialogBox() {
    }

    /**
     * The view goes to ClickDebouncer first, then the listener is notified before dismiss, so the
     * callback runs while the dialog is still attached.
     */
    private static final void onPositiveClick(final DialogBox dialogBox, View view) {
        ClickDebouncer.debounceClick(view);
        dialogBox.listener.onDialogBoxButtonClicked(true, false);
        dialogBox.dismiss();
    }

    private static final void onNegativeClick(final DialogBox dialogBox, View view) {
        ClickDebouncer.debounceClick(view);
        dialogBox.listener.onDialogBoxButtonClicked(false, true);
        dialogBox.dismiss();
    }

    /**
     * Returning true consumes the release of the back key so the dialog's own back handling does
     * not also run. The press is passed through.
     */
    private static final boolean handleBackKey(final DialogBox dialogBox, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // back key released
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // A single back press delivers ACTION_DOWN then ACTION_UP; the DOWN takes the false
            // branch, so each press yields exactly one (false, false) callback.
            dialogBox.listener.onDialogBoxButtonClicked(false, false);
            dialogBox.dismiss();
            return true;
        } else {
            return false;
        }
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
            // getTargetFragment returns null when no target was set, so the activity is the
            // fallback; a target or activity that does not implement the interface fails the cast
            // and is rethrown with a clearer message.
            this.listener = (OnDialogBoxButtonClickListener) this.getTargetFragment();
            if (this.listener == null) {
                this.listener = (OnDialogBoxButtonClickListener) this.getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnDialogBoxButtonClickListener");
        }

        // Arguments are required: a DialogBox made with the bare constructor and never given a
        // Bundle fails here in onCreate, before any view exists.
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            throw new UnsupportedOperationException("Arguments was null. Fragment must be created via DialogBox.newInstance()");
        } else {
            // Bundle.getString with a default returns "" both when the key is absent and when null
            // was stored, so a null message or button text passed to newInstance shows as empty
            // text.
            this.message = arguments.getString("string_message", "");
            this.image = arguments.getInt("int_image", 0);
            this.hasTwoButtons = arguments.getBoolean("num_buttons", false);
            this.positiveText = arguments.getString("positive_button_text", "");
            this.negativeText = arguments.getString("negative_button_text", "");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Inflated with no parent because the AlertDialog, not a container, hosts the view.
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_box, null, false);
        DialogImageBinding binding = DialogImageBinding.bind(dialogView);
        this.binding = binding;
        binding.tvDialogMessage.setText(this.message);
        // Any nonzero value is loaded through ContextCompat, so it must be a valid drawable
        // resource id.
        if (this.image != 0) {
            binding.ivDialogImage.setImageDrawable(ContextCompat.getDrawable(this.requireContext(), this.image));
            binding.ivDialogImage.setVisibility(View.VISIBLE);
        } else {
            binding.ivDialogImage.setVisibility(View.GONE);
        }

        binding.btnDialogPositive.setText(this.positiveText);
        binding.btnDialogPositive.setOnClickListener(view -> {
            onPositiveClick(this, view);
        });
        // Negative text and click handler are set even when the button is GONE, so changing
        // visibility alone is enough to bring it back.
        binding.btnDialogNegative.setVisibility(this.hasTwoButtons ? View.VISIBLE : View.GONE);
        binding.btnDialogNegative.setText(this.negativeText);
        binding.btnDialogNegative.setOnClickListener(view -> {
            onNegativeClick(this, view);
        });
        AlertDialog dialog = new AlertDialog.Builder(this.activity).setView(dialogView) // Handle back button presses
                .setOnKeyListener((dialogInterface, keyCode, event) -> handleBackKey(this, dialogInterface, keyCode, event))
                .create();
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame; onResume applies it again together with the size.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tapping outside cancels the dialog through the platform without passing through
        // handleBackKey, so that dismissal makes no listener callback.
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
        window.setLayout(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Example: newInstance("Saved", 0, false, "OK", null) gives a message-only dialog with one
         * OK button, and the null negative text is read back as "".
         */
        public final DialogBox newInstance(String message, int image, boolean hasTwoButtons, String positiveText, String negativeText) {
            DialogBox dialogBox = new DialogBox();
            Bundle arguments = new Bundle();
            arguments.putString("string_message", message);
            arguments.putInt("int_image", image);
            arguments.putBoolean("num_buttons", hasTwoButtons);
            arguments.putString("positive_button_text", positiveText);
            arguments.putString("negative_button_text", negativeText);
            dialogBox.setArguments(arguments);
            return dialogBox;
        }
    }

    public interface OnDialogBoxButtonClickListener {
        void onDialogBoxButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked);
    }
}
