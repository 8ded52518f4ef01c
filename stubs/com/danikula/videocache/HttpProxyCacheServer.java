// Stand-in for AndroidVideoCache (not served by any registry here): plays the source itself, caching only local files.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * No local proxy here: a URL's cache file is its copy under cacheDir/video-cache, made when a
 * file: URL is first asked for; the proxy URL is that copy once it exists, else the URL itself.
 */
public class HttpProxyCacheServer {
  private final File cacheRoot;
  private final List<CacheListener> listeners = new ArrayList<>();
  private final List<String> listenedUrls = new ArrayList<>();

  public HttpProxyCacheServer(Context context) {
    cacheRoot = new File(context.getCacheDir(), "video-cache");
  }

  public String getProxyUrl(String url) {
    File cached = cacheFile(url);
    if (!cached.isFile() && "file".equals(Uri.parse(url).getScheme())) copy(new File(Uri.parse(url).getPath()), cached);
    if (!cached.isFile()) return url;
    for (int i = 0; i < listeners.size(); i++) {
      if (listenedUrls.get(i).equals(url)) listeners.get(i).onCacheAvailable(cached, url, 100);
    }
    return Uri.fromFile(cached).toString();
  }

  public boolean isCached(String url) {
    return cacheFile(url).isFile();
  }

  public void registerCacheListener(CacheListener listener, String url) {
    listeners.add(listener);
    listenedUrls.add(url);
  }

  public void unregisterCacheListener(CacheListener listener) {
    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) == listener) {
        listeners.remove(i);
        listenedUrls.remove(i);
      }
    }
  }

  private File cacheFile(String url) {
    return new File(cacheRoot, Integer.toHexString(url.hashCode()) + "_" + url.length());
  }

  private static void copy(File source, File target) {
    if (!source.isFile() || (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs())) return;
    File partial = new File(target.getPath() + ".download");
    try {
      Files.copy(source.toPath(), partial.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      partial.delete();
      return;
    }
    partial.renameTo(target);
  }
}
