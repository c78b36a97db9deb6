/*
 * Collects a six-character passkey across six one-character fields and checks it with the server
 * for the course given in the "courseId" extra. On success it records the free-trial course
 * locally and opens that course's dashboard. Text watchers move focus forward as each character is
 * typed, and key listeners move it back on delete in an empty field; a character typed into the
 * last field with all six filled starts the check. cheack calls validatePasskeyO2 and, on a reply
 * starting with OK, calls uploadInServerTakenFreeTrial, which stores the returned course mappings,
 * updates the learner record, closes any open dashboard and starts the right one.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;

public class O2_PasskeyActivity extends AppCompatActivity {
    /**
     * One field per passkey character, read left to right into passkey.
     */
    EditText etPasskey1, etPasskey2, etPasskey3, etPasskey4, etPasskey5, etPasskey6;
    /**
     * Replaced in onCreate by the object getDetails returns, and later saved back with the current
     * course set.
     */
    BO_LEARNER_MASTER boLearnerMaster;
    ImageView ivBack;
    /**
     * The six characters joined in order, built only when every field is filled.
     */
    String passkey;
    DBHandler db;
    LinearLayout llLoader;
    /**
     * Sent with both requests and also used for the push topic name and the dashboard choice. It
     * comes from the launching intent and is null when that extra is absent.
     */
    String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m__passkey);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        db = new DBHandler(this);
        try {
            // From API 21 the content is also laid out as if fullscreen, so it stays stable under
            // the system bars. Older versions get only the fullscreen window flag.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }
        boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());
        // getDetails returns the record to use, which replaces the bare instance built on the line
        // above.
        boLearnerMaster = boLearnerMaster.getDetails();
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        courseId = getIntent().getStringExtra("courseId");
        etPasskey1 = (EditText) findViewById(R.id.et_passkey1);
        etPasskey2 = (EditText) findViewById(R.id.et_passkey2);
        etPasskey3 = (EditText) findViewById(R.id.et_passkey3);
        etPasskey4 = (EditText) findViewById(R.id.et_passkey4);
        etPasskey5 = (EditText) findViewById(R.id.et_passkey5);
        etPasskey6 = (EditText) findViewById(R.id.et_passkey6);
        // The same forward rule is set on fields 1 to 5. Field 1 gets no delete listener because
        // there is no field before it.
        etPasskey1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters this change inserted, so one typed character
                // advances focus. A deletion (count 0) or a multi-character paste does not.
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
        // On a delete press in an empty field, focus steps back to the previous field. Returning
        // false lets the field still handle the key.
        etPasskey2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (etPasskey2.length() == 0) {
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
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (etPasskey3.length() == 0) {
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
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (etPasskey4.length() == 0) {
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
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (etPasskey5.length() == 0) {
                            etPasskey4.requestFocus();
                        }
                    }
                }
                return false;
            }
        });
        // The last field has the back-on-delete rule but no forward move; its text watcher below
        // starts the check instead.
        etPasskey6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (etPasskey6.length() == 0) {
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
                // Runs only when a character is inserted into the last field. If any field is
                // still empty, for example the third, a toast asks for all keys and nothing is
                // sent.
                if (count == 1) {
                    if (etPasskey1.getText().toString().equals("") || etPasskey2.getText().toString().equals("") || etPasskey3.getText().toString().equals("") || etPasskey4.getText().toString().equals("") || etPasskey5.getText().toString().equals("") || etPasskey6.getText().toString().equals("")) {
                        Toast.makeText(getBaseContext(), "Please Fill All Keys Properly...", Toast.LENGTH_LONG).show();
                    } else {
                        // Fields are joined in order, so entries 1,2,3,4,5,6 give 123456.
                        passkey = etPasskey1.getText().toString() + etPasskey2.getText().toString() + etPasskey3.getText().toString() + etPasskey4.getText().toString() + etPasskey5.getText().toString() + etPasskey6.getText().toString();
                        try {
                            // The keyboard is hidden before the request. If getCurrentFocus
                            // returns null, the resulting exception is ignored and the check still
                            // runs.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                        cheack(passkey);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Back goes to SelectCourseActivity and finishes this screen so it is not left on the back
        // stack.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(O2_PasskeyActivity.this,SelectCourseActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Shows the loader and sends the passkey and courseId to validatePasskeyO2. A reply starting
     * with OK goes on to uploadInServerTakenFreeTrial, and any other reply is shown as a toast.
     * The loader is hidden at the end of this callback in both cases.
     */
    public void cheack(String p) {
        llLoader.setVisibility(View.VISIBLE);
        WebService ws = new WebService(getBaseContext());
        // courseId + "" sends the text "null" when the extra was missing.
        ws.params = new String[][]{{"passkey", p}, {"courseId", courseId + ""}};
        ws.getString("validatePasskeyO2", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")){
                    try {
                        uploadInServerTakenFreeTrial(false);
                    } catch (Exception e) {

                    }
                }else{
                    Toast.makeText(getBaseContext(),result, Toast.LENGTH_SHORT).show();
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reports the free trial for this learner and course to updateFreeTryalTaken and subscribes to
     * the course's push topic. On a JSON array reply it stores each course mapping, sets the
     * current course, adds a STUDENT row, saves the learner and moves to the dashboard. Other
     * replies are matched by the error name they contain and shown as a toast.
     */
    public void uploadInServerTakenFreeTrial(boolean movetodashboard) {
        llLoader.setVisibility(View.VISIBLE);
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"learnerId", boLearnerMaster.getId() + ""}, {"courseId", courseId + ""}};
        ws.getString("updateFreeTryalTaken", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Runs for any reply, success or error; for example, courseId 3 subscribes to
                    // topic course_3.
                    FirebaseMessaging.getInstance().subscribeToTopic("course_" + courseId + "");

                } catch (Exception e) {

                }
                // Only a reply starting with "[{" is treated as the mapping array; anything else
                // falls through to the error checks below.
                if (result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);

                        for (int g = 0; g < ja.length(); g++) {
                            JSONObject js = (JSONObject) ja.get(g);
                            // Each object must have all twelve keys read here, or the loop stops,
                            // the rest including navigation is skipped, and the exception text is
                            // shown. Mappings added before the failure stay added, and the last
                            // argument is always "N".
                            BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(getBaseContext(), js.getInt("ID"), js.getInt("LEARNER_ID"), js.getInt("COURSE_ID"), js.getString("IS_SUBSCRIBED"), js.getInt("POINTS"), js.getString("SUBSCRIPTION_DATE"), js.getString("IS_FREE_TRIAL_TAKEN"), js.getString("FREE_TRIAL_DATE"), js.getInt("CLIENT_ID"), js.getString("CREATED_MODIFIED_DATE"), js.getString("ARCHIVE_FLAG"), js.getString("READ_ONLY"),"N");
                            boLearenrCourseMapping.add();
                        }
                            // Integer.parseInt throws on a non-numeric courseId, which skips
                            // everything after it and shows the exception.
                            boLearnerMaster.setCurrentCourse(Integer.parseInt(courseId));
                            try{
                                // The id is 9999 followed by the learner id's digits, so learner
                                // 17 gives 999917. Name and email are bound as parameters, and a
                                // failed insert is ignored so the learner is still saved.
                                db.getWritableDatabase().execSQL("insert into STUDENT values (9999" + boLearnerMaster.getId() + ",?,?,'S','')", new Object[]{boLearnerMaster.getName(), boLearnerMaster.getEmailId()});
                            }catch (Exception e){

                            }
                            boLearnerMaster.add();
                            try{
                                // Each open dashboard is finished through its static reference in
                                // its own try, so a dashboard that was never opened does not stop
                                // the others from closing.
                                DashboardActivity.dashboardActivity.finish();
                            }catch (Exception e){

                            }
                            try{
                                DashboardActivity1.dashboardActivity1.finish();
                            }catch (Exception e){

                            }
                            try{
                                DashboardActivityMatpo.dashboardActivityMatpo.finish();
                            }catch (Exception e){

                            }
                        // Course "4" opens DashboardActivityMatpo and every other course opens
                        // DashboardActivity1; this screen is finished either way.
                        if (courseId.equals("4")) {
                            Intent intent = new Intent(O2_PasskeyActivity.this, DashboardActivityMatpo.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(O2_PasskeyActivity.this, DashboardActivity1.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (result.contains("NoConnectionError")) {
                    Toast.makeText(getBaseContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (result.contains("TimeoutError")) {
                    Toast.makeText(getBaseContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                } else if (result.contains("ServerError")) {
                    Toast.makeText(getBaseContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
                }
                // Hidden after every reply, including the success path where the dashboard has
                // already been started.
                llLoader.setVisibility(View.GONE);
            }
        });
    }
}
