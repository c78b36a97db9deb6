/*
 * Signs a learner in from an entered mobile number or e-mail address, or from an e-mail address
 * taken from Google or Facebook sign-in, and then loads their data from the web service into the
 * local database. A valid entry starts a chain of asynchronous web calls, each started from the
 * success callback of the one before: log-in, learner record, course list, and then the learner's
 * course mappings. The fields learnerId, isCourseSelected and currentCourse carry state from one
 * step to the next. The learner's current course decides which activity opens at the end.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because the Google client is built with
 * enableAutoManage(this, this), which sends connection failures back to this activity.
 */
public class SignInActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    EditText etMobileNoOrEmail;
    LinearLayout llLoader;
    Button btnSignIn,llGoogleButton,llFbButton;
    TextView tvSignUp;
    UVModule uv;
    /**
     * logindata holds the text the log-in request was made with, and cloudId holds the Firebase
     * token. learnerId is parsed from the log-in reply and reused by the later requests.
     */
    String deviceId = "",cloudId = "",learnerId="",logindata="";
    /**
     * Set by getLearnerMaster when a record has a non-zero CURRENT_COURSE. getCourseMaster reads
     * it to choose between loading course mappings and opening course selection.
     */
    boolean isCourseSelected=false;
    /**
     * Filled from the RELEASE_DEVICE reply and also passed to ReleaseDeviceActivity as the "otp"
     * extra.
     */
    public static String releaseOtp="";
    DBHandler db;
    /**
     * Last non-zero CURRENT_COURSE seen in the learner records. getMyCourse uses it to pick the
     * dashboard.
     */
    int currentCourse=0;
    /**
     * E-mail of the last learner record parsed. It is written into the STUDENT row that is
     * inserted for the same record.
     */
    String emaill="";
    ImageView ivInfo;
    GoogleSignInOptions gso;
    GoogleApiClient googleApiClient;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is set up before the layout is inflated. Any exception is caught and
        // ignored, so the screen still opens if this fails.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {
            e.toString();
        }

        setContentView(R.layout.activity_sign_in);

        // Both branches set FLAG_FULLSCREEN. From Lollipop on, the content is also laid out behind
        // the system bars. Any failure here is silently ignored.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }

        uv = new UVModule(this);
        db = new DBHandler(this);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        llFbButton = (Button) findViewById(R.id.llFbLogin);
        llGoogleButton = (Button) findViewById(R.id.llGmailLogin);

        ivInfo = (ImageView) findViewById(R.id.ivInfo);
        // The ANDROID_ID is sent as deviceId with every log-in. It is also appended to the link
        // that the sign-up text opens.
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Opens a help dialog with a contact number. It has only an OK button, which just closes
        // it.
        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SignInActivity.this)
                        .setTitle("Help Desk\n")
                        .setMessage("Please Contact On \n+91 5550100000")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });

        tvSignUp = (TextView) findViewById(R.id.tvSignUp);
        // Opens MatpoResultActivity with a "link" extra that ends with this device's id.
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, MatpoResultActivity.class);
                intent.putExtra("link", "http://results.example/"+deviceId);
                startActivity(intent);
            }
        });

        etMobileNoOrEmail = (EditText) findViewById(R.id.etMobileOrEmail);

        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field only shows a prompt, and no request is made.
                if (etMobileNoOrEmail.getText().toString().equals("")) {
                    uv.showToast("Please enter mobile number or email-id");
                } else if (!uv.isValidEmail(etMobileNoOrEmail.getText().toString()) && !uv.isValidMobile(etMobileNoOrEmail.getText().toString())) {
                    // Input must pass either the e-mail or the mobile check in UVModule. Otherwise
                    // a toast is shown and nothing is sent.
                    uv.showToast("Plese Enter Valid  Mobile Number or Email Address ");
                } else {
                    // The loader stays visible until the log-in reply arrives, or until the token
                    // check below fails.
                    llLoader.setVisibility(View.VISIBLE);
                    logindata = etMobileNoOrEmail.getText().toString();
                    // Without a Firebase token no log-in is attempted. The loader is hidden again
                    // and a connection message is shown.
                    cloudId = FirebaseInstanceId.getInstance().getToken();

                    if (cloudId != null) {
                        CheckMobileOrEmailId();
                    } else {
                        llLoader.setVisibility(View.GONE);
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    }
                }
            }
        });


        // Only the account's e-mail is requested, because the Google path just copies that address
        // into the input field.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        llGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 must match the check in onActivityResult, or the Google result is
                // never read.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, 1);
            }
        });

        // The Facebook result comes back through onActivityResult, which forwards it to this
        // manager so the callback below can fire.
        callbackManager = CallbackManager.Factory.create();

        llFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Log-in asks only for e-mail read permission. The callback is registered on each
                // click, right after log-in starts.
                LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, Arrays.asList("email"));
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // After a successful log-in, the Graph "me" request fetches the profile,
                        // and only its email field is used.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                try {
                                    // JSONObject.getString throws when "email" is absent, for
                                    // example when the user withheld it. The catch below then
                                    // shows the exception text instead.
                                    String emailId = object.getString("email");
                                    if (emailId != null) {
                                        etMobileNoOrEmail.setText("" + object.getString("email"));
                                        // Programmatic click reuses the same validation, token
                                        // check and log-in path as a typed entry.
                                        btnSignIn.performClick();
                                    }
                                } catch (Exception e) {
                                    uv.showToast(e.toString());
                                }

                            }
                        });

                        // The fields parameter limits the Graph response to id, name and email.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });
            }
        });

    }

    /**
     * Sends the entered text, device id and token to the "logIn" endpoint. The reply string
     * selects the next step: continue the load chain, move to device release, or show an error.
     */
    public void CheckMobileOrEmailId() {
        WebService wb = new WebService(getBaseContext());
        wb.params = new String[][]{
                {"logInData", logindata},
                {"deviceId", deviceId},
                {"cloudId", cloudId},
        };

        // The loader is hidden after any reply. On SAME_DEVICE it is hidden while getLearnerMaster
        // is still running.
        wb.getString("logIn", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("SAME_DEVICE")) {
                    // Skips the 11-character "SAME_DEVICE" prefix plus one separator. For example,
                    // "SAME_DEVICE-42" gives learnerId "42".
                    learnerId = result.substring(12);
                    getLearnerMaster();
                } else if (result.startsWith("RELEASE_DEVICE")) {
                    // The learner id is the text between the first and last "-", and the OTP is
                    // what follows the last "-". For example, "RELEASE_DEVICE-42-1234" gives
                    // learnerId "42" and OTP "1234".
                    learnerId = result.substring(result.indexOf("-")+1,result.lastIndexOf("-"));
                    releaseOtp = result.substring(result.lastIndexOf("-")+1);

                    // This screen is finished, so going back does not return to sign-in while the
                    // device is being released.
                    Intent intent = new Intent(SignInActivity.this, ReleaseDeviceActivity.class);
                    intent.putExtra("otp",releaseOtp);
                    intent.putExtra("logindata",logindata);
                    intent.putExtra("learnerId",learnerId);
                    startActivity(intent);
                    finish();
                } else if (result.contains("NoConnectionError")) {
                    // Error replies are recognised by substring. Any other reply text is shown to
                    // the user as it is.
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(result);
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the learner's master record or records. It saves each one locally, records the
     * current course, and then starts getCourseMaster. Error replies stop the chain with a toast.
     */
    public void getLearnerMaster() {
        WebService wb = new WebService(getBaseContext());
        wb.params = new String[][]{
                {"learnerId", learnerId}
        };

        wb.getString("getLeanerMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a reply that starts as a JSON array of objects is parsed. Everything else
                // falls through to the error checks.
                if (result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            emaill = jo.getString("EMAIL_ID");
                            BO_LEARNER_MASTER lm = new BO_LEARNER_MASTER(getBaseContext(),
                                    jo.getInt("ID"),
                                    jo.getString("NAME"),
                                    jo.getString("MOBILE_NUMBER"),
                                    jo.getString("IS_MOBILE_VERIFIED"),
                                    jo.getString("EMAIL_ID"),
                                    jo.getString("IS_EMAIL_VERIFIED"),
                                    jo.getString("CLOUD_ID"),
                                    jo.getString("DEVICE_ID"),
                                    jo.getString("IS_ROOTED"),
                                    jo.getString("IS_REGISTERED"),
                                    jo.getString("MY_REF_CODE"),
                                    jo.getInt("CURRENT_COURSE"),
                                    Float.parseFloat(jo.getString("MY_WALLET")),
                                    jo.getInt("CLIENT_ID"),
                                    jo.getString("CREATED_MODIFIED_DATE"),
                                    jo.getString("ARCHIVE_FLAG"),
                                    jo.getString("READ_ONLY"),
                                    "N"
                            );
                            // Each record is saved through BO_LEARNER_MASTER. The sync-status
                            // argument is passed as "N".
                            lm.add();

                            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
                            String str ="insert into STUDENT values (?,?,?,'S','')";
                            // Inserts a STUDENT row whose id is "9999" followed by the learner id;
                            // for example, learner 42 gives "999942". The row also holds the name
                            // and e-mail, with a fixed 'S' and an empty fifth column.
                            sqLiteDatabase.execSQL(str, new Object[]{"9999"+learnerId, jo.getString("NAME"), emaill});

                            // A zero course means none is chosen yet. It leaves isCourseSelected
                            // false, so course selection opens later.
                            if (jo.getInt("CURRENT_COURSE") != 0) {
                                isCourseSelected = true;
                                currentCourse = jo.getInt("CURRENT_COURSE");
                            }
                        }
                        // Runs only after every record has been stored. A parse or database
                        // exception skips it and shows the exception text, but rows written before
                        // the failure stay saved.
                        getCourseMaster();
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }

                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(result);
                }
            }
        });
    }

    /**
     * Fetches all courses with no parameters and saves each one locally. It then either loads the
     * learner's course mappings or sends the learner to course selection.
     */
    public void getCourseMaster() {
        WebService wb = new WebService(getBaseContext());


        wb.getString("getCourseMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                if (result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            BO_COURSE_MASTER cm = new BO_COURSE_MASTER(getBaseContext(),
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

                            cm.add();
                        }

                        // isCourseSelected comes from getLearnerMaster. It is false when every
                        // learner record had CURRENT_COURSE 0.
                        if (isCourseSelected) {
                            getMyCourse();
                        } else {
                            // Course selection replaces this screen, which is finished.
                            Intent intent = new Intent(SignInActivity.this, SelectCourseActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(result);
                }
            }
        });
    }


    /**
     * Fetches the learner's course mappings and saves each one locally. It then opens the
     * dashboard that matches currentCourse and finishes this screen.
     */
    public void getMyCourse() {
        WebService wb = new WebService(getBaseContext());
        wb.params = new String[][]{
                {"learnerId", learnerId}
        };

        wb.getString("getMyCourse", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // As with the other steps, a JSON array reply is parsed and anything else goes to
                // the error toasts.
                if (result.startsWith("[{")) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            BO_LEARENR_COURSE_MAPPING cm = new BO_LEARENR_COURSE_MAPPING(getBaseContext(), jo.getInt("ID"),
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
                                    "N");

                            cm.add();
                        }

                        Intent intent;

                        // Courses 3, 5, 6 and 8 share DashboardActivity1. Courses 4, 7 and 1011
                        // each have their own dashboard, and every other id uses
                        // DashboardActivity. For example, currentCourse 7 opens
                        // DashboardActivity2.
                        if(currentCourse == 3 || currentCourse==5 || currentCourse==6 || currentCourse==8) {
                            intent = new Intent(SignInActivity.this, DashboardActivity1.class);
                        }else{
                            if (currentCourse == 4) {
                                intent = new Intent(SignInActivity.this, DashboardActivityMatpo.class);
                            } else if (currentCourse == 7) {
                                intent = new Intent(SignInActivity.this, DashboardActivity2.class);
                            } else if (currentCourse == 1011) {
                                intent = new Intent(SignInActivity.this, DashboardActivityPP.class);
                            } else {
                                intent = new Intent(SignInActivity.this, DashboardActivity.class);
                            }
                        }

                        // Finishing removes sign-in from the back stack once the whole load chain
                        // has succeeded.
                        startActivity(intent);
                        finish();

                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToastLong(result);
                }

            }
        });
    }

    /**
     * Connection failures from the auto-managed Google client are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, which is how its log-in
        // callback fires. The Google branch below handles only request code 1.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 1) {
            // The sign-in intent result is turned into a GoogleSignInResult. If sign-in failed or
            // was cancelled, nothing happens.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                try {
                    // Fill in the account's e-mail and sign in with it
                    GoogleSignInAccount acct = result.getSignInAccount();

                    // A non-null e-mail is copied into the field, and a simulated click sends it
                    // through the normal sign-in path. Any exception in this step is swallowed.
                    if (acct.getEmail() != null) {
                        etMobileNoOrEmail.setText("" + acct.getEmail());
                        btnSignIn.performClick();
                    }

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Signs the Google account out through the same client. The returned status is not acted on.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                    }
                });
    }

}
