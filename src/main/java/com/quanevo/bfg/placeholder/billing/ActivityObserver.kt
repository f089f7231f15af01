package com.quanevo.bfg.placeholder.billing

import android.content.Intent

/**
 * Gets the game activity's lifecycle calls that its observers need.
 */
open class ActivityObserver {
    /**
     * Empty defaults let an observer override only the calls it needs.
     */
    open fun onCreate() {}

    open fun onNewIntent(intent: Intent?) {}
}
