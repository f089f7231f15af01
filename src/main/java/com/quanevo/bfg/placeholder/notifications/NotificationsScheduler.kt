/*
 * Schedules local notifications as AlarmManager broadcasts to NotificationPublisher, cancels
 * notifications already shown, and passes notification taps to the native game. A tap arrives
 * either in the activity's launch intent, read in onCreate, or in a later intent through
 * onNewIntent. Both paths send a non-empty NOTIFICATION_ID to onNotificationClickCallback, which
 * pushes it to the native message processor.
 */
package com.quanevo.bfg.placeholder.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.quanevo.bfg.placeholder.App
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.bfg.placeholder.billing.ActivityObserver
import com.quanevo.cc5.BuildConfig

class NotificationsScheduler : ActivityObserver() {
    override fun onNewIntent(intent: Intent?) {
        // An empty string means the intent did not come from a notification, so nothing is pushed.
        var notificationId = ""
        intent?.getStringExtra(NotificationPublisher.NOTIFICATION_ID)?.let {
            notificationId = it
        }
        if (notificationId.isNotEmpty())
            onNotificationClickCallback(notificationId)
    }

    override fun onCreate() {
        var notificationId = ""
        // This covers a cold start, when the notification tap launched GameActivity and the id
        // sits in its original intent.
        GameActivity.getGameActivity()?.intent?.getStringExtra(NotificationPublisher.NOTIFICATION_ID)?.let {
            notificationId = it
        }
        if (notificationId.isNotEmpty())
            onNotificationClickCallback(notificationId)
    }

    /**
     * The game activity must already exist, because its native message processor receives the id.
     */
    fun onNotificationClickCallback(notifId: String) {
        val msgProcessor = GameActivity.getGameActivity().m_GameNativeMsgProcessor
        // 9000: native message id for a notification click
        msgProcessor.pushMessage( 9000, notifId )
    }

    companion object staticFields {

        @JvmStatic fun cancelAllNotifications() {
            val app = App.getApp()
            val notificationManager: NotificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This removes the app's notifications already shown; alarms set by
            // scheduleNotification stay scheduled.
            notificationManager.cancelAll()
        }

        /**
         * Schedule single local notification
         * @param startTimeSec Unix time in seconds
         * @param windowLengthSec Length of time window when notification can be shown
         * @param title Title of actual notification, omitted when empty
         * @param text Text of actual notification
         * @param notifId Notification id
         */
        @JvmStatic fun scheduleNotification(startTimeSec: Long, windowLengthSec: Long,
                                            title: String, text: String, notifId: String) {
            // When the build flag is off, scheduling does nothing at all.
            if ( !BuildConfig.LOCAL_NOTIFICATION)
                return

            val app = App.getApp()
            val intent = Intent(app, NotificationPublisher::class.java)
            // When the title is empty, the extra is left out and the publisher reads a null title.
            if ( title.isNotEmpty() )
                intent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, title)
            intent.putExtra(NotificationPublisher.NOTIFICATION_TEXT, text)
            intent.putExtra(NotificationPublisher.NOTIFICATION_ID, notifId)

            // The request code comes from the current time cut to Int, so each call gets its own
            // pending intent and an earlier scheduled notification is not replaced.
            val pendingIntent = PendingIntent.getBroadcast(app, System.currentTimeMillis().toInt(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // The alarm manager takes milliseconds: with startTimeSec 1700000000 and
            // windowLengthSec 3600, the broadcast fires somewhere between 1700000000000 ms and one
            // hour (3600000 ms) later.
            val futureTime = startTimeSec * 1000 // window start
            val windowLength: Long = windowLengthSec * 1000 // window length in milliseconds
            // RTC_WAKEUP measures the time against the wall clock and wakes the device when the
            // window arrives.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, futureTime, windowLength, pendingIntent)
        }

    }
}
