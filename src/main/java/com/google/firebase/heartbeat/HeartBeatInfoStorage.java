package com.google.firebase.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Remembers when each heartbeat was last due, in the app's preferences, so each kind is sent at
 * most once a day.
 */
class HeartBeatInfoStorage {
  private static final long PERIOD = TimeUnit.DAYS.toMillis(1);
  private static final String GLOBAL = "fire-global";
  private static HeartBeatInfoStorage instance;

  private final SharedPreferences preferences;

  private HeartBeatInfoStorage(Context context) {
    preferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  static synchronized HeartBeatInfoStorage getInstance(Context context) {
    if (instance == null) {
      instance = new HeartBeatInfoStorage(context.getApplicationContext());
    }
    return instance;
  }

  /** True, and recorded, when the component's heartbeat was last due a day or more ago. */
  synchronized boolean shouldSendSdkHeartBeat(@NonNull String component, long millis) {
    return due(component, millis);
  }

  /** The same for the heartbeat shared by all components. */
  synchronized boolean shouldSendGlobalHeartBeat(long millis) {
    return due(GLOBAL, millis);
  }

  private boolean due(String key, long millis) {
    if (millis - preferences.getLong(key, -1L - PERIOD) < PERIOD) {
      return false;
    }
    preferences.edit().putLong(key, millis).apply();
    return true;
  }
}
