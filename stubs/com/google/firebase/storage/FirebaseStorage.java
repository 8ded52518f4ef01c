// Stand-in for Cloud Storage for Firebase (not served by any registry here): objects kept as files in the app's files folder.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Objects live under files/firebase-storage/ of the default app's context. */
public class FirebaseStorage {
  private static FirebaseStorage instance;
  final Context context;
  final File root;
  /** Each upload's download token by object path, as real download URLs carry one. */
  final Map<String, String> tokens = new HashMap<>();

  private FirebaseStorage(Context context) {
    this.context = context;
    this.root = new File(context.getFilesDir(), "firebase-storage");
  }

  public static synchronized FirebaseStorage getInstance() {
    if (instance == null) {
      instance = new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  public StorageReference getReference() {
    return new StorageReference(this, "");
  }
}
