/*
 * Robolectric tests that launch GameActivity against the Firebase stubs and read what stub
 * analytics logs through ShadowLog. The static FirebaseRemoteConfig.serverValues decides whether
 * the stub fetch fails or supplies values, so the A/B tests set it before launching.
 */
package com.quanevo.bfg.placeholder

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quanevo.abtests.abtestsClass
import com.quanevo.analytics.AppAnalytics.EventInterpreter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    private fun launch(): GameActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // setup() takes the activity through create, start and resume, so onCreate and its
        // A/B-test setup have run before this returns.
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
    }

    /**
     * The stub logs "Logging event: NAME {k=v, ...}" with its keys sorted, and the expected
     * strings below depend on that format.
     */
    private fun analyticsEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    private fun abTestsCompleted() = ShadowLog.getLogsForTag(GameActivity.TAG).any { it.msg == "AB tests ready" }

    @Test fun startSendsDefaultAbValuesWhenServerIsUnreachable() {
        FirebaseRemoteConfig.serverValues = null
        val activity = launch()

        assertSame(RuntimeEnvironment.getApplication(), App.getApp())
        assertSame(activity, GameActivity.getGameActivity())
        // With the fetch failing, only the XML defaults with the AB_TEST_ prefix are sent, one
        // event per key, in key order.
        assertEquals(listOf("Logging event: AB_TEST_VALUE {AB_TEST_DAILY_BONUS=off}",
            "Logging event: AB_TEST_VALUE {AB_TEST_START_COINS=100}"), analyticsEvents())
        assertTrue(abTestsCompleted())
        assertEquals("100", abtestsClass.getValue("AB_TEST_START_COINS"))
        // An unknown key gives an empty string, because the stub's getString falls back to ""
        // after the active and default values.
        assertEquals("", abtestsClass.getValue("NO_SUCH_KEY"))
    }

    @Test fun fetchedAbValuesAreActivatedAndOnlyAbTestKeysSent() {
        FirebaseRemoteConfig.serverValues = mapOf("AB_TEST_START_COINS" to "250",
            "AB_TEST_LEVEL_ORDER" to "B", "SHOP_URL" to "https://shop.example")
        launch()

        // Fetched values replace the defaults, but AB_TEST_DAILY_BONUS keeps its default. SHOP_URL
        // is not sent because it lacks the AB_TEST_ prefix.
        assertEquals(listOf("Logging event: AB_TEST_VALUE {AB_TEST_DAILY_BONUS=off}",
            "Logging event: AB_TEST_VALUE {AB_TEST_LEVEL_ORDER=B}",
            "Logging event: AB_TEST_VALUE {AB_TEST_START_COINS=250}"), analyticsEvents())
        assertTrue(abTestsCompleted())
        assertEquals("250", abtestsClass.getValue("AB_TEST_START_COINS"))
        assertEquals("B", abtestsClass.getValue("AB_TEST_LEVEL_ORDER"))
    }

    @Test fun sendAnalyticsJsonLogsEveryFieldAsParameter() {
        val activity = launch()
        EventInterpreter.sendAnalyticsJson(activity, "LEVEL_END", """{"level":"3","result":"won"}""")

        // The stub sorts the parameter keys, so the expected order does not depend on the order of
        // the JSON fields.
        assertEquals("Logging event: LEVEL_END {level=3, result=won}", analyticsEvents().last())
    }
}
