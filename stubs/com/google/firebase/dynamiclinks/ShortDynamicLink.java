// Stand-in for Firebase Dynamic Links (a link-shortening service, not served by any registry here): long links only.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
  Uri getShortLink();
}
