/*
 * Runs the learner's dashboard screen. onCreate loads the first row of the local STUDENT table
 * into static fields, sets up six one-character passkey boxes that move focus forward and back,
 * and starts four background services if they are not already running. It also wires the
 * navigation-drawer items and fires asynchronous web requests whose callbacks store course data
 * and set the passkey panel's visibility. Submitting the sixth passkey character runs
 * AsyncStartTest, which stores the returned test locally and rebuilds the upcoming-test list. The
 * static fields let other classes read learner state, and addLog depends on onCreate having set
 * dashboardActivity1.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen activity whose public static fields act as shared state, filled in onCreate and
 * refreshDashboard and read by other screens, services and addLog.
 */
public class DashboardActivity1 extends AppCompatActivity {

    /**
     * Points at the most recently created instance; onDestroy compares against it, and addLog
     * dereferences it, so addLog needs an instance to have been created.
     */
    public static DashboardActivity1 dashboardActivity1;

    /**
     * Filled as strings by refreshDashboard from the current learner details; getCountLive,
     * getMyCourse and the click handlers read them later, so they reflect the last refresh.
     */
    public static String lernerName, lernerId, coueseId, mobileNumber;

    public static SharedPreferences pref1;
    public static SharedPreferences.Editor editor1;

    /**
     * Replaced on every refreshDashboard call with the objects returned by getDetails and
     * getCourseDetails for the learner's current course.
     */
    public static BO_LEARNER_MASTER boLearnerMaster;
    public static BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping;
    public static BO_COURSE_MASTER boCourseMaster;

    DBHandler db;

    LinearLayout llLoader, llPasskeyLayout;

    TextView tvVerstion, textOne, tvSignUp;
    ImageView ivMenu, ivNotification, ivLiveYouTube, ivEdit;
    EditText etPasskey1, etPasskey2, etPasskey3, etPasskey4, etPasskey5, etPasskey6, etPasskey;

    DrawerLayout mDrawerLayout;
    TextView tvNavName, tvNavWelcomeMsg, tvCourseName;
    CardView cvAboutUs, cvRateUs, cvSettings, cvTermsAndCondition, cvPrivacyPolicy, cvHelpDesk;
    Button cvChangeCourse;

    /**
     * Both are set by the sixth passkey box's watcher just before AsyncStartTest starts, and
     * doInBackground reads them when it builds the request.
     */
    String deviceId, passkey;

    private PrefManager prefManager;

    UVModule uv;

    /**
     * Taken from the first STUDENT row, or 0 and empty strings when the table has no rows;
     * studentId is sent to MyNotificationService, TestAdapter, the passkey request and every
     * addLog entry.
     */
    public static int studentId;
    public static String studentName, studentEmail;

    /**
     * Set true in onCreate and cleared in onDestroy only by the instance that dashboardActivity1
     * still references.
     */
    public static boolean DashboardActivity1IsRunning = false;

    String appVersion = "";
    String latestVersion = "";

    /**
     * The first back press sets this and shows a toast; nothing in this class resets it, so every
     * later back press finishes the activity.
     */
    boolean finishApp = false;

