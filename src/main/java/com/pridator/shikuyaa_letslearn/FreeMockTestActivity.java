/*
 * Shows the free mock test screen: it reads the local student record, fetches summary statistics
 * for the header, and lists upcoming tests from local storage. On creation it also asks the server
 * for the tests open to the student, stores each one locally and rebuilds the list. onResume
 * rebuilds the list again from local data. The student id must be loaded before both server calls,
 * since each sends it as a parameter.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeMockTestActivity extends AppCompatActivity {

    ImageView ic_menu;
    TextView tvPractice, tvAccuracy, tvPerfornamce, tvCollegeRank, tvOverallRank, tvTxt;
    public static String coueseId = "9";
    /**
     * studentId, studentName and studentEmail are static, so every instance shares them and they
     * keep their last values after the activity ends.
     */
    public static int studentId;
    public static String studentName;
    public static String studentEmail;
    RecyclerView recyclerView;
    List<Test> dataList;
    TestAdapterMatpo adapter;
    DBHandler db;
    LinearLayout ll;

    UVModule uv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_mock_test);
        db = new DBHandler(this);
        uv=new UVModule(getBaseContext());
        ic_menu = findViewById(R.id.ic_menu);
        ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            // Only the first STUDENT row is used, with column 0 as the id, 1 as the name and 2 as
            // the email. An empty table gives 0 and empty strings, while an exception leaves the
            // static fields as they were.
            Cursor cursor = database.rawQuery("select * from STUDENT", null);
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
        } catch (Exception e) {
        }
        try{
            // From API 21 the layout extends behind the system bars and fullscreen is set; older
            // versions only set the fullscreen flag. Any failure here is ignored.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        catch (Exception e){

        }
        tvPractice = (TextView) findViewById(R.id.tvPractice);
        tvAccuracy = (TextView) findViewById(R.id.tvAccuracy);
        tvPerfornamce = (TextView) findViewById(R.id.tvPerfornamce);
        tvCollegeRank = (TextView) findViewById(R.id.tvCollegeRank);
        tvOverallRank = (TextView) findViewById(R.id.tvOverallRank);

        tvTxt = (TextView) findViewById(R.id.tvTxt);
        recyclerView = (RecyclerView) findViewById(R.id.rv_assignments);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ll = findViewById(R.id.ll_ss);
        // Both server calls run only after studentId is loaded and the views they update have been
        // found.
        getMyStat();

        checkForNewTest();
    }

    /**
     * The reply is "OK", one separator character and five comma-separated values, so substring(3)
     * skips the first three characters. For example, "OK:12,80,75,3,40" shows 12 practice, 80
     * accuracy, 75 performance, 3 college rank and 40 overall rank. Any other reply leaves the
     * fields unchanged.
     */
    public void getMyStat() {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{{"studentId", studentId + ""}};
        webService.getString("getMyStatsMatpo", new VolleyCallback() {
            @Override
            public void onSuccess(String stringResponse) {
                if (stringResponse.startsWith("OK")) {
                    String[] resList = stringResponse.substring(3).split(",");
                    tvPractice.setText(resList[0] + "");
                    tvAccuracy.setText(resList[1] + "");
                    tvPerfornamce.setText(resList[2] + "");
                    tvCollegeRank.setText(resList[3] + "");
                    tvOverallRank.setText(resList[4] + "");

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // AddData must run before initRecyclerView, which builds the adapter from dataList.
        // Running both here refreshes the list each time the screen returns to the foreground.
        AddData();
        initRecyclerView();

    }

    @Override
    protected void onDestroy() {
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
    public void checkForNewTest(){
        // The user cannot dismiss this dialog, so every path in the callback below closes it. It
        // is shown only if the activity is not already finishing.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle("Checking for new tests!");
        dialog.setMessage("Please Wait...");
        try {
            if(!FreeMockTestActivity.this.isFinishing()) {
                dialog.show();
            }
        }
        catch (Exception e){

        }

        WebService webService = new WebService( getBaseContext());
        webService.params = new String[][] { { "student_id",studentId+""} };
        webService.getString("getTestQuestionsPasskeyNew", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a reply beginning with "[{" is parsed as a JSON array of tests. Anything
                // else, including an empty array "[]", is shown as a toast.
                if(result.startsWith("[{")) {
                    try {
                        JSONArray arr = new JSONArray(result);

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject c = (JSONObject) arr.get(i);

                            // The completed flag is derived: "Y" when IS_COMPLETED or
                            // IS_TERMINATED is "Y", otherwise "N", e.g. IS_COMPLETED "N" with
                            // IS_TERMINATED "Y" gives "Y". A missing key throws JSONException,
                            // which skips the remaining tests but keeps those already added.
                            Test test = new Test(getBaseContext(),c.getInt("ID"),
                                    c.getInt("TEST_ID"),
                                    c.getInt("BATCH_ID"),
                                    c.getString("PASSKEY"),
                                    c.getString("IS_TIMEBOUND"),
                                    c.getString("START_TIME"),
                                    c.getString("DISABLE_TIME"),
                                    c.getString("IS_ACTIVE"),
                                    c.getString("TEST_PLATFORM"),
                                    c.getInt("DESIGN_PATTERN"),
                                    c.getString("NAME"),
                                    c.getString("INSTRUCTIONS"),
                                    c.getInt("TERMINATION_COUNT"),
                                    c.getString("TOTAL_TIME"),
                                    c.getInt("TOTAL_QUESTIONS"),
                                    c.getString("DESCRIPTION"),
                                    c.getString("CREATED_MODIFIED_DATE"),
                                    c.getString("ARCHIVE_FLAG"),
                                    c.getString("IS_STARTED"),
                                    c.getString("IS_COMPLETED"),
                                    c.getString("IS_TERMINATED"), c.getInt("USER_VIOLATION_COUNT"),
                                    c.getString("TEST_STATUS"),
                                    c.getInt("RESUME_COUNT"), c.getString("IS_COMPLETED").equals("Y") || c.getString("IS_TERMINATED").equals("Y") ? "Y" : "N",
                                    c.getString("SECTION_SHUFFLING_ENABLED"),
                                    c.getString("SECTIONWISE_TIMER"),
                                    c.getString("FORCE_COMPLETION_ENABLED"), c.getString("RESULT_SHARING_ON"), c.getString("RESULT_SHARING_TIME"));
                            test.addTest();

                        }
                        if(dialog.isShowing()) dialog.dismiss();

                        // After saving, the list is rebuilt from local storage so that it includes
                        // the tests just added.
                        AddData();
                        initRecyclerView();
                    } catch (Exception e) {
                        // the dialog is not cancelable, so it must not stay open on a bad response
                        if(dialog.isShowing()) dialog.dismiss();
                        uv.showToast("Could not load all new tests");
                        AddData();
                        initRecyclerView();
                    }
                }
                else
                {
                    if(dialog.isShowing()) dialog.dismiss();
                    uv.showToast(""+result);
                }
            }
        });
    }

    /**
     * Each call builds a new adapter from the current dataList, so the list always shows the
     * latest AddData result.
     */
    public void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestAdapterMatpo(getBaseContext(), this, dataList, studentId + "");
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void AddData() {


        // getUpCommingTestsMatpo supplies the list, and tvTxt is visible only when that list is
        // empty.
        Test test = new Test(getBaseContext());
        dataList = test.getUpCommingTestsMatpo();
        if ((dataList).size() > 0) {
            tvTxt.setVisibility(View.GONE);
        } else {
            tvTxt.setVisibility(View.VISIBLE);
        }
    }


}
