/*
 * Shows three switches that turn follow, tama and chat notifications on or off, backed by the
 * app's default SharedPreferences. Each switch starts from its stored value, or on when none is
 * stored. Each toggle writes its key straight away, so there is no save step. Dismissing the
 * dialog keeps every change made so far.
 */
package com.melvenex.ui.dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;

public final class NotificationSettingDialogBox extends DialogFragment {

    public static final Companion Companion = new Companion();

    @BindView(R.id.switch_dialog_notification_follows)
    public Switch mSwitchFollows;

    @BindView(R.id.switch_dialog_notification_tama)
    public Switch mSwitchTama;

    @BindView(R.id.switch_dialog_notification_chat)
    public Switch mSwitchChat;

    private FragmentActivity activity;

    /**
     * Keys are prefixed with this class's fully qualified name. Renaming or moving the class
     * changes the keys, and values stored under the old names stop being read.
     */
    public static final String followsEnabledKey =
            NotificationSettingDialogBox.class.getName() + "." + "notifications_follows_enabled";
    public static final String tamaEnabledKey =
            NotificationSettingDialogBox.class.getName() + "." + "notifications_tama_enabled";
    public static final String chatEnabledKey =
            NotificationSettingDialogBox.class.getName() + "." + "notifications_chat_enabled";

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getBoolean sees the new value.
     */
    private static void setFollowsEnabled(SharedPreferences prefs, CompoundButton view, boolean isChecked) {
        prefs
                .edit()
                .putBoolean(followsEnabledKey, isChecked)
                .apply();
    }

    private static void setTamaEnabled(SharedPreferences prefs, CompoundButton view, boolean isChecked) {
        prefs
                .edit()
                .putBoolean(tamaEnabledKey, isChecked)
                .apply();
    }

    private static void setChatEnabled(SharedPreferences prefs, CompoundButton view, boolean isChecked) {
        prefs
                .edit()
                .putBoolean(chatEnabledKey, isChecked)
                .apply();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_notification_settings, null, false);
        ButterKnife.bind(this, dialogView);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key reads as true, so notifications count as enabled until the user turns them
        // off.
        final boolean followsEnabled = prefs.getBoolean(followsEnabledKey, true);
        final boolean tamaEnabled = prefs.getBoolean(tamaEnabledKey, true);
        final boolean chatEnabled = prefs.getBoolean(chatEnabledKey, true);

        // set value from sharedPreference
        mSwitchFollows.setChecked(followsEnabled);
        mSwitchTama.setChecked(tamaEnabled);
        // These setChecked calls run before any listener is attached, so restoring stored values
        // writes nothing back.
        mSwitchChat.setChecked(chatEnabled);

        // set change listener for each switch
        mSwitchFollows.setOnCheckedChangeListener((view, isChecked) -> {
            setFollowsEnabled(prefs, view, isChecked);
        });
        mSwitchTama.setOnCheckedChangeListener((view, isChecked) -> {
            setTamaEnabled(prefs, view, isChecked);
        });
        mSwitchChat.setOnCheckedChangeListener((view, isChecked) -> {
            setChatEnabled(prefs, view, isChecked);
        });

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();

        final Window window = dialog.getWindow();
        // A transparent window lets the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dismissing by an outside tap loses nothing, since each toggle was already saved.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The layout is set here, after the dialog is showing, so the fixed width replaces the
        // dialog's own sizing.
        final int width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_box_size);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Static, so callers use NotificationSettingDialogBox.Companion.newInstance() without the
         * Companion instance. The new fragment has no arguments.
         */
        public static NotificationSettingDialogBox newInstance() {
            return new NotificationSettingDialogBox();
        }
    }
}
