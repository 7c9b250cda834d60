/*
 * Shows the notification that keeps a Service in the foreground, and removes it again.
 * createNotification creates a high-importance channel and a tap intent that opens MainActivity,
 * then hands the built notification to the service's startForeground under id 145.
 * cancelNotification cancels that same id, so the two ids must stay equal.
 */
package com.priberio.fakemessenger.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.provider.Settings

import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.view.activity.MainActivity

class NotificationUtil {
    companion object {
        val instance = NotificationUtil()
    }
    /**
     * Both the channel and the builder use this id. If they differ, the notification points at a
     * channel that was never created.
     */
    private val NOTIFICATION_CHANNEL_ID = "10101"
    public fun createNotification(
        mContext: Service,
        title: String?,
        message: String?
    ) {
        val mIntent = Intent(mContext, MainActivity::class.java)
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 112 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // updates its intent instead of adding a new one.
        val pendingIntent = PendingIntent.getActivity(
            mContext, 112, mIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        var builder: Notification.Builder
        var notificationManager: NotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notificationChannel:NotificationChannel
        //Config channel
        notificationChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            "MyApp lock background task ", NotificationManager.IMPORTANCE_HIGH
        );

        notificationManager.createNotificationChannel(notificationChannel);
        builder = Notification.Builder(mContext);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        builder
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(false)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(pendingIntent)

        // Id 145 must match the id in cancelNotification, or the cancel removes nothing.
        mContext.startForeground(145,builder.build())
    }
    public fun cancelNotification(mContext: Service) {
        val notificationManager: NotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(145)
    }
}
