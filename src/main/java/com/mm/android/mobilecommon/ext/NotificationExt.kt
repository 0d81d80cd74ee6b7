/*
 * Posts and cancels system notifications through one NotificationManager, which is fetched lazily
 * from the application context and kept in a top-level variable shared across the process. Each
 * showNotification overload forwards to the full version. That version calls buildNotification,
 * posts the result under the running counter and then advances the counter. On API 26 and above,
 * buildNotification registers a channel the first time each channel id is seen in this process. It
 * remembers that id in mChannelCacheMap and uses a raw sound resource for alarm channels. The
 * cancel helpers use the same cached manager.
 */
package com.mm.android.mobilecommon.ext

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.mm.android.mobilecommon.R

/**
 * Ids start at 9999 and increase by one per notification, so each one posts separately instead of
 * replacing the previous one. The id is also the request code of the notification's content
 * PendingIntent, so a later notification does not overwrite an earlier one's extras.
 */
private var mNotificationId = 9999
private var mNotificationManager: NotificationManager? = null
/**
 * Only the keys are checked; the stored channel name is never read back.
 */
private val mChannelCacheMap = HashMap<String, String>()

fun Context.getNotificationManager(): NotificationManager? {
    // The application context is used so that the cached manager does not hold on to an Activity.
    if (null == mNotificationManager) {
        mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    return mNotificationManager
}

fun Context.showNotification(title: String, content: String, intent: Intent, id: Int,
    channelId: String, channelName: String) {
    showNotification(title, content, intent, id, channelId, channelName, false)
}

fun Context.showNotification(title: String, content: String, intent: Intent, id: Int,
    channelId: String, channelName: String, isAlarm: Boolean) {
    showNotification(title, "", content, intent, id, channelId, channelName, isAlarm)
}

fun Context.showNotification(title: String, subTitle: String = "", content: String = "", intent: Intent? = null,
    id: Int = mNotificationId, channelId: String = this.packageName, channelName: String = getString(R.string.app_name),
    isAlarm: Boolean = false) {
    val notification = buildNotification(this, title, subTitle, content, intent, channelId, channelName, isAlarm)
    val nm = getNotificationManager()
    nm?.notify(mNotificationId, notification)
    // The counter is advanced only after notify, so the PendingIntent request code read inside
    // buildNotification matches the posted id. For example, the first call uses 9999 for both, and
    // the next call uses 10000.
    mNotificationId++;
}

private fun buildNotification(
    context: Context,
    title: String,
    subTitle: String = "",
    content: String = "",
    intent: Intent? = null,
    channelId: String = context.packageName,
    channelName: String = context.getString(R.string.app_name),
    isAlarm: Boolean = false
): Notification {

    val builder: NotificationCompat.Builder

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelIdCompat: String = channelId
        // An id already in the map skips registration, so a later call with the same id but a
        // different name or isAlarm value does not register the channel again.
        if (!mChannelCacheMap.containsKey(channelIdCompat)) {
            createNotificationChannel(context, channelIdCompat, channelName, isAlarm)
            mChannelCacheMap[channelIdCompat] = channelName
        }
        builder = NotificationCompat.Builder(context.applicationContext, channelIdCompat)
    } else {
        builder = NotificationCompat.Builder(context.applicationContext)
    }

    intent?.let {
        val pending = PendingIntent.getActivity(context, mNotificationId, it, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pending)
    }

    // Alarm notifications play the bundled raw sound through an android.resource URI; the others
    // use the system default sound.
    if (isAlarm) {
        val uri = Uri.parse("android.resource://${context.packageName}/${R.raw.b}")
        builder.setSound(uri)
    } else {
        builder.setDefaults(Notification.DEFAULT_SOUND)//设置通知的提醒方式：默认声音
    }

    // The vibrate pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate
    // 250, pause 100, vibrate 500.
    builder.setSmallIcon(R.drawable.small_base_icon)
        .setContentTitle(title)
        .setContentText(content)
        .setTicker(title)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setAutoCancel(true)
        .setVibrate(longArrayOf(100, 250, 100, 500))

    // run returns the value of bigText, which is the style object itself, so bigTextStyle is the
    // configured style.
    val bigTextStyle = NotificationCompat.BigTextStyle().run {
        setBigContentTitle(title)
        bigText(content)
    }

    // The big-text style lets the expanded notification show the whole content instead of one
    // truncated line.
    builder.setStyle(bigTextStyle)

    return builder.build()
}

@RequiresApi(Build.VERSION_CODES.O)
private fun createNotificationChannel(
    context: Context,
    channelId: String,
    channelName: String,
    isAlarm: Boolean = false
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_HIGH; //设置重要性

        val channel = NotificationChannel(channelId, channelName, importance)
        channel.enableLights(true); //启用呼吸灯
        channel.lightColor = Color.RED;//设置呼吸灯颜色
        channel.enableVibration(true);//启用震动
        channel.setShowBadge(true);//启用badge
        channel.setBypassDnd(true)
        // Private visibility hides the title and text on a secure lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        // Non-alarm channels keep the system default channel sound.
        if (isAlarm) {
            val uri = Uri.parse("android.resource://${context.packageName}/${R.raw.b}")

            channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }

        // This uses the shared cached manager, the same one that later posts to this channel.
        val nm = context.getNotificationManager()
        nm?.createNotificationChannel(channel)
    }

}

/**
 * The id must be the counter value that was current when the notification was posted.
 */
fun Context.cancelNotificationById(notificationId: Int) {
    val nm = getNotificationManager()
    nm?.cancel(notificationId)
}

/**
 * This removes every notification this app has posted; the channel cache and the counter are left
 * unchanged.
 */
fun Context.cancelAll() {
    val nm = getNotificationManager()
    nm?.cancelAll()
}
