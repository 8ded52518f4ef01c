package com.google.firebase.heartbeat;

import androidx.annotation.NonNull;

/**
 * Provides the heartbeat type to send for a component.
 */
public interface HeartBeatInfo {
  /**
   * Heartbeat types, each with a numeric value.
   */
  enum HeartBeat {
    /**
     * COMBINED's value 3 equals SDK's 1 plus GLOBAL's 2; NONE is 0.
     */
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int code;

    HeartBeat(int code) {
      this.code = code;
    }

    public int getCode() {
      return this.code;
    }
  }

  /**
   * Returns the heartbeat type for the given component.
   *
   * @param component The component name.
   */
  @NonNull
  HeartBeat getHeartBeatCode(@NonNull String component);
}
