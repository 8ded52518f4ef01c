// Stand-in for Cloud Storage for Firebase (not served by any registry here): objects kept as files in the app's files folder.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/** An upload that has already finished writing (or failed); listeners still run on the main looper. */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
  private final Task<TaskSnapshot> done;

  UploadTask(Task<TaskSnapshot> done) {
    this.done = done;
  }

  /**
   * There are no progress or pause listeners here, unlike the real UploadTask.
   */
  @Override
  public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
    done.addOnCompleteListener(listener);
    return this;
  }

  @Override
  public Task<TaskSnapshot> addOnCompleteListener(Activity activity, OnCompleteListener<TaskSnapshot> listener) {
    done.addOnCompleteListener(activity, listener);
    return this;
  }

  @Override
  public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
    done.addOnSuccessListener(listener);
    return this;
  }

  @Override
  public Task<TaskSnapshot> addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
    done.addOnSuccessListener(activity, listener);
    return this;
  }

  @Override
  public Task<TaskSnapshot> addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
    done.addOnSuccessListener(executor, listener);
    return this;
  }

  @Override
  public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
    done.addOnFailureListener(listener);
    return this;
  }

  @Override
  public Task<TaskSnapshot> addOnFailureListener(Activity activity, OnFailureListener listener) {
    done.addOnFailureListener(activity, listener);
    return this;
  }

  @Override
  public Task<TaskSnapshot> addOnFailureListener(Executor executor, OnFailureListener listener) {
    done.addOnFailureListener(executor, listener);
    return this;
  }

  @Override
  public <R> Task<R> continueWith(Continuation<TaskSnapshot, R> continuation) {
    return done.continueWith(continuation);
  }

  @Override
  public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
    return done.continueWithTask(continuation);
  }

  @Override
  public Exception getException() {
    return done.getException();
  }

  @Override
  public TaskSnapshot getResult() {
    return done.getResult();
  }

  @Override
  public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
    return done.getResult(exceptionType);
  }

  /**
   * This is always false, because this task has no cancel, pause or resume, which the real
   * UploadTask offers.
   */
  @Override
  public boolean isCanceled() {
    return false;
  }

  @Override
  public boolean isComplete() {
    return done.isComplete();
  }

  @Override
  public boolean isSuccessful() {
    return done.isSuccessful();
  }

  /**
   * This snapshot holds only the reference. The real snapshot also gives bytes transferred, total
   * byte count and metadata.
   */
  public static class TaskSnapshot {
    private final StorageReference storage;

    TaskSnapshot(StorageReference storage) {
      this.storage = storage;
    }

    public StorageReference getStorage() {
      return storage;
    }
  }
}
