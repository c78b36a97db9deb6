/*
 * Verifies a mobile number by one-time code, then registers the learner and loads the learner's
 * data before moving on to course selection. The server sends the code back in its response, and
 * the verify button compares the typed code with it locally. A successful match starts a chain of
 * requests, each started only from the previous one's success callback: add the learner, fetch the
 * learner record into SQLite, fetch the course list into SQLite, then open SelectCourseActivity.
 * The fields mobile, otp, learnerId, cloudId and deviceId carry state between these callbacks. A
 * popup lets the user swap in a new number, which is sent a fresh code.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyMobileActivity extends AppCompatActivity {
    /**
     * Database helper; its writable database receives the extra STUDENT row in getLearnerMaster.
     */
    DBHandler db;
    UVModule uv;
    ImageView ivEditTextImage,ivTitleImage;
    LinearLayout ll,llLoader;
    /**
     * Static, so it outlives this instance; onDestroy dismisses it only when it still shows this
     * activity's own popup view.
     */
    static PopupWindow popupWindow1;
    TextView title,msg,btnOk,btnResendOtp,btnREsendOtp,tvChangeMobileNo;
    LayoutInflater inflater1;
    View customView1;
    EditText etOtpPopup;
    EditText etOtp;
    Button btnVerify;
    /**
     * otp starts empty and holds the code taken from the server's reply; the verify button rejects
     * empty input before comparing, so an empty otp can never be matched.
     */
    String mobile,otp="",email,name;
    String learnerId,cloudId,deviceId;
    /**
     * Counts down the wait before the resend button is enabled again; it is restarted on each
     * resend and cancelled on success or destroy.
     */
    CountDownTimer cTimer=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        this.uv = new UVModule(this);
        this.db = new DBHandler(this);
        try {
            // On API 21 and above the layout extends behind the system bars and the status bar is
            // hidden; older versions only get the fullscreen flag; any failure here is ignored so
            // the screen still opens.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception ex) {}
        inflater1 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused by every showOtpPopup call, which rebinds its views and text
        // each time.
        customView1 = inflater1.inflate(R.layout.popup_otp, null);
        // Created non-focusable; showOtpPopup makes it focusable just before showing so its text
        // field can take typing.
        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if(Build.VERSION.SDK_INT>=21) popupWindow1.setElevation(5.0f);

        ll=(LinearLayout)findViewById(R.id.ll);
        // Values come from the launching intent; mobile can later be replaced by the change-number
        // popup.
        mobile=getIntent().getStringExtra("mobile");
        email=getIntent().getStringExtra("email");
        name=getIntent().getStringExtra("name");
        etOtp=findViewById(R.id.etOtp);
        tvChangeMobileNo=findViewById(R.id.tvChangeEmail);
        btnREsendOtp=findViewById(R.id.btnResendOtp);
        // Kept disabled until the countdown finishes, so the first resend is possible only after
        // 90 seconds.
        btnREsendOtp.setEnabled(false);
        btnVerify=(Button)findViewById(R.id.btnSignIn);
        llLoader=(LinearLayout)findViewById(R.id.llLoader);

        // send  otp
        sendVerificationOtp();

        // set counter on resend otp
         this.cTimer = new  CountDownTimer(90000, 1000) {
            // Ticks every second over 90000 ms; integer division floors the label, e.g. 45500 ms
            // left shows "RESEND OTP (45)".
            public void onTick(long millisUntilFinished) {
                btnREsendOtp.setText("RESEND OTP" + " (" + millisUntilFinished / 1000+")");
            }
            // At zero the plain label returns and the button can be pressed.
            public void onFinish() {
                btnREsendOtp.setText("RESEND OTP");
                btnREsendOtp.setEnabled(true);
            }
        }.start();

        btnREsendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend uses its own endpoint, then disables the button and restarts the same
                // timer from the full 90 seconds.
                sendVerificationOtp1();
                btnREsendOtp.setEnabled(false);
                if (cTimer!=null) {
                    cTimer.start();
                }
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is refused here, before any comparison with otp.
                if (etOtp.getText().toString().equals("")) {
                    uv.showToast("Plese enter otp first");
                    return;
                }
                // Exact string match against the code stored from the last successful send.
                if (etOtp.getText().toString().equals(otp)) {
                    try {
                        // Stops the countdown so it no longer updates the resend button once
                        // registration starts.
                        cTimer.cancel();
                    } catch (Exception ex) {}

                    // collect device and cloud ids for registration
                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    cloudId = FirebaseInstanceId.getInstance().getToken();//Firebase instance token
                    
                    // Starts the chain; the next steps run only from success callbacks.
                    insertLearnersDetails();
                    
                } else  uv.showToast("Wrong Otp.");
            }
        });

        tvChangeMobileNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtpPopup();
            }
        });


    }

    //resend sms
    public  void sendVerificationOtp1() {
        // Same as sendVerificationOtp except for the endpoint name; it also overwrites otp, so
        // only the latest code matches.
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"mobileNo",mobile},
        };
        // Failures are recognized by an error name appearing in the reply text and are checked in
        // the order below.
        ws.getString("validateMobileNo1", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {

                if (response.startsWith("OK")) {
                    // Drops "OK" and the one character after it; for a reply of "OK" plus a
                    // separator plus 4821, otp becomes "4821".
                    otp=response.substring(3);
                    uv.showToastLong("OTP sent on your mobile number ("+mobile+")");
                } else if(response.contains("NoConnectionError")) {
                    // handle network not connected here.
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if(response.contains("TimeoutError")) {
                    // handle TimeoutError here.
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if(response.contains("ServerError")) {
                    // handle ServerError here.
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else{
                    // Any other reply is shown to the user unchanged, and otp keeps its previous
                    // value.
                    uv.showToastLong(response);
                }
            }
        });
    }

    //send sms first time
    public  void sendVerificationOtp() {
        // First send, made from onCreate and again after the number is changed in the popup.
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"mobileNo",mobile},
        };
        ws.getString("validateMobileNo", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {

                // A reply starting with "OK" carries the code after a three-character prefix.
                if (response.startsWith("OK")) {
                    otp=response.substring(3);
                    uv.showToastLong("OTP sent on your mobile number ("+mobile+")");
                } else if(response.contains("NoConnectionError")) {
                    // handle network not connected here.
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if(response.contains("TimeoutError")) {
                    // handle TimeoutError here.
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if(response.contains("ServerError")) {
                    // handle ServerError here.
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else{
                    uv.showToastLong(response);
                }
            }
        });
    }

    // INSERT LEARNERS DETAILS
    public  void insertLearnersDetails(){
        // The loader stays visible through the whole chain; it is hidden here only on failure,
        // because the success path returns before the last line.
        llLoader.setVisibility(View.VISIBLE);
        WebService ws=new WebService(getBaseContext());
        // Spaces in the name become underscores, e.g. "Asha Rao" is sent as "Asha_Rao"; the email
        // is trimmed; cloudId and deviceId were read just before this call.
        ws.params=new String[][]{
                {"name",name.replace(" ","_")},
                {"mobileNo",mobile},
                {"emailId",email.trim()},
                {"cloudId",cloudId},
                {"deviceId",deviceId}
        };
        ws.getString("addNewLearner", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("OK")){
                    // The new learner's id is the text after the three-character prefix, used by
                    // getLearnerMaster.
                    learnerId=result.substring(3);
                    // get learner here
                    getLearnerMaster();
                    // Returning skips hiding the loader so it stays up while the next request
                    // runs.
                    return;
                }else  if(result.contains("NoConnectionError")) {
                    // handle network not connected here.
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                }else    if(result.contains("TimeoutError")) {
                    // handle TimeoutError here.
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                }else  if(result.contains("ServerError")) {
                    // handle ServerError here.
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else
                    uv.showToastLong(result);
                // Reached only on failure, so the user can press verify again.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    // LEARNER MASTER
    public void getLearnerMaster(){
        // Needs learnerId from insertLearnersDetails to be set first.
        llLoader.setVisibility(View.VISIBLE);
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"learnerId",learnerId}
        };
        // Requested with the learnerId parameter set just above.
        ws.getString("getLeanerMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // Only a reply starting with "[{" is parsed; an empty array "[]" fails this test
                // and is shown as a toast.
                if (response.startsWith("[{")) {
                    try {
                        JSONArray jArr = new JSONArray(response);
                        // save data in  sqlite db
                        for (int i = 0; i < jArr.length(); i++) {
                            // Each object also adds a STUDENT row whose id is "9999" joined with
                            // learnerId, e.g. learnerId 57 gives 999957, with name and email bound
                            // as parameters.
                            JSONObject jObj = (JSONObject) jArr.get(i);
                            // Stores one learner record locally; MY_WALLET arrives as text and is
                            // parsed as a float, so a non-numeric value throws and is caught
                            // below.
                            new BO_LEARNER_MASTER(getBaseContext(),jObj.getInt("ID"),jObj.getString("NAME"),jObj.getString("MOBILE_NUMBER"),jObj.getString("IS_MOBILE_VERIFIED"),jObj.getString("EMAIL_ID"),jObj.getString("IS_EMAIL_VERIFIED"),jObj.getString("CLOUD_ID"),jObj.getString("DEVICE_ID"),jObj.getString("IS_ROOTED"),jObj.getString("IS_REGISTERED"),jObj.getString("MY_REF_CODE"),jObj.getInt("CURRENT_COURSE"),Float.parseFloat(jObj.getString("MY_WALLET")),jObj.getInt("CLIENT_ID"),jObj.getString("CREATED_MODIFIED_DATE"),jObj.getString("ARCHIVE_FLAG"),jObj.getString("READ_ONLY"),"N").add();
                            // make same entry in STUDENT table
                            db.getWritableDatabase().execSQL("insert into STUDENT values (9999"+learnerId+",?,?,'S','')", new Object[]{jObj.getString("NAME"), jObj.getString("EMAIL_ID")} ) ;
                        }
                        // finally get course master data
                        getCourseMaster();
                        // Skips hiding the loader; getCourseMaster shows it again anyway.
                        return;
                    } catch (Exception e) {
                        // Any parsing or insert error is shown as a toast and the chain stops;
                        // rows saved before the error stay saved.
                        uv.showToast(e.toString());
                    }
                } else if(response.contains("NoConnectionError")) {
                // handle network not connected here.
                uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if(response.contains("TimeoutError")) {
                // handle TimeoutError here.
                uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if(response.contains("ServerError")) {
                // handle ServerError here.
                uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else
                    uv.showToastLong(response);
                // Runs on every path that did not return early.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Last step of the chain; the request carries no parameters.
     */
    public void getCourseMaster(){
        llLoader.setVisibility(View.VISIBLE);
        WebService ws = new WebService(getBaseContext());
        ws.getString("getCourseMaster", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // Same "[{" test as the learner reply; anything else goes to the error branches.
                if (response.startsWith("[{")) {
                    try {
                        JSONArray jArr = new JSONArray(response);

                        // save data in  sqlite db
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jObj = (JSONObject) jArr.get(i);
                            // Stores one course record; COURSE_FEE is parsed from text as a float.
                            new BO_COURSE_MASTER(getBaseContext(),jObj.getInt("ID"),jObj.getString("NAME"),jObj.getString("DESCRIPTION"),jObj.getString("START_DATE"),jObj.getString("END_DATE"),Float.parseFloat(jObj.getString("COURSE_FEE")),jObj.getString("IS_ACTIVE"),jObj.getString("PROMO_IMG_URL"),jObj.getString("PROMO_VIDEO_URL"),jObj.getInt("CLIENT_ID"),jObj.getString("CREATED_MODIFIED_DATE"),jObj.getString("ARCHIVE_FLAG"),jObj.getString("READ_ONLY"),"N",jObj.getString("IS_MOCK_AVAILABLE"),jObj.getString("IS_FREE_TRIAL_AVAILABLE"),jObj.getString("IS_MOCK_PURCHASABLE")).add();
                        }

                        // go to select course activity
                        Intent intent=new Intent(VerifyMobileActivity.this,SelectCourseActivity.class);
                        // Course selection opens only after every course row has been added.
                        startActivity(intent);
                        // Finishing removes this screen from the back stack and triggers
                        // onDestroy, which cancels the timer.
                        finish();
                    } catch (Exception e) {
                        // On failure the activity stays open and no navigation happens.
                        uv.showToast(e.toString());
                    }
                } else if(response.contains("NoConnectionError")) {
                    // handle network not connected here.
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if(response.contains("TimeoutError")) {
                    // handle TimeoutError here.
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if(response.contains("ServerError")) {
                    // handle ServerError here.
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }else
                    uv.showToastLong(response);
                // Unlike the other two steps, this also runs after a successful save, since that
                // branch does not return.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from updating the button of a destroyed screen.
        if (cTimer != null) cTimer.cancel();
        // Another instance may have replaced the static popup; it is dismissed and cleared only
        // when it holds this instance's view.
        if (popupWindow1 != null && popupWindow1.getContentView() == customView1) {
            popupWindow1.dismiss();
            popupWindow1 = null;
        }
        super.onDestroy();
    }

    // show change mobile number popup
    public void showOtpPopup(){
        // Views are looked up on each show; setting click listeners again replaces the old ones
        // instead of stacking them.
        btnResendOtp = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        etOtpPopup = (EditText) customView1.findViewById(R.id.et_otp);
        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);
        ivTitleImage=(ImageView)customView1.findViewById(R.id.ivImageTitle);
        ivEditTextImage=(ImageView)customView1.findViewById(R.id.ivImageEditText);
        // set image on images
        ivTitleImage.setImageResource(R.drawable.mobile);
        ivEditTextImage.setImageResource(R.drawable.mobile_blue);
        // set text on texts
        etOtpPopup.setText("");
        msg.setText("Enter New Mobile Number");
        title.setText("New Mobile No");
        // The popup's resend button is reused as a close button here.
        btnResendOtp.setText("X");
        btnOk.setText("CHANGE");

        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter Mobile Number first");
                    return;
                }
                // Format check is delegated to uv; only a number that passes is sent to the
                // server.
                if (!uv.isValidMobile(etOtpPopup.getText().toString())) {
                    uv.showToast("Plese enter valid Mobile Number");
                    return;
                }

                // Local deviceId shadows the field, so the field is not changed by this check.
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                WebService ws = new WebService(getBaseContext());
                // Name and email are sent empty so only the mobile number is checked for
                // duplicates.
                ws.params = new String[][]{
                        {"name",""},
                        {"emailId",""},
                        {"mobileNo",etOtpPopup.getText().toString()},
                        {"deviceId",deviceId}
                };
                ws.getString("cheackEmailAndMobileNumberAllreadyPresentOrNot", new VolleyCallback() {
                    @Override
                    public void onSuccess(String result2) {
                        // A reply starting with "MOB" means the number is already registered;
                        // mobile and otp stay unchanged.
                        if(result2.startsWith("MOB")){
                            // show message mobile number allready present in db and tell to go to sign in or change mobile number
                            uv.showToastLong("This mobile number allready present in database. Go to Sign In or change mobile number");
                        } else if(result2.startsWith("GO")){

                            // send verification otp
                            mobile=etOtpPopup.getText().toString();
                            // Clears the old code so it stops matching; the verify button then
                            // refuses every input until the new send succeeds.
                            otp="";
                            // The resend countdown is not restarted for the new number.
                            sendVerificationOtp();
                            // Closed only after the server accepts the number; on errors the popup
                            // stays open for another try.
                            if (popupWindow1 != null) popupWindow1.dismiss();

                        } else if(result2.contains("NoConnectionError")) {
                            // handle network not connected here.
                            uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                        } else if(result2.contains("TimeoutError")) {
                            // handle TimeoutError here.
                            uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                        } else if(result2.contains("ServerError")) {
                            // handle ServerError here.
                            uv.showToastLong("The server could not be found. Please try again after some time!!");
                        }else
                            uv.showToastLong(result2);
                    }
                });

            }
        });

        // Touches outside do not close it; only the X button or an accepted number does.
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        // Shown over the main layout, whose window token anchors the popup.
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }


}
