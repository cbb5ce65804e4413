/*
 * Posts one notification under a fixed id through NotificationCompat. The constructor gets the
 * NotificationManager and, on Android 8 and later, puts a high-importance channel on the builder.
 * show then fills the builder and posts it, and posting again with the same id replaces the
 * notification already shown. foregroundNotification reuses only the channel set-up and returns a
 * notification it does not post.
 */
package com.jalrario.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.jalrario.R;
import com.jalrario.JalraRioApp;

@SuppressLint({"NewApi"})
public class NotificationPoster {
    private Notification notification;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    int startTime = ((int) SystemClock.uptimeMillis());
    private Context context;
    private int notificationId;

    public NotificationPoster(Context context, int notificationId) {

        this.notificationId = notificationId;
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new NotificationCompat.Builder(this.context);
        // From Android 8 a notification without a channel is not shown, so every instance
        // registers channel_1; creating a channel with an existing id keeps the importance the
        // user set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel_1";
            String name = "channel_name_1";
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            this.notificationManager.createNotificationChannel(notificationChannel);
            this.builder.setChannelId(id);
        }
    }

    private void configureBuilder(PendingIntent messageIntent, int icon, String ticker, String title, String context_string, boolean playSound, boolean playVibrate, boolean playLight) {
        this.builder.setContentIntent(messageIntent);
        this.builder.setSmallIcon(icon);
        this.builder.setTicker(ticker);
        // The accent color is resolved through JalraRioApp.getInstance(), not through the context
        // passed in.
        this.builder.setColor(ContextCompat.getColor(JalraRioApp.getInstance(), R.color.green_five));
        this.builder.setContentTitle(title);
        this.builder.setContentText(context_string);
        this.builder.setWhen(System.currentTimeMillis());
        this.builder.setAutoCancel(true);
        // PRIORITY_MAX takes effect before Android 8; from then on the channel's high importance
        // decides how the notification appears.
        this.builder.setPriority(Notification.PRIORITY_MAX);
        // Combine the sound, vibrate and light default flags
        int defaults = 0;
        if (playSound) {
            // The bits match Notification.DEFAULT_SOUND (1), DEFAULT_VIBRATE (2) and
            // DEFAULT_LIGHTS (4); NotificationHelper passes true, false, false, giving 1.
            defaults = 0 | 1;
        }
        if (playVibrate) {
            defaults |= 2;
        }
        if (playLight) {
            defaults |= 4;
        }
        this.builder.setDefaults(defaults);
    }

    /** The notification a foreground service shows while it runs, on the app's channel. */
    public static Notification foregroundNotification(Context context) {
        // Id 1000 is only stored and nothing is posted here, so the caller decides how the
        // returned notification is shown.
        return new NotificationPoster(context, 1000).builder.setSmallIcon(R.mipmap.notifycation_icon)
                .setContentTitle(context.getString(R.string.app_name)).build();
    }

    private void buildAndNotify() {
        // Must run after configureBuilder, which show ensures; the built notification is kept in
        // the field.
        this.notification = this.builder.build();
        this.notificationManager.notify(this.notificationId, this.notification);
    }

    public void show(PendingIntent messageIntent, int icon, String tickerText, String title, String contextText, boolean playSound, boolean playVibrate, boolean playLight) {
        configureBuilder(messageIntent, icon, tickerText, title, contextText, playSound, playVibrate, playLight);
        buildAndNotify();
    }
}
