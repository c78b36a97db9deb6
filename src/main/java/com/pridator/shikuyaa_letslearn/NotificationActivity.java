/*
 * Full-screen list of notifications for the learner and course passed in the "lid" and "cid"
 * intent extras. onCreate shows the loader, sends the request, and then binds a
 * NotificationAdapter to the same list the callback later fills. The callback appends each JSON
 * object from the reply, notifies the adapter, and hides the loader on every outcome. The back
 * icon just finishes the activity.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    ImageView ivBack;
    LinearLayout llLoader;
    NotificationAdapter adapter;
    List<JSONObject> list = new ArrayList<>();
    RecyclerView rv;
    UVModule uv;
    String cid, lid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the layout extends behind the system bars and the window is also
                // made full-screen. Older versions get only FLAG_FULLSCREEN, and any failure here
                // is ignored.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }
        uv = new UVModule(this);
        // getStringExtra returns null for a missing extra. Both values are passed on as they are,
        // to the request and to the adapter.
        cid = getIntent().getStringExtra("cid");
        lid = getIntent().getStringExtra("lid");
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv = (RecyclerView) findViewById(R.id.rvNoti);
        llLoader.setVisibility(View.VISIBLE);
        // The callback calls adapter.notifyDataSetChanged(), and adapter is assigned only a few
        // lines below. This relies on the reply arriving after onCreate has finished.
        getNoitification();
        rv.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        // The adapter holds this same list instance, so objects the callback adds appear after the
        // next notify.
        adapter = new NotificationAdapter(this, list, lid);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void getNoitification() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]
                {
                        {"LearnerId", lid},
                        {"courseId", cid},
                };
        ws.getString("getNotification",
                new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // "[{" means a non-empty array of objects. An empty reply "[]" falls to
                        // the else branch and shows "Record Not Found" unless it names one of the
                        // error types.
                        if (result.startsWith("[{")) {
                            try {
                                JSONArray ja = new JSONArray(result);
                                for (int i = 0; i < ja.length(); i++) {
                                    // A non-object element or a parse error stops the loop in the
                                    // catch below. Items added before it stay in the list but are
                                    // not announced to the adapter.
                                    JSONObject jo = (JSONObject) ja.get(i);
                                    list.add(jo);
                                }
                                if (list.size() > 0)
                                    adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                            }
                        } else {
                            if (result.contains("NoConnectionError"))
                                uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                            else if (result.contains("TimeoutError"))
                                uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                            else if (result.contains("ServerError"))
                                uv.showToastLong("The server could not be found. Please try again after some time!!");
                            else
                                uv.showToastLong("Record Not Found");
                        }
                        // Hidden on success, on every error message, and after a parse failure,
                        // since the catch does not return.
                        llLoader.setVisibility(View.GONE);
                    }
                });
    }
}
