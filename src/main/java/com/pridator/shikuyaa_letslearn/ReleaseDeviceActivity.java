/*
 * Finishes moving a learner's account to this device after an OTP check, then reloads the
 * learner's data and opens the matching screen. When the typed code equals the "otp" extra, the
 * click handler records the Android ID and the Firebase token and starts a chain of web calls,
 * each started only from the previous one's success: updateDeviceId, getLearnerMaster,
 * getCourseMaster, then getMyCourse. Fields written early in the chain (deviceId, cloudId,
 * isCourseSelected, currentCourse) are read by later steps, so the steps must run in that order.
 * The sign-in button stays disabled while the chain runs and is re-enabled on each failure so the
 * user can retry.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReleaseDeviceActivity extends AppCompatActivity {

    DBHandler db;
    UVModule uv;
    TextView tvCancle;
    EditText etOtp;
    Button btnChangeDecive;
    /**
     * Expected code, taken from the launching intent's "otp" extra; the typed text must equal it
     * exactly, with no trimming.
     */
    String otp = "";
    /**
     * This and cloudId are filled just before updateDeviceId runs and are sent as its "deviceId"
     * and "cloudId" parameters.
     */
    String deviceId = "";
    String cloudId = "";
    String learnerId = "";
    /**
     * Passed unchanged to the server as the "logInData" parameter.
     */
    String logindata = "";
    /**
     * Set by getLearnerMaster when any learner row has a non-zero CURRENT_COURSE; getCourseMaster
     * reads it to choose between getMyCourse and SelectCourseActivity.
     */
    Boolean isCourseSelected = false;
    /**
     * Course id that decides the destination screen; 0 means no course, and with several learner
     * rows the last non-zero value wins.
     */
    int currentCourse = 0;
    /**
     * Email of the last learner row processed, written into the STUDENT row.
     */
    String emaill = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_device);

        uv = new UVModule(ReleaseDeviceActivity.this);
        db = new DBHandler(ReleaseDeviceActivity.this);

        // Both branches hide the status bar; API 21 and up also lay content out behind the system
        // bars. Any failure here is ignored so the screen still opens.
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        } catch (Exception e) {}

        // Extras missing from the intent leave these null; a null otp makes every entered code
        // fail the equality check in the click handler and show "Wrong OTP".
        otp = getIntent().getStringExtra("otp");
        learnerId = getIntent().getStringExtra("learnerId");
        logindata = getIntent().getStringExtra("logindata");

        etOtp = (EditText) findViewById(R.id.etOtp);

        tvCancle = (TextView) findViewById(R.id.tvSignUp);

        // Cancel returns to SignInActivity and finishes this screen so Back does not come here
        // again.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReleaseDeviceActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnChangeDecive = (Button) findViewById(R.id.btnSignIn);

        btnChangeDecive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks repeat taps; every path except a matching OTP falls
                // through to the re-enable at the end of this handler.
                btnChangeDecive.setEnabled(false);
                btnChangeDecive.setClickable(false);

                // Checks run in order: empty input, then connectivity, then the code itself, so a
                // wrong code is only reported while online.
                if(etOtp.getText().toString().equals("")) {
                    uv.showToast("Please enter OTP");
                }
                else if (!uv.checkInternet(ReleaseDeviceActivity.this)) {
                    uv.showToast("No Internet Conection.");
                } else if(etOtp.getText().toString().equals(otp)) {
                    // The Android ID and the Firebase token identify this install to the server;
                    // both must be set before updateDeviceId reads the fields.
                    deviceId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    cloudId = FirebaseInstanceId.getInstance().getToken();
                    updateDeviceId();
                    btnChangeDecive.setEnabled(false);
                    btnChangeDecive.setClickable(false);
                    // Returning here keeps the button disabled while the web calls run; their
                    // failure branches re-enable it.
                    return;
                } else {
                    uv.showToast("Wrong OTP");
                }
                btnChangeDecive.setEnabled(true);
                btnChangeDecive.setClickable(true);
            }
        });
    }

    /**
     * Sends the login data with this device's ids to the updateDeviceIdAndReleaseOldDevice
     * service. A reply starting with "OK" continues to getLearnerMaster; any other reply is shown
     * as a toast and the button is re-enabled.
     */
    public void updateDeviceId() {
        WebService service = new WebService(getBaseContext());

        service.params = new String[][] {
                {"logInData", logindata},
                {"deviceId", deviceId},
                {"cloudId", cloudId},
        };

        service.getString("updateDeviceIdAndReleaseOldDevice", new VolleyCallback() {
            @Override
            public void onSuccess(String status) {
                // Every outcome arrives as text through onSuccess, so failures are told apart by
                // substring, checked in this order, with any unrecognised text shown as it is.
                if(status.startsWith("OK")) {
                    getLearnerMaster();
                } else if(status.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    btnChangeDecive.setEnabled(true);
                    btnChangeDecive.setClickable(true);
                } else if(status.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    btnChangeDecive.setEnabled(true);
                    btnChangeDecive.setClickable(true);
                } else if(status.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                    btnChangeDecive.setEnabled(true);
                    btnChangeDecive.setClickable(true);
                } else {
                    uv.showToastLong(status);
                    btnChangeDecive.setEnabled(true);
                    btnChangeDecive.setClickable(true);
                }
            }
        });
    }

    /**
     * Fetches the learner record for learnerId, saves each row locally through
     * BO_LEARNER_MASTER.add and a STUDENT insert, then picks the next step from currentCourse.
     */
    public void getLearnerMaster() {
        WebService service = new WebService(getBaseContext());

        service.params = new String[][] {
                {"learnerId", learnerId},
        };

        service.getString("getLeanerMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String status) {
                // Any reply that is not a JSON array of objects re-enables the button before the
                // matching message is shown below.
                if(!status.startsWith("[{")) {
                    btnChangeDecive.setEnabled(true);
                    btnChangeDecive.setClickable(true);
                }
                if(status.startsWith("[{")) {
                    try {
                        JSONArray jsonarray = new JSONArray(status);

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = (org.json.JSONObject) jsonarray.get(i);

                            emaill = obj.getString("EMAIL_ID");
                            // Every row's last argument is the literal "N", whatever the server
                            // sent.
                            BO_LEARNER_MASTER lm = new
                                    BO_LEARNER_MASTER(getBaseContext(),
                                        obj.getInt("ID"),
                                        obj.getString("NAME"),
                                        obj.getString("MOBILE_NUMBER"),
                                        obj.getString("IS_MOBILE_VERIFIED"),
                                        obj.getString("EMAIL_ID"),
                                        obj.getString("IS_EMAIL_VERIFIED"),
                                        obj.getString("CLOUD_ID"), //cloudId
                                        obj.getString("DEVICE_ID"),  //deviceId
                                        obj.getString("IS_ROOTED"),
                                        obj.getString("IS_REGISTERED"),
                                        obj.getString("MY_REF_CODE"),
                                        obj.getInt("CURRENT_COURSE"),
                                        Float.parseFloat(obj.getString("MY_WALLET")),
                                        obj.getInt("CLIENT_ID"),
                                        obj.getString("CREATED_MODIFIED_DATE"),
                                        obj.getString("ARCHIVE_FLAG"),
                                        obj.getString("READ_ONLY"),
                                        "N"
                                );
                            lm.add();

                            // The STUDENT id is built as text, "9999" followed by learnerId, so
                            // learnerId "42" gives 999942; name and email go in as bound
                            // parameters.
                            db.getWritableDatabase().execSQL("insert into STUDENT values ("+"9999"+learnerId+",?,?,'S','')",
                                    new Object[] { obj.getString("NAME"), emaill });

                            // Only a non-zero CURRENT_COURSE marks a course as chosen, so a
                            // learner whose rows all carry 0 reaches SelectCourseActivity after
                            // the course list loads.
                            if(obj.getInt("CURRENT_COURSE") != 0) {
                                isCourseSelected = true;
                                currentCourse = obj.getInt("CURRENT_COURSE");
                            }

                        }

                        // Course 7 opens DashboardActivity2 at once and skips getCourseMaster and
                        // getMyCourse.
                        if (currentCourse==7)
                        {
                            Intent intent = new Intent(ReleaseDeviceActivity.this, DashboardActivity2.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            getCourseMaster();
                        }
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                        btnChangeDecive.setEnabled(true);
                        btnChangeDecive.setClickable(true);
                    }
                } else if(status.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if(status.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if(status.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(status);
                }
            }
        });
    }

    /**
     * Downloads the course list with no parameters assigned and stores each course; learners with
     * a chosen course then go on to getMyCourse, others to SelectCourseActivity.
     */
    public void getCourseMaster() {
        WebService service = new WebService(getBaseContext());

        service.getString("getCourseMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String status) {
                if(!status.startsWith("[{")) {
                    btnChangeDecive.setEnabled(true);
                    btnChangeDecive.setClickable(true);
                }
                if(status.startsWith("[{")) {
                    try {
                        JSONArray jsonarray = new JSONArray(status);

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = (org.json.JSONObject) jsonarray.get(i);

                            // COURSE_FEE arrives as a string and is parsed to float; a non-numeric
                            // value ends in the catch below.
                            BO_COURSE_MASTER lm = new
                                    BO_COURSE_MASTER(getBaseContext(),
                                        obj.getInt("ID"), //id
                                        obj.getString("NAME"),  //name
                                        obj.getString("DESCRIPTION"), //desc
                                        obj.getString("START_DATE"), //startDate
                                        obj.getString("END_DATE"), //endDate
                                        Float.parseFloat(obj.getString("COURSE_FEE")), //courseFee
                                        obj.getString("IS_ACTIVE"), //isActive
                                        obj.getString("PROMO_IMG_URL"), //promoImageUrl
                                        obj.getString("PROMO_VIDEO_URL"), //promoVideoUrl
                                        obj.getInt("CLIENT_ID"), //clientId
                                        obj.getString("CREATED_MODIFIED_DATE"), //modiDate
                                        obj.getString("ARCHIVE_FLAG"), //archFlag
                                        obj.getString("READ_ONLY"),  //readOnly
                                        "N", //droppedFlag
                                        obj.getString("IS_MOCK_AVAILABLE"),  //isMocAvali
                                        obj.getString("IS_FREE_TRIAL_AVAILABLE"), //isFreeTrial
                                        obj.getString("IS_MOCK_PURCHASABLE") //isMockPurch
                                );
                            lm.add();
                        }

                        if(isCourseSelected) {
                            getMyCourse();
                        } else {
                            Intent i = new Intent(ReleaseDeviceActivity.this, SelectCourseActivity.class);
                            startActivity(i);
                            finish();
                        }

                    } catch (Exception e) {
                        uv.showToast(e.toString());
                        btnChangeDecive.setEnabled(true);
                        btnChangeDecive.setClickable(true);
                    }
                } else if(status.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if(status.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if(status.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(status);
                }
            }
        });
    }

    /**
     * Fetches the learner's course mappings for learnerId, stores each one, then opens the
     * dashboard that matches currentCourse.
     */
    public void getMyCourse() {
        WebService service = new WebService(getBaseContext());

        service.params = new String [][] {
                { "learnerId", learnerId }
        };

        service.getString("getMyCourse", new VolleyCallback() {
            @Override
            public void onSuccess(String status) {
                if(!status.startsWith("[{")) {
                    btnChangeDecive.setEnabled(true);
                    btnChangeDecive.setClickable(true);
                }
                if(status.startsWith("[{")) {
                    try {
                        JSONArray jsonarray = new JSONArray(status);

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = (org.json.JSONObject) jsonarray.get(i);

                            BO_LEARENR_COURSE_MAPPING lm = new
                                    BO_LEARENR_COURSE_MAPPING(getBaseContext(),
                                            obj.getInt("ID"),
                                            obj.getInt("LEARNER_ID"),
                                            obj.getInt("COURSE_ID"),
                                            obj.getString("IS_SUBSCRIBED"), //isSubscribed
                                            obj.getInt("POINTS"),  //points
                                            obj.getString("SUBSCRIPTION_DATE"),  //subscDate
                                            obj.getString("IS_FREE_TRIAL_TAKEN"),  //isFreeTial
                                            obj.getString("FREE_TRIAL_DATE"), //freeTrialDate
                                            obj.getInt("CLIENT_ID"), //clientId
                                            obj.getString("CREATED_MODIFIED_DATE"), //modDate
                                            obj.getString("ARCHIVE_FLAG"), //arcFlag
                                            obj.getString("READ_ONLY"), //readOnly
                                            "N" //droppedFlag
                                    );
                            lm.add();
                        }

                        // Destination by course id: for example 5 opens DashboardActivity1 and
                        // 1011 opens DashboardActivityPP, while any id not listed, such as 2,
                        // falls back to DashboardActivity.
                        Intent i;
                        if (currentCourse == 3 || currentCourse == 5 || currentCourse == 6  || currentCourse == 8 ) {
                            i = new Intent(ReleaseDeviceActivity.this, DashboardActivity1.class);
                        } else if (currentCourse == 4) {
                            i = new Intent(ReleaseDeviceActivity.this, DashboardActivityMatpo.class);
                        } else if (currentCourse == 7) {
                            i = new Intent(ReleaseDeviceActivity.this, DashboardActivity2.class);
                        } else if (currentCourse == 1011) {
                            i = new Intent(ReleaseDeviceActivity.this, DashboardActivityPP.class);
                        }else {
                            i = new Intent(ReleaseDeviceActivity.this, DashboardActivity.class);
                        }
                        startActivity(i);
                        finish();

                    } catch (Exception e) {
                        uv.showToast(e.toString());
                        btnChangeDecive.setEnabled(true);
                        btnChangeDecive.setClickable(true);
                    }
                } else if(status.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if(status.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if(status.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(status);
                }
            }
        });
    }
}
