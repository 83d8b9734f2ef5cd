package com.lanrator.dogtranslator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

//This receiver launches a service every 30 minutes
public class BootReceiver extends BroadcastReceiver {

    //Service Objects
    PendingIntent pintent;
    Intent intent;

    /**
     * Reschedules the Servis alarm whenever this receiver fires, whatever the received intent's
     * action.
     */
    @Override
    public void onReceive(Context context, Intent received) {

        //Make calendar and set its time to 30 minutes from now
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MINUTE,30);

        //Service Initialize
        intent = new Intent(context, Servis.class);
        // Request code 0 and this same Servis intent give a PendingIntent equal to MainActivity's,
        // so each setRepeating replaces the other's alarm.
        pintent = PendingIntent.getService(context, 0, intent, 0);

        //Alarm start from the time in calendar, every 30 minutes, call the service
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_HALF_HOUR, pintent);
    }
}
