/*
 * Runs the learner's home screen: it reads the current learner, course and subscription from local
 * storage, fills the navigation drawer and header, and starts background services that are not
 * already running. It then asks the web service for dashboard statistics, the course's parts for a
 * carousel pager, a live count, and the learner's course mappings, and updates views from each
 * reply as it arrives. Static fields hold the learner id, course id and business objects so other
 * screens and static helpers can reach them. A broadcast with the "Dashboard" action rebuilds the
 * header from storage, and this receiver is only registered while the screen is resumed.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every network call here is asynchronous, and views are updated only inside the success
 * callbacks. Many callbacks and static helpers read the static learner and course fields, so
 * refreshDashboard must have filled those fields first.
 */
public class DashboardActivity extends AppCompatActivity {

    CardView cvMock,cvCombat;
    ImageView ivMenu,ivEdit,ivNotification,ivLiveYouTube,ivBattale;
    DrawerLayout mDrawerLayout;

    TextView tvNavName,tvCourseName;
    private PrefManager prefManager;
    TextView tvNavWelcomeMsg,tvNavProfileComplited,textOne, tvVerstion;
    ProgressBar pvProfileProgress;
    /**
     * Set to true in onCreate; other classes can read it to tell whether this screen has been
     * created.
     */
    public static boolean DashboardActivityIsRunning = false;
    TextView tvOvePractice, tvOveAccurecy,tvOvePerformance,tvOvrRank,tvAllVideo,tvWalletBalance;
    ProgressBar pbMockAccurecy;
    ProgressBar pbNoOfMockTest;
    ProgressBar pbPerformanceMock;

    CircleProgressBar pbOverallVideo;


    TextView noOfMockTest,tvMockPerformance,tvAccurecyMock;
    CardView cvAboutUs,cvWallet,cvRateUs,cvSettings,cvTermsAndCondition,cvPrivacyPolicy,cvHelpDesk;

    Button btnReferAndErn,btnBuyNow;
    Button cvChangeCourse;
    public ViewPager pager;
    public CarouselPagerAdapter adapter;
    /**
     * Public constants and counters that the carousel code can read; count is set to the number of
     * parts in getPartJson.
     */
    public static final int LOOPS = 1000;
    public static int count;
    /**
     * Not assigned in this class, so it holds the Java default of 0 unless some other code writes
     * it; getPartJson opens the pager on this page.
     */
    public static int FIRST_PAGE;
    public static boolean isCoursePaid = false;
    /**
     * Action string for the broadcast that makes mReceiver re-read the learner data and redraw the
     * header.
     */
    public static final String mBroadcastStringAction = "Dashboard";
    private IntentFilter mIntentFilter;
    /**
     * These ids are built as "" + number in refreshDashboard, so they are strings even though the
     * stored values are numeric; they are sent as request parameters and passed to other screens
     * as extras.
     */
    public static String lernerId;
    public static String coueseId;
    public static String lernerName;
    public static float walletBalance;
    public static BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping;
    public static BO_LEARNER_PROFILE_MASTER boLearnerProfileMaster;
    public static BO_LEARNER_MASTER boLearnerMaster;
    public static BO_COURSE_MASTER boCourseMaster;
    /**
     * Static reference to the current instance, which buyNow and addCartItem need because they are
     * static; it is only valid after onCreate has run.
     */
    public static DashboardActivity dashboardActivity;