    String mockStat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard1);

        dashboardActivity1 = this;

        DashboardActivity1IsRunning = true;

        db = new DBHandler(DashboardActivity1.this);

        uv = new UVModule(getBaseContext());

        textOne = (TextView) findViewById(R.id.textOne);

        // Reads only the first row, taking columns 0, 1 and 2 as id, name and email. If the query
        // throws, the empty catch leaves the static fields with whatever they held before.
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from STUDENT", null);
            if (cursor.moveToFirst()) {
                studentId = (cursor.getInt(0));
                studentName = (cursor.getString(1));
                studentEmail = (cursor.getString(2));
            } else {
                studentId = 0;
                studentName = "";
                studentEmail = "";
            }
            cursor.close();
        } catch (Exception e) {

        }

        try {
            // On API 21 and above, the layout flags also let content extend under the system bars;
            // both branches set the fullscreen window flag.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }

        etPasskey1 = (EditText) findViewById(R.id.et_passkey1);
        etPasskey2 = (EditText) findViewById(R.id.et_passkey2);
        etPasskey3 = (EditText) findViewById(R.id.et_passkey3);
        etPasskey4 = (EditText) findViewById(R.id.et_passkey4);
        etPasskey5 = (EditText) findViewById(R.id.et_passkey5);
        etPasskey6 = (EditText) findViewById(R.id.et_passkey6);

        tvSignUp = (TextView) findViewById(R.id.tvSignUp);

        recyclerView = (RecyclerView) findViewById(R.id.rv_assignments);

        llPasskeyLayout = (LinearLayout) findViewById(R.id.llPasskeyLayout);

        ivLiveYouTube = (ImageView) findViewById(R.id.ic_live);

        //To stop KeyBoard popping up on open

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Matches only the "Dashboard" action; the filter is registered with mReceiver in onResume
        // and unregistered in onPause.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction);

        //move to auto field
        etPasskey1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, so focus moves on when
                // one character is typed; pasting "12" inserts two characters and leaves focus
                // where it is.
                if (count == 1) {
                    etPasskey2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasskey2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1) {
                    etPasskey3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A backspace on an already-empty box sends focus to the previous box. Returning false
        // lets the key event continue to the normal handling, so a non-empty box still deletes its
        // character.
        etPasskey2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace
                        if (etPasskey2.getText().length() == 0) {
                            etPasskey1.requestFocus();
                        }
                    }
                }
                return false;
            }
        });


        etPasskey3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1) {
                    etPasskey4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasskey3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace
                        if (etPasskey3.getText().length() == 0) {
                            etPasskey2.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        etPasskey4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1) {
                    etPasskey5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasskey4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace
                        if (etPasskey4.getText().length() == 0) {
                            etPasskey3.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        etPasskey5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1) {
                    etPasskey6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasskey5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace
                        if (etPasskey5.getText().length() == 0) {
                            etPasskey4.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        etPasskey6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace
                        if (etPasskey6.getText().length() == 0) {
                            etPasskey5.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        etPasskey6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Typing the sixth character triggers submission, but only when all six boxes hold
                // text; if any box is empty, only the toast is shown and nothing is sent.
                if (count == 1) {
                    if (etPasskey1.getText().toString().equals("") || etPasskey2.getText().toString().equals("") || etPasskey3.getText().toString().equals("") || etPasskey4.getText().toString().equals("") || etPasskey5.getText().toString().equals("") || etPasskey6.getText().toString().equals("")) {
                        Toast.makeText(getBaseContext(), "Please Fill All Keys Properly...", Toast.LENGTH_LONG).show();
                    } else {

                        // The boxes are joined in order, so boxes holding 4, 7, 1, 9, 0 and 2 give
                        // the passkey "471902".
                        passkey = etPasskey1.getText().toString()
                                + etPasskey2.getText().toString()
                                + etPasskey3.getText().toString()
                                + etPasskey4.getText().toString()
                                + etPasskey5.getText().toString()
                                + etPasskey6.getText().toString();

                        // The Android ID is sent together with the passkey and studentId in the
                        // background request.
                        deviceId = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        // getCurrentFocus can return null; the resulting exception is swallowed,
                        // so submission still goes ahead even when the keyboard cannot be hidden.
                        try {
                            // Hide the soft keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                        }

                        // A new task is created for each submission because an AsyncTask instance
                        // can be executed only once.
                        new AsyncStartTest().execute();

                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each service is started only if isMyServiceRunning does not find it.
        // MyNotificationService receives studentId, which is why the STUDENT query must run before
        // this point.
        if (!isMyServiceRunning(MyRootCheckService.class)) {
            startService(new Intent(this, MyRootCheckService.class));
        }

        if (!isMyServiceRunning(deleteService.class)) {
            startService(new Intent(this, deleteService.class));
        }

        if (!isMyServiceRunning(TimerService.class)) {
            startService(new Intent(this, TimerService.class));
        }

        if (!isMyServiceRunning(MyNotificationService.class)) {
            startService(new Intent(this, MyNotificationService.class).putExtra("studentId", studentId));
        }

        ivMenu = (ImageView) findViewById(R.id.ic_menu);
        ivNotification = (ImageView) findViewById(R.id.ic_Notification);

        prefManager = new PrefManager(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // All drawer cards and the edit icon are looked up inside the first header view, not the
        // menu, so they exist only if that header layout contains them.
        View headerMenuLayout = navigationView.getHeaderView(0);

        tvNavName = (TextView) headerMenuLayout.findViewById(R.id.tvName);
        tvNavWelcomeMsg = (TextView) headerMenuLayout.findViewById(R.id.tvWelcomeMessage);
        ivEdit = (ImageView) headerMenuLayout.findViewById(R.id.ivEdit);

        cvAboutUs = (CardView) headerMenuLayout.findViewById(R.id.cvAboutAs);
        cvRateUs = (CardView) headerMenuLayout.findViewById(R.id.cvRateUs);
        cvSettings = (CardView) headerMenuLayout.findViewById(R.id.cvSetting);
        cvTermsAndCondition = (CardView) headerMenuLayout.findViewById(R.id.cvTermsAndCondition);
        cvPrivacyPolicy = (CardView) headerMenuLayout.findViewById(R.id.cvPravacyPolicy);
        cvHelpDesk = (CardView) headerMenuLayout.findViewById(R.id.cvHelpDesk);
        cvChangeCourse = (Button) headerMenuLayout.findViewById(R.id.cvChangeCourse);

        tvVerstion = (TextView) findViewById(R.id.tvVerstion);
        tvCourseName = (TextView) findViewById(R.id.tvCourseName);

        // If the package info lookup fails, the version label keeps the text it has in the layout.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVerstion.setText("Version " + pinfo.versionName);
        } catch (Exception ez) {

        }

        // Must run after the header and course TextViews are bound, because it writes to them, and
        // before getCountLive and getMyCourse, which send lernerId and coueseId as request
        // parameters.
        refreshDashboard();

        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The learner and course ids are read when the icon is clicked, so they reflect
                // the latest refreshDashboard rather than the values at creation time.
                startActivity(new Intent(DashboardActivity1.this, NotificationActivity.class).putExtra("lid", lernerId).putExtra("cid", coueseId));
            }
        });

        cvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }

                startActivity(new Intent(DashboardActivity1.this, AboutUsActivity.class));

            }
        });


        cvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }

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

                // The terms card and the privacy card open the same activity and differ only in
                // the "which" extra, "T" here and "P" below.
                Intent x = new Intent(DashboardActivity1.this, PolicyActivity.class);
                x.putExtra("which", "T");
                startActivity(x);

            }
        });

        cvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }

                Intent x = new Intent(DashboardActivity1.this, PolicyActivity.class);
                x.putExtra("which", "P");
                startActivity(x);

            }
        });

        cvHelpDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }

                // A fixed informational dialog; passing null as the positive listener makes OK
                // simply dismiss it.
                new android.app.AlertDialog.Builder(DashboardActivity1.this)
                        .setTitle("Help Desk\n")
                        .setMessage("Please Contact On \n+91 9000000000\nWorking Hours\nMon-Sat\n(10 am-06 pm)")
                        .setPositiveButton("OK", null)
                        .show();

            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity1.this, HiremindProfileActivity.class);
                // The course id is sent as a string under the "CourseId" key, and the drawer is
                // closed before the profile screen starts.
                intent.putExtra("CourseId", "" + coueseId);
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                startActivity(intent);
            }
        });

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }

        });

        // Unlike the other drawer items, this handler leaves the drawer as it is when the course
        // selection screen opens.
        cvChangeCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity1.this,SelectCourseActivity.class);
                startActivity(intent);
            }
        });

        ivLiveYouTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCoursePaid is always passed as true from here, along with the current learner
                // id, course id and learner name.
                startActivity(new Intent(DashboardActivity1.this, YouTubeActivity.class).putExtra("lid", "" + lernerId).putExtra("cid", "" + coueseId).putExtra("isCoursePaid", true).putExtra("lName", lernerName));
            }
        });

        // These four requests are asynchronous; their callbacks run later and can update views or
        // local storage after onCreate has returned.
        getVisibility();

        getCourseMaster();
        getMyCourse();

        getCountLive();

    }

    /**
     * Sends lernerId and coueseId and, on a response beginning with OK, skips the first three
     * characters (OK plus one separator) and splits the rest on commas. For example, a remainder
     * of "5,12,7" with course 3 shows 5 and subscribes to course_3_college_12, course_3_branch_7
     * and course_3_college_12_branch_7.
     */
    public void getCountLive() {

        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"lernerId", "" + lernerId},
                {"courseId", coueseId}
        };
        webService.getString("getCountLive", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("OK")) {
                    String res[] = result.substring(3).split(",");
                    textOne.setText("" + res[0]);

                    // Each subscription has its own try block, so a missing part only skips the
                    // topics that use it; if res[1] is absent, the first and third subscriptions
                    // fail but the branch topic can still be subscribed when res[2] exists.
                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic("course_" + coueseId + "_college_" + res[1]);
                    } catch (Exception e) {

                    }

                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic("course_" + coueseId + "_branch_" + res[2]);
                    } catch (Exception e) {

                    }

                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic("course_" + coueseId + "_college_" + res[1] + "_branch_" + res[2]);
                    } catch (Exception e) {

                    }

                }

            }
        });

    }

    /**
     * Any broadcast carrying this action makes mReceiver call refreshDashboard, but only while the
     * receiver is registered between onResume and onPause.
     */
    public static final String mBroadcastStringAction = "Dashboard";
    private IntentFilter mIntentFilter;

    /**
     * With an OK response, "N" after the first three characters hides the passkey panel and any
     * other value shows it; a response without OK leaves the visibility as it was.
     */
    public void getVisibility() {
        new WebService(getBaseContext()).getString("getVisibility", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("OK")) {
                    if (result.substring(3).equals("N")) {
                        llPasskeyLayout.setVisibility(View.GONE);
                    } else {
                        llPasskeyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Re-reads learner and course details into the static fields and labels when the "Dashboard"
     * action arrives.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDashboard();
        }
    };

    /**
     * Reloads the upcoming tests and rebuilds the list on every resume. AddData must come first
     * because initRecyclerView hands dataList to the new adapter.
     */
    @Override
    public void onResume() {
        super.onResume();

        AddData();
        initRecyclerView();

        try {
            // The exception is swallowed so that a failed registration does not stop the resume.
            registerReceiver(mReceiver, mIntentFilter);
        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {

        unregisterReceiver(mReceiver);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the running flag only when this is still the latest instance, so an older
        // instance that is destroyed after a newer one was created does not reset it.
        if (dashboardActivity1 == this) {
            DashboardActivity1IsRunning = false;
        }
        super.onDestroy();
    }

    RecyclerView recyclerView;
    List<Test> dataList;
    TestAdapter adapter;
    AlertDialog alertDialog;
    Timer timer;
    TimerTask timerTask;

    /**
     * Builds a new layout manager and a new TestAdapter around the current dataList on each call,
     * replacing any adapter set before.
     */
    public void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TestAdapter(getBaseContext(), this, dataList, "" + studentId);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces dataList with the result of getUpCommingTests on a new Test object; the list only
     * appears after initRecyclerView runs.
     */
    public void AddData() {

        Test test = new Test(getBaseContext());

        dataList = test.getUpCommingTests();

    }

    /**
     * Loads the learner details, then uses getCurrentCourse to load the matching course mapping
     * and course master, and writes the name, greeting and course name into the views.
     */
    public void refreshDashboard() {

        boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());

        boLearnerMaster = boLearnerMaster.getDetails();

        lernerId = "" + boLearnerMaster.getId();
        mobileNumber = "" + boLearnerMaster.getMobileNumber();
        lernerName = boLearnerMaster.getName();
        coueseId = "" + boLearnerMaster.getCurrentCourse();

        // Only the exact course id "4" changes the sign-up text; for any other id tvSignUp keeps
        // its existing text, even when an earlier call set the message.
        if (coueseId.equals("4")) {

            tvSignUp.setText("Dear Candidate,\n\nYour registration process is successful.\n\nThe passkey for the test will be provided later.\n");

        }

        boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(getBaseContext());

        boLearenrCourseMapping = boLearenrCourseMapping.getCourseDetails(boLearnerMaster.getCurrentCourse());

        boCourseMaster = new BO_COURSE_MASTER(getBaseContext());

        boCourseMaster = boCourseMaster.getDetails(boLearnerMaster.getCurrentCourse());

        tvNavName.setText(boLearnerMaster.getName());

        String s = "";

        // getSystemDate("HH") is called once for each comparison and parsed as an integer: values
        // below 12 give Good Morning, 12 to 15 give Good Afternoon, and 16 or more give Good
        // Evening. For example, 15 fails the first test and passes the second.
        if (Integer.parseInt(uv.getSystemDate("HH")) < 12) {
            s = "Good Morning";
        } else if (Integer.parseInt(uv.getSystemDate("HH")) < 16) {
            s = "Good Afternoon";
        } else {
            s = "Good Evening";
        }

        tvNavWelcomeMsg.setText(s);

        tvCourseName.setText(boCourseMaster.getName());
    }

    @Override
    public void onBackPressed() {
        if (finishApp) {
            finish();
        } else {
            finishApp = true;
            uv.showToast("Press Again To Exit");
        }
    }

    public void cheack(String response) {
        etPasskey.setEnabled(true);
        llLoader.setVisibility(View.GONE);
        etPasskey.setText("");
    }

    /**
     * Sends passkey, studentId and deviceId to getTestQuestionsPasskeyNew in the background.
     * doInBackground returns "OK" after storing a test, the raw response for non-JSON replies, or
     * exception text; onPostExecute turns that string into a list refresh or a toast.
     */
    private class AsyncStartTest extends AsyncTask<String, Integer, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it; it is
            // shown only if the activity is not finishing.
            dialog = new ProgressDialog(DashboardActivity1.this);
            dialog.setCancelable(false);
            dialog.setMessage("Preparing Test For You");
            dialog.setTitle("Please Wait...");

            try {
                if (!DashboardActivity1.this.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            dialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // getString returns the response string directly, so the request has finished
                // before the branch below checks it, which is why this code runs in
                // doInBackground.
                WebserviceCall webserviceCall = new WebserviceCall(DashboardActivity1.this.getBaseContext(), DashboardActivity1.this);
                String response = webserviceCall.getString("getTestQuestionsPasskeyNew", new String[][]{
                        {"passkey", String.valueOf(passkey)},
                        {"student_id", String.valueOf(studentId)},
                        {"deviceId", deviceId}
                });

                // Only a reply that starts with "{" is treated as a test record. Every numeric
                // field arrives as a string and goes through Integer.parseInt, so a missing key or
                // a non-numeric value jumps to the catch, and the exception text is later shown as
                // a toast.
                if (response.startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Two constructor arguments are fixed here rather than read from the
                        // reply: "N" and an empty string.
                        Test test = new Test(getBaseContext(), Integer.parseInt(jsonObject.getString("id")),
                                Integer.parseInt(jsonObject.getString("testId")),
                                Integer.parseInt(jsonObject.getString("batchId")),
                                jsonObject.getString("passkey"),
                                jsonObject.getString("isTimeBound"),
                                jsonObject.getString("startTimeText"),
                                jsonObject.getString("disableTimeText"),
                                jsonObject.getString("isActive"),
                                jsonObject.getString("testPlatform"),
                                Integer.parseInt(jsonObject.getString("designPattern")),
                                jsonObject.getString("name"),
                                jsonObject.getString("instruction"),
                                Integer.parseInt(jsonObject.getString("terminationCount")),
                                jsonObject.getString("totalTime"),
                                Integer.parseInt(jsonObject.getString("totalQuestions")),
                                jsonObject.getString("description"),
                                jsonObject.getString("timeStamp"),
                                jsonObject.getString("archiveFlag"),
                                jsonObject.getString("isStarted"),
                                jsonObject.getString("isCompleted"),
                                jsonObject.getString("isTerminated"),
                                Integer.parseInt(jsonObject.getString("userViolationCount")),
                                jsonObject.getString("testStatus"),
                                Integer.parseInt(jsonObject.getString("resumeCount")),
                                "N",
                                jsonObject.getString("sectionSufflingEnabled"),
                                jsonObject.getString("sectionwiseTimer"),
                                jsonObject.getString("forceCompletionEnbled"),
                                jsonObject.getString("resultSharingOn"),
                                "");
                        // The test is saved locally, and onPostExecute then reads it back through
                        // AddData's getUpCommingTests call.
                        test.addTest();

                        return "OK";
                    } catch (Exception e) {
                        return "" + e.toString();
                    }
                } else {
                    // A non-JSON reply is passed through unchanged: an empty string becomes the
                    // Invalid Passkey toast, and any other text is shown as it is.
                    return response;
                }
            } catch (Exception e) {
                return "" + e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if showing, because onPreExecute skips show when the
            // activity is finishing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A result starting with OK refreshes the list from local storage; the passkey boxes
            // are not cleared here.
            if (result.startsWith("OK")) {
                AddData();
                initRecyclerView();
            } else if (result.equals("")) {
                Toast toast = Toast.makeText(DashboardActivity1.this.getBaseContext(), "Invalid Passkey", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
            } else {
                Toast toast = Toast.makeText(DashboardActivity1.this.getBaseContext(), result, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
            }

        }
    }

    /**
     * Parses only responses that begin with "[{", that is, arrays whose first element is an
     * object. Each element becomes a BO_COURSE_MASTER with the local value "N", COURSE_FEE is
     * parsed from a string with Float.parseFloat, and add is called on it. An exception on one
     * element stops the loop, but elements already added stay stored.
     */
    public void getCourseMaster() {
        new WebService(getBaseContext()).getString("getCourseMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {

                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            BO_COURSE_MASTER bo_course_master = new BO_COURSE_MASTER(getBaseContext(), jsonObject.getInt("ID"), jsonObject.getString("NAME"), jsonObject.getString("DESCRIPTION"), jsonObject.getString("START_DATE"), jsonObject.getString("END_DATE"), Float.parseFloat(jsonObject.getString("COURSE_FEE")), jsonObject.getString("IS_ACTIVE"), jsonObject.getString("PROMO_IMG_URL"), jsonObject.getString("PROMO_VIDEO_URL"), jsonObject.getInt("CLIENT_ID"), jsonObject.getString("CREATED_MODIFIED_DATE"), jsonObject.getString("ARCHIVE_FLAG"), jsonObject.getString("READ_ONLY"), "N", jsonObject.getString("IS_MOCK_AVAILABLE"), jsonObject.getString("IS_FREE_TRIAL_AVAILABLE"), jsonObject.getString("IS_MOCK_PURCHASABLE"));
                            bo_course_master.add();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Sends lernerId, so refreshDashboard must have run first. Each returned element is stored
     * through add in array order, with the same "[{" check and stop-on-first-error behaviour as
     * getCourseMaster.
     */
    public void getMyCourse() {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"learnerId", lernerId}
        };
        webService.getString("getMyCourse", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {

                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            BO_LEARENR_COURSE_MAPPING bo_otp = new BO_LEARENR_COURSE_MAPPING(getBaseContext(), jsonObject.getInt("ID"), jsonObject.getInt("LEARNER_ID"), jsonObject.getInt("COURSE_ID"), jsonObject.getString("IS_SUBSCRIBED"), jsonObject.getInt("POINTS"), jsonObject.getString("SUBSCRIPTION_DATE"), jsonObject.getString("IS_FREE_TRIAL_TAKEN"), jsonObject.getString("FREE_TRIAL_DATE"), jsonObject.getInt("CLIENT_ID"), jsonObject.getString("CREATED_MODIFIED_DATE"), jsonObject.getString("ARCHIVE_FLAG"), jsonObject.getString("READ_ONLY"), "N");
                            bo_otp.add();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Matches by fully qualified class name against the running services; from API 26,
     * getRunningServices reports only the calling app's own services, which is enough for these
     * checks.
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
     * Appends one entry to the single string stored under profLog56, in the form "$" + studentId +
     * "," + timestamp + "," + text. For example, studentId 7 and text "start" add
     * "$7,<timestamp>,start" to the end. It needs dashboardActivity1 to be set, and commit writes
     * synchronously.
     */
    public static void addLog(String text) {
        SharedPreferences pref = dashboardActivity1.getSharedPreferences("ClpSharedPrefLog", Context.MODE_PRIVATE);
        pref.edit().putString("profLog56", pref.getString("profLog56", "") + "$" + studentId + "," + dashboardActivity1.uv.getSystemDate("yyyy-MM-dd HH:mm:ss") + "," + text).commit();
    }

}
