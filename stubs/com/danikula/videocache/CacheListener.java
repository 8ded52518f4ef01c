// Stand-in for AndroidVideoCache (not served by any registry here): plays the source itself, caching only local files.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
  void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
