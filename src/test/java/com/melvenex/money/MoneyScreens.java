package com.melvenex.money;

import com.melvenex.Backend;
import com.melvenex.data.counter.RtdNodes;

/** Helpers for the money screens' tests: counters the back end's server sets. */
final class MoneyScreens {
  private MoneyScreens() {
  }

  /** Sets a counter under app/users/<uid> in the Realtime Database, as the back end's server does. */
  static void setCounter(String uid, String name, Object value) {
    RtdNodes.users.child(uid).child(name).setValue(value);
    Backend.idle();
  }
}
