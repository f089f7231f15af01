/*
 * Robolectric tests for NotificationsScheduler. Scheduling sets one RTC_WAKEUP alarm. Sending its
 * PendingIntent and idling the main looper lets the publisher post the notification. Tapping that
 * notification delivers its tag to GameActivity's queue as message 9000, both for a running
 * activity through onNewIntent and for a fresh one through onCreate. The second test checks that
 * an empty title is left out and that cancelAllNotifications clears what was posted.
 */
package com.quanevo.bfg.placeholder.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.cc5.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsSchedulerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Fires the one scheduled alarm and returns the notification it shows. */
    private fun fireAlarm(): Notification {
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // single() fails the test unless exactly one alarm is pending. operation is the
        // PendingIntent that the alarm would broadcast.
        shadowOf(alarmManager).scheduledAlarms.single().operation!!.send()
        // Idling runs the broadcast delivery queued on the main looper, and the notification is
        // posted only after that.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(notificationManager).allNotifications.single()
    }

    @Test fun scheduledNotificationIsShownAndItsTapReachesNativeSide() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val controller = Robolectric.buildActivity(GameActivity::class.java, launcher).setup()
        // A plain launcher intent carries no notification tag, so the queue starts empty.
        assertNull(controller.get().m_GameNativeMsgProcessor.popMessage())

        // Arguments are in seconds, for example 1_700_000_000 s becomes a trigger at
        // 1_700_000_000_000 ms and a 600 s window becomes 600_000 ms.
        NotificationsScheduler.scheduleNotification(1_700_000_000, 600, "Energy full", "Come back", "energy")
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType())
        assertEquals(1_700_000_000_000, alarm.triggerAtMs)
        assertEquals(600_000, alarm.windowLengthMs)

        val shown = fireAlarm()
        assertEquals(NotificationPublisher.CHANNEL_ID, shown.channelId)
        assertEquals(R.mipmap.ic_launcher, shown.smallIcon.resId)
        assertEquals("Energy full", shown.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT))

        shown.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        // newIntent hands the tap to the running activity's onNewIntent, the warm-start path.
        controller.newIntent(tap)
        assertEquals(Pair(9000, "energy"), controller.get().m_GameNativeMsgProcessor.popMessage())
        // A fresh activity built from the same tap intent must get the message through onCreate,
        // the cold-start path.
        val coldStart = Robolectric.buildActivity(GameActivity::class.java, tap).setup().get()
        assertEquals(Pair(9000, "energy"), coldStart.m_GameNativeMsgProcessor.popMessage())
    }

    @Test fun emptyTitleIsLeftOutAndCancelAllClearsNotifications() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        NotificationsScheduler.scheduleNotification(1_700_000_000, 60, "", "Come back", "energy")
        // An empty title leaves EXTRA_TITLE unset, so it reads as null rather than "".
        assertNull(fireAlarm().extras.getCharSequence(Notification.EXTRA_TITLE))

        NotificationsScheduler.cancelAllNotifications()
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }
}
