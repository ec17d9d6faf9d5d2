/*
 * Posts the daily reading reminder each time its alarm fires. On Android O and later it first
 * makes sure the "reminder" channel exists, then posts one notification that opens MainActivity
 * when tapped.
 */
package com.example.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.caltefen.MainActivity;
import com.caltefen.R;

/**
 * Receiver of the daily reminder alarm: posts a notification that opens the reader.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later drop notifications whose channel does not exist, so the channel
            // is made before posting, with the same "reminder" id the builder names below.
            manager.createNotificationChannel(new NotificationChannel("reminder", "Reading reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every firing reuse one PendingIntent,
        // updating it rather than adding another.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 makes each day's notification replace the previous one instead of
        // stacking, and setAutoCancel removes it once tapped.
        manager.notify(1, new NotificationCompat.Builder(context, "reminder")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Time to read the Bible.")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
