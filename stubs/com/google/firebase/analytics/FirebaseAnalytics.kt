// Stand-in for Firebase Analytics: events and their parameters go to the Android log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        val fields = params?.keySet()?.sorted()?.joinToString { "$it=${params.getString(it)}" }
        Log.i("FirebaseAnalytics", "Logging event: $name {$fields}")
    }

    companion object {
        @JvmStatic fun getInstance(context: Context): FirebaseAnalytics {
            // A new object per call, unlike Firebase's single instance.
            return FirebaseAnalytics()
        }
    }
}
