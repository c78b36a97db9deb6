/*
 * Home screen that loads the stored student row and the current learner and course, then starts
 * four background services if they are not already running. It wires the drawer and header buttons
 * to other screens, fetches the student's tests from a web service, saves them locally and lists
 * the upcoming ones in a RecyclerView. Learner, course and student details go into static fields
 * that other classes can read. Order matters: the STUDENT query sets studentId before the services
 * and the test fetch use it, and refreshDashboard sets lernerId and coueseId before getCountLive
 * and the click handlers send them. onResume rebuilds the list from local storage, while the
 * broadcast receiver redraws only the header.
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the app. It publishes the current learner, course and student details in static
 * fields, and redraws its header when a broadcast with action "Dashboard" arrives while it is
 * resumed.
 */
public class DashboardActivityPP extends AppCompatActivity {

    /**
     * Action of the broadcast that triggers refreshDashboard; mReceiver is registered for it in
     * onResume and unregistered in onPause, so a broadcast sent while the screen is paused has no
     * effect here.
     */
    public static final String mBroadcastStringAction="Dashboard";
    /**
     * These three business objects are replaced on every refreshDashboard call and stay reachable
     * through the class, not through an instance.
     */
    public static BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping;
    public static BO_COURSE_MASTER boCourseMaster;
    public static BO_LEARNER_MASTER boLearnerMaster;
    /**
     * Assigned near the end of onCreate from the private "PPSharedPref" file, so they stay null
     * until a dashboard has been created in this process.
     */
    public static SharedPreferences.Editor editor, editor1;
    public static SharedPreferences pref, pref1;
    public static List<String> videoList, textList;

    View customView11;
    LayoutInflater inflater11;
    PopupWindow popupWindow11;
    RecyclerView recyclerView;
    TextView tvNavName,tvVerstion,tvPerfornamce,tvOverallRank,tvCollegeRank,tvPractice,tvTxt,textOne,tvAccuracy,tvNavWelcomeMsg;
    String appVersion="",latestVersion="",mockStat="",key="gIvLzLknVWo";
    TestAdapterMatpo adapter;
    private IntentFilter mIntentFilter;
    ImageView ivMenu, ivNotification,ivEdit,ivPlay,ivImage,ivLiveYouTube,ivNext,ivPrev;
    CardView cvAboutUs,cvHelpDesk,cvPrivacyPolicy,cvRateUs,cvSettings,cvTermsAndCondition;
    private PrefManager prefManager;
    DrawerLayout mDrawerLayout;
    LinearLayout llLoader,ll;
    AlertDialog alertDialog;
    List<Test> dataList;
    EditText etPasskey;
    /**
     * Points to the most recently created dashboard; the running flag below is set in onCreate and
     * cleared in onDestroy.
     */
    public static DashboardActivityPP dashboardActivityPP;
    public static boolean isDashboardActivityPPRunning;
    public static int studentId;
    /**
     * String forms built by concatenation in refreshDashboard, so a numeric id arrives as text,
     * e.g. course 7 becomes "7".
     */
    public static String lernerId,lernerName,coueseId,mobileNumber,studentName,studentEmail;
    /**
     * Set by the first back press and never reset in this class, so any later back press finishes
     * the activity.
     */
    boolean finishApp = false;
    DBHandler db;
    int currentImage=0;
    Button cvChangeCourse;

    static {
        // Created when the class loads, so both lists are non-null before any dashboard instance
        // exists.
        videoList = new ArrayList<>();
        textList = new ArrayList<>();
    }

