package com.google.firebase.v;

import androidx.annotation.NonNull;

/**
 * Provides the heartbeat type to send for a component.
 */
public interface f_2 {
  /**
   * Heartbeat types, each with a numeric value.
   */
  enum a {
    /**
     * COMBINED's value 3 equals SDK's 1 plus GLOBAL's 2; NONE is 0.
     */
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int w;

    a(int w) {
      this.w = w;
    }

    public int b() {
      return this.w;
    }
  }

  /**
   * Returns the heartbeat type for the given component.
   *
   * @param component The component name.
   */
  @NonNull
  a a(@NonNull String component);
}
