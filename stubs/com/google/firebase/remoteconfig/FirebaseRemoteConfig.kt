// Stand-in for Firebase Remote Config: defaults from an XML resource, and a stand-in server whose
// values only a test sets; while it has none, every fetch fails.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.io.IOException
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val m_app: FirebaseApp) {
    private val m_defaults = HashMap<String, String>()
    private var m_active = HashMap<String, String>()

    /** Settings are accepted; the stand-in server is asked on every fetch. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = m_app.applicationContext.resources.getXml(resourceId)
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> m_defaults[key] = parser.nextText()
            }
        }
        return Tasks.forResult(null)
    }

    /** Task result: whether the fetched values were activated. */
    fun fetchAndActivate(): Task<Boolean> {
        val values = serverValues ?: return Tasks.forException(IOException("remote config server unreachable"))
        m_active = HashMap(values)
        // Always true; Firebase gives false when the fetched values were already active.
        return Tasks.forResult(true)
    }

    fun getString(key: String): String {
        return m_active[key] ?: m_defaults[key] ?: ""
    }

    fun getKeysByPrefix(prefix: String): Set<String> {
        return (m_active.keys + m_defaults.keys).filter { it.startsWith(prefix) }.toSortedSet()
    }

    companion object {
        /** The stand-in server's values; null while the server is unreachable. */
        @JvmStatic var serverValues: Map<String, String>? = null
        private var m_instance: FirebaseRemoteConfig? = null

        @JvmStatic fun getInstance(): FirebaseRemoteConfig {
            val app = FirebaseApp.getInstance()
            if (m_instance?.m_app !== app)
                m_instance = FirebaseRemoteConfig(app)
            return m_instance!!
        }
    }
}

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200

        fun build(): FirebaseRemoteConfigSettings {
            return FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
        }
    }
}
