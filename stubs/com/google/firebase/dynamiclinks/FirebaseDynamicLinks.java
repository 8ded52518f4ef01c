// Stand-in for Firebase Dynamic Links (a link-shortening service, not served by any registry here): long links only.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Links are built in the long form; an opened long link hands back the deep link it carries. */
public class FirebaseDynamicLinks {
  private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

  public static FirebaseDynamicLinks getInstance() {
    return instance;
  }

  public DynamicLink.Builder createDynamicLink() {
    return new DynamicLink.Builder();
  }

  /** The intent's data when it is a dynamic link (it has a "link" parameter), else a null result. */
  public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
    Uri data = intent == null ? null : intent.getData();
    String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
    return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
  }
}
