/*
 * Starts a bare Service and checks NotificationUtil against it. The notification must carry its
 * title and open MainActivity when tapped. It must be posted as the service's foreground
 * notification under id 145, and cancelNotification must remove it.
 */
package com.priberio.fakemessenger

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.priberio.fakemessenger.utils.NotificationUtil
import com.priberio.fakemessenger.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationUtilTest {
    /** Whichever service of the host calls NotificationUtil. */
    class HostService : Service() {
        /**
         * Returning null means the service cannot be bound; it is only started.
         */
        override fun onBind(intent: Intent?): IBinder? = null
    }

    @Test
    fun serviceShowsForegroundNotificationThatOpensMainActivityThenCancelsIt() {
        val service = Robolectric.setupService(HostService::class.java)
        // The notification is expected to be posted under id 145 as the service's foreground
        // notification.
        NotificationUtil.instance.createNotification(service, "Title", "Text")

        val notification = shadowOf(service).lastForegroundNotification
        // "android.title" is the extras key under which a notification keeps its title.
        assertEquals("Title", notification.extras.getString("android.title"))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val manager = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(notification, manager.getNotification(145))

        NotificationUtil.instance.cancelNotification(service)
        // After cancelNotification, id 145 must no longer hold any notification.
        assertNull(manager.getNotification(145))
    }
}
