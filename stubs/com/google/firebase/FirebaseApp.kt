// Stand-in for Firebase's FirebaseApp: this repository has no Firebase configuration of its own.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var m_instance: FirebaseApp? = null

        @JvmStatic fun initializeApp(context: Context): FirebaseApp {
            // Each call replaces the app; Firebase keeps the first.
            m_instance = FirebaseApp(context.applicationContext)
            return m_instance!!
        }

        @JvmStatic fun getInstance(): FirebaseApp {
            return m_instance ?: throw IllegalStateException("FirebaseApp is not initialized")
        }
    }
}
