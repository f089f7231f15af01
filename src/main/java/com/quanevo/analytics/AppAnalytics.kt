package com.quanevo.analytics

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

class AppAnalytics {
    class EventInterpreter {
        companion object staticFields {
            /**
             * Logs the event with every field of the JSON object as one of its parameters.
             */
            @JvmStatic fun sendAnalyticsJson(_activity: Activity, _event: String, _json: String) {
                // Malformed JSON throws JSONException here, before any event is logged.
                val json = JSONObject(_json)
                val params = Bundle()
                for (k: String in json.keys())
                    // Values of any JSON type are sent as strings, e.g. 3 as "3".
                    params.putString(k, json.getString(k))
                FirebaseAnalytics.getInstance(_activity).logEvent(_event, params)
            }
        }
    }
}