    UVModule uv;
    Timer timer;
    TimerTask timerTask;
    AlertDialog alertDialog;
    /**
     * The first back press sets this and the second press exits; nothing in this class resets it
     * to false.
     */
    boolean finishApp = false;
    LinearLayout llLoader,llMock,llViewPager;
    /**
     * Raw JSON from getDashboardStat, passed unchanged to the mock test screen; it stays empty
     * until a reply that starts with "[{" arrives.
     */
    String mockStat = "";
    /**
     * Parts of the current course shown in the carousel; it is cleared and refilled on each
     * successful getPartJson reply.
     */
    List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        dashboardActivity = this;
        DashboardActivityIsRunning = true;
        textOne = findViewById(R.id.textOne);
        try {
            // Both branches request full screen; on API 21 and above the layout also extends
            // behind the system bars with stable insets. Any failure is ignored, so the screen
            // still opens without full screen.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }

        // Each service is started only when no running service has the same class name, which
        // avoids a repeat start on every creation of this screen.
        if ( !isMyServiceRunning(MyRootCheckService.class))
            startService(new Intent(this, MyRootCheckService.class));
        if(!isMyServiceRunning(deleteService.class))
            startService(new Intent(this, deleteService.class));
        if(!isMyServiceRunning(TimerService.class))
            startService(new Intent(this, TimerService.class));

        uv = new UVModule(DashboardActivity.this);
        ivMenu = findViewById(R.id.ic_menu);
        ivLiveYouTube = findViewById(R.id.ic_live);
        ivBattale = findViewById(R.id.ic_battle);
        ivNotification = findViewById(R.id.ic_Notification);
        pager = findViewById(R.id.myviewpager);
        pbOverallVideo = findViewById(R.id.pbTotalVideo);
        cvMock = findViewById(R.id.cvMock);
        cvCombat = findViewById(R.id.cvCombat);
        llMock = (LinearLayout) findViewById(R.id.llMock);
        llViewPager = (LinearLayout) findViewById(R.id.llviewPager);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        // The loader stays visible until getPartJson receives a reply; that callback hides it on
        // success, on error text and on an empty list alike.
        llLoader.setVisibility(View.VISIBLE);
        prefManager = new PrefManager(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View hView =  navigationView.getHeaderView(0);
        tvNavName = hView.findViewById(R.id.tvName);
        tvNavWelcomeMsg = hView.findViewById(R.id.tvWelcomeMessage);
        tvNavProfileComplited = hView.findViewById(R.id.tv_ProfileComplited);
        tvNavProfileComplited.setVisibility(View.GONE);
        ivEdit = hView.findViewById(R.id.ivEdit);
        pvProfileProgress = hView.findViewById(R.id.pb_progress);
        tvCourseName = findViewById(R.id.tvCourseName);
        cvWallet = hView.findViewById(R.id.cvMyWallet);
        cvAboutUs = hView.findViewById(R.id.cvAboutAs);
        cvRateUs = hView.findViewById(R.id.cvRateUs);
        cvSettings = hView.findViewById(R.id.cvSetting);
        cvTermsAndCondition = hView.findViewById(R.id.cvTermsAndCondition);
        cvPrivacyPolicy = hView.findViewById(R.id.cvPravacyPolicy);
        cvHelpDesk = hView.findViewById(R.id.cvHelpDesk);
        cvChangeCourse = hView.findViewById(R.id.cvChangeCourse);
        tvWalletBalance = hView.findViewById(R.id.tvWalletBalance);
        btnReferAndErn = hView.findViewById(R.id.btnReferAndEarn);
        btnBuyNow = hView.findViewById(R.id.btnBuyNow);
        tvVerstion = findViewById(R.id.tvVerstion);
        // If the package info lookup fails, the version label keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            tvVerstion.setText("Version " + version);
        } catch (Exception e) {}
        //----------------------dash board stat
        tvOvePractice = findViewById(R.id.tvPractice);
        tvOveAccurecy = findViewById(R.id.tvAccurecy);
        tvOvePerformance = findViewById(R.id.tvPerformance);
        tvOvrRank = findViewById(R.id.tvRank);
        tvAllVideo = findViewById(R.id.tvAllVideo);

        // Must run before the listeners, getMyCourse and getCountLive below, because it fills
        // lernerId, coueseId and the course objects that they read.
        refreshDashboard();
        // getDetails returns the stored profile object, which replaces the empty helper instance.
        boLearnerProfileMaster = new BO_LEARNER_PROFILE_MASTER(getBaseContext());
        boLearnerProfileMaster = boLearnerProfileMaster.getDetails();

        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, NotificationActivity.class).putExtra("lid", lernerId).putExtra("cid", coueseId));
            }
        });
        ivLiveYouTube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "" + prefix turns a null id into the text "null" rather than passing null as
                // the extra.
                startActivity(new Intent(DashboardActivity.this, YouTubeActivity.class).putExtra("lid", ""+lernerId).putExtra("cid", ""+coueseId).putExtra("isCoursePaid", isCoursePaid).putExtra("lName", lernerName));
            }
        });
        btnReferAndErn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, RefreAndErnActivity.class));
            }
        });
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyNow();
            }
        });
        cvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each drawer item closes the open drawer first, so the drawer is already shut
                // when the user comes back to this screen.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                startActivity(new Intent(DashboardActivity.this, AboutUsActivity.class));
            }
        });

        cvWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                startActivity(new Intent(DashboardActivity.this, WalletBalanceActivity.class));
            }
        });
        cvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                // If no app can handle the view intent, the exception is ignored and nothing
                // happens.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {

                }
            }
        });
        cvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                // The same policy screen serves both documents; the "which" extra is "T" for terms
                // and "P" for privacy.
                Intent intent = new Intent(DashboardActivity.this, PolicyActivity.class);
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
                Intent intent = new Intent(DashboardActivity.this, PolicyActivity.class);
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
                new android.app.AlertDialog.Builder(DashboardActivity.this)
                        .setTitle("Help Desk\n")
                        .setMessage("Please Contact On \n+91 9000000000")

                        .setPositiveButton("OK", null).show();
            }
        });
        // The edit icon is hidden, so its click handler below only runs if something makes the
        // icon visible again.
        ivEdit.setVisibility(View.GONE);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(DashboardActivity.this, ProfileActivity.class);
                startActivity(k);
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
        ivBattale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(DashboardActivity.this, BattaleActivity.class);
                startActivity(k);
            }
        });
        cvCombat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(DashboardActivity.this, FreeMockTestActivity.class);
                startActivity(k);
            }
        });
        cvMock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mockStat is the last dashboard statistics JSON, or "" if none has arrived yet.
                Intent intent = new Intent(DashboardActivity.this, MockTestActivity.class);
                intent.putExtra("courseId", coueseId);
                intent.putExtra("json", mockStat);
                startActivity(intent);
            }
        });
