package com.melvenex.money;

import android.app.Dialog;
import android.widget.TextView;

import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.counter.RtdNodes;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the money screens' tests: counters the back end's server sets, dialogs. */
final class MoneyScreens {
  private MoneyScreens() {
  }

  /** Sets a counter under app/users/<uid> in the Realtime Database, as the back end's server does. */
  static void setCounter(String uid, String name, Object value) {
    RtdNodes.users.child(uid).child(name).setValue(value);
    Backend.idle();
  }

  /** The message of the dialog shown last. */
  static String dialogMessage() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
  }
}
