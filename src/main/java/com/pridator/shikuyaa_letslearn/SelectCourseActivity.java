/*
 * Shows the courses stored on the device, and on creation asks the web service for the course
 * catalogue and for the current learner's course mappings. Each returned row is written to local
 * storage through the add() of BO_COURSE_MASTER or BO_LEARENR_COURSE_MAPPING. onCreate starts both
 * requests. onResume then reads every stored course with getAll() and builds a fresh
 * SelectCourseAdapter over that list. Neither callback touches the adapter, so rows saved by the
 * requests appear only when the list is read again on a later onResume.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCourseActivity extends AppCompatActivity {
    RecyclerView rv;
    SelectCourseAdapter adapter;
    List<BO_COURSE_MASTER> boCourseMasterList ;
    BO_COURSE_MASTER boCourseMaster;
    UVModule uv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course);
        try{
            // API 21 and later also ask the decor view to lay content out behind the system bars.
            // Both branches hide the status bar with FLAG_FULLSCREEN.
            if (Build.VERSION.SDK_INT >= 21) {

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch(Exception ex){}

        uv = new UVModule(SelectCourseActivity.this);

        rv=findViewById(R.id.rvCourse);

        // Both fetches start once per creation, not on each resume, so returning to this screen
        // rereads local data without calling the service again.
        getCourseMaster();
        getLernerCourseMapping();
    }

    public void onResume(){
        super.onResume();
        // AddData must run before initRecyclerView, because the adapter is built with
        // boCourseMasterList as it stands at that moment.
        AddData();
        initRecyclerView();
    }

    public void initRecyclerView(){
        rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        adapter = new SelectCourseAdapter(SelectCourseActivity.this,boCourseMasterList);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    public void AddData(){
        boCourseMaster = new BO_COURSE_MASTER(SelectCourseActivity.this);
        boCourseMasterList = boCourseMaster.getAll();
    }
    public void onPause(){
        super.onPause();
    }

    public void getCourseMaster(){
        WebService ws = new WebService(getBaseContext());
        ws.getString("getCourseMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a reply that begins with an array of objects is parsed. An empty array or
                // any other text leaves storage unchanged. An exception inside the loop ends it,
                // but rows already added stay saved.
                if(result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject j = (JSONObject) ja.get(i);
                                   // COURSE_FEE arrives as a string and goes through
                                   // Float.parseFloat, so a non-numeric fee throws and stops the
                                   // rows that remain.
                                   new BO_COURSE_MASTER(SelectCourseActivity.this.getBaseContext(),j.getInt("ID"),j.getString("NAME"),j.getString("DESCRIPTION"),j.getString("START_DATE"),j.getString("END_DATE"),Float.parseFloat(j.getString("COURSE_FEE")),j.getString("IS_ACTIVE"),j.getString("PROMO_IMG_URL"),j.getString("PROMO_VIDEO_URL"),j.getInt("CLIENT_ID"),j.getString("CREATED_MODIFIED_DATE"),j.getString("ARCHIVE_FLAG"),j.getString("READ_ONLY"),"N", j.getString("IS_MOCK_AVAILABLE"), j.getString("IS_FREE_TRIAL_AVAILABLE"), j.getString("IS_MOCK_PURCHASABLE")).add();
                            }
                        }catch (Exception ex){
                        }
                }
            }
        });
    }

    public void getLernerCourseMapping(){
        WebService ws = new WebService(getBaseContext());
        BO_LEARNER_MASTER bo_learner_master = new BO_LEARNER_MASTER(getBaseContext());
        bo_learner_master = bo_learner_master.getDetails();
        int learnerId = bo_learner_master.getId();
        // The service gets the learner id as a name/value pair of strings, e.g.
        // {{"learnerId","42"}}.
        ws.params = new String[][]{{"learnerId",""+learnerId}};
        ws.getString("getMyCourse", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject j = (JSONObject) ja.get(i);
                                   new BO_LEARENR_COURSE_MAPPING(SelectCourseActivity.this.getBaseContext(),j.getInt("ID"),j.getInt("LEARNER_ID"),j.getInt("COURSE_ID"),j.getString("IS_SUBSCRIBED"),j.getInt("POINTS"),j.getString("SUBSCRIPTION_DATE"),j.getString("IS_FREE_TRIAL_TAKEN"),j.getString("FREE_TRIAL_DATE"),j.getInt("CLIENT_ID"),j.getString("CREATED_MODIFIED_DATE"),j.getString("ARCHIVE_FLAG"),j.getString("READ_ONLY"),"N").add();
                            }
                        }catch (Exception ex){
                        }
                }
            }
        });
    }
}
