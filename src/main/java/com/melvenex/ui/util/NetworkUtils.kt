/*
 * Reports whether the device's active network is both available and connected, and, when that
 * network is Wi-Fi, drops and rejoins it; if there is no active network, it shows a long toast
 * instead. Each method fetches ConnectivityManager from the given context and overwrites the
 * shared field before reading it, so the methods need no particular call order.
 */
package com.melvenex.ui.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.widget.Toast
import timber.log.Timber

object NetworkUtils {

    private var connectivityManager: ConnectivityManager? = null

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable && activeNetworkInfo.isConnected
    }

    @JvmStatic
    fun reconnectWifi(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val activeNetwork = connectivityManager!!.activeNetworkInfo

        // An active network that is not Wi-Fi falls through with no action and no toast.
        if (activeNetwork != null){
            val isWifi = activeNetwork.type == ConnectivityManager.TYPE_WIFI
            if (isWifi){
                wifi.disconnect()
                wifi.reconnect()
                Timber.d("Establishing mobile data connection")
            }
        }else{
            Toast.makeText(context, "Can't connect to the internet", Toast.LENGTH_LONG).show()
        }
    }
}
