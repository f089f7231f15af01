/*
 * Stores the Application in a static field when it is created and initializes Firebase; getApp
 * throws if called before onCreate.
 */
package com.quanevo.bfg.placeholder

import android.app.Application
import com.google.firebase.FirebaseApp

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        m_app = this
        FirebaseApp.initializeApp(this)
    }

    companion object staticFields {
        private lateinit var m_app: App

        @JvmStatic fun getApp(): App {
            return m_app
        }
    }
}
