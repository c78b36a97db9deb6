/*
 * Deletes the data held by DBHandler when RootUtil reports a rooted device, and checks this each
 * time the service is created. Like the notification service, it returns START_STICKY, sets a
 * one-shot alarm to restart itself ten seconds after its task is removed, and calls startService
 * on itself from onDestroy. isPhoneRooted offers a second check that tries to launch su.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

public class MyRootCheckService extends Service {


    Timer mTimer;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            isPhoneRooted();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The check runs only in onCreate, so it repeats on every recreation through START_STICKY,
        // the alarm or the onDestroy restart.
        if (RootUtil.isDeviceRooted()) {
            DBHandler db = new DBHandler(getBaseContext());
            db.delete();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The same API-level choice as the notification service: set below KitKat, setExact up to
        // Lollipop, and from M setExactAndAllowWhileIdle so the 10000 ms alarm can fire during
        // Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmService.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, restartServicePendingIntent);
            } else {
                alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, restartServicePendingIntent);
            }
        } else {
            alarmService.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, restartServicePendingIntent);

        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Returns true if a process named su can be started, and false if exec throws, for example
     * when no such binary is on the path.
     */
    public boolean isPhoneRooted() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The return value is already decided when finally runs. The started process is
            // destroyed so it does not outlive the check, and errors while destroying it are
            // ignored.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        try {
            // A failed restart, for example under background-start limits, is ignored.
            startService(new Intent(getBaseContext(), MyRootCheckService.class));
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