cvChangeCourse.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        Intent changeCourse = new Intent(DashboardActivity.this, SelectCourseActivity.class);
        startActivity(changeCourse);
    }
});
        // The course mapping rows are only written to local storage here; the header is not
        // redrawn from them until refreshDashboard runs again, for example through the broadcast.
        getMyCourse();
        // onResume also calls this, so the first start sends two live-count requests.
        getCountLive();


        // The filter is built here and used in onResume, which always runs after onCreate, so it
        // exists when the receiver is registered.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the statistics and carousel refresh when the user returns from
        // another screen.
        load();
        getCountLive();
        try {
            registerReceiver(mReceiver, mIntentFilter);
        } catch (Exception e) {

        }
    }

    /**
     * With no connection it shows a dialog whose Reload button calls load again, so the user can
     * retry until a connection is found; exceptions are ignored.
     */
    public void load() {
        try {
            if (uv.checkInternet(DashboardActivity.this)) {
                getDashboardStat();
                getPartJson();
            } else {
                showMYDialog("No Internet", "Cannot connect to Internet...Please check your connection!");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registerReceiver in onResume, so broadcasts only redraw the header while
        // the screen is in front.
        unregisterReceiver(mReceiver);
        super.onPause();
    }
    /**
     * The dialog cannot be cancelled, so the user can only leave it through Reload.
     */
    public void showMYDialog(String title, String msg) {
        alertDialog = new android.support.v7.app.AlertDialog.Builder(DashboardActivity.this).setPositiveButton("Reload", null)
                .setCancelable(false).setTitle(title).setMessage(msg).show();

        final AlertDialog dialog = alertDialog;
        // The button exists only after show(), which is why the listener is attached afterwards;
        // replacing the default listener stops the dialog from closing on its own, so the handler
        // dismisses it before calling load.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                load();
            }
        });
    }
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDashboard();
        }
    };

    /**
     * Reads only local storage, with no network call. It rebuilds the static learner, course and
     * mapping objects, then the name, greeting, mock section, course title, Buy Now button,
     * messaging topics and wallet text.
     */
    public void refreshDashboard() {
        boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());
        boLearnerMaster = boLearnerMaster.getDetails();
        lernerId = "" + boLearnerMaster.getId();
        lernerName = boLearnerMaster.getName();
        coueseId = "" + boLearnerMaster.getCurrentCourse();
        walletBalance = boLearnerMaster.getMyWallet();
        boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(getBaseContext());
        boLearenrCourseMapping = boLearenrCourseMapping.getCourseDetails(boLearnerMaster.getCurrentCourse());
        boCourseMaster = new BO_COURSE_MASTER(getBaseContext());
        boCourseMaster = boCourseMaster.getDetails(boLearnerMaster.getCurrentCourse());
        tvNavName.setText(boLearnerMaster.getName());
        String msg = "";
        // Greeting depends on the hour string: "09" gives Good Morning, "15" gives Good Afternoon,
        // and "16" or later gives Good Evening.
        if (Integer.parseInt(uv.getSystemDate("HH")) < 12)
            msg = "Good Morning";
        else if (Integer.parseInt(uv.getSystemDate("HH")) < 16)
            msg = "Good Afternoon";
        else
            msg = "Good Evening";
        tvNavWelcomeMsg.setText(msg);

        // The mock section is shown only when the course flag is exactly "Y"; any other value
        // hides it.
        if (boCourseMaster.getIsMockAvailable().equals("Y"))
            llMock.setVisibility(View.VISIBLE);
        else
            llMock.setVisibility(View.GONE);

        tvCourseName.setText(boCourseMaster.getName());
        // A subscribed learner moves from the course's unpaid topic to its paid topic. An
        // unsubscribed learner only joins the unpaid topic. Each messaging call has its own try,
        // so one failure does not skip the rest or stop the header update.
        if (boLearenrCourseMapping.getIsSubscribed().equals("Y")) {
            btnBuyNow.setVisibility(View.GONE);
            isCoursePaid = true;
            try {
                FirebaseMessaging.getInstance().subscribeToTopic("course_"+ coueseId + "_paid");
            } catch (Exception e) {
            }
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("course_"+ coueseId + "_unpaid");
            } catch (Exception e) {
            }
        } else {
            btnBuyNow.setVisibility(View.VISIBLE);
            isCoursePaid = false;
            try {
                FirebaseMessaging.getInstance().subscribeToTopic("course_"+ coueseId + "_unpaid");
            } catch (Exception e) {
            }
        }


        tvWalletBalance.setText("₹ "+boLearnerMaster.getMyWallet() +"/-");
    }
    /**
     * Static, so it depends on dashboardActivity and boCourseMaster having been set by onCreate;
     * with a connection it adds the current course to the cart, otherwise it only shows a toast.
     */
    public static void buyNow() {
        UVModule uv = new UVModule(dashboardActivity.getBaseContext());
        if (uv.checkInternet(dashboardActivity)) {
            addCartItem("" + boCourseMaster.getId(), boCourseMaster.getName(),
                    "" + boCourseMaster.getCourseFee(), "COURSE", "N");
        } else
            uv.showToast("No Internet Connection");
    }

    /**
     * Sends the learner id and the item fields to the addCartItem endpoint; isDel is passed as
     * isDelete, and buyNow always passes "N".
     */
    public static void addCartItem(String itemId, String itemName, String itemPrice, String itemType, String isDel) {
        WebService ws = new WebService(dashboardActivity.getBaseContext());
        ws.params = new String[][]{{"learnerId", DashboardActivity.lernerId}, {"itemId", itemId},
                {"itemName", itemName}, {"itemPrice", itemPrice}, {"itemType", itemType}, {"isDelete", isDel}};
        ws.getString("addCartItem", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // Any reply that starts with "OK" counts as success; the next screen then depends
                // on the course's mock-purchasable flag.
                if (response.startsWith("OK")) {
                    Toast.makeText(dashboardActivity.getBaseContext(), "Added", Toast.LENGTH_SHORT).show();
                    if(boCourseMaster.getIsMockPurchasable().equals("Y")){
                        Intent intent = new Intent(dashboardActivity, MockSelectionActivity.class);
                        intent .putExtra("price",""+boCourseMaster.getCourseFee());
                        intent.putExtra("courseId", coueseId);
                        dashboardActivity.startActivity(intent);
                    }else{
                        Intent intent = new Intent(dashboardActivity, PayNowActivity.class);
                        intent.putExtra("isCourse", true);
                        intent.putExtra("courseId", coueseId);
                        dashboardActivity.startActivity(intent);
                    }

                } else {
                    Toast.makeText(dashboardActivity.getBaseContext(), "fail to add", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Requests the parts of the current course and rebuilds the carousel. A reply counts as data
     * only if it starts with "[{"; otherwise known error names are turned into readable toasts and
     * any other text is shown as it is.
     */
    public void getPartJson() {
    WebService webService = new WebService(getBaseContext());
    webService.params = new String[][]{{"courseId", coueseId}, {"learnerId", lernerId}};
            webService.getString("getPartCourseWise", new VolleyCallback() {
        @Override
        public void onSuccess(String response) {
            if(response.startsWith("[{")) {
                try {
                    list.clear();
                    JSONArray ja = new JSONArray(response);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = (JSONObject) ja.get(i);
                        list.add(jo);
                    }
                    // When the reply holds no parts, the existing adapter and pages stay as they
                    // are.
                    if (list.size() > 0) {
                        count = list.size();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // A negative margin of half the screen width makes neighbouring pages
                        // overlap the current one; on a 1080-pixel-wide screen, (1080 / 4) * 2 =
                        // 540, so the margin is -540.
                        int pageMargin = ((dm.widthPixels / 4) * 2);
                        pager.setPageMargin(-pageMargin);

                        // The container's current measured size is passed to the adapter; before
                        // the first layout pass these values are 0.
                        int height = llViewPager.getHeight();
                        int width = llViewPager.getWidth();
                        // Removing the old adapter's page listener before replacing it stops an
                        // earlier adapter from still getting page-change events.
                        if (adapter != null) pager.removeOnPageChangeListener(adapter);
                        adapter = new CarouselPagerAdapter(dashboardActivity,getSupportFragmentManager(), list, height, width);
                        pager.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        pager.addOnPageChangeListener(adapter);
                        pager.setCurrentItem(FIRST_PAGE);
                        // Keeps three pages on each side of the current one in memory, so nearby
                        // cards do not have to be recreated while swiping.
                        pager.setOffscreenPageLimit(3);

                    }
                } catch (Exception e) {
                    uv.showToast(e.toString());
                }
            }else{
                if (response.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (response.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (response.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(response);
                }
            }
            llLoader.setVisibility(View.GONE);
        }
    });
    }
    /**
     * Sends the learner and course ids (note the lernerId key spelling) and, on an "OK" reply,
     * shows the first value and joins the college, branch and combined messaging topics.
     */
    public void getCountLive() {
    WebService webService = new WebService(getBaseContext());
    webService.params = new String[][]{{"lernerId", "" + lernerId}, {"courseId", coueseId}};
            webService.getString("getCountLive", new VolleyCallback() {
        @Override
        public void onSuccess(String response) {
            if (response.startsWith("OK")) {
                // substring(3) skips "OK" and one separator character; for example "OK:7,21,4"
                // gives ["7","21","4"], so textOne shows 7 and the topics use college 21 and
                // branch 4.
                String[] subStr = response.substring(3).split(",");
                textOne.setText("" + subStr[0]);
                // A reply with fewer than three values throws inside these tries and is ignored,
                // so the count is still shown.
                try {
                    FirebaseMessaging.getInstance().subscribeToTopic("course_" + coueseId+"_college_"+subStr[1]);
                } catch (Exception e) {
                }
                try {
                    FirebaseMessaging.getInstance().subscribeToTopic("course_" + coueseId+"_branch_"+subStr[2]);
                } catch (Exception e) {
                }
                try {
                    FirebaseMessaging.getInstance().subscribeToTopic("course_" + coueseId+"_college_"+subStr[1] + "_branch_" +subStr[2]);
                } catch (Exception e) {
                }
            }
        }
    });

}
/**
 * Any reply that does not start with "Error" is parsed as a whole percentage; text that is not a
 * number is ignored and the bar and label stay unchanged.
 */
public void getMyProfilePercentage() {
    WebService ws = new WebService(getBaseContext());
    ws.params = new String[][]{{"learnerId", lernerId}};
    ws.getString("getMyProfilePercentage", new VolleyCallback() {
        @Override
        public void onSuccess(String response) {
            if (!response.startsWith("Error")) {
                try {
                    pvProfileProgress.setProgress(Integer.parseInt(response));
                    tvNavProfileComplited.setText(Integer.parseInt(response) + "% Profile Completed");
                } catch (Exception e) {
                }
            }

        }
    });
}
/**
 * Reads the first object of the statistics array and fills the practice, accuracy, performance,
 * rank, video and mock views. If a key is missing, the outer catch stops at that point, leaving
 * the later views with their old values.
 */
public void getDashboardStat() {
    WebService ws = new WebService(getBaseContext());
    ws.params = new String[][]{{"learnerId", lernerId}, {"courseId", coueseId}};
    ws.getString("getDashboardStat", new VolleyCallback() {
        @Override
        public void onSuccess(String response) {
            if (response.startsWith("[{")) {
                try {
                    // Stored before parsing, so the mock screen gets the raw JSON even if a later
                    // key lookup fails.
                    mockStat = response;
                    JSONArray ja = new JSONArray(response);
                    JSONObject jo = (JSONObject) ja.get(0);
                    tvOvePractice.setText(jo.getInt("NO_OF_SOLVED_PRACTICE_QUESTIONS") +"/" +jo.getInt("NO_OF_PRACTICE_QUESTIONS")+ "\nPractice");
                    tvOveAccurecy.setText(jo.getInt("ACCURANCY_PERCENTAGE") +"%\nAccuracy");
                    tvOvePerformance.setText(jo.getInt("PERFORMANCE_PERCENTAGE") +"%\nPerformance");
                    tvOvrRank.setText(jo.getInt("RANK") +"\nRank");
                    tvAllVideo.setText(jo.getInt("NO_OF_VIDEO_WATCHED") +"/"+ jo.getInt("NO_OF_VIDEOS"));

                    try{
                    // Integer percentage: 12 watched of 48 gives 12 * 100 / 48 = 25. With zero
                    // videos the division throws and the inner catch leaves the bar unchanged.
                    pbOverallVideo.setProgress(jo.getInt("NO_OF_VIDEO_WATCHED") * 100 / jo.getInt("NO_OF_VIDEOS") );
                    } catch (Exception e) {
                    }

                    // The mock views are looked up here on every successful reply, not in
                    // onCreate.
                    noOfMockTest = (TextView)findViewById(R.id.noOfMockTest);
                    tvMockPerformance = (TextView)findViewById(R.id.tvMockPerformance);
                    tvAccurecyMock= (TextView)findViewById(R.id.tvAccurecyMock);
                    pbNoOfMockTest = (ProgressBar)findViewById(R.id.pbNoOfMockTest);
                    pbPerformanceMock = (ProgressBar) findViewById(R.id.pbPerformanceMock);
                    pbMockAccurecy= (ProgressBar) findViewById(R.id.pbMockAccurecy);
                    noOfMockTest.setText(""+jo.getInt("NO_OF_MOCKS"));
                    try{
                        // Same integer percentage as the video bar; zero mocks is caught and the
                        // bar is left unchanged.
                        pbNoOfMockTest.setProgress(jo.getInt("SOLVED_MOCKS") * 100 / jo.getInt("NO_OF_MOCKS"));
                       }
                    catch (Exception e) {
                       }
                    // The labels use the full double while the bars use getInt, which truncates;
                    // for example 72.5 shows "72.5%" and sets the progress to 72.
                    tvMockPerformance.setText(jo.getDouble("MOCK_PERFORMANCE")+"%");
                    pbPerformanceMock.setProgress(jo.getInt("MOCK_PERFORMANCE"));
                    tvAccurecyMock.setText(jo.getDouble("MOCK_PERCENTAGE")+"%");
                    pbMockAccurecy.setProgress(jo.getInt("MOCK_PERCENTAGE"));
                } catch (Exception e) {

                }
            }
        }
    });
}
    @Override
    public void onBackPressed() {
        // The first press only arms the exit and shows a toast; the second press sends the time
        // statistic and closes the screen.
        if (finishApp) {
            updateAllStat(true);
        } else {
            finishApp = true;
            uv.showToast("Press Again To Exit");
        }
    }
    public void updateAllStat(final boolean finishActivity) {
        try{
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"learnerid", lernerId}, {"courseid", coueseId}};
        ws.getString("updateSplashTimeStat", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {

            }
        });
        // finish() runs right after the request is queued, not in its callback, so the screen
        // closes without waiting for the reply, which is ignored.
        if(finishActivity)
            finish();
        }
        catch (Exception e){

        }
    }
    /**
     * Fetches all courses and stores each one locally through add(). The extra "N" argument is
     * passed in the constructor position between READ_ONLY and IS_MOCK_AVAILABLE.
     */
    public void getCourseMaster() {
        WebService ws = new WebService(getBaseContext());
        ws.getString("getCourseMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if (response.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(response);
                        // One try wraps the whole loop, so a bad row stops the rows after it,
                        // while rows already added stay stored.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            BO_COURSE_MASTER bo = new BO_COURSE_MASTER(getBaseContext(),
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
                                    jo.getString("IS_MOCK_PURCHASABLE")
                            );
                            bo.add();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    /**
     * Fetches the learner's course mappings, including the subscription flag that refreshDashboard
     * reads, and stores each row locally; it runs from onCreate after lernerId has been set.
     */
    public void getMyCourse() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"learnerId", lernerId}};
        ws.getString("getMyCourse", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if (response.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(response);
                        // As in getCourseMaster, an exception on one row leaves earlier rows
                        // stored and skips the rest.
                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jo = (JSONObject) ja.get(i);
                            BO_LEARENR_COURSE_MAPPING boMasterCourse = new BO_LEARENR_COURSE_MAPPING(getBaseContext(),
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
                                    "N"
                            );
                            boMasterCourse.add();
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * Compares the given class's full name with each running service's class name and returns true
     * on the first match, or false if none match.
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
