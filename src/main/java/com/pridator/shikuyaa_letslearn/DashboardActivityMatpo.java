/*
 * Drives the main dashboard for a signed-in student. onCreate reads the student row from the local
 * database, starts four background services if they are not already running, wires the drawer and
 * video controls, and loads learner and course details through refreshDashboard. It then fires
 * four web requests for new tests, personal stats, live counts and intro videos; their callbacks
 * arrive asynchronously and update the views. Static fields (studentId, lernerId, coueseId, the
 * current instance) are set during onCreate and read later by the callbacks, by the listeners and
 * by the static addLog. The upcoming-test list is rebuilt from local storage on every resume and
 * after new tests are downloaded.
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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DashboardActivityMatpo extends AppCompatActivity {

    RecyclerView recyclerView;
    TestAdapterMatpo adapter;
    /**
     * pref is assigned near the end of onCreate and holds the isFirstTime flag that gates the
     * intro popup; it must be set before the getYouTubeVideos callback reads it.
     */
    public static SharedPreferences pref,pref1;
    public static SharedPreferences.Editor editor,editor1;
    Button cvChangeCourse;
    LinearLayout ll,llLoader;
    CardView cvAboutUs, cvRateUs, cvSettings, cvHelpDesk, cvTermsAndCondition,cvPrivacyPolicy;
    UVModule uv;
    List<Test> dataList;
    DBHandler db;
    EditText etPasskey;
    ImageView ivMenu,ivImage,ivPrev,ivNext,ivLiveYouTube,ivPlay;
    public static BO_LEARNER_MASTER boLearnerMaster;
    public static BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping;
    public static BO_COURSE_MASTER boCourseMaster;
    /**
     * Learner and course ids are held as strings built with "" + value, so they can go straight
     * into web parameters and intent extras.
     */
    public static String lernerId,lernerName,coueseId,mobileNumber,studentEmail,studentName;
    TextView tvNavName,tvNavWelcomeMsg,tvVerstion,tvCourseName,tvPractice,tvAccuracy,tvPerfornamce,tvCollegeRank,tvOverallRank,tvTxt,textOne;
    ImageView ivNotification,ivEdit;
    /**
     * Taken from the first column of the first STUDENT row, or 0 when the table has no rows; it is
     * sent with the stats, test and log calls.
     */
    public static int studentId;
    AlertDialog alertDialog;
    private PrefManager prefManager;
    String appVersion = "";
    String latestVersion = "";
    /**
     * Set by the first back press so that a later press finishes the activity.
     */
    boolean finishApp = false;
    View customView11;
    PopupWindow popupWindow11;
    LayoutInflater inflater11;
    String mockStat = "";
    /**
     * YouTube id of the video whose thumbnail is shown and which the play button opens; setImage
     * replaces it when the user moves through videoList.
     */
    String key = "gIvLzLknVWo";
    /**
     * Static defaults, seeded in onCreate, that keep the video carousel and intro popup non-empty
     * until getYouTubeVideos replaces them with the server's list.
     */
    public static List<String> videoList = new ArrayList<String>();
    public static List<String> textList = new ArrayList<String>();
    /**
     * Index into videoList of the thumbnail currently displayed; the prev and next buttons pass
     * currentImage minus or plus one to setImage.
     */
    int currentImage=0;
    DrawerLayout mDrawerLayout;
    /**
     * The only action in mIntentFilter, so the receiver reacts only to broadcasts sent with the
     * "Dashboard" action.
     */
    public static final String mBroadcastStringAction = "Dashboard";
    private IntentFilter mIntentFilter;
    /**
     * Broadcasts with the "Dashboard" action reload the learner and course details. The receiver
     * is registered only between onResume and onPause, so it fires only while this screen is in
     * the foreground.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDashboard();
        }
    };
    /**
     * Static handle on the latest created instance; addLog depends on it being set, and onDestroy
     * clears the running flag only if the handle still points to the instance being destroyed.
     */
    public static boolean isDashboardActivityMatpoRunning;
    public static DashboardActivityMatpo dashboardActivityMatpo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_matpo);
        dashboardActivityMatpo = this;
        isDashboardActivityMatpoRunning = true;

        db = new DBHandler(this);
        uv = new UVModule(getBaseContext());
        // Placeholder entries so that showIntroVideo and setImage have something to read before
        // the server list arrives.
        videoList.add("gIvLzLknVWo"); videoList.add("gIvLzLknVWo"); videoList.add("gIvLzLknVWo");
        textList.add("intoduction"); textList.add("How to Solve"); textList.add("How to see Result");
        textOne = findViewById(R.id.textOne);
        // Columns 0, 1 and 2 of STUDENT are read as id, name and email; any database exception is
        // swallowed and leaves the static fields as they were.
        try {
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from STUDENT",null);
            if (cursor.moveToFirst()) {
                studentId = cursor.getInt(0);
                studentName = cursor.getString(1);
                studentEmail = cursor.getString(2);
            } else {
                studentId = 0;
                studentName = "";
                studentEmail = "";
            }
            cursor.close();
        } catch (Exception e) { }

        // Both branches request fullscreen; on API 21 and later the layout also extends behind the
        // system bars.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // lay the content out behind the system bars
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e){}

        ivPrev = (ImageView)findViewById(R.id.tvPrev);
        ivNext = (ImageView)findViewById(R.id.tvNext);
        ivPlay = (ImageView)findViewById(R.id.ivPlay);
        ivImage = (ImageView)findViewById(R.id.ivImage);
        tvPractice = (TextView)findViewById(R.id.tvPractice);
        tvAccuracy = (TextView)findViewById(R.id.tvAccuracy);
        tvPerfornamce = (TextView)findViewById(R.id.tvPerfornamce);
        tvCollegeRank = (TextView)findViewById(R.id.tvCollegeRank);
        tvOverallRank = (TextView)findViewById(R.id.tvOverallRank);
        tvTxt = (TextView)findViewById(R.id.tvTxt);

        // Prev is hidden while index 0 is shown, so it cannot be clicked there and pass -1 to
        // setImage.
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLog("Prev Video Button Clicked");
                setImage(currentImage-1);
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLog("Next Video Button Clicked");
                setImage(currentImage+1);
            }
        });

        // All three controls start hidden; play becomes visible only after getYouTubeVideos
        // receives a non-empty list, and setImage decides which arrows are shown.
        ivPrev.setVisibility(View.INVISIBLE);
        ivNext.setVisibility(View.INVISIBLE);
        ivPlay.setVisibility(View.INVISIBLE);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLog("Play Video Button Clicked. Video-"+key);
                Intent intent = new Intent(DashboardActivityMatpo.this,PopupVideoActivity.class);
                intent.putExtra("key",key);
                startActivity(intent);
            }
        });

        try {
            // Loads the default thumbnail (frame 0.jpg) for the starting key; setImage later loads
            // frame 1.jpg for whichever video is selected.
            Picasso.with(DashboardActivityMatpo.this).load("http://img.youtube.com/vi/" + key + "/0.jpg").error(R.drawable.error).into(ivImage);
        } catch (Exception e) {}

        recyclerView = (RecyclerView) findViewById(R.id.rv_assignments);
        ivLiveYouTube = (ImageView)findViewById(R.id.ic_live);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The filter is only built here; the receiver is registered in onResume and unregistered
        // in onPause.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction);
        ll = (LinearLayout) findViewById(R.id.ll_ss);
        inflater11 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The intro popup view and window are created once and reused by showIntroVideo; it starts
        // non-focusable and is made focusable just before it is shown.
        customView11 = inflater11.inflate(R.layout.popup_matpo_into, null);
        popupWindow11 = new PopupWindow(customView11, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        if(Build.VERSION.SDK_INT>=21){
            popupWindow11.setElevation(5.0f);
        }

        // Each service is started only if no running service has the same class name;
        // MyNotificationService gets studentId, so this has to come after the STUDENT query.
        if(!isMyServiceRunning(MyRootCheckService.class)) {
            startService(new Intent(this, MyRootCheckService.class));
        }
        if(!isMyServiceRunning(deleteService.class)) {
            startService(new Intent(this, deleteService.class));
        }
        if(!isMyServiceRunning(TimerService.class)) {
            startService(new Intent(this, TimerService.class));
        }
        if(!isMyServiceRunning(MyNotificationService.class)) {
            startService(new Intent(this, MyNotificationService.class).putExtra("studentId",studentId));
        }

        ivMenu = (ImageView)findViewById(R.id.ic_menu);
        ivNotification = (ImageView)findViewById(R.id.ic_Notification);
        prefManager = new PrefManager(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        tvNavName = (TextView)header.findViewById(R.id.tvName);
        tvNavWelcomeMsg = (TextView)header.findViewById(R.id.tvWelcomeMessage);
        ivEdit = (ImageView)header.findViewById(R.id.ivEdit);
        cvAboutUs = (CardView) header.findViewById(R.id.cvAboutAs);
        cvRateUs = (CardView) header.findViewById(R.id.cvRateUs);
        cvSettings = (CardView) header.findViewById(R.id.cvSetting);
        cvTermsAndCondition = (CardView) header.findViewById(R.id.cvTermsAndCondition);
        cvPrivacyPolicy = (CardView) header.findViewById(R.id.cvPravacyPolicy);
        cvHelpDesk = (CardView) header.findViewById(R.id.cvHelpDesk);
        cvChangeCourse = (Button) header.findViewById(R.id.cvChangeCourse);
        tvVerstion = (TextView)findViewById(R.id.tvVerstion);
        tvCourseName = (TextView)findViewById(R.id.tvCourseName);
        // Shows the installed versionName; a failed lookup leaves the label unchanged.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVerstion.setText("Version " + pInfo.versionName);
        } catch (Exception e){ }

        // Must run before the listeners and web calls below, because they read the lernerId and
        // coueseId it sets.
        refreshDashboard();

        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Notification Activity Opened");
                // Learner and course ids are passed as the lid and cid extras.
                startActivity(new Intent(DashboardActivityMatpo.this,NotificationActivity.class)
                    .putExtra("lid", lernerId)
                    .putExtra("cid", coueseId)
                );
            }
        });

        cvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("About us Button Clicked");
                // The drawer is closed before the new screen starts, so it is already closed when
                // the user comes back.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivityMatpo.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        cvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Rate us Button Clicked");
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    mDrawerLayout.closeDrawers();
                }
                try {
                    // Opens the store listing built from this app's package name; a missing
                    // handler or other exception is swallowed, leaving the user on the dashboard.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e){}
            }
        });

        cvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Terms And Condition Button Clicked");
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivityMatpo.this, PolicyActivity.class);
                // Terms and privacy share PolicyActivity; the "which" extra ("T" here, "P" below)
                // tells the two entries apart.
                intent.putExtra("which","T");
                startActivity(intent);
            }
        });

        cvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Privacy Policy Button Clicked");
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    mDrawerLayout.closeDrawers();
                }
                Intent intent = new Intent(DashboardActivityMatpo.this, PolicyActivity.class);
                intent.putExtra("which","P");
                startActivity(intent);
            }
        });

        cvHelpDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Help Desk Button Clicked");
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    mDrawerLayout.closeDrawers();
                }
                // A plain informational dialog; OK has no listener and just dismisses it.
                new android.app.AlertDialog.Builder(DashboardActivityMatpo.this)
                        .setTitle("Help Desk\n")
                        .setMessage("Please Contact On \n+91 9000000000\nWorking Hours\nMon-Sat\n(10 am-06 pm)")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Profile Edit Button Clicked");
                Intent intent = new Intent(DashboardActivityMatpo.this, HiremindProfileActivity.class);
                intent.putExtra("CourseId", coueseId+"");
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    mDrawerLayout.closeDrawers();
                }
                startActivity(intent);
            }
        });

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Menu Button Clicked");
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                {
                    mDrawerLayout.closeDrawers();
                }
                else{
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        cvChangeCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLog("Change Course Button Clicked");
                Intent intent = new Intent(DashboardActivityMatpo.this, SelectCourseActivity.class);
                startActivity(intent);
            }
        });

        ivLiveYouTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLog("You Tube Live activity Opened");
                // isCoursePaid is always passed as true from this screen.
                startActivity(new Intent(DashboardActivityMatpo.this, YouTubeActivity.class)
                        .putExtra("lid", lernerId+"")
                        .putExtra("cid", coueseId+"")
                        .putExtra("isCoursePaid", true)
                        .putExtra("lName", lernerName)
                );
            }
        });

         // Assigned before getYouTubeVideos is called, so the asynchronous callback always finds
         // pref and editor set.
         pref = getSharedPreferences("MatpoSharedPref", Context.MODE_PRIVATE);
         editor = pref.edit();
        addLog("Matpo Dashboard Opened");
         // The four requests run at once and their callbacks can arrive in any order; each one
         // updates separate views.
         checkForNewTest();
         getMyStat();
         getCountLive();
         getYouTubeVideos();
    }

    /**
     * Expects a reply starting with "OK" followed by one separator and then count,college,branch.
     * For "OK,12,5,7", substring(3) gives "12,5,7": textOne shows 12 and the device subscribes to
     * course_C_college_5, course_C_branch_7 and course_C_college_5_branch_7, where C is coueseId.
     * Replies without the OK prefix are ignored.
     */
    public void getCountLive()
    {

        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"lernerId", "" + lernerId},
                {"courseId", coueseId}
        };

        webService.getString("getCountLive",new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")) {
                    result = result.substring(3);
                    String[] stats = result.split(",");
                    textOne.setText(stats[0]);
                    // Each subscription has its own try, so a missing field or a failed subscribe
                    // does not skip the others.
                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic("course_"+coueseId+"_college_"+stats[1]);
                    } catch (Exception e) {}

                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic("course_"+coueseId+"_branch_"+stats[2]);
                    } catch (Exception e) {}

                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic("course_" + coueseId + "_college_" + stats[1] + "_branch_" + stats[2]);
                    } catch (Exception e) {}
                }

            }
        });

    }

    // Get MY Stat
    public void getMyStat()
    {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"studentId", "" + studentId},
        };

        webService.getString("getMyStatsMatpo",new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")) {
                    result = result.substring(3);
                    String[] stats = result.split(",");
                    tvPractice.setText(stats[0]);
                    tvAccuracy.setText(stats[1]);
                    tvPerfornamce.setText(stats[2]);
                    tvCollegeRank.setText(stats[3]);
                    tvOverallRank.setText(stats[4]);
                }
            }
        });
    }

    /**
     * Expects a JSON array of objects with LINK and TEXT. An empty array or an unparsable reply
     * keeps the placeholder lists.
     */
    public void getYouTubeVideos()
    {
        WebService webService = new WebService(getBaseContext());

        webService.getString("getMatpoIntroVideos",new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        List<String> links = new ArrayList<>();
                        List<String> text = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            links.add(object.getString("LINK"));
                            text.add(object.getString("TEXT"));
                        }
                        if (links.size() > 0) {
                            // Both lists are replaced together, so index i in textList always
                            // describes the video at index i in videoList.
                            videoList = links;
                            textList = text;
                            ivPlay.setVisibility(View.VISIBLE);
                            // Selecting index 0 sets key to the first server video and sets the
                            // arrow visibility for the new list size.
                            setImage(0);
                            if(pref.getBoolean("isFirstTime",true)) {
                                // On the first run the intro popup is delayed by 3 s; onTick does
                                // nothing and onFinish shows the popup only if the activity is not
                                // finishing and ll is attached to a window, because showAtLocation
                                // needs a window token.
                                new CountDownTimer(3000, 1000) {
                                    public void onTick(long millisUntilFinished) { }
                                    public void onFinish() {
                                        if (!isFinishing() && ll.getWindowToken() != null) {
                                            showIntroVideo();
                                        }
                                    }
                                }.start();
                                // The flag is written straight away, before the timer ends, so the
                                // popup is not scheduled again even if the activity closes within
                                // those 3 s.
                                editor.putBoolean("isFirstTime",false);
                                editor.commit();
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Fills the reusable popup with the first caption, and its button opens the first video and
     * then dismisses the popup. The popup is shown over ll with Gravity.FILL and is made focusable
     * so that touches go to it.
     */
    public void showIntroVideo()
    {
        addLog("Intoduction Popup Opened");
        TextView t = (TextView) customView11.findViewById(R.id.tvIntro);
        TextView t1 = (TextView) customView11.findViewById(R.id.tvIntro1);
        Button button = (Button) customView11.findViewById(R.id.btnStart);
        t.setText(textList.get(0)+"");
        t1.setText("We KNOW YOU !");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLog("Watch Introduction Video Button Clicked");
                Intent intent = new Intent(DashboardActivityMatpo.this,PopupVideoActivity.class);
                intent.putExtra("key",videoList.get(0)+"");
                startActivity(intent);
                popupWindow11.dismiss();
            }
        });
        popupWindow11.setOutsideTouchable(false);
        popupWindow11.setFocusable(true);
        popupWindow11.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * Reloads upcoming tests from local storage and builds a fresh adapter each time the screen
     * returns, so results from other screens show up; AddData has to run first because
     * initRecyclerView reads dataList.
     */
    @Override
    public void onResume() {
        super.onResume();
        AddData();
        initRecyclerView();
        try {
            // Registration is paired with the unregister in onPause; any exception here is
            // swallowed.
            registerReceiver(mReceiver, mIntentFilter);
        } catch (Exception e) {}
    }
    @Override
    public void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter, which also holds a reference to this activity.
        recyclerView.setAdapter(null);
        if (dashboardActivityMatpo == this) {
            isDashboardActivityMatpoRunning = false;
        }
        super.onDestroy();
    }


    /**
     * Downloads the student's tests, stores each one locally through Test.addTest and then
     * refreshes the list. The non-cancelable progress dialog is shown only when the activity is
     * not finishing, and it is dismissed on each callback path: success, parse error and non-array
     * reply. A non-array reply is shown to the user as a toast.
     */
    public void checkForNewTest() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Checking for new tests!");
        progressDialog.setMessage("Please Wait...");

        try {
            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
        }

        WebService webService = new WebService(getBaseContext());

        webService.params = new String[][]{
                {"student_id", "" + studentId},
        };

        webService.getString("getTestQuestionsPasskeyNew",new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // The completion argument is derived: it is "Y" when IS_COMPLETED or
                            // IS_TERMINATED is "Y". For example, completed "N" and terminated "Y"
                            // gives "Y", and "N" with "N" gives "N".
                            Test test = new Test(getBaseContext(), object.getInt("ID"),object.getInt("TEST_ID"),object.getInt("BATCH_ID"),
                                    object.getString("PASSKEY"),object.getString("IS_TIMEBOUND"),object.getString("START_TIME"),
                                    object.getString("DISABLE_TIME"),object.getString("IS_ACTIVE"),object.getString("TEST_PLATFORM"),
                                    object.getInt("DESIGN_PATTERN"),object.getString("NAME"),object.getString("INSTRUCTIONS"),
                                    object.getInt("TERMINATION_COUNT"),object.getString("TOTAL_TIME"),object.getInt("TOTAL_QUESTIONS"),
                                    object.getString("DESCRIPTION"),object.getString("CREATED_MODIFIED_DATE"),object.getString("ARCHIVE_FLAG"),
                                    object.getString("IS_STARTED"),object.getString("IS_COMPLETED"),object.getString("IS_TERMINATED"),
                                    object.getInt("USER_VIOLATION_COUNT"),object.getString("TEST_STATUS"),object.getInt("RESUME_COUNT"),
                                    (object.getString("IS_COMPLETED").equals("Y") || object.getString("IS_TERMINATED").equals("Y")) ? "Y" : "N",
                                    object.getString("SECTION_SHUFFLING_ENABLED"),object.getString("SECTIONWISE_TIMER"),
                                    object.getString("FORCE_COMPLETION_ENABLED"),object.getString("RESULT_SHARING_ON"),
                                    object.getString("RESULT_SHARING_TIME"));
                            test.addTest();
                        }
                        // A parse error partway through leaves the tests already added in storage,
                        // but the list is refreshed only when every item parses.
                        if(progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AddData();
                        initRecyclerView();
                    }
                    catch (Exception e) {
                        if(progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    uv.showToast(result + "");
                }
            }
        });
    }

    /**
     * For an index below the list size, updates currentImage and key, loads that video's thumbnail
     * and sets the arrows. With three videos: index 0 hides prev and shows next; index 1 shows
     * both; index 2 shows prev and hides next. With one video, index 0 hides both. An index at or
     * past the end leaves currentImage and key unchanged.
     */
    public void setImage(int whichOne) {
            if (videoList.size() > whichOne) {
                currentImage=whichOne;
                key = videoList.get(whichOne);
                try {
                    Picasso.with(DashboardActivityMatpo.this).load("http://img.youtube.com/vi/" + key + "/1.jpg").error(R.drawable.error).into(ivImage);
                } catch (Exception e) {}
                if (whichOne == 0) {
                    ivPrev.setVisibility(View.INVISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                    if ((whichOne + 1) == videoList.size()) {
                        ivNext.setVisibility(View.INVISIBLE);
                    }
                } else if ((whichOne + 1) == videoList.size()) {
                    ivNext.setVisibility(View.INVISIBLE);
                    ivPrev.setVisibility(View.VISIBLE);
                } else {
                    ivNext.setVisibility(View.VISIBLE);
                    ivPrev.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached only when whichOne is not below the size; whichOne 0 gets here only with
                // an empty list.
                if (whichOne == 0) {
                    ivPrev.setVisibility(View.INVISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                } else if ((whichOne + 1) == videoList.size()) {
                    ivNext.setVisibility(View.INVISIBLE);
                    ivPrev.setVisibility(View.VISIBLE);
                }
            }
    }

    /**
     * Builds a new adapter over the current dataList each time instead of updating the old one;
     * dataList must already be loaded by AddData.
     */
    public void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestAdapterMatpo(getBaseContext(),this,dataList,studentId+"");
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * dataList comes from the locally stored upcoming tests; tvTxt is the empty-state message and
     * is shown only when that list has no entries.
     */
    public void AddData() {
        Test test = new Test(getBaseContext());
        dataList = test.getUpCommingTestsMatpo();
        if(dataList.size() > 0) {
            tvTxt.setVisibility(View.GONE);
        } else {
            tvTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the learner record first, because its current course selects the course mapping and
     * course master records. It also runs when a Dashboard broadcast arrives, so the ids and
     * labels can change while the screen is open.
     */
    public void refreshDashboard() {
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
        String msg = "";
        // The greeting depends on the hour: below 12 gives morning, 12 to 15 gives afternoon, and
        // 16 or later gives evening. For example, "15" shows Good Afternoon and "16" shows Good
        // Evening.
        if(Integer.parseInt(uv.getSystemDate("HH")) < 12) {
            msg = "Good Morning";
        } else if (Integer.parseInt(uv.getSystemDate("HH")) < 16) {
            msg = "Good Afternoon";
        } else {
            msg = "Good Evening";
        }
        tvNavWelcomeMsg.setText(msg);
        tvCourseName.setText(boCourseMaster.getName());
    }

    /**
     * Nothing in this class sets finishApp back to false, so after the first press every later
     * back press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(finishApp) {
            finish();
        } else {
            finishApp = true;
            uv.showToast("Press Again To Exit");
        }
    }

    /**
     * Static, and it dereferences dashboardActivityMatpo, so it can only be called after an
     * instance has run onCreate. Each call appends "$studentId,timestamp,message" to a single
     * string stored under profLog. For studentId 42 this adds "$42,<yyyy-MM-dd HH:mm:ss>,Menu
     * Button Clicked". commit writes synchronously, and the local pref1 hides the static field of
     * the same name.
     */
    public static void addLog(String msg)
    {
        SharedPreferences pref1 = dashboardActivityMatpo.getSharedPreferences("MatpoSharedPrefLog", Context.MODE_PRIVATE);
        pref1.edit().putString("profLog", pref1.getString("profLog", "") + "$" + studentId + "," + dashboardActivityMatpo.uv.getSystemDate("yyyy-MM-dd HH:mm:ss") + "," + msg).commit();
    }

    /**
     * Downloads all courses and stores each one through BO_COURSE_MASTER.add. COURSE_FEE arrives
     * as a string and is parsed to float, and a literal "N" fills one position. Any exception
     * stops the loop and leaves the rows already added in place.
     */
    public void getCourseMaster()
    {
        WebService webService = new WebService(getBaseContext());
        webService.getString("getCourseMaster",new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            BO_COURSE_MASTER bo_course_master = new BO_COURSE_MASTER(getBaseContext(),
                                    object.getInt("ID"),object.getString("NAME"),object.getString("DESCRIPTION"),
                                    object.getString("START_DATE"),object.getString("END_DATE"),
                                    Float.parseFloat(object.getString("COURSE_FEE")),
                                    object.getString("IS_ACTIVE"),object.getString("PROMO_IMG_URL"),
                                    object.getString("PROMO_VIDEO_URL"),object.getInt("CLIENT_ID"),
                                    object.getString("CREATED_MODIFIED_DATE"),object.getString("ARCHIVE_FLAG"),
                                    object.getString("READ_ONLY"),"N",object.getString("IS_MOCK_AVAILABLE"),
                                    object.getString("IS_FREE_TRIAL_AVAILABLE"),object.getString("IS_MOCK_PURCHASABLE")
                            );
                            bo_course_master.add();
                        }
                    } catch (Exception e) {}
                }
            }
        });
    }

    /**
     * Downloads the course mappings for lernerId and stores each one with a literal "N" in its
     * last position. A parse failure ends the loop and keeps the rows already stored.
     */
    public void getMyCourse()
    {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"learnerId", lernerId},
        };
        webService.getString("getMyCourse",new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(getBaseContext(),
                                    object.getInt("ID"),object.getInt("LEARNER_ID"),object.getInt("COURSE_ID"),
                                    object.getString("IS_SUBSCRIBED"),object.getInt("POINTS"),object.getString("SUBSCRIPTION_DATE"),
                                    object.getString("IS_FREE_TRIAL_TAKEN"),object.getString("FREE_TRIAL_DATE"),
                                    object.getInt("CLIENT_ID"),object.getString("CREATED_MODIFIED_DATE"),
                                    object.getString("ARCHIVE_FLAG"),object.getString("READ_ONLY"),"N"
                            );
                            boLearenrCourseMapping.add();
                        }
                    } catch (Exception e) {}
                }
            }
        });
    }

    /**
     * Matches by fully qualified class name against the running services reported by
     * ActivityManager; returns false when none match.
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
