/*
 * Posts one notification each time it is started, then stops itself, so it keeps no state between
 * starts. The notification shows the app name and a fixed text, and tapping it opens MainActivity
 * and clears it.
 */
package com.lanrator.dogtranslator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

//Notification service: each time the alarm starts it, it posts one notification that opens the app
public class Servis extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent pintent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.object)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setContentIntent(pintent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each start replaces the previous notification instead of adding
        // another.
        manager.notify(0, notification);
        stopSelf();
        // The system will not restart it if it is killed, because each start finishes all its work
        // at once.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
