/*
 * Butterknife binding for NotificationSettingDialogBox. The constructor finds the three switches
 * by id in the inflated dialog view and assigns them to the dialog's fields. unbind clears all
 * three and clears its own target, so the dialog can be unbound only once.
 */
package com.melvenex.ui.dialogbox;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class NotificationSettingDialogBox_ViewBinding implements Unbinder {
    private NotificationSettingDialogBox target;

    @UiThread
    public NotificationSettingDialogBox_ViewBinding(NotificationSettingDialogBox target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view found is not a Switch. A
        // failure on one switch leaves any earlier switch fields already set.
        target.mSwitchFollows = Utils.findRequiredViewAsType(source, R.id.switch_dialog_notification_follows, "field 'mSwitchFollows'", Switch.class);
        target.mSwitchTama = Utils.findRequiredViewAsType(source, R.id.switch_dialog_notification_tama, "field 'mSwitchTama'", Switch.class);
        target.mSwitchChat = Utils.findRequiredViewAsType(source, R.id.switch_dialog_notification_chat, "field 'mSwitchChat'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationSettingDialogBox target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of silently
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitchFollows = null;
        target.mSwitchTama = null;
        target.mSwitchChat = null;
    }
}
