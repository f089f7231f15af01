package com.quanevo.abtests

import android.app.Activity
import android.util.Log
import com.quanevo.analytics.AppAnalytics.EventInterpreter
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import org.json.JSONObject

/**
 * Google Firebase Ab Tests implementation.
 * - initial implementation allows string values only.
 */
class abtestsClass {
    /**
     * Holds the remote config setup and lookup helpers; callers never create an instance of this
     * class.
     */
    companion object staticFields {
        val TAG: String = staticFields::class.java.simpleName
        private val m_abTestsPrefix = "AB_TEST_"
        private val m_abTestValueEvent = "AB_TEST_VALUE"

        /**
         * Runs the completion callback only after fetch and activate finish, whether or not the
         * fetch succeeded, so callers can rely on values being available by then.
         */
        fun initClass(_activity: Activity, onComplete: () -> Unit) {
            // Get Remote Config instance.
            val abTests = Firebase.remoteConfig

            // Fetch interval of zero so values are always fetched
            val configSettings = remoteConfigSettings {
                // Zero disables fetch throttling, so every call to initClass asks the server again
                // instead of reusing cached values.
                minimumFetchIntervalInSeconds = 0
            }
            // pass settings to actual construction for AB test functionality
            abTests.setConfigSettingsAsync(configSettings)
            // Get Firebase Installation reference and log the installation token.
            FirebaseInstallations.getInstance()
                .getToken(false)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The token is only logged here and is not stored or passed on.
                        val token = task.result?.token
                        Log.d("Installations", "Firebase Android installation token: $token")
                    } else {
                        Log.e("Installations", "Unable to get installation token")
                    }
                }

            // Set default values from in app config
            abTests.setDefaultsAsync(R.xml.abtests_defaults)

            // Fetch values from ab tests server and activate them
            abTests.fetchAndActivate()
                .addOnCompleteListener {
                    // This listener runs on failure too; after a failed fetch the activated values
                    // are the previous ones or the in-app defaults.
                    Log.d(TAG, "remoteConfig activated")
                    // send activated values to the analytics
                    sendABTestValues(_activity)
                    // make report which will be shown in log
                    val logReport: String =
                        if (it.isSuccessful) {
                            "remoteConfig fetch complete"
                        } else {
                            "remoteConfig fetch failed"
                        }
                    // Analytics events are sent before this log line, so they go out even when the
                    // fetch failed.
                    Log.d(TAG, logReport)
                    // call onComplete when AB test values have been activated
                    onComplete()
                }
        }

        /**
         * Returns the remote config string value for the given key.
         */
        @JvmStatic fun getValue(_key: String): String
        {
            // A key with no remote or default value yields the library's default string instead of
            // null or an exception.
            return Firebase.remoteConfig.getString(_key)
        }

        /**
         * Find and send only these values which should go to the analytics.
         */
        private fun sendABTestValues(_activity: Activity) {
            // enumerate all ab test keys using prefix filter
            // Only keys starting with "AB_TEST_" are reported; other remote config keys stay out
            // of analytics.
            val keys = Firebase.remoteConfig.getKeysByPrefix(m_abTestsPrefix)
            // for every key generate json and send event through analytics
            for (k: String in keys) {
                // event with parameter
                val mapValue = mapOf(k to getValue(k))
                // build json
                val jsonValue = JSONObject(mapValue).toString()
                // send to analytics
                EventInterpreter.sendAnalyticsJson(_activity, m_abTestValueEvent, jsonValue)
            }
        }
    }
}
