// Stand-in for Firebase Installations (its ids and tokens come from a server that cannot be reached here): made on the device.
package com.google.firebase.installations;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.internal.FidListenerHandle;

import java.security.SecureRandom;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The installation id is made once and kept in the app's preferences; an auth token is made
 * locally and lasts an hour, or until a forced refresh.
 */
public class FirebaseInstallations implements FirebaseInstallationsApi {
  private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
  private static final long TOKEN_LIFETIME = TimeUnit.HOURS.toMillis(1);

  private final SharedPreferences preferences;
  private final SecureRandom random = new SecureRandom();
  private final CopyOnWriteArrayList<FidListener> fidListeners = new CopyOnWriteArrayList<>();
  private InstallationTokenResult token;

  FirebaseInstallations(FirebaseApp app) {
    preferences = app.getApplicationContext()
        .getSharedPreferences("PersistedInstallation." + app.getPersistenceKey(), 0);
  }

  public static FirebaseInstallations getInstance() {
    return getInstance(FirebaseApp.getInstance());
  }

  public static FirebaseInstallations getInstance(FirebaseApp app) {
    return (FirebaseInstallations) app.get(FirebaseInstallationsApi.class);
  }

  /**
   * The task comes back already complete, and listeners run on the caller's thread while the lock
   * is held. The real getId does its work on a background executor.
   */
  @Override
  public synchronized Task<String> getId() {
    String id = preferences.getString("Fid", null);
    if (id == null) {
      id = randomString(22);
      preferences.edit().putString("Fid", id).apply();
      for (FidListener listener : fidListeners) listener.onFidChanged(id);
    }
    return Tasks.forResult(id);
  }

  /**
   * The token here is 40 random characters, and its expiry uses this device's clock and a fixed
   * one-hour lifetime. The real service issues the token and sets its lifetime.
   */
  @Override
  public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
    getId();
    long now = System.currentTimeMillis();
    if (forceRefresh || token == null || token.getTokenCreationTimestamp() + token.getTokenExpirationTimestamp() <= now) {
      token = InstallationTokenResult.builder()
          .setToken(randomString(40))
          .setTokenCreationTimestamp(now)
          .setTokenExpirationTimestamp(TOKEN_LIFETIME)
          .build();
    }
    return Tasks.forResult(token);
  }

  @Override
  public synchronized Task<Void> delete() {
    preferences.edit().remove("Fid").apply();
    token = null;
    return Tasks.forResult(null);
  }

  @Override
  public FidListenerHandle registerFidListener(FidListener listener) {
    fidListeners.add(listener);
    return () -> fidListeners.remove(listener);
  }

  private String randomString(int length) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < length; i++) out.append(CHARS.charAt(random.nextInt(CHARS.length())));
    return out.toString();
  }
}
