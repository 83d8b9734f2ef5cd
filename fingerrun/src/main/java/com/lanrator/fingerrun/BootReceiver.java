package com.lanrator.fingerrun;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    Intent intent;
    PendingIntent pintent;

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MINUTE, 30);
        intent = new Intent(context, Servis.class);
        pintent = PendingIntent.getService(context, 0, intent, 0);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is 30 minutes from now and it repeats every half hour.
        // MainActivity builds a matching PendingIntent, so this replaces its schedule.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pintent);
    }
}
