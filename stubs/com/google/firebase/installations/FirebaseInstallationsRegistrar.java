// Stand-in for Firebase Installations (its ids and tokens come from a server that cannot be reached here): made on the device.
package com.google.firebase.installations;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

/** Offers FirebaseInstallationsApi to the other Firebase clients (messaging, crashlytics, sessions). */
public class FirebaseInstallationsRegistrar implements ComponentRegistrar {
  @Override
  public List<Component<?>> getComponents() {
    return Collections.singletonList(Component.builder(FirebaseInstallationsApi.class)
        .add(Dependency.required(FirebaseApp.class))
        .factory(container -> new FirebaseInstallations(container.get(FirebaseApp.class)))
        .build());
  }
}