    TextView tvCourseName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_pp);
        dashboardActivityPP = this;
        isDashboardActivityPPRunning = true;
        db = new DBHandler(this);
        // uv must exist before refreshDashboard, which reads the hour through it, and before
        // checkForNewTest's toast path.
        uv = new UVModule(getBaseContext());
        textOne=findViewById(R.id.textOne);
        try {
            // Reads the first STUDENT row by column position: 0 is the id, 1 the name and 2 the
            // email. With no row the fields become 0 and empty strings, so later requests send
            // student id "0"; an exception is swallowed and leaves the previous static values in
            // place.
            SQLiteDatabase dbr = db.getWritableDatabase();
            String srtQuery = "select * from STUDENT";
            Cursor resultQuery = dbr.rawQuery(srtQuery, null);
            if(resultQuery.moveToFirst()){
                studentId = resultQuery.getInt(0);
                studentName = resultQuery.getString(1);
                studentEmail = resultQuery.getString(2);
            }else{
                studentId = 0;
                studentName = "";
                studentEmail = "";
            }
            resultQuery.close();
        }catch (Exception e){ }
        try {
            // Both branches hide the status bar; from Lollipop the decor view is also laid out
            // full-screen and stable behind the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }
        tvTxt = findViewById(R.id.tvTxt);
        recyclerView = findViewById(R.id.rv_assignments);
        ivLiveYouTube = findViewById(R.id.ic_live);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction);
        inflater11 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        customView11 = inflater11.inflate(R.layout.popup_matpo_into, null);
        // The popup wraps its content and is created with focusable false; elevation is set only
        // from API 21, the level that introduced setElevation.
        popupWindow11 = new PopupWindow(customView11, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow11.setElevation(5.0f);
        }
        // Each service is started only when isMyServiceRunning does not find it. The notification
        // service receives studentId, which is why the STUDENT query has to run first.
        if (!isMyServiceRunning(MyRootCheckService.class)) {
            startService(new Intent(DashboardActivityPP.this, MyRootCheckService.class));
        }
        if (!isMyServiceRunning(deleteService.class)) {
            startService(new Intent(DashboardActivityPP.this, deleteService.class));
        }
        if (!isMyServiceRunning(TimerService.class)) {
            startService(new Intent(DashboardActivityPP.this, TimerService.class));
        }
        if (!isMyServiceRunning(MyNotificationService.class)) {
            startService(new Intent(DashboardActivityPP.this, MyNotificationService.class).putExtra("studentId",studentId));
        }
        ivMenu = findViewById(R.id.ic_menu);
        ivNotification = findViewById(R.id.ic_Notification);
        prefManager = new PrefManager(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer's name, greeting and card views live in the NavigationView's first header
        // view, not in the activity layout, so they are looked up from hView.
        View hView = navigationView.getHeaderView(0);
        tvNavName =hView.findViewById(R.id.tvName);
        tvNavWelcomeMsg = hView.findViewById(R.id.tvWelcomeMessage);
        ivEdit=hView.findViewById(R.id.ivEdit);
        cvAboutUs=hView.findViewById(R.id.cvAboutAs);
        cvRateUs=hView.findViewById(R.id.cvRateUs);
        cvSettings=hView.findViewById(R.id.cvSetting);
        cvTermsAndCondition=hView.findViewById(R.id.cvTermsAndCondition);
        cvPrivacyPolicy=hView.findViewById(R.id.cvPravacyPolicy);
        cvHelpDesk=hView.findViewById(R.id.cvHelpDesk);
        cvChangeCourse=hView.findViewById(R.id.cvChangeCourse);
        tvVerstion=findViewById(R.id.tvVerstion);
        tvCourseName=findViewById(R.id.tvCourseName);
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Shows the installed versionName; if the lookup fails, the label keeps its layout
            // text.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            tvVerstion.setText("Version "+info.versionName);
        } catch (Exception e) { }
        // Must run before getCountLive and before any click handler can fire, because it sets
        // lernerId, coueseId and lernerName.
        refreshDashboard();
        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivityPP.this, NotificationActivity.class);
                // The notification screen receives the learner and course ids as strings under
                // "lid" and "cid".
                startActivity(intent.putExtra("lid",lernerId).putExtra("cid",coueseId));
            }
        });
        cvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivityPP.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        cvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawers();
                }
                try{
                    // Opens the app's store page through ACTION_VIEW; any failure, such as no app
                    // able to handle the link, is swallowed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }catch(Exception ex){ }
            }
        });
        cvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivityPP.this, PolicyActivity.class);
                // PolicyActivity is opened with "T" here and with "P" from the privacy card.
                intent.putExtra("which", "T");
                startActivity(intent);
            }
        });
        cvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivityPP.this, PolicyActivity.class);
                intent.putExtra("which", "P");
                startActivity(intent);
            }
        });
        cvHelpDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawers();
                }
                new android.app.AlertDialog.Builder(DashboardActivityPP.this)
                        .setTitle("Help Desk"+"\n")
                        .setMessage("Please Contact On " +"\n"+"+91 9000000000"+"\n"+"Working Hours"+"\n"+"Mon-Sat"+"\n"+"(10 am-06 pm)")
                        .setPositiveButton("OK",null)
                        .show();
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivityPP.this, HiremindProfileActivity.class);
                // The course id is passed as a string under "CourseId".
                intent.putExtra("CourseId",""+coueseId);
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawers();
                }
                startActivity(intent);
            }
        });
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        cvChangeCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(DashboardActivityPP.this, SelectCourseActivity.class);
                    startActivity(intent);
            }
        });
        ivLiveYouTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live screen always receives isCoursePaid true from here, together with the
                // learner id, course id and learner name.
                startActivity(new Intent(DashboardActivityPP.this, YouTubeActivity.class)
                        .putExtra("lid", ""+lernerId)
                        .putExtra("cid", ""+coueseId)
                        .putExtra("isCoursePaid", true)
                        .putExtra("lName", lernerName));
            }
        });
        // Assigns the static pref and editor in one step; code elsewhere that reads them depends
        // on onCreate having reached this line.
        editor = (pref = getSharedPreferences("PPSharedPref", Context.MODE_PRIVATE)).edit();
        // Shows the blocking dialog and fetches tests; getCountLive then updates the counter and
        // topic subscriptions on its own.
        checkForNewTest();
        getCountLive();
    }
    /**
     * Sends the learner and course ids and expects "OK", one more character, then
     * "count,college,branch". With "OK 12,5,3" and course 7, substring(3) gives "12,5,3": the
     * counter shows "12" and the topics are course_7_college_5, course_7_branch_3 and
     * course_7_college_5_branch_3. Any other response is ignored.
     */
    public void getCountLive(){
        WebService web=new WebService(getBaseContext());
        web.params=new String[][]{{"lernerId",""+lernerId},{"courseId",coueseId}};
        web.getString("getCountLive", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")){
                    // After the "OK" prefix: count, college and branch, comma separated
                    String res=result.substring(3);
                    String []r=res.split(",");
                    textOne.setText(""+r[0]);
                    try{
                        // Each subscription has its own try, so a response with fewer than three
                        // fields, which makes r[1] or r[2] go out of range, skips only the topics
                        // that need the missing value.
                        FirebaseMessaging.getInstance().subscribeToTopic("course_"+coueseId+"_college_"+r[1]);
                    }catch (Exception e){ }
                    try{
                        FirebaseMessaging.getInstance().subscribeToTopic("course_"+coueseId+"_branch_"+r[2]);
                    }catch (Exception e){ }
                    try{
                        FirebaseMessaging.getInstance().subscribeToTopic("course_"+coueseId+"_college_"+r[1]+"_branch_"+r[2]);
                    }catch (Exception e){ }
                }
            }
        });
    }
    @Override
    public void onResume() {
        // The list is reloaded from local storage on every resume, so tests saved while another
        // screen was open show up on return.
        super.onResume();
        AddData();
        initRecyclerView();
        try {
            // A registration failure is swallowed; the receiver is active only between resume and
            // pause.
            registerReceiver(mReceiver, mIntentFilter);
        } catch (Exception e) { }
    }
    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so no refresh broadcast reaches a paused
        // dashboard.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter drops the RecyclerView's reference to an adapter that was handed
        // this activity.
        recyclerView.setAdapter(null);
        // Only clear the running flag if no newer dashboard has replaced this one, so destroying
        // an old instance late does not mark a live one as stopped.
        if (dashboardActivityPP == this) {
            isDashboardActivityPPRunning = false;
        }
        super.onDestroy();
    }
    public void checkForNewTest() {
        // The dialog cannot be cancelled and is shown only if the activity is not finishing; every
        // response path below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivityPP.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Checking for new tests!");
        progressDialog.setMessage("Please Wait...");
        try {
            if (!DashboardActivityPP.this.isFinishing())
                progressDialog.show();
        } catch (Exception e) { }
        WebService web = new WebService(getBaseContext());
        web.params = new String[][]{{"student_id", "" + studentId}};
        web.getString("getTestQuestionsPasskeyNew", new VolleyCallback() {
            public void onSuccess(String result) {
                // Only a body that begins with "[{" is parsed. Anything else, an empty "[]"
                // included, dismisses the dialog and is shown as a toast.
                if (result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            Test ob;
                            String isCompletedTerminated = "N";
                            // The combined flag is "Y" when either status is "Y", e.g.
                            // IS_COMPLETED "N" and IS_TERMINATED "Y" give "Y"; it is "N" only when
                            // both differ from "Y".
                            if (jo.getString("IS_COMPLETED").equals("Y") || jo.getString("IS_TERMINATED").equals("Y"))
                                isCompletedTerminated = "Y";
                            else isCompletedTerminated = "N";
                            ob = new Test(getBaseContext(),
                                        jo.getInt("ID"),
                                        jo.getInt("TEST_ID"),
                                        jo.getInt("BATCH_ID"),
                                        jo.getString("PASSKEY"),
                                        jo.getString("IS_TIMEBOUND"),
                                        jo.getString("START_TIME"),
                                        jo.getString("DISABLE_TIME"),
                                        jo.getString("IS_ACTIVE"),
                                        jo.getString("TEST_PLATFORM"),
                                        jo.getInt("DESIGN_PATTERN"),
                                        jo.getString("NAME"),
                                        jo.getString("INSTRUCTIONS"),
                                        jo.getInt("TERMINATION_COUNT"),
                                        jo.getString("TOTAL_TIME"),
                                        jo.getInt("TOTAL_QUESTIONS"),
                                        jo.getString("DESCRIPTION"),
                                        jo.getString("CREATED_MODIFIED_DATE"),
                                        jo.getString("ARCHIVE_FLAG"),
                                        jo.getString("IS_STARTED"),
                                        jo.getString("IS_COMPLETED"),
                                        jo.getString("IS_TERMINATED"),
                                        jo.getInt("USER_VIOLATION_COUNT"),
                                        jo.getString("TEST_STATUS"),
                                        jo.getInt("RESUME_COUNT"),
                                        isCompletedTerminated,
                                        jo.getString("SECTION_SHUFFLING_ENABLED"),
                                        jo.getString("SECTIONWISE_TIMER"),
                                        jo.getString("FORCE_COMPLETION_ENABLED"),
                                        jo.getString("RESULT_SHARING_ON"),
                                        jo.getString("RESULT_SHARING_TIME"));

                            // Each test is saved locally as soon as it is parsed, so if a later
                            // object is missing a key, the tests saved before it remain and the
                            // catch block still reloads the list.
                            ob.addTest();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The screen reads tests back from local storage rather than from this
                        // array, so the list shows whatever addTest stored.
                        DashboardActivityPP.this.AddData();
                        DashboardActivityPP.this.initRecyclerView();
                    } catch (Exception e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        DashboardActivityPP.this.AddData();
                        DashboardActivityPP.this.initRecyclerView();
                    }
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    uv.showToast("" + result);
                }
            }
        });
    }
    /**
     * Builds a new adapter from dataList on every call, so AddData must run first, otherwise the
     * adapter gets a stale or null list.
     */
    public void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestAdapterMatpo(getBaseContext(), this, dataList, "" + studentId);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Loads the upcoming tests from local storage through Test and shows the empty-state text only
     * when the list has no entries.
     */
    public void AddData() {
        Test test = new Test(getBaseContext());
        dataList = test.getUpCommingTestsMatpo();
        if (dataList.size() > 0) {
            tvTxt.setVisibility(View.GONE);
        } else {
            tvTxt.setVisibility(View.VISIBLE);
        }
    }
    public void refreshDashboard() {
        // Loads the learner first, because its current course id selects both the course mapping
        // and the course master loaded below.
        boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());
        boLearnerMaster = boLearnerMaster.getDetails();
        lernerId = "" + boLearnerMaster.getId();
        mobileNumber = "" + boLearnerMaster.getMobileNumber();
        lernerName = boLearnerMaster.getName();
        coueseId = "" + boLearnerMaster.getCurrentCourse();
        boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(getBaseContext());
        boLearenrCourseMapping = boLearenrCourseMapping.getCourseDetails(boLearnerMaster.getCurrentCourse());
        boCourseMaster = new BO_COURSE_MASTER(getBaseContext());
        boCourseMaster = boCourseMaster.getDetails(boLearnerMaster.getCurrentCourse());
        tvNavName.setText(boLearnerMaster.getName());
        String msg;
        // Picks the greeting from the two-digit hour: below 12 gives morning, 12 to 15 afternoon,
        // and 16 or later evening. For example, 15 gives "Good Afternoon" and 16 gives "Good
        // Evening".
        int currentTime=Integer.parseInt(uv.getSystemDate("HH"));
        if(currentTime<12){
            msg = "Good Morning";
        }else{
            if(currentTime<16){
                msg = "Good Afternoon";
            }else{
                msg = "Good Evening";
            }
        }
        tvNavWelcomeMsg.setText(msg);
        tvCourseName.setText(boCourseMaster.getName());

    }
    @Override
    public void onBackPressed() {
        // The first press only arms finishApp and shows a toast; the next press finishes the
        // activity.
        if (finishApp) {
            finish();
        } else {
            finishApp = true;
            uv.showToast("Press Again To Exit");
        }
    }
    UVModule uv;
    /**
     * Matches running services by fully qualified class name. On newer Android versions
     * getRunningServices reports only the caller's own services, and those are the only ones
     * checked here.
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
     * Fetches the course list and saves each course locally through add(). COURSE_FEE arrives as a
     * string and is parsed to a float, and the fourteenth argument is fixed to "N". A parse error
     * stops the loop and is swallowed, leaving the courses saved before it in place.
     */
    public void getCourseMaster() {
        WebService web = new WebService(getBaseContext());
        web.getString("getCourseMaster", new VolleyCallback() {
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            BO_COURSE_MASTER ob = new BO_COURSE_MASTER(getBaseContext(),
                                    jo.getInt("ID"),
                                    jo.getString("NAME"),
                                    jo.getString("DESCRIPTION"),
                                    jo.getString("START_DATE"),
                                    jo.getString("END_DATE"),
                                    Float.parseFloat(jo.getString("COURSE_FEE")),
                                    jo.getString("IS_ACTIVE"),
                                    jo.getString("PROMO_IMG_URL"),
                                    jo.getString("PROMO_VIDEO_URL"),
                                    jo.getInt("CLIENT_ID"),
                                    jo.getString("CREATED_MODIFIED_DATE"),
                                    jo.getString("ARCHIVE_FLAG"),
                                    jo.getString("READ_ONLY"),
                                    "N",
                                    jo.getString("IS_MOCK_AVAILABLE"),
                                    jo.getString("IS_FREE_TRIAL_AVAILABLE"),
                                    jo.getString("IS_MOCK_PURCHASABLE"));
                            ob.add();
                        }
                    } catch (Exception e) {}
                }
            }
        });
    }
    /**
     * Sends the static lernerId, so refreshDashboard must have run first. Each learner-course
     * mapping is saved as it is parsed, with the last argument fixed to "N"; errors are swallowed,
     * as in getCourseMaster.
     */
    public void getMyCourse() {
        WebService web = new WebService(getBaseContext());
        web.params = new String[][]{{"learnerId", DashboardActivityPP.lernerId}};
        web.getString("getMyCourse", new VolleyCallback() {
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            BO_LEARENR_COURSE_MAPPING ob = new BO_LEARENR_COURSE_MAPPING(getBaseContext(),
                                    jo.getInt("ID"),
                                    jo.getInt("LEARNER_ID"),
                                    jo.getInt("COURSE_ID"),
                                    jo.getString("IS_SUBSCRIBED"),
                                    jo.getInt("POINTS"),
                                    jo.getString("SUBSCRIPTION_DATE"),
                                    jo.getString("IS_FREE_TRIAL_TAKEN"),
                                    jo.getString("FREE_TRIAL_DATE"),
                                    jo.getInt("CLIENT_ID"),
                                    jo.getString("CREATED_MODIFIED_DATE"),
                                    jo.getString("ARCHIVE_FLAG"),
                                    jo.getString("READ_ONLY"),
                                    "N");
                            ob.add();
                        }
                    } catch (Exception e) { }
                }
            }
        });
    }
    /**
     * On a "Dashboard" broadcast only the header, greeting and course name are redrawn; the test
     * list is rebuilt only on resume or after a test fetch.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDashboard();
        }
    };

}
