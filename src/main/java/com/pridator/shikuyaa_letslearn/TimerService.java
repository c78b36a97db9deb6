/*
 * Keeps a clock synced to the server and periodically sends logs held in shared preferences.
 * onCreate asks getCurrentTime for the server time, which seeds the static mCalendar and a static
 * timer that adds one second to it every second. onCreate also starts a second timer that every 20
 * seconds checks two dashboard activities on the handler's thread. For each one running, it takes
 * the pending log string from preferences, clears the key and hands the log to an AsyncTask. That
 * task sends it to addMatpoLog and writes it back on failure.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {
    /**
     * Null until the first OK reply from getCurrentTime. After that, timerTask advances it once
     * per second on mTimer's thread.
     */
    static Calendar mCalendar;
    static Timer mTimer;
    private Timer mTimer1;
    /**
     * Created on the thread that runs onCreate, the main thread for a service, so posted Runnables
     * run on that thread's looper.
     */
    private Handler mTimerHandler = new Handler();
    private TimerTask mTt1;

    @Override
    public void onCreate() {
        super.onCreate();
        getCurrentTime();
        StartMatpoUploadTas();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops only the upload timer and any queued log checks. The static clock timer and
        // mCalendar are not touched here.
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
        mTimerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Replaced by a fresh task on each successful time sync.
     */
    public static TimerTask timerTask = clockTask();

    // A cancelled TimerTask can't be scheduled again, so every new clock gets a fresh one.
    static TimerTask clockTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Relies on mCalendar being set before mTimer is scheduled, which getCurrentTime
                // ensures by assigning it first.
                mCalendar.add(Calendar.MILLISECOND, 1000);
            }
        };
    }

    /**
     * Cancels any previous upload timer first, so a second call replaces the polling timer rather
     * than adding another.
     */
    public void StartMatpoUploadTas() {
        try {
            if (mTimer1 != null) {
                mTimer1.cancel();
                mTimer1.purge();
            }
        } catch (Exception e) {
        }
        try {
            mTimer1 = new Timer();
            mTt1 = new TimerTask() {
                public void run() {
                    // A TimerTask runs on the Timer's own thread. Posting hands the work to the
                    // handler, so preference reads and AsyncTask.execute happen on the main
                    // thread, where AsyncTask expects to be started.
                    mTimerHandler.post(new Runnable() {
                        public void run() {
                            try {
                                if (DashboardActivityMatpo.isDashboardActivityMatpoRunning) {
                                    SharedPreferences pref1 = DashboardActivityMatpo.dashboardActivityMatpo.getSharedPreferences("MatpoSharedPrefLog", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref1.edit();
                                    String log = pref1.getString("profLog", "");
                                    // The key is cleared before sending, so entries logged during
                                    // the request collect separately. length > 1 skips a lone
                                    // character, which would be empty once the first character is
                                    // dropped for sending.
                                    if (log.length() > 1) {
                                        editor.putString("profLog", "");
                                        editor.commit();
                                        new AsyncStartTest(log, pref1, editor).execute();
                                    }
                                }

                                if (DashboardActivity1.DashboardActivity1IsRunning) {
                                    SharedPreferences pref1 = DashboardActivity1.dashboardActivity1.getSharedPreferences("ClpSharedPrefLog", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref1.edit();
                                    String log = pref1.getString("profLog56", "");
                                    if (log.length() > 1) {
                                        editor.putString("profLog56", "");
                                        editor.commit();
                                        new AsyncStartTest1(log, pref1, editor).execute();
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
            // First check after 1 second, then every 20 seconds.
            mTimer1.schedule(mTt1, 1000, 20000);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches server time. The reply must start with "OK" plus one more character, because
     * substring(3) skips three characters before parsing. A non-OK reply calls getCurrentTime
     * again straight away, so it keeps retrying until the server answers OK. A parse failure is
     * swallowed before mCalendar is touched, leaving any earlier clock running.
     */
    public void getCurrentTime() {
        try {
            WebService webService = new WebService(getBaseContext());

            webService.getString("getCurrentTime", new VolleyCallback() {
                @Override
                public void onSuccess(String banners) {
                    if (banners.startsWith("OK")) {
                        try {
                            SimpleDateFormat simpleDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
                            Date date = simpleDate1.parse(banners.substring(3));
                            mCalendar = Calendar.getInstance();
                            mCalendar.setTime(date);
                            try {
                                // On the first sync mTimer is null, so these cancels throw and are
                                // ignored. Later syncs stop the previous clock before a new one
                                // starts, so one task adds the seconds.
                                mTimer.cancel();
                                mTimer.purge();
                                timerTask.cancel();
                            } catch (Exception e) {
                            }
                            mTimer = new Timer();
                            timerTask = clockTask();
                            mTimer.schedule(timerTask, 1000, 1000);
                        } catch (Exception e) {
                        }
                    } else {
                        getCurrentTime();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends the ClpSharedPrefLog log (key profLog56) to addMatpoLog without its first character. A
     * non-OK reply or any exception writes the whole original log back ahead of whatever was
     * stored since, so it is retried on a later tick in its original order. Returns "" after a
     * reply and the exception text otherwise, and onPostExecute ignores both.
     */
    private class AsyncStartTest1 extends AsyncTask<String, Integer, String> {
        String log;
        SharedPreferences pref1;
        SharedPreferences.Editor editor1;

        AsyncStartTest1(String log, SharedPreferences pref1, SharedPreferences.Editor editor1) {
            this.log = log;
            this.pref1 = pref1;
            this.editor1 = editor1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        protected String doInBackground(String... urls) {
            try {
                WebserviceCall webserviceCall = new WebserviceCall(getBaseContext(), "");
                String xx = webserviceCall.getStringWithoutActivity("addMatpoLog", new String[][]{{"log", log.substring(1)}});
                if (!xx.startsWith("OK")) {
                    // Put the unsent log back in front of anything logged meanwhile
                    String log1 = pref1.getString("profLog56", "");
                    editor1.putString("profLog56", log + log1);
                    editor1.commit();
                }
                return "";
            } catch (Exception e) {
                String log1 = pref1.getString("profLog56", "");
                editor1.putString("profLog56", log + log1);
                editor1.commit();
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String dataCrop) {
            super.onPostExecute(dataCrop);
        }
    }

    /**
     * Same as AsyncStartTest1 but for the MatpoSharedPrefLog key profLog.
     */
    private class AsyncStartTest extends AsyncTask<String, Integer, String> {
        String log;
        SharedPreferences pref1;
        SharedPreferences.Editor editor1;

        AsyncStartTest(String log, SharedPreferences pref1, SharedPreferences.Editor editor1) {
            this.log = log;
            this.pref1 = pref1;
            this.editor1 = editor1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        protected String doInBackground(String... urls) {
            try {
                WebserviceCall webserviceCall = new WebserviceCall(getBaseContext(), "");
                String xx = webserviceCall.getStringWithoutActivity("addMatpoLog", new String[][]{{"log", log.substring(1)}});
                if (!xx.startsWith("OK")) {
                    // Put the unsent log back in front of anything logged meanwhile
                    String log1 = pref1.getString("profLog", "");
                    editor1.putString("profLog", log + log1);
                    editor1.commit();
                }
                return "";
            } catch (Exception e) {
                // The exception path restores the log too, for example when a null reply throws at
                // startsWith.
                String log1 = pref1.getString("profLog", "");
                editor1.putString("profLog", log + log1);
                editor1.commit();
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


}
