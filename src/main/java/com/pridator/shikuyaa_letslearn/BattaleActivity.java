/*
 * Shows a two-tab screen of battles for the current learner and course, Upcoming and Completed, in
 * a ViewPager whose pages come from BattaleAdapter. Static fields hold the live activity, a
 * UVModule, both lists and both list adapters, so the static fetch methods can reload a list from
 * the WebService and notify the adapter bound to it. getUpcomming and getComplited replace their
 * list from the server. The passkey popup instead merges extra upcoming battles found by passkey
 * into the front of the upcoming list. A broadcast receiver, registered only between onResume and
 * onPause, patches participant counts of upcoming battles, and onDestroy clears the static state.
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
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattaleActivity extends AppCompatActivity {
    /**
     * Static handle used by the static fetch methods and their callbacks. It is set in onCreate
     * and cleared in onDestroy, and a callback that finds it null drops its response.
     */
    public static BattaleActivity activity;
    public static UVModule uv;
    TabLayout tabLayout;
    /**
     * One-based index of the tab selected at start; 1 selects Upcoming through getTabAt(0).
     */
    int tabId = 1;
    ImageView ivBack, ivPasskey;
    LinearLayout ll;
    /**
     * Action name the receiver listens for; intents with it are read for the string extras
     * combatId and entryCount.
     */
    public static final String mBroadcastStringAction1 = "COMBAT";
    private IntentFilter mIntentFilter;
    public static BattaleUpcommingAdapter upcommingAdapter;
    public static BattaleComplitedAdapter complitedAdapter;
    /**
     * The fetch callbacks and the receiver change these lists in place and then call
     * notifyDataSetChanged, so the adapters must hold these same list objects.
     */
    public static List<JSONObject> listUpcomming = new ArrayList<>();
    public static List<JSONObject> listComplited = new ArrayList<>();
    LayoutInflater inflater;
    View customView;
    PopupWindow popupWindow;
    TextView title, msg;
    TextView btnCancle, btnOk;
    EditText etOtpPopup;
    ImageView ivTitleImage, ivEditTextImage;
    /**
     * Set by the popup's Get button just before getUpcommingBattalePasskey reads it.
     */
    static String passkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_battale);

        activity = this;
        uv = new UVModule(this);

        tabLayout = (TabLayout) findViewById(R.id.tabs_tickets);
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        ll = (LinearLayout) findViewById(R.id.ll);
        ivPasskey = (ImageView) findViewById(R.id.icPasskey);

        // Lays the content out behind the status bar and hides it; any failure is swallowed so the
        // screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }

        TabLayout.Tab tabOne = tabLayout.newTab();
        tabOne.setText("Upcoming");
        tabLayout.addTab(tabOne);

        TabLayout.Tab tabTwo = tabLayout.newTab();
        tabTwo.setText("Completed");
        tabLayout.addTab(tabTwo);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.ticket_container);
        // The page count follows the tab count, two here, which keeps the pager's positions 0 and
        // 1 in step with the tabs.
        final BattaleAdapter adapter = new BattaleAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), tabLayout);

        viewPager.setAdapter(adapter);
        // The two listeners keep tabs and pages in sync both ways: swiping selects the tab, and
        // tapping a tab moves the pager.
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
        tabLayout.getTabAt(tabId - 1).select();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivPasskey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The passkey lookup needs the network, so the popup is not shown when offline.
                if (!uv.checkInternet(activity)) {
                    uv.showToast("No Internet Connection.");
                    return;
                }
                showNoOfQuestionPopup();
            }
        });
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction1);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reloads the upcoming list for the learner and course held in DashboardActivity. The response
     * is sorted by its text. A string starting with [{ replaces the list, Volley error names
     * produce a toast, and 'no record' or an empty array empties the list. Any other text is
     * ignored and the list is left as it was.
     */
    public static void getUpcomming() {
        WebService webService = new WebService(activity.getBaseContext());
        webService.params = new String[][]{
                {"learnerId", DashboardActivity.lernerId},
                {"courseId", DashboardActivity.coueseId}};
        webService.getString("getUpcommingBattale", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) return;
                // If parsing fails midway, the list keeps the items added so far, because it was
                // already cleared and the adapter is still notified.
                if (response.startsWith("[{")) {
                    listUpcomming.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject pojo = (JSONObject) jsonArray.get(i);
                            listUpcomming.add(pojo);
                        }
                    } catch (Exception e) {
                    }
                    // upcommingAdapter must already be assigned when the response arrives, because
                    // it is called here without a null check.
                    upcommingAdapter.notifyDataSetChanged();
                } else if (response.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (response.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (response.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else if (response.toLowerCase().contains("no record") || response.startsWith("[]")) {
                    listUpcomming.clear();
                    upcommingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same flow as getUpcomming, but for the completed list and its adapter.
     */
    public static void getComplited() {
        WebService webService = new WebService(activity.getBaseContext());
        webService.params = new String[][]{
                {"learnerId", DashboardActivity.lernerId},
                {"courseId", DashboardActivity.coueseId}};
        webService.getString("getComplitedBattale", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) return;
                if (response.startsWith("[{")) {
                    listComplited.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject pojo = (JSONObject) jsonArray.get(i);
                            listComplited.add(pojo);
                        }
                    } catch (Exception e) {
                    }
                    complitedAdapter.notifyDataSetChanged();
                } else if (response.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (response.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (response.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else if (response.toLowerCase().contains("no record") || response.startsWith("[]")) {
                    listComplited.clear();
                    complitedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Looks up upcoming battles by the static passkey and merges them into listUpcomming instead
     * of replacing it. Each returned record whose ID is not already in the list is inserted at
     * index 0. With existing IDs 3 and 5 and a reply of 5, 7, 8, the list becomes 8, 7, 3, 5. Text
     * that is neither an array of objects nor a known Volley error is shown to the user as a
     * toast.
     */
    public static void getUpcommingBattalePasskey() {
        WebService webService = new WebService(activity.getBaseContext());
        webService.params = new String[][]{
                {"passkey", passkey},
                {"courseId", DashboardActivity.coueseId}};
        webService.getString("getUpcommingBattalePasskey", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) return;
                if (response.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject pojo = (JSONObject) jsonArray.get(i);
                                // A record without an integer ID throws here and is skipped;
                                // the remaining records are still merged.
                                int id = pojo.getInt("ID");
                                boolean isNew = true;
                                // Scans the whole list; a matching ID anywhere marks the record as
                                // present. An existing entry without an integer ID also throws,
                                // and the incoming record is then skipped.
                                for (JSONObject jOnj : listUpcomming) {
                                    if (jOnj.getInt("ID") == id) {
                                        isNew = false;
                                    }
                                }
                                if (isNew)
                                    listUpcomming.add(0, pojo);
                            } catch (Exception e) {
                            }
                        }
                        upcommingAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Reached when the array text itself cannot be parsed; the raw response is
                        // shown instead.
                        uv.showToast(response);
                    }
                } else if (response.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (response.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (response.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast(response);
                }
            }
        });
    }

    /**
     * Sets ENROLLED_PARTICIPANTS on the upcoming battle whose ID, written as text, equals the
     * combatId extra. An ID of 12 matches "12", and an entryCount of "30" stores 30. Only the
     * first match is changed. A missing extra or a non-numeric count leaves the list unchanged,
     * but the adapter is still notified.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String entryCount = intent.getStringExtra("entryCount");
            String combatId = intent.getStringExtra("combatId");
            try {
                for (int i = 0; i < listUpcomming.size(); i++) {
                    JSONObject newObject = listUpcomming.get(i);
                    try {
                        if (combatId.equals(newObject.getInt("ID") + "")) {
                            listUpcomming.get(i).put("ENROLLED_PARTICIPANTS", Integer.parseInt(entryCount));
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
                upcommingAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered here and removed in onPause, so count broadcasts are only applied while
            // the screen is in the foreground.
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
        // Only the instance that currently owns the static fields clears them, so a newer
        // BattaleActivity created before this one is destroyed keeps its state. The adapters'
        // destroy cancels their countdown timers before the references are dropped.
        if (activity == this) {
            if (upcommingAdapter != null) upcommingAdapter.destroy();
            if (complitedAdapter != null) complitedAdapter.destroy();
            activity = null;
            uv = null;
            upcommingAdapter = null;
            complitedAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a fresh passkey popup each time, reusing the popup_otp layout with its texts and
     * icons replaced. Get stores the trimmed input in passkey, starts the lookup and closes the
     * popup. An empty field only shows a toast and keeps the popup open.
     */
    public void showNoOfQuestionPopup() {

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        customView = inflater.inflate(R.layout.popup_otp, null);

        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(5.0f);
        }

        btnCancle = (TextView) customView.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView.findViewById(R.id.btn_checkOtp);
        etOtpPopup = (EditText) customView.findViewById(R.id.et_otp);
        title = (TextView) customView.findViewById(R.id.my_textview);
        msg = (TextView) customView.findViewById(R.id.tv_message);
        ivTitleImage = (ImageView) customView.findViewById(R.id.ivImageTitle);
        ivEditTextImage = (ImageView) customView.findViewById(R.id.ivImageEditText);
        ivTitleImage.setImageResource(R.drawable.ic_vpn_key);
        ivEditTextImage.setImageResource(R.drawable.ic_vpn_key_color);

        etOtpPopup.setText("");
        etOtpPopup.setHint("Enter Passkey");
        etOtpPopup.setInputType(InputType.TYPE_CLASS_NUMBER);
        msg.setText("Please Enter Passkey");
        title.setText("Passkey");
        btnCancle.setText("Cancel");
        btnOk.setText("Get");
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter passkey first");
                } else {
                    passkey = etOtpPopup.getText().toString().trim();
                    getUpcommingBattalePasskey();
                    popupWindow.dismiss();
                }
            }
        });

        // Focusable so the EditText inside can take keyboard input; shown over the whole screen,
        // anchored to ll.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(ll, Gravity.FILL, 0, 0);
    }
}
