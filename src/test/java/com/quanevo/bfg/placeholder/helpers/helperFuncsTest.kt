/*
 * Checks helperFuncs.openInMarket. With Robolectric's default resolution the market: details link
 * is started. Once activity checking is on and only a browser resolves the https Play Store link,
 * that web link is started instead.
 */
package com.quanevo.bfg.placeholder.helpers

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.quanevo.bfg.placeholder.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class helperFuncsTest {
    @Test fun openInMarketOpensStoreAppElseWebPage() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val pkg = helperFuncs.getAppPkg()
        assertEquals("com.quanevo.cc5", pkg)

        helperFuncs.openInMarket(activity, pkg)
        assertEquals("market://details?id=$pkg", shadowOf(activity).nextStartedActivity.dataString)

        // Without a store app only a browser handles the link.
        val web = "https://play.google.com/store/apps/details?id=$pkg"
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        // The fake browser is registered for exactly the web URI, so the market: URI has no
        // handler.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        // With checking on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, so the market intent now fails.
        shadowOf(activity.application).checkActivities(true)
        helperFuncs.openInMarket(activity, pkg)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }
}
