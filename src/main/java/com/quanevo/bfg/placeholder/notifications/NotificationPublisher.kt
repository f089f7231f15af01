/*
 * Receives the alarm broadcast that NotificationsScheduler registers and posts one notification
 * from its title, text and id extras. On Android O and later it first registers the notification
 * channel, then builds a notification whose tap reopens GameActivity and carries the id back, so
 * the scheduler can report the click.
 */
package com.quanevo.bfg.placeholder.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.cc5.R

class NotificationPublisher : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Returns without posting anything when the broadcast has no context or intent.
        if (context == null || intent == null) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // create channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so running this on
            // every broadcast is harmless.
            val channelName = "${context.packageName} notification"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, channelName, importance)
            channel.description = "Notifications from ${context.packageName}"
            notificationManager.createNotificationChannel(channel)
        }

        // read parameters
        val notificationTitle = intent.getStringExtra(NOTIFICATION_TITLE)
        // The title can be null because scheduleNotification leaves it out when it is empty; the
        // builder then shows no title.
        val notificationText = intent.getStringExtra(NOTIFICATION_TEXT)
        val notificationId = intent.getStringExtra(NOTIFICATION_ID)

        // create intent after notification click
        val notifyIntent = Intent(context, GameActivity::class.java)
        notifyIntent.action = Intent.ACTION_MAIN
        // With SINGLE_TOP, a GameActivity already on top receives the intent through onNewIntent
        // instead of being recreated, which is why the scheduler handles both paths.
        notifyIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        notifyIntent.putExtra(NOTIFICATION_ID, notificationId)
        // The request code comes from the current time cut to Int, so separate notifications get
        // separate pending intents instead of overwriting one another's extras under
        // FLAG_UPDATE_CURRENT.
        val notifyPendingIntent =  PendingIntent.getActivity(context, System.currentTimeMillis().toInt(),
            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // create message
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setContentTitle(notificationTitle)
            .setContentText(notificationText)
            .setContentIntent(notifyPendingIntent)

        val notification = builder.build()
        // Every notification is posted with id 0, so a new one replaces any earlier notification
        // still showing.
        notificationManager.notify(0, notification)
    }

    companion object staticFields {
        /**
         * The publisher and the scheduler share these extra keys and the channel id.
         */
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        const val NOTIFICATION_TITLE = "NOTIFICATION_TITLE"
        const val NOTIFICATION_TEXT = "NOTIFICATION_TEXT"
        const val CHANNEL_ID = "main_channel"
    }
}
