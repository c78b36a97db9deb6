/*
 * Collects a six-character passkey through six single-character boxes, checks it with the server
 * for the course given in the courseId extra, and then opens the profile screen or enrols the
 * learner directly. Typing one character moves focus forward, and Delete on an empty box moves it
 * back. The sixth box's watcher joins all six values and calls cheack. cheack passes the first
 * result row to HiremindProfileActivity for course "3". For course "4" it chains updateProfile
 * into uploadInServerTakenFreeTrial, which stores the returned course mappings and the learner
 * record, then restarts the dashboard.
 */
package com.pridator.shikuyaa_letslearn;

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

public class M_PasskeyActivity extends AppCompatActivity {
    EditText etPasskey1, etPasskey2, etPasskey3, etPasskey4, etPasskey5, etPasskey6;
    ImageView ivBack;
    /**
     * passkey holds the six joined box values; courseId comes from the launching intent, is sent
     * with validation, and is compared with "3" and "4" to choose the next step.
     */
    String passkey,courseId;
    LinearLayout llLoader;
    /**
     * Learner details loaded in onCreate; updateProfile and the free-trial upload read its id,
     * name, email and mobile number.
     */
    BO_LEARNER_MASTER boLearnerMaster;
    DBHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m__passkey);

        llLoader = (LinearLayout) findViewById(R.id.llLoader);

        db = new DBHandler(this);

        // On API 21 and above the layout is also drawn under the system bars; both branches set
        // FLAG_FULLSCREEN, and any failure leaves the window as it is.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }

        boLearnerMaster = new BO_LEARNER_MASTER(getBaseContext());
        // getDetails returns an object that replaces the one created only to call it, so every
        // later read uses the returned details.
        boLearnerMaster = boLearnerMaster.getDetails();

        ivBack = (ImageView) findViewById(R.id.ic_menu);
        // If the extra is absent this is null, and the ""+courseId in cheack then sends the text
        // "null".
        courseId=getIntent().getStringExtra("courseId");

        etPasskey1 = (EditText) findViewById(R.id.et_passkey1);
        etPasskey2 = (EditText) findViewById(R.id.et_passkey2);
        etPasskey3 = (EditText) findViewById(R.id.et_passkey3);
        etPasskey4 = (EditText) findViewById(R.id.et_passkey4);
        etPasskey5 = (EditText) findViewById(R.id.et_passkey5);
        etPasskey6 = (EditText) findViewById(R.id.et_passkey6);

        etPasskey1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so focus advances only when
                // exactly one character is typed; deletions (count 0) and multi-character pastes
                // leave focus in place.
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

        // Box 1 gets no such listener because no box precedes it.
        etPasskey2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a Delete key-down in an already empty box sends focus to the previous box;
                // returning false lets the box still handle the key, so Delete in a filled box
                // first clears it and a second press steps back.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etPasskey2.length() == 0) {
                        etPasskey1.requestFocus();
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
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etPasskey3.length() == 0) {
                        etPasskey2.requestFocus();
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
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etPasskey4.length() == 0) {
                        etPasskey3.requestFocus();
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
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etPasskey5.length() == 0) {
                        etPasskey4.requestFocus();
                    }
                }
                return false;
            }
        });

        etPasskey6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etPasskey6.length() == 0) {
                        etPasskey5.requestFocus();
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
                // The last box has no next box, so one inserted character here triggers submission
                // instead of a focus move.
                if (count == 1) {
                    // All six boxes must be non-empty; if, say, box 3 was cleared, a toast is
                    // shown and no request is sent.
                    if (!etPasskey1.getText().toString().equals("") && !etPasskey2.getText().toString().equals("")
                            && !etPasskey3.getText().toString().equals("")
                            && !etPasskey4.getText().toString().equals("") && !etPasskey5.getText().toString().equals("")
                            && !etPasskey6.getText().toString().equals("")) {

                        // Boxes holding "1","2","3","4","5","6" give "123456"; a box holding more
                        // than one character makes the key longer than six.
                        passkey = etPasskey1.getText().toString() + etPasskey2.getText().toString() + etPasskey3.getText().toString() +
                                etPasskey4.getText().toString() + etPasskey5.getText().toString() + etPasskey6.getText().toString();
                        // getCurrentFocus can return null, and the exception is caught, so
                        // submission still goes ahead with the keyboard left open.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                        cheack(passkey);


                    } else
                        Toast.makeText(getBaseContext(), "Please Fill All Keys Properly...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to SelectCourseActivity and finishes this screen, so it does not stay
                // on the back stack.
                Intent intent = new Intent(M_PasskeyActivity.this, SelectCourseActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Shows the loader and sends the passkey and courseId to validatePasskey; the reply decides
     * whether to open the profile screen or start enrolment.
     */
    public void cheack(final String passkey) {
        llLoader.setVisibility(View.VISIBLE);
        WebService service = new WebService(getBaseContext());
        service.params = new String[][]{{"passkey", passkey}, {"courseId", ""+courseId}};

        service.getString("validatePasskey", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // Only a body starting with [{ is parsed as JSON; any other text, such as a server
                // message, is shown as a toast.
                if (response.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first element is read; a missing key throws a JSONException
                        // that the empty catch swallows, so nothing opens.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        String COLLEGE_NAME = jsonObject.getString("COLLEGE_NAME");
                        String BRANCH_NAME = jsonObject.getString("BRANCH_NAME");
                        String YEAR_NAME = jsonObject.getString("YEAR_NAME");
                        String COLLEGE_ID = jsonObject.getString("COLLEGE_ID");
                        String BRANCH_ID = jsonObject.getString("BRANCH_ID");
                        String YEAR_ID = jsonObject.getString("YEAR_ID");

                        // Course "3" opens the profile screen and course "4" goes on to
                        // updateProfile; any other ID only hides the loader, and a null courseId
                        // throws inside the try with the same result.
                        if(courseId.equals("3")){
                            Intent intent = new Intent(M_PasskeyActivity.this, HiremindProfileActivity.class);
                            intent.putExtra("collegeName", COLLEGE_NAME);
                            intent.putExtra("CourseId", "3");
                            intent.putExtra("branchName", BRANCH_NAME);
                            intent.putExtra("yearName", YEAR_NAME);
                            intent.putExtra("collegeid", COLLEGE_ID);
                            intent.putExtra("branchid", BRANCH_ID);
                            intent.putExtra("yearid", YEAR_ID);
                            // isFrom is passed as a boolean true, unlike the string extras above
                            // it.
                            intent.putExtra("isFrom", true);
                            startActivity(intent);
                            finish();
                        }else if(courseId.equals("4")){
                            updateProfile(COLLEGE_ID,BRANCH_ID,YEAR_ID);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getBaseContext(), response, Toast.LENGTH_SHORT).show();
                }
                // Reached after both branches, including parse failures, so the loader never stays
                // up after a reply.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the three IDs returned by validation under the keys collegeName, branchName and
     * passingYear, together with the learner's id, email, mobile and name; the +"" turns any null
     * among those into the text "null".
     */
    public void updateProfile(String collegeId,String branchId,String yearId){
        llLoader.setVisibility(View.VISIBLE);
        WebService service = new WebService(getBaseContext());
        service.params = new String[][]{{"collegeName", collegeId}, {"branchName", branchId},
                {"passingYear", yearId}, {"learnerId", boLearnerMaster.getId()+""}
                , {"email", boLearnerMaster.getEmailId()+""}, {"mobile", boLearnerMaster.getMobileNumber()+""}
                , {"name", boLearnerMaster.getName()+""}
        };

        service.getString("updateProfileHiremindTemp", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // Only a reply starting with "OK" continues to the free-trial upload; anything
                // else is shown as a toast.
                if (response.startsWith("OK")) {
                    uploadInServerTakenFreeTrial(false);
                } else {
                    Toast.makeText(getBaseContext(), "" + response, Toast.LENGTH_SHORT).show();
                }
            }
        });

        llLoader.setVisibility(View.GONE);
    }

    /**
     * Records the learner as having taken the trial of course "4" on the server, then stores the
     * mappings the server returns.
     */
    public void uploadInServerTakenFreeTrial(boolean paidStatus) {
        llLoader.setVisibility(View.VISIBLE);

        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{{"learnerId", boLearnerMaster.getId() + ""}, {"courseId", "4"}};
        webService.getString("updateFreeTryalTaken", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The topic subscription runs before the reply is checked, so it also happens
                    // on error replies; its exceptions are ignored.
                    FirebaseMessaging.getInstance().subscribeToTopic("course_" +"4");
                }catch (Exception e){}

                if (response.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Each array element becomes one mapping row, with "N" as the last
                        // argument; a missing or mistyped key throws and the catch below shows the
                        // exception text, while rows already added stay.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            BO_LEARENR_COURSE_MAPPING learenr_course_mapping = new BO_LEARENR_COURSE_MAPPING(getBaseContext(),
                                    jsonObject.getInt("ID"), jsonObject.getInt("LEARNER_ID"),jsonObject.getInt("COURSE_ID"),jsonObject.getString("IS_SUBSCRIBED"),
                                    jsonObject.getInt("POINTS"),jsonObject.getString("SUBSCRIPTION_DATE"),jsonObject.getString("IS_FREE_TRIAL_TAKEN")
                                    ,jsonObject.getString("FREE_TRIAL_DATE"),jsonObject.getInt("CLIENT_ID"),jsonObject.getString("CREATED_MODIFIED_DATE")
                                    ,jsonObject.getString("ARCHIVE_FLAG"),jsonObject.getString("READ_ONLY"),"N");
                            learenr_course_mapping.add();
                        }

                        // Set before boLearnerMaster.add() so the object carries course 4 when it
                        // is added.
                        boLearnerMaster.setCurrentCourse(Integer.parseInt("4"));

                        try {
                           // String concatenation puts "9999" in front of the learner id, so id 42
                           // gives the key 999942; name and email are bound as arguments, and a
                           // failed insert is ignored so enrolment still finishes.
                           db.getWritableDatabase().execSQL("insert into STUDENT values ("+9999+boLearnerMaster.getId()+",?,?,'S','')",
                                   new Object[]{"" + boLearnerMaster.getName(), "" + boLearnerMaster.getEmailId()});
                        }catch (Exception e){

                        }

                        boLearnerMaster.add();

                        // Each static dashboard reference is finished in its own try, so a null
                        // one does not stop the others from closing before the new dashboard
                        // opens.
                        try {
                            DashboardActivity.dashboardActivity.finish();
                        }catch (Exception e){}
                        try {
                            DashboardActivity1.dashboardActivity1.finish();
                        }catch (Exception e){}
                        try {
                            DashboardActivityMatpo.dashboardActivityMatpo.finish();
                        }catch (Exception e){}

                        Intent intent = new Intent(M_PasskeyActivity.this, DashboardActivityMatpo.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.contains("NoConnectionError")) {
                    Toast.makeText(getBaseContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (response.contains("TimeoutError")) {
                    Toast.makeText(getBaseContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                } else if (response.contains("ServerError")) {
                    Toast.makeText(getBaseContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), response, Toast.LENGTH_SHORT).show();
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }
}
