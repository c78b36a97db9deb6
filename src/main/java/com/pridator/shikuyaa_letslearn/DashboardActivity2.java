/*
 * Runs the learner's home screen: a fullscreen dashboard with a navigation drawer, and two
 * background services that are started if they are not already running. refreshDashboard loads the
 * stored learner record into static fields and the drawer header. It runs before the click
 * listeners and web requests are set up, because they read lernerId. Two web requests then fill a
 * count label and a message label when their replies arrive. Any broadcast with the action
 * "Dashboard" re-runs the refresh, and static fields let other code reach the live instance and
 * learner details.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

public class DashboardActivity2 extends AppCompatActivity {


    TextView textOne;
    String deviceId, appVersion = "", latestVersion = "";
    /**
     * Shared by every instance; null until refreshDashboard first runs, then overwritten on each
     * refresh.
     */
    public static String mobileNumber, lernerId, lernerName;
    public static BO_LEARNER_MASTER boLearnerMaster;
    DBHandler db;
    /**
     * The only action mIntentFilter matches; it is public so other components can send broadcasts
     * that refresh this screen.
     */
    public static final String mBroadcastStringAction = "Dashboard";
    private IntentFilter mIntentFilter;
    UVModule uv;
    EditText etPasskey;
    TextView tvNavName, tvNavWelcomeMsg;

    DrawerLayout mDrawerLayout;
    ImageView ivMenu, ivLiveYouTube, ivNotification, ivEdit;

    CardView cvAboutUs, cvRateUs, cvHelpDesk, cvSettings, cvTermsAndCondition, cvPrivacyPolicy;
    TextView tvVerstion, tvCourseName, tvMsg;
    /**
     * Points to the newest instance; onDestroy clears it together with the running flag only when
     * the instance being destroyed is still the one stored.
     */
    public static DashboardActivity2 dashboardActivity2;
    public static boolean DashboardActivity2IsRunning = false;

    /**
     * Set by the first back press and never reset, so any later back press finishes the activity.
     */
    boolean finishApp = false;
    Button cvChangeCourse;

    // LinearLayout
    LinearLayout llLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard2);

        // Published before anything else, so other code sees the instance and the running flag as
        // soon as onCreate starts.
        dashboardActivity2 = this;
        DashboardActivity2IsRunning = true;
        db = new DBHandler(DashboardActivity2.this);
        uv = new UVModule(getBaseContext());

        textOne = findViewById(R.id.textOne);

        // Failures while setting fullscreen flags are swallowed, so the screen still opens in
        // normal mode.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception ex) {

        }

        tvMsg = findViewById(R.id.tvSignUp);
        ivLiveYouTube = findViewById(R.id.ic_live);



        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction);


        // Each service is started only when isMyServiceRunning finds no running service with its
        // class name, so a running one is not started a second time.
        if (!isMyServiceRunning(MyRootCheckService.class)) {
            Intent intent = new Intent(this, MyRootCheckService.class);
            startService(intent);
        }
        if (!isMyServiceRunning(deleteService.class)) {
            Intent intent = new Intent(this, deleteService.class);
            startService(intent);
        }


        // Navigation Drawer
        ivMenu = findViewById(R.id.ic_menu);
        ivNotification = findViewById(R.id.ic_Notification);


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navView = findViewById(R.id.nav_view);
        // The cards and the edit icon live in the NavigationView's first header view, so they are
        // looked up there and not in the activity layout.
        View header = navView.getHeaderView(0);
        tvNavName = (TextView) header.findViewById(R.id.tvName);
        tvNavWelcomeMsg = (TextView) header.findViewById(R.id.tvWelcomeMessage);
        ivEdit = header.findViewById(R.id.ivEdit);
        ivEdit.setVisibility(View.GONE);

        cvAboutUs = (CardView) header.findViewById(R.id.cvAboutAs);
        cvRateUs = (CardView) header.findViewById(R.id.cvRateUs);
        cvSettings = (CardView) header.findViewById(R.id.cvSetting);
        cvTermsAndCondition = (CardView) header.findViewById(R.id.cvTermsAndCondition);
        cvPrivacyPolicy = (CardView) header.findViewById(R.id.cvPravacyPolicy);
        cvHelpDesk = (CardView) header.findViewById(R.id.cvHelpDesk);
        cvChangeCourse = header.findViewById(R.id.cvChangeCourse);
        cvChangeCourse.setText("WELCOME");

        tvVerstion = findViewById(R.id.tvVerstion);
        tvCourseName = findViewById(R.id.tvCourseName);
        // If the package info lookup fails, the exception is swallowed and the label keeps its
        // text from the layout.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            tvVerstion.setText("Version " + version);
        } catch (Exception ex) {

        }

        // Must come before getCountLive and before any click, because it sets lernerId and
        // lernerName, which those read.
        refreshDashboard();

        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course id is the fixed value 7, sent as a string.
                startActivity(new Intent(DashboardActivity2.this, NotificationActivity.class).putExtra("lid", lernerId).putExtra("cid", "" + "7"));
            }
        });

        cvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer before leaving, so it is shut when the user comes back.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                startActivity(new Intent(DashboardActivity2.this, AboutUsActivity.class));
            }
        });

        cvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                // Any exception from launching the store page, such as no app handling the view
                // intent, is swallowed, so the tap then does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception ex) {

                }
            }
        });

        cvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivity2.this, PolicyActivity.class);
                // The terms card and the privacy card open the same activity and differ only in
                // this extra, "T" here and "P" below.
                intent.putExtra("which", "T");
                startActivity(intent);
            }
        });

        cvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivity2.this, PolicyActivity.class);
                intent.putExtra("which", "P");
                startActivity(intent);
            }
        });

        cvHelpDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                // The null listener means OK only dismisses the dialog.
                new AlertDialog.Builder(DashboardActivity2.this)
                        .setTitle("Help Desk\n")
                        .setMessage("Please Contact On \n+91 9000000000\nWorking Hours\nMon-Sat\n(10 am-06 pm)")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });

        // Toggles the drawer on the start edge.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        ivLiveYouTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity2.this, YouTubeActivity.class).putExtra("lid", lernerId + "").putExtra("cid", "" + "7").putExtra("isCoursePaid", true).putExtra("lName", lernerName));
            }
        });

        // Both requests are asynchronous; their labels stay as they are until the replies arrive.
        getCountLive();
        getDashboardContent();

    }

    /**
     * Sends the learner id and the fixed course id 7. A reply starting with "OK" loses its first
     * three characters and is split on commas, and the first piece is shown. For example "OK-12,3"
     * becomes "12,3" and shows "12". Only a successful reply also subscribes to the messaging
     * topic "course_7".
     */
    public void getCountLive() {

        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"lernerId", lernerId + ""},
                {"courseId", "" + "7"}

        };

        webService.getString("getCountLive", new VolleyCallback() {


            @Override
            public void onSuccess(String result) {


                // Any other reply is ignored, leaving the count label unchanged and the topic
                // unsubscribed.
                if (result.startsWith("OK")) {
                    String[] parts = result.substring(3).split(",");

                    textOne.setText("" + parts[0]);

                    try {

                        // Course topic
                        FirebaseMessaging.getInstance().subscribeToTopic("course_" + "7");

                    } catch (Exception ex) {

                    }


                }
            }
        });
    }


    /**
     * Sends no parameters. Only a reply starting with "OK-" is used, and the text after those
     * three characters goes into tvMsg, the view with id tvSignUp.
     */
    public void getDashboardContent() {

        WebService webService = new WebService(getBaseContext());


        webService.getString("chitaleDashboard", new VolleyCallback() {


            @Override
            public void onSuccess(String result) {


                if (result.startsWith("OK-")) {

                    String msg = result.substring(3);
                    tvMsg.setText("" + msg);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is live only between onResume and onPause, so "Dashboard" broadcasts
            // refresh the screen only while it is in the foreground.
            registerReceiver(mReceiver, mIntentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Whatever the broadcast carries, it only re-runs refreshDashboard.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            refreshDashboard();

        }
    };


    /**
     * Rebuilds the learner details from BO_LEARNER_MASTER and fills the static fields and the
     * drawer header. The greeting comes from uv.getSystemDate("HH") parsed as an integer: below 12
     * gives morning, 12 to 15 gives afternoon, and 16 or more gives evening. For example 09 gives
     * "Good Morning", 14 gives "Good Afternoon" and 18 gives "Good Evening".
     */
    public void refreshDashboard() {

        // getDetails returns the object that replaces this one, so the first instance serves only
        // to run the load.
        boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());
        boLearnerMaster = boLearnerMaster.getDetails();
        // Concatenating with "" turns the id and mobile number into strings; a null value becomes
        // the text "null".
        lernerId = "" + boLearnerMaster.getId();
        mobileNumber = "" + boLearnerMaster.getMobileNumber();

        // Unlike the id and mobile, the name is stored as returned, without concatenation, so it
        // can stay null.
        lernerName = boLearnerMaster.getName();
        tvNavName.setText(boLearnerMaster.getName());

        String welcomeMessage;

        // A non-numeric hour string would make parseInt throw here.
        if (Integer.parseInt(uv.getSystemDate("HH")) < 12) {
            welcomeMessage = "Good Morning";
        } else if (Integer.parseInt(uv.getSystemDate("HH")) < 16) {
            welcomeMessage = "Good Afternoon";
        } else {
            welcomeMessage = "Good Evening";
        }

        tvNavWelcomeMsg.setText("" + welcomeMessage);

        tvCourseName.setText("EXAMPLE COMPANY");

    }


    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, and this check keeps it
        // from being cleared.
        if (dashboardActivity2 == this) {
            dashboardActivity2 = null;
            DashboardActivity2IsRunning = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Two presses are needed to leave; the first only sets the flag and shows a toast.
        if (finishApp) {
            finish();
        } else {
            finishApp = true;
            uv.showToast("Press Again To Exit");
        }
    }


    /**
     * Walks every running service reported by ActivityManager and compares fully qualified class
     * names. It returns true at the first match and false when none matches.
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

}
