/*
 * Sets up app-wide services when the process starts: Firebase, crash reporting, Firestore settings
 * and the saved night-mode flag. It also holds one lazily created video cache proxy per
 * application instance. The proxy is reached only through the companion's getVideoCacheProxy,
 * which builds it on first request from any context.
 */
package com.melvenex

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.danikula.videocache.HttpProxyCacheServer

class QoopApp : Application() {
    private var videoCacheProxy: HttpProxyCacheServer? = null

    override fun onCreate() {
        super.onCreate()
        // FirebaseInitProvider does this first on a device; where providers are not started it
        // happens here (it returns the existing app otherwise).
        FirebaseApp.initializeApp(this)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Read once at startup from the default shared preferences, and false when the key was
        // never saved.
        nightModeEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("NIGHT_MODE", false)
        val firestore = FirebaseFirestore.getInstance()

        val settings = FirebaseFirestoreSettings.Builder()
                .build()
        // Firestore accepts settings only before its first use, so they are set here at startup;
        // the empty builder leaves every default in place.
        firestore.firestoreSettings = settings
    }

    private fun createVideoCacheProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer(this)
    }

    companion object {
        var nightModeEnabled = false

        /**
         * The context's application object must be a QoopApp or the cast throws; the first call
         * creates the proxy and later calls return that same instance.
         */
        fun getVideoCacheProxy(context: Context): HttpProxyCacheServer {
            val app = context.applicationContext as QoopApp
            return if (app.videoCacheProxy == null) {
                val videoCacheProxy = app.createVideoCacheProxy()
                app.videoCacheProxy = videoCacheProxy
                videoCacheProxy
            } else {
                app.videoCacheProxy!!
            }
        }
    }
}
