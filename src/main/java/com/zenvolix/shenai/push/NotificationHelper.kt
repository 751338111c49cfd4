/*
 * Creates the app's single message channel and posts notifications into it through the system
 * NotificationManager obtained from the application context. On Android 8.0 and later,
 * initAppNotificationChannel has to run before showNotification, since a notification for a
 * channel that does not exist is not shown there.
 */
package com.zenvolix.shenai.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.tools.forString

/**
 * 通知渠道与通知
 */
object NotificationHelper {

    const val CHANNEL_ID = "shenai_message"

    /**
     * 创建应用的消息通知渠道
     */
    fun initAppNotificationChannel() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            forString(R.string.message_notification),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // Creating a channel with an existing ID again does not reset the importance the user has
        // changed.
        manager().createNotificationChannel(channel)
    }

    fun showNotification(context: Context, title: String, content: String, id: Int) {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .build()
        // The notification is built regardless, but it is dropped when the user has turned
        // notifications off for the app.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // Posting with an id already in use replaces that earlier notification.
            manager().notify(id, notification)
        }
    }

    /**
     * 清除本应用的所有通知
     */
    fun cancelAll() {
        manager().cancelAll()
    }

    private fun manager() =
        CommonApp.obtain().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
