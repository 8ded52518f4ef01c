// Stand-in for Firebase Dynamic Links (a link-shortening service, not served by any registry here): long links only.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A long dynamic link: the domain prefix with the deep link and its parameters as query values. */
public class DynamicLink {
  private final Uri uri;

  private DynamicLink(Uri uri) {
    this.uri = uri;
  }

  public Uri getUri() {
    return uri;
  }

  public static final class Builder {
    private final Uri.Builder parameters = new Uri.Builder();
    private String domainUriPrefix;

    Builder() {}

    public Builder setLink(Uri link) {
      parameters.appendQueryParameter("link", link.toString());
      return this;
    }

    public Builder setDomainUriPrefix(String prefix) {
      domainUriPrefix = prefix;
      return this;
    }

    public Builder setAndroidParameters(AndroidParameters androidParameters) {
      parameters.appendQueryParameter("apn", androidParameters.packageName);
      if (androidParameters.minimumVersion > 0) {
        parameters.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
      }
      return this;
    }

    public Builder setSocialMetaTagParameters(SocialMetaTagParameters social) {
      if (social.title != null) parameters.appendQueryParameter("st", social.title);
      if (social.description != null) parameters.appendQueryParameter("sd", social.description);
      if (social.imageUrl != null) parameters.appendQueryParameter("si", social.imageUrl.toString());
      return this;
    }

    public DynamicLink buildDynamicLink() {
      if (domainUriPrefix == null) throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix().");
      return new DynamicLink(Uri.parse(domainUriPrefix.replaceAll("/+$", "") + "/" + parameters.build()));
    }

    /** No shortening service here: the short link is the long link. */
    public Task<ShortDynamicLink> buildShortDynamicLink() {
      // The task is already complete when returned, and only a missing domain prefix fails it; the
      // real builder asks the Dynamic Links service for a short link and can fail on the network
      // or on a rejected link.
      try {
        Uri link = buildDynamicLink().getUri();
        return Tasks.forResult(() -> link);
      } catch (IllegalArgumentException e) {
        return Tasks.forException(e);
      }
    }
  }

  public static final class AndroidParameters {
    final String packageName;
    final int minimumVersion;

    private AndroidParameters(Builder builder) {
      packageName = builder.packageName;
      minimumVersion = builder.minimumVersion;
    }

    public static final class Builder {
      private final String packageName;
      private int minimumVersion;

      public Builder(String packageName) {
        this.packageName = packageName;
      }

      public Builder setMinimumVersion(int minimumVersion) {
        this.minimumVersion = minimumVersion;
        return this;
      }

      public AndroidParameters build() {
        return new AndroidParameters(this);
      }
    }
  }

  public static final class SocialMetaTagParameters {
    final String title;
    final String description;
    final Uri imageUrl;

    private SocialMetaTagParameters(Builder builder) {
      title = builder.title;
      description = builder.description;
      imageUrl = builder.imageUrl;
    }

    public static final class Builder {
      private String title;
      private String description;
      private Uri imageUrl;

      public Builder setTitle(String title) {
        this.title = title;
        return this;
      }

      public Builder setDescription(String description) {
        this.description = description;
        return this;
      }

      public Builder setImageUrl(Uri imageUrl) {
        this.imageUrl = imageUrl;
        return this;
      }

      public SocialMetaTagParameters build() {
        return new SocialMetaTagParameters(this);
      }
    }
  }
}
