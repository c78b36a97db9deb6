/*
 * Handles incoming push messages: the "notificationType" entry chooses a handler, and any other
 * type is treated as a control command named by "data1". "L" and "N" messages post a system
 * notification, and tapping it opens an activity that receives the learner id, course id and
 * notification id as extras. "R" re-uploads pending test answers for the test named in data1.
 * Control commands either clear local learner tables or pass the payload on to the app as a
 * broadcast. The six payload strings live in instance fields that each message overwrites, and the
 * learner and course ids are read from the stored learner record on every message.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FireBaseReceiver extends  FirebaseMessagingService {
    private static final String TAG = "FB";
    Context mContext;
    DBHandler db;
    String type,data1,data2,data3,data4,data5;
    int CLIENT_ID = 1;
    int asynStage = 0;

    public FireBaseReceiver() {
        super();

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        mContext = getBaseContext();
        db = new DBHandler(mContext);
        // cacheDir is set when the service object is constructed, so the object exists here; the
        // directory itself is created, if absent, before each message is handled.
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        remoteMessage.getData();

        // The data fields are read only when the message has a "notificationType" entry. Any other
        // message gets empty strings everywhere, falls into the command branch, and does nothing
        // there because "" matches no command.
        Object object = remoteMessage.getData().get("notificationType");
        if(object!=null)
        {
            type = remoteMessage.getData().get("notificationType");
            data1 = remoteMessage.getData().get("data1");
            data2 = remoteMessage.getData().get("data2");
            data3 = remoteMessage.getData().get("data3");
            data4 = remoteMessage.getData().get("data4");
            data5 = remoteMessage.getData().get("data5");
        }
        else
        {
            type = "";
            data1 = "";
            data2 = "";
            data3 = "";
            data4 = "";
            data5 = "";
        }
        // lid and cid are turned into strings by concatenation with "", so numeric ids become
        // their decimal text, e.g. a learner id of 57 gives "57".
        BO_LEARNER_MASTER bo_learner_master = new BO_LEARNER_MASTER(getBaseContext()).getDetails();
        String lid = "" + bo_learner_master.getId();
        String cid = "" + bo_learner_master.getCurrentCourse();

        // data4 falls back to the learner's current course when it is missing or empty, and data5,
        // passed on as the notification id, falls back to "0". The null check must come first, or
        // equals would throw.
        if(data4 == null) data4 = cid;
        if(data4.equals("")) data4 = cid;

        if(data5 == null) data5 = "0";
        if(data5.equals("")) data5 = "0";

        // "L" passes data1 as the title, data2 as the message and data3 as the link; "N" uses
        // data3 as the destination activity name instead.
        if(type.equals("L")){
            sendNotificationLink(getBaseContext(),data1,data2,data3,data4,lid,data5);
        }
        else if(type.equals("R")) {
            // For "R", data1 is the test id. Each pending question adds one UPDATE statement and
            // its id to a comma list, and all the statements go to the server in a single request.
            List<TestQuestion> pendingList = new TestQuestion(getBaseContext()).getTestQuestionsPendingNotification(data1);
            if(pendingList.size() >0) {
                String ids = "",query = "";
                for (int i = 0; i < pendingList.size(); i++) {
                    TestQuestion question = pendingList.get(i);
                    // The list always starts with a comma, e.g. questions 5 and 9 give ",5,9",
                    // which submitResult trims to "5,9".
                    ids = ids + "," + question.getId();
                    // Quotes in the answer are doubled so it stays inside its SQL string literal
                    query = query + "UPDATE TEST_STUDENT_MAPPING_NEW SET ANSWER='" + String.valueOf(question.getUserAnswer()).replace("'", "''") + "',SECONDS='" + question.getSeconds()
                            + "' WHERE TEST_ID='" + data1 + "' AND STUDENT_ID='" + lid + "' AND QUESTION_ID='" + question.getId() + "';";
                }
                submitResult(lid, query, ids);
            }
        }
        else if(type.equals("N")){
            sendNotification(getBaseContext(),data1,data2,data3,data4,lid,data5);
        }
        else{

            // RELEASE removes the stored learner, course, mapping and profile rows. If one delete
            // fails, the deletes after it are skipped and the error is ignored.
            if(data1.equals("RELEASE")){
                try {
                    DBHandler db = new DBHandler(getBaseContext());
                    SQLiteDatabase statsDB = db.getWritableDatabase();
                    statsDB.execSQL("delete from LEARNER_MASTER");
                    statsDB.execSQL("delete from COURSE_MASTER");
                    statsDB.execSQL("delete from LEARENR_COURSE_MAPPING");
                    statsDB.execSQL("delete from LEARNER_PROFILE_MASTER");
                }
                catch (Exception e){
                }
            }
            else if(data1.equals("GET_LOG") || data1.equals("SET_INTERVAL")){

            } else if(data1.equals("CMT")){
                // Each broadcast below uses the command name as its action and carries data2 under
                // the extra key shown, so receivers must match the same action and key strings.
                Intent i = new Intent();
                i.setAction("CMT");
                i.putExtra("json",data2);
                mContext.sendBroadcast(i);
            }
            else if(data1.equals("USER_COUNT")){
                Intent i = new Intent();
                i.setAction("USER_COUNT");
                i.putExtra("Count",data2);
                mContext.sendBroadcast(i);
            }else if(data1.equals("LIVE_JSON")){
                Intent i = new Intent();
                i.setAction("LIVE_JSON");
                i.putExtra("js2",data2);
                mContext.sendBroadcast(i);
            }else if(data1.equals("YOUTUBELIVE_REFRESH")){
                Intent i = new Intent();
                i.setAction("YOUTUBELIVE_REFRESH");
                i.putExtra("js1",data2);
                i.putExtra("js2",data3);
                // If the message left data4 empty, it already holds the current course id from the
                // fallback above.
                i.putExtra("js3",data4);
                mContext.sendBroadcast(i);
            }else if(data1.equals("LD_COUNT")){
                Intent i = new Intent();
                i.setAction("LD_COUNT");
                i.putExtra("LDCount",data2);
                mContext.sendBroadcast(i);
            }else if(data1.equals("CMT_BLOCK")){
                Intent i = new Intent();
                i.setAction("CMT_BLOCK");
                i.putExtra("CMT_BLOCK",data2);
                mContext.sendBroadcast(i);
            }else if(data1.equals("CMT_REMOVE")){
                Intent i = new Intent();
                i.setAction("CMT_REMOVE");
                i.putExtra("id",data2);
                mContext.sendBroadcast(i);
            }else if(data1.equals("HIDE_COMMENT")){
                Intent i = new Intent();
                i.setAction("HIDE_COMMENT");
                i.putExtra("status",data2);
                mContext.sendBroadcast(i);
            }
            else if(data1.startsWith("COMBAT")){
                // The learner id follows "COMBAT" and one separator character, e.g. "COMBAT_42"
                // gives "42". The broadcast is sent only when that id differs from
                // DashboardActivity.lernerId.
                if(!data1.substring(7).equals(DashboardActivity.lernerId)) {
                    Intent i = new Intent();
                    i.setAction("COMBAT");
                    i.putExtra("entryCount", data2);
                    i.putExtra("combatId", data3);
                    mContext.sendBroadcast(i);
                }
            }
        }
    }
    /**
     * The batched statements and learner id go through a call that returns the reply directly, so
     * the upload finishes before this method returns. Only a reply starting with "OK" marks the
     * listed questions with updateUploaded5; any other reply marks nothing.
     */
    public void submitResult(final String lid, String query,final String ids){
        WebserviceCall webserviceCall = new WebserviceCall(getBaseContext(),"");
        String res = webserviceCall.getStringWithoutActivity("addStudentTestResultBulkNew",new String[][]{{"student_id", lid},{"updateQuery", query}});
        if(res.startsWith("OK")){
            TestQuestion testQuestion = new TestQuestion(getBaseContext());
            // substring(1) drops the leading comma built in the loop. ids is never empty here,
            // because the caller invokes this only when at least one question is pending.
            testQuestion.updateUploaded5(ids.substring(1));
        }
    }

    /**
     * Reports the notification id, title and learner id to the "updateNotiAck" service; the
     * callback ignores the response.
     */
    public void giveAck(final String notId, final String title, final String lid){
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][] {{"notiId", notId},{"title", title},{"lid", lid}};
        webService.getString("updateNotiAck", new VolleyCallback() {
            @Override
            public void onSuccess(String stringResponse) {
            }
        });
    }

    /**
     * Formats the current time as two-digit day, month and year, a 12-hour clock and an AM/PM
     * marker, in the default locale. Any exception yields an empty string.
     */
    private String getdatetime()
    {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dtf = new SimpleDateFormat("dd/MM/yy hh:mm aa");
            return dtf.format(calendar.getTime());
        }
        catch (Exception e){
            return "";
        }
    }

    File cacheDir = new File(Environment.getExternalStorageDirectory(), "ofamsstudent");

    /**
     * Scans the services the system reports as running and returns true when one has the same
     * fully qualified class name as serviceClass.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any "$STUDENT_ID$" in link is replaced with the learner id. A null link throws inside the
     * try, and the catch falls back to a plain SplashActivity intent that carries none of the
     * extras.
     */
    private void sendNotificationLink(Context context, String title, String msg, String link, String cid, String lid, String nid) {
        Intent intent;
        try {
            intent = new Intent(context, MatpoResultActivity.class);
            intent.putExtra("isFromNotification", true);
            intent.putExtra("lid", lid);
            intent.putExtra("cid", cid);
            intent.putExtra("notiId", nid);
            intent.putExtra("link",link.replace("$STUDENT_ID$",lid));
        } catch (Exception e) {
            intent = new Intent(context, SplashActivity.class);
        }
        try {
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of the
            // target. The request code is the low 32 bits of the current millisecond time, so
            // separate notifications get separate pending intents, and FLAG_ONE_SHOT lets each be
            // used once.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() /* request code */, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = null;
            // From Android O a notification needs a channel, so it is tagged with channel "2" and
            // that channel is registered with high importance; registering an existing id again
            // does not create a second channel. Older versions build the same notification without
            // a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setChannelId("2")
                        .setStyle(new Notification.BigTextStyle().bigText(msg))
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                NotificationChannel notificationChannel = new NotificationChannel("2", "shikuyaa", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            } else {
                notification = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setStyle(new Notification.BigTextStyle().bigText(msg))
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

            }
            // The notification id is the current time in whole seconds modulo Integer.MAX_VALUE,
            // e.g. 1,700,000,000,500 ms gives 1,700,000,000. Two notifications posted within the
            // same second share an id, so the later one replaces the earlier. Any exception while
            // posting is ignored.
            notificationManager.notify((int)((new Date().getTime()/1000L)%Integer.MAX_VALUE) /* ID of notification */, notification);
        }
        catch (Exception e){

        }
    }

    /**
     * Works like sendNotificationLink, except the target class is looked up by name. destination
     * is a simple class name in this package, e.g. "DashboardActivity" resolves to
     * com.pridator.shikuyaa_letslearn.DashboardActivity, and an unknown or null name falls back to
     * SplashActivity.
     */
    private void sendNotification(Context context, String title, String msg, String destination, String cid, String lid, String nid) {
        Intent intent;
        try {
            intent = new Intent(context, Class.forName("com.pridator.shikuyaa_letslearn." + destination));
            intent.putExtra("isFromNotification", true);
            intent.putExtra("lid", lid);
            intent.putExtra("cid", cid);
            intent.putExtra("notiId", nid);
        } catch (Exception e) {
            intent = new Intent(context, SplashActivity.class);
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() /* request code */, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setChannelId("2")
                        .setStyle(new Notification.BigTextStyle().bigText(msg))
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                NotificationChannel notificationChannel = new NotificationChannel("2", "shikuyaa", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            } else {
                notification = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setStyle(new Notification.BigTextStyle().bigText(msg))
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

            }
            notificationManager.notify((int)((new Date().getTime()/1000L)%Integer.MAX_VALUE) /* ID of notification */, notification);
        }
        catch (Exception e){

        }
    }
}
