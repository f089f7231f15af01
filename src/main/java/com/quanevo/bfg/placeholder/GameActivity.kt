/*
 * Entry activity of the game, kept in a static field while it is created. Its lifecycle calls go
 * to a fixed observer list, which holds only the notifications scheduler, and A/B-test setup
 * starts with a callback that logs under TAG when it is ready. Tests show that a notification tap,
 * delivered through either onCreate or onNewIntent, ends up as a message in
 * m_GameNativeMsgProcessor.
 */
package com.quanevo.bfg.placeholder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.quanevo.abtests.abtestsClass
import com.quanevo.bfg.placeholder.billing.ActivityObserver
import com.quanevo.bfg.placeholder.notifications.NotificationsScheduler

class GameActivity : Activity() {
    /**
     * Each activity instance has its own queue, so a recreated activity starts with an empty one.
     */
    val m_GameNativeMsgProcessor = GameNativeMsgProcessor()
    private val m_observers = listOf<ActivityObserver>(NotificationsScheduler())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers' onCreate gets no arguments, so this is set first to let them reach the
        // activity through getGameActivity.
        m_gameActivity = this
        for (observer in m_observers)
            observer.onCreate()
        abtestsClass.initClass(this) {
            Log.d(TAG, "AB tests ready")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        for (observer in m_observers)
            observer.onNewIntent(intent)
    }

    companion object staticFields {
        val TAG: String = GameActivity::class.java.simpleName
        private lateinit var m_gameActivity: GameActivity

        @JvmStatic fun getGameActivity(): GameActivity {
            return m_gameActivity
        }
    }
}
