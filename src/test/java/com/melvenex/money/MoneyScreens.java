package com.melvenex.money;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.counter.RtdNodes;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the money screens' tests: counters the back end's server sets, stored documents, dialogs. */
final class MoneyScreens {
  private MoneyScreens() {
  }

  /** Sets a counter under app/users/<uid> in the Realtime Database, as the back end's server does. */
  static void setCounter(String uid, String name, Object value) {
    RtdNodes.users.child(uid).child(name).setValue(value);
    Backend.idle();
  }

  static <T> List<T> documents(String collection, Class<T> type) {
    Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(collection).get();
    Backend.idle();
    List<T> found = new ArrayList<>();
    for (DocumentSnapshot document : task.getResult().getDocuments()) {
      found.add(document.toObject(type));
    }
    return found;
  }

  /** The message of the dialog shown last. */
  static String dialogMessage() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
  }
}
