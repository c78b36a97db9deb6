/*
 * Collects a six-character passkey, validates it against the server for the course id passed in
 * the launching intent, and then routes the learner on. Each box holds one character: text
 * watchers move focus forward, and key listeners move it back on delete. A character typed into
 * the last box joins all six boxes and calls cheack. That call opens a profile screen for course
 * "3", or for course "4" chains into updateProfile and then uploadInServerTakenFreeTrial. The last
 * step stores the returned course mappings and the learner locally, then opens a dashboard.
 * courseId and boLearnerMaster are set in onCreate and shared by all three requests, and llLoader
 * is shown and hidden around them.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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

/**
 * Screen that takes a passkey for one course and runs the validate, update-profile and free-trial
 * server calls in sequence.
 */
public class H_PasskeyActivity extends AppCompatActivity {
    /**
     * One box per passkey character, in order; passkey is built by joining their texts from first
     * to sixth.
     */
    EditText etPasskey1, etPasskey2, etPasskey3, etPasskey4, etPasskey5, etPasskey6;
    /**
     * courseId is read once from the "courseId" intent extra and drives both the request
     * parameters and every branch; passkey is only assigned when all six boxes are non-empty.
     */
    String courseId, passkey;
    ImageView ivBack;

    /**
     * Loading overlay made visible at the start of each request and set to GONE when results are
     * handled.
     */
    LinearLayout llLoader;
    /**
     * Holds the learner returned by getDetails(); its id, email, mobile and name feed the
     * update-profile and free-trial requests and the STUDENT insert.
     */
    BO_LEARNER_MASTER boLearnerMaster;
    /**
     * Used only to get a writable database for the STUDENT insert after the free trial is
     * recorded.
     */
    DBHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h__passkey);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        db = new DBHandler(this);


        // Any exception while changing window flags is swallowed so the rest of onCreate still
        // wires up the screen.
        try {
            //This hides the top title bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);

                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            } else {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
        } catch (Exception ex) {
        }
        boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());
        // getDetails() returns the learner object used from here on; the instance built on the
        // line above only serves to make that call.
        boLearnerMaster = boLearnerMaster.getDetails();


        ivBack = (ImageView) findViewById(R.id.ic_menu);

        // If the extra is absent, courseId is null, and the request parameters then carry the text
        // "null" because of the "" + courseId concatenation.
        courseId = getIntent().getStringExtra("courseId");
        etPasskey1 = (EditText) findViewById(R.id.et_passkey1);
        etPasskey2 = (EditText) findViewById(R.id.et_passkey2);
        etPasskey3 = (EditText) findViewById(R.id.et_passkey3);
        etPasskey4 = (EditText) findViewById(R.id.et_passkey4);
        etPasskey5 = (EditText) findViewById(R.id.et_passkey5);
        etPasskey6 = (EditText) findViewById(R.id.et_passkey6);

        etPasskey1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last argument is the number of characters just inserted, so typing one
                // character moves focus to the next box; deleting gives 0 and pasting two gives 2,
                // and in both cases focus stays put.
                if (i2 == 1) {
                    etPasskey2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etPasskey2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 1) {
                    etPasskey3.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // On a DEL key press in an already empty box, focus goes back to the previous box;
        // returning false lets the EditText still handle the key itself.
        etPasskey2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //this is for backspace
                            if (etPasskey2.length() == 0) {
                                etPasskey1.requestFocus();
                            }
                            break;
                    }
                }
                return false;
            }
        });
        etPasskey3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 1) {
                    etPasskey4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etPasskey3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //this is for backspace
                            if (etPasskey3.length() == 0) {
                                etPasskey2.requestFocus();
                            }
                            break;
                    }
                }
                return false;
            }
        });
        etPasskey4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 1) {
                    etPasskey5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etPasskey4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //this is for backspace
                            if (etPasskey4.length() == 0) {
                                etPasskey3.requestFocus();
                            }
                            break;
                    }
                }
                return false;
            }
        });
        etPasskey5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i2 == 1) {
                    etPasskey6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etPasskey5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //this is for backspace
                            if (etPasskey5.length() == 0) {
                                etPasskey4.requestFocus();
                            }
                            break;
                    }
                }
                return false;
            }
        });

        // Same backward step for the last box, returning focus to the fifth.
        etPasskey6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            //this is for backspace
                            if (etPasskey6.length() == 0) {
                                etPasskey5.requestFocus();
                            }
                            break;
                    }
                }
                return false;
            }
        });


        // Only input into the sixth box triggers submission; editing an earlier box after the
        // sixth is filled does not resubmit.
        etPasskey6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was typed here. If all boxes then hold
                // text, for example "4","7","1","0","9","2", passkey becomes "471092"; if any box
                // is empty, a toast appears and nothing is sent.
                if (count == 1) {
                    if (!etPasskey1.getText().toString().equals("") &&
                            !etPasskey2.getText().toString().equals("") &&
                            !etPasskey3.getText().toString().equals("") &&
                            !etPasskey4.getText().toString().equals("") &&
                            !etPasskey5.getText().toString().equals("") &&
                            !etPasskey6.getText().toString().equals("")) {
                        passkey = etPasskey1.getText().toString() + etPasskey2.getText().toString() + etPasskey3.getText().toString() + etPasskey4.getText().toString() + etPasskey5.getText().toString() + etPasskey6.getText().toString();


                        try {
                            // getCurrentFocus() can return null; any failure to hide the keyboard
                            // is ignored so validation still runs.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ex) {
                        }
                        cheack(passkey);
                    } else {
                        Toast.makeText(getBaseContext(), "Please Fill All Keys Properly...", Toast.LENGTH_LONG).show();

                    }

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The back icon opens SelectCourseActivity and finishes this screen, so it is not left on
        // the back stack.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(H_PasskeyActivity.this, SelectCourseActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Sends the passkey and courseId to "validatePasskey". A response starting with "[{" is parsed
     * as a JSON array, and only its first object is read. Any other response is shown as a toast.
     */
    public void cheack(String pass) {
        llLoader.setVisibility(View.VISIBLE);
        WebService webService = new WebService(getBaseContext());
        // Parameters are name/value pairs handed to WebService through its params field before the
        // request is made.
        String[][] param3 = {
                {"passkey", pass},
                {"courseId", "" + courseId}
        };
        webService.params = param3;
        webService.getString("validatePasskey", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    try {
                        JSONArray JA = new JSONArray(result);
                        // Only the first element is used; an empty array throws here and lands in
                        // the silent catch below.
                        JSONObject JO = (JSONObject) JA.get(0);
                        String collegeName = JO.getString("COLLEGE_NAME");
                        String branchName = JO.getString("BRANCH_NAME");
                        String yearName = JO.getString("YEAR_NAME");

                        String collegeId = JO.getString("COLLEGE_ID");
                        String branchId = JO.getString("BRANCH_ID");
                        String yearId = JO.getString("YEAR_ID");
                        // For course "3", names and ids go to HiremindProfileActivity; note the
                        // extra key "CourseId" differs in case from the "courseId" this screen
                        // reads.
                        if (courseId.equals("3")) {
                            Intent intent = new Intent(H_PasskeyActivity.this, HiremindProfileActivity.class);
                            intent.putExtra("collegeName",collegeName);
                            intent.putExtra("CourseId","3");
                            intent.putExtra("branchName", branchName);
                            intent.putExtra("yearName", yearName);
                            intent.putExtra("collegeid", collegeId);
                            intent.putExtra("branchid", branchId);
                            intent.putExtra("yearid", yearId);
                            intent.putExtra("isFrom", true);
                            startActivity(intent);
                            finish();
                        } else if (courseId.equals("4")) {
                            // The ids, not the names, are passed on to be sent as the profile's
                            // college, branch and year.
                            updateProfile(collegeId, branchId, yearId);
                        }

                    } catch (Exception exx) {

                    }
                } else {
                    Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, including after a swallowed JSON error, so the overlay
                // does not stay up.
                llLoader.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Sends the college, branch and year ids under the keys collegeName, branchName and
     * passingYear, together with the learner's details, to "updateProfileHiremindTemp". A response
     * starting with "OK" continues to uploadInServerTakenFreeTrial; any other text is shown as a
     * toast.
     */
    public void updateProfile(String collegeId, String branchId, String yearId) {
        llLoader.setVisibility(View.VISIBLE);
        WebService webService = new WebService(getBaseContext());
        String[][] param3 = {
                {"collegeName", collegeId},
                {"branchName", branchId},
                {"passingYear", yearId},
                {"learnerId", "" + boLearnerMaster.getId()},
                {"email", "" + boLearnerMaster.getEmailId()},
                {"mobile", "" + boLearnerMaster.getMobileNumber()},
                {"name", "" + boLearnerMaster.getName()}

        };
        webService.params = param3;
        webService.getString("updateProfileHiremindTemp", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("OK")) {
                    uploadInServerTakenFreeTrial(false);
                } else {
                    Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
                }
            }
        });
        llLoader.setVisibility(View.GONE);
    }

    /**
     * Records the free trial for learnerId and courseId on the server. It then mirrors the
     * returned learner-course rows and the learner locally, closes any open dashboard, and opens
     * the dashboard for this course.
     */
    public void uploadInServerTakenFreeTrial(boolean isGate) {
        llLoader.setVisibility(View.VISIBLE);
        WebService webService = new WebService(getBaseContext());
        String[][] param3 = {
                {"learnerId", "" + boLearnerMaster.getId()},
                {"courseId", courseId}
        };
        webService.params = param3;
        webService.getString("updateFreeTryalTaken", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Topic name is "course_" plus the id, for example "course_4"; it is
                    // subscribed before the result is checked, and failures are ignored.
                    FirebaseMessaging.getInstance().subscribeToTopic("course_" + courseId);
                } catch (Exception ex) {
                }
                if (result.startsWith("[{")) {
                    try {
                        JSONArray JA = new JSONArray(result);
                        // Each returned object becomes one BO_LEARENR_COURSE_MAPPING saved through
                        // add(); the final constructor argument is always "N".
                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject JO = (JSONObject) JA.get(i);
                            BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(
                                    getBaseContext(),
                                    JO.getInt("ID"),
                                    JO.getInt("LEARNER_ID"),
                                    JO.getInt("COURSE_ID"),
                                    JO.getString("IS_SUBSCRIBED"),
                                    JO.getInt("POINTS"),
                                    JO.getString("SUBSCRIPTION_DATE"),
                                    JO.getString("IS_FREE_TRIAL_TAKEN"),
                                    JO.getString("FREE_TRIAL_DATE"),
                                    JO.getInt("CLIENT_ID"),
                                    JO.getString("CREATED_MODIFIED_DATE"),
                                    JO.getString("ARCHIVE_FLAG"),
                                    JO.getString("READ_ONLY"),
                                    "N"
                            );
                            boLearenrCourseMapping.add();
                        }
                        // A courseId that is not an integer throws NumberFormatException here,
                        // which the outer catch shows as a toast.
                        boLearnerMaster.setCurrentCourse(Integer.parseInt(courseId));
                        try {
                            // The first column is the text "9999" followed by the learner id, so
                            // id 42 gives 999942; any failure of this insert is ignored and the
                            // flow continues.
                            SQLiteDatabase S = db.getWritableDatabase();
                            // Name and e-mail are bound as arguments so quotes in them cannot break the statement
                            S.execSQL("insert into STUDENT values (9999" + boLearnerMaster.getId() + ",?,?,'S','')",
                                    new Object[]{boLearnerMaster.getName(), boLearnerMaster.getEmailId()});

                        } catch (Exception ex) {
                        }
                        // Called after setCurrentCourse, so the learner is saved once the new
                        // course is set on it.
                        boLearnerMaster.add();
                        // Each dashboard is finished through its static reference in its own try,
                        // so one that was never opened (null reference) does not stop the others
                        // from closing.
                        try {
                            DashboardActivity.dashboardActivity.finish();
                        } catch (Exception e) {
                        }
                        try {
                            DashboardActivity1.dashboardActivity1.finish();
                        } catch (Exception e) {
                        }
                        try {
                            DashboardActivityMatpo.dashboardActivityMatpo.finish();
                        } catch (Exception e) {
                        }

                        // Course "4" opens DashboardActivityMatpo; every other course opens
                        // DashboardActivity1, and this screen finishes in both cases.
                        if (courseId.equals("4")) {
                            Intent intent = new Intent(H_PasskeyActivity.this, DashboardActivityMatpo.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent3 = new Intent(H_PasskeyActivity.this, DashboardActivity1.class);
                            startActivity(intent3);
                            finish();
                        }


                    } catch (Exception exx) {
                        // Any failure while parsing or storing is shown as the exception's text,
                        // and no dashboard is opened.
                        Toast.makeText(getBaseContext(), exx.toString(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Responses without JSON are matched by substring. Text containing
                    // "NoConnectionError", "TimeoutError" or "ServerError" gets a fixed message,
                    // and anything else is shown as received.
                    if (result.contains("NoConnectionError"))
                        Toast.makeText(getBaseContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                    else if (result.contains("TimeoutError"))
                        Toast.makeText(getBaseContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    else if (result.contains("ServerError"))
                        Toast.makeText(getBaseContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
                    }
                }
                // Hidden after both the JSON and the error branch.
                llLoader.setVisibility(View.GONE);
            }
        });
    }
}
