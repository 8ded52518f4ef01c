// Stand-in for Cloud Storage for Firebase (not served by any registry here): objects kept as files in the app's files folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/** An object path; its download URL is the file URI of the stored copy with the upload's token. */
public class StorageReference {
  private final FirebaseStorage storage;
  private final String path;

  StorageReference(FirebaseStorage storage, String path) {
    this.storage = storage;
    this.path = path;
  }

  /**
   * An empty name is accepted and leaves a trailing slash (child "" of "a" gives "a/"). The real
   * child throws IllegalArgumentException instead.
   */
  public StorageReference child(String pathString) {
    String child = pathString.replaceAll("^/+|/+$", "");
    return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
  }

  public String getPath() {
    return "/" + path;
  }

  /**
   * This writes on the caller's thread before returning, as putFile does. The real upload runs in
   * the background.
   */
  public UploadTask putBytes(byte[] bytes) {
    try {
      write(new ByteArrayInputStream(bytes));
      return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
    } catch (IOException e) {
      return new UploadTask(Tasks.forException(e));
    }
  }

  public UploadTask putFile(Uri uri) {
    try (InputStream in = storage.context.getContentResolver().openInputStream(uri)) {
      write(in);
      return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
    } catch (IOException | RuntimeException e) {
      return new UploadTask(Tasks.forException(e instanceof IOException ? e : new IOException(e)));
    }
  }

  public Task<Uri> getDownloadUrl() {
    File file = file();
    Uri url = Uri.fromFile(file).buildUpon().appendQueryParameter("token", storage.tokens.get(path)).build();
    // A missing object fails with FileNotFoundException here, not the real StorageException with
    // ERROR_OBJECT_NOT_FOUND.
    return file.isFile() ? Tasks.forResult(url)
        : Tasks.forException(new FileNotFoundException("Object does not exist at location: " + getPath()));
  }

  private File file() {
    return new File(storage.root, path);
  }

  private void write(InputStream in) throws IOException {
    File file = file();
    File parent = file.getParentFile();
    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    storage.tokens.put(path, UUID.randomUUID().toString());
  }
}
