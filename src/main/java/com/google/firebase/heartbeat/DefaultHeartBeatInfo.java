/*
 * Decides which heartbeat kind a named component should report by asking a lazily created
 * HeartBeatInfoStorage whether an SDK heartbeat and a global heartbeat are due at the current
 * time. The container builds the object through component(), which passes in the Context and the
 * set of HeartBeatConsumer registrations. The private constructor wraps the storage lookup in a
 * Lazy provider and creates a one-thread background executor. It then delegates to the
 * package-visible constructor, which tests can call with their own provider and executor.
 */
package com.google.firebase.heartbeat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultHeartBeatInfo implements HeartBeatInfo {

  /**
   * Gives every thread the executor starts the same fixed name, so heartbeat work shows up under
   * one label.
   */
  private static final ThreadFactory THREAD_FACTORY =
      new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          return new Thread(r, "heartbeat-information-executor");
        }
      };
  private Provider<HeartBeatInfoStorage> storageProvider;
  private final Set<HeartBeatConsumer> consumers;
  private final Executor backgroundExecutor;

  /**
   * Lazy defers HeartBeatInfoStorage.getInstance(context) until the first get(), so building the
   * component opens no storage. The executor keeps no core threads and allows at most one, and an
   * idle thread exits after 30 seconds. Because the queue is unbounded it never fills, so a second
   * thread is never started and tasks run one after another.
   */
  private DefaultHeartBeatInfo(final Context context, Set<HeartBeatConsumer> registrars) {
    this(
        new Lazy<HeartBeatInfoStorage>(
            new Provider<HeartBeatInfoStorage>() {
              @Override
              public HeartBeatInfoStorage get() {
                return HeartBeatInfoStorage.getInstance(context);
              }
            }),
        registrars,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            THREAD_FACTORY));
  }

  /**
   * Stores the three collaborators as given, with no null checks; both the private constructor and
   * tests end here.
   */
  @VisibleForTesting
  DefaultHeartBeatInfo(
      Provider<HeartBeatInfoStorage> storageProvider,
      Set<HeartBeatConsumer> components,
      Executor executor) {
    this.storageProvider = storageProvider;
    this.consumers = components;
    this.backgroundExecutor = executor;
  }

  /**
   * The factory builds the instance from the container's Context and set of HeartBeatConsumer
   * registrars.
   */
  @NonNull
  public static Component<HeartBeatInfo> component() {
    return Component.builder(HeartBeatInfo.class)
        .add(Dependency.required(Context.class))
        .add(Dependency.setOf(HeartBeatConsumer.class))
        .factory(
            container ->
                new DefaultHeartBeatInfo(
                    container.get(Context.class),
                    container.setOf(HeartBeatConsumer.class)))
        .build();
  }

  @NonNull
  @Override
  public HeartBeatInfo.HeartBeat getHeartBeatCode(@NonNull String component) {
    // Both storage checks take this single timestamp, so the SDK answer and the global answer
    // refer to the same instant.
    long currentMillis = System.currentTimeMillis();
    boolean shouldSendSdkHeartbeat =
        storageProvider.get().shouldSendSdkHeartBeat(component, currentMillis);
    boolean shouldSendGlobalHeartbeat =
        storageProvider.get().shouldSendGlobalHeartBeat(currentMillis);

    // The two flags map to a code: both true gives COMBINED (3), only global gives GLOBAL (2),
    // only SDK gives SDK (1), and neither gives NONE (0). For example, SDK true and global false
    // falls through the first two branches and returns SDK.
    if (shouldSendSdkHeartbeat && shouldSendGlobalHeartbeat) {
      return HeartBeatInfo.HeartBeat.COMBINED;
    } else if (shouldSendGlobalHeartbeat) {
      return HeartBeatInfo.HeartBeat.GLOBAL;
    } else if (shouldSendSdkHeartbeat) {
      return HeartBeatInfo.HeartBeat.SDK;
    } else {
      return HeartBeatInfo.HeartBeat.NONE;
    }
  }
}
