package com.google.firebase.v;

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

/**
 * Decides which heartbeat kind a component should send, based on stored heartbeat state and the
 * current time.
 */
public class d_2 implements f_2 {

  /**
   * Gives worker threads a fixed name so heartbeat work can be picked out in thread dumps.
   */
  private static final ThreadFactory a_4 =
      new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          return new Thread(r, "heartbeat-information-executor");
        }
      };
  private Provider<g_2> b;
  private final Set<e_2> c;
  private final Executor d;

  private d_2(final Context context, Set<e_2> registrars) {
    // The executor has no core threads, at most one thread and an unbounded queue, so tasks run
    // one at a time and the thread exits after 30 idle seconds.
    this(
        new Lazy<g_2>(
            new Provider<g_2>() {
              @Override
              public g_2 get() {
                return g_2.a(context);
              }
            }),
        registrars,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            a_4));
  }

  /**
   * Lets tests pass in their own storage provider, registrar set and executor.
   */
  @VisibleForTesting
  d_2(
      Provider<g_2> storageProvider,
      Set<e_2> components,
      Executor executor) {
    this.b = storageProvider;
    this.c = components;
    this.d = executor;
  }

  /**
   * The factory builds the instance from the container's Context and set of e_2 registrars.
   */
  @NonNull
  public static Component<f_2> b() {
    return Component.builder(f_2.class)
        .add(Dependency.required(Context.class))
        .add(Dependency.setOf(e_2.class))
        .factory(
            container ->
                new d_2(
                    container.get(Context.class),
                    container.setOf(e_2.class)))
        .build();
  }

  @NonNull
  @Override
  public f_2.a a(@NonNull String component) {
    // One timestamp is used for both checks so they judge the same instant.
    long currentMillis = System.currentTimeMillis();
    boolean shouldSendSdkHeartbeat =
        b.get().d(component, currentMillis);
    boolean shouldSendGlobalHeartbeat =
        b.get().c(currentMillis);

    // If both are due the result is COMBINED, otherwise whichever one is due, otherwise NONE.
    if (shouldSendSdkHeartbeat && shouldSendGlobalHeartbeat) {
      return f_2.a.COMBINED;
    } else if (shouldSendGlobalHeartbeat) {
      return f_2.a.GLOBAL;
    } else if (shouldSendSdkHeartbeat) {
      return f_2.a.SDK;
    } else {
      return f_2.a.NONE;
    }
  }
}
