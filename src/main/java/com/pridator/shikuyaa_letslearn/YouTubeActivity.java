/*
 * Hosts a three-tab screen of YouTube lectures for one learner and course, keeping each tab's rows
 * in a static list that the tab fragments' adapters read directly. On every resume it registers a
 * broadcast receiver and asks the web service for all three lists. Each reply, or each broadcast
 * carrying JSON, refills a list in place and notifies the matching static adapter. Those adapters
 * are assigned by the fragments, so the fetch callbacks rely on the fragments having been created
 * first; the static references are cleared again in onDestroy.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeActivity extends AppCompatActivity {

    /**
     * Rows for each tab, one JSONObject per lecture as returned by the service. The adapters hold
     * these same list objects, so they are cleared and refilled in place and never reassigned.
     */
    public static List<JSONObject> listUpcomming = new ArrayList<>();
    public static List<JSONObject> listOngoing = new ArrayList<>();
    public static List<JSONObject> listComplited = new ArrayList<>();
    /**
     * Course id and learner id come from the launching intent and are sent as courseId and
     * learnerId with every fetch; lName is read from the stored learner details.
     */
    public static String cid,lid,lName;
    public static UVModule uv;
    public static YouTubeUpcommingAdapter upcommingAdapter;
    public static YouTubeOngoingAdapter ongoingAdapter;
    public static YouTubeComplitedAdapter complitedAdapter;
    /**
     * True only when the stored course mapping for cid has the subscription flag "Y"; the
     * completed-tab adapter reads it to choose between play and lock.
     */
    public static boolean isCoursePaid;
    /**
     * The current instance, used by the static fetch methods for a context and checked by the
     * callbacks so they can drop replies that arrive after onDestroy has cleared it.
     */
    public static YouTubeActivity activity;

    ImageView ivBack;
    /**
     * Both actions are handled by the same receiver, which reads the js1, js2 and js3 extras.
     */
    public static final String mBroadcastStringAction1 = "LIVE_JSON";
    public static final String mBroadcastStringAction2 = "YOUTUBELIVE_REFRESH";
    private IntentFilter mIntentFilter;
    TabLayout tabLayout;
    /**
     * Index of the tab selected at startup; 1 is the second tab added, Ongoing.
     */
    int tabId=1;
    boolean b=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube);
        activity = this;

        uv = new UVModule(YouTubeActivity.this);
        lid=getIntent().getStringExtra("lid");
        cid=getIntent().getStringExtra("cid");
        lName = new BO_LEARNER_MASTER(getBaseContext()).getDetails().getName();

        // A null cid is looked up as course 0. When no mapping is found, bOc is null and the
        // course is treated as unpaid.
        BO_LEARENR_COURSE_MAPPING bOc = new BO_LEARENR_COURSE_MAPPING(getBaseContext()).getCourseDetails(cid==null?0:Integer.parseInt(cid));
        isCoursePaid = bOc==null?false:bOc.getIsSubscribed().equals("Y");

        tabLayout = (TabLayout) findViewById(R.id.tabs_tickets);
        ivBack = (ImageView) findViewById(R.id.ic_menu);

        // Fullscreen setup is best effort: any exception is swallowed so the rest of onCreate
        // still runs.
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                YouTubeActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                YouTubeActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                YouTubeActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {}

        // Tabs are added in the order Upcoming, Ongoing, Completed, so positions 0 to 2 follow
        // this order, which tabId relies on; the pager adapter receives the tab count of 3.
        TabLayout.Tab x = tabLayout.newTab();
        x.setText("Upcoming");
        tabLayout.addTab(x);
        x = tabLayout.newTab();
        x.setText("Ongoing");
        tabLayout.addTab(x);
        x = tabLayout.newTab();
        x.setText("Completed");
        tabLayout.addTab(x);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.ticket_container);
        com.pridator.shikuyaa_letslearn.YouTubeAdapter adapter = new com.pridator.shikuyaa_letslearn.YouTubeAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),tabLayout);
        viewPager.setAdapter(adapter);

        // Swiping the pager moves the tab indicator, and the listener below moves the pager when a
        // tab is tapped, which keeps the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The first tab added is already selected, so selecting tab 1 fires onTabSelected, which
        // moves the pager to the Ongoing page.
        tabLayout.getTabAt(tabId).select();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouTubeActivity.this.finish();
            }
        });

        // The filter is only used in onResume, which runs after onCreate, so it is built before
        // the receiver is registered.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction1);
        mIntentFilter.addAction(mBroadcastStringAction2);
    }

    /**
     * Fetches the Upcoming list and must be called while activity is set, since it reads its
     * context before the request starts. A reply starting with "[{" is parsed as a JSON array: the
     * list is cleared first and each element is appended, so a parse failure midway leaves the
     * elements added so far. Error markers in the reply show a message and keep the old rows. A
     * "no record" reply, matched case-insensitively, empties the list. The adapter is notified in
     * every case.
     */
    public static void getUpcomming(){
        WebService wsService_test=new WebService(YouTubeActivity.activity.getBaseContext());
        wsService_test.params=new String[][]{{"learnerId",lid},{"courseId",cid}};
        wsService_test.getString("getUpcommingYouTube", new VolleyCallback() {
            @Override
            public void onSuccess(String data) {
                // Replies can arrive after onDestroy has cleared the statics; returning here stops
                // the callback from using the cleared helpers.
                if (YouTubeActivity.activity == null) return;
                if(data.startsWith("[{")){
                    YouTubeActivity.listUpcomming.clear();
                    try {
                        JSONArray questions = new JSONArray(data);
                        for (int i=0;i<questions.length();i++){
                            JSONObject jObj = (JSONObject) questions.get(i);
                            YouTubeActivity.listUpcomming.add(jObj);
                        }
                    }catch (Exception e){}
                } else if (data.contains("NoConnectionError")) {
                    YouTubeActivity.uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (data.contains("TimeoutError")) {
                    YouTubeActivity.uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (data.contains("ServerError")) {
                    YouTubeActivity.uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else if(data.toLowerCase().contains("no record")){
                    YouTubeActivity.listUpcomming.clear();
                    upcommingAdapter.notifyDataSetChanged();
                }
                upcommingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow as getUpcomming, for the Ongoing list and its adapter, using the getOngoingYouTube
     * service method.
     */
    public static void getOngoing(){
        WebService wsService_test=new WebService(YouTubeActivity.activity.getBaseContext());
        wsService_test.params=new String[][]{{"learnerId",lid},{"courseId",cid}};
        wsService_test.getString("getOngoingYouTube", new VolleyCallback() {
            @Override
            public void onSuccess(String data) {
                if (YouTubeActivity.activity == null) return;
                if(data.startsWith("[{")){
                    YouTubeActivity.listOngoing.clear();
                    try {
                        JSONArray questions = new JSONArray(data);
                        for (int i=0;i<questions.length();i++){
                            JSONObject jObj = (JSONObject) questions.get(i);
                            YouTubeActivity.listOngoing.add(jObj);
                        }
                    }catch (Exception e){}
                } else if (data.contains("NoConnectionError")) {
                    YouTubeActivity.uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (data.contains("TimeoutError")) {
                    YouTubeActivity.uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (data.contains("ServerError")) {
                    YouTubeActivity.uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else if(data.toLowerCase().contains("no record")){
                    YouTubeActivity.listOngoing.clear();
                    ongoingAdapter.notifyDataSetChanged();
                }
                ongoingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow again for the Completed list, whose rows the completed adapter binds.
     */
    public static void getComplited(){
        WebService wsService_test=new WebService(YouTubeActivity.activity.getBaseContext());
        wsService_test.params=new String[][]{{"learnerId",lid},{"courseId",cid}};
        wsService_test.getString("getComplitedYouTube", new VolleyCallback() {
            @Override
            public void onSuccess(String data) {
                if (YouTubeActivity.activity == null) return;
                if(data.startsWith("[{")){
                    YouTubeActivity.listComplited.clear();
                    try {
                        JSONArray questions = new JSONArray(data);
                        for (int i=0;i<questions.length();i++){
                            JSONObject jObj = (JSONObject) questions.get(i);
                            YouTubeActivity.listComplited.add(jObj);
                        }
                    }catch (Exception e){}
                } else if (data.contains("NoConnectionError")) {
                    YouTubeActivity.uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (data.contains("TimeoutError")) {
                    YouTubeActivity.uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (data.contains("ServerError")) {
                    YouTubeActivity.uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else if(data.toLowerCase().contains("no record")){
                    YouTubeActivity.listComplited.clear();
                    complitedAdapter.notifyDataSetChanged();
                }
                complitedAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives pushed list updates: js1 feeds Upcoming, js2 Ongoing and js3 Completed. Missing
     * extras become empty strings, which match neither branch, so a list absent from the broadcast
     * keeps its current rows. Each extra is handled on its own; for example, a broadcast with only
     * js2 set to "No Record" empties just the Ongoing tab.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the update once onDestroy has cleared the static references that the branches
            // below use.
            if (activity == null) return;
            String js1 = intent.getStringExtra("js1");
            String js2 = intent.getStringExtra("js2");
            String js3 = intent.getStringExtra("js3");

            js1 = js1==null?"":js1;
            js2 = js2==null?"":js2;
            js3 = js3==null?"":js3;

            if(js1.startsWith("[{")){
                YouTubeActivity.listUpcomming.clear();
                try {
                    JSONArray questions = new JSONArray(js1);
                    for (int i=0;i<questions.length();i++){
                        JSONObject jObj = (JSONObject) questions.get(i);
                        YouTubeActivity.listUpcomming.add(jObj);
                    }
                }catch (Exception e){}
                upcommingAdapter.notifyDataSetChanged();
            } else if (js1.toLowerCase().contains("no record")) {
                YouTubeActivity.listUpcomming.clear();
                upcommingAdapter.notifyDataSetChanged();
            }

            if(js2.startsWith("[{")){
                YouTubeActivity.listOngoing.clear();
                try {
                    JSONArray questions = new JSONArray(js2);
                    for (int i=0;i<questions.length();i++){
                        JSONObject jObj = (JSONObject) questions.get(i);
                        YouTubeActivity.listOngoing.add(jObj);
                    }
                }catch (Exception e){}
                ongoingAdapter.notifyDataSetChanged();
            } else if (js2.toLowerCase().contains("no record")) {
                YouTubeActivity.listOngoing.clear();
                ongoingAdapter.notifyDataSetChanged();
            }

            if(js3.startsWith("[{")){
                YouTubeActivity.listComplited.clear();
                try {
                    JSONArray questions = new JSONArray(js3);
                    for (int i=0;i<questions.length();i++){
                        JSONObject jObj = (JSONObject) questions.get(i);
                        YouTubeActivity.listComplited.add(jObj);
                    }
                }catch (Exception e){}
                complitedAdapter.notifyDataSetChanged();
            } else if (js3.toLowerCase().contains("no record")) {
                YouTubeActivity.listComplited.clear();
                complitedAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registers the receiver and refetches all three lists each time the screen returns to the
     * foreground, so coming back from a lecture shows current data. Exceptions from registration
     * or from starting the requests are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            registerReceiver(mReceiver, mIntentFilter);
        }catch (Exception e){}

        try {
            getUpcomming();
            getOngoing();
            getComplited();
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts are only handled while the screen
        // is in the foreground.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the instance that set activity clears the statics, so an older instance destroyed
        // after a newer one has started does not wipe the newer one's references. The row lists
        // themselves are kept.
        if (activity == this) {
            activity = null;
            uv = null;
            upcommingAdapter = null;
            ongoingAdapter = null;
            complitedAdapter = null;
        }
        super.onDestroy();
    }

}
