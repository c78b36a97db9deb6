/*
 * Emails a one-time code to the address passed in the launching intent, checks what the user types
 * against it, and on a match passes name, email and mobile on to VerifyMobileActivity. onCreate
 * reads the extras, requests a code through sendVerificationOtpNew and starts a 10-second
 * countdown that keeps the resend link disabled. Each successful send reply overwrites the shared
 * otp field, and the verify button compares the typed text against that field. The change-email
 * popup asks the server whether the new address is already registered; on a "GO" reply it replaces
 * email, clears otp and requests a fresh code.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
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

public class VerifyEmailActivity extends AppCompatActivity {
    LinearLayout ll;

    String mobile, email, name;

    EditText etOtp;
    TextView tvChangeEmailId,btnREsendOtp;
    CountDownTimer cTimer ;
    Button btnVerify;
    /**
     * Holds the code from the latest successful send reply and stays "" until one arrives. Empty
     * input is rejected before the comparison, so an empty otp never matches.
     */
    String otp = "";
    UVModule uv;


    /*-------------------- POP UP ---------------------------*/
    PopupWindow popupWindow1;
    LayoutInflater inflater1;

    TextView btnResendOtp, btnOk, title, msg;
    View customView1;
    EditText etOtpPopup;
    ImageView ivTitleImage, ivEditTextImage;
    /*-------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        // uv supplies the toasts shown here and the email check used in the popup.
        uv = new UVModule(VerifyEmailActivity.this);
        // Full-Screen mode
        try {
            // Any exception while switching to full screen is swallowed, so the screen still loads
            // in normal mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch (Exception e){}

        /*------------------------------------------------------POPUP----------------------------------------------------------------------*/
        inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // inflate the custom popup layout
        customView1 = inflater1.inflate(R.layout.popup_otp, null);
        // Built once and reused by every showOtpPopup call. It is created non-focusable and made
        // focusable just before it is shown.
        popupWindow1 = new PopupWindow(customView1,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow1.setElevation(5.0f);
        }
        /*----------------------------------------------------- UI INITIALIZATION -------------------------------------------------------*/
        ll = (LinearLayout) findViewById(R.id.ll);
        // These three extras are forwarded unchanged to the next screen, and email is also the
        // address the code is sent to.
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");


        etOtp = (EditText) findViewById(R.id.etOtp);
        tvChangeEmailId = (TextView) findViewById(R.id.tvChangeEmail);
        btnREsendOtp = (TextView)findViewById(R.id.btnResendOtp);
        // Resend stays disabled until the countdown below finishes for the first time.
        btnREsendOtp.setEnabled(false);
        btnVerify = (Button) findViewById(R.id.btnSignIn);

        /*--------------------------------------------------- SEND OTP -------------------------------------------------------*/
        Log.d("EMAIL-","Oncreate before send otp");
        // The request is asynchronous. Until the reply arrives otp is still "", so a verify tap
        // with any text shows "Wrong Otp.".
        sendVerificationOtpNew();
        Log.d("EMAIL-","Oncreate after send otp");

        // Runs for 10000 ms with a tick every 1000 ms. The label shows whole seconds left by
        // integer division, for example 7400 ms becomes "RESEND OTP (7)".
        cTimer =  new CountDownTimer(10000, 1000) {
            public void onTick(long l) {
                btnREsendOtp.setText("RESEND OTP ("+l/1000+")");
            }

            public void onFinish() {
                btnREsendOtp.setText("RESEND OTP");
                btnREsendOtp.setEnabled(true);
            }
        }.start();
        btnREsendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a new code, locks the link again and restarts the countdown from its full
                // 10 seconds. The newer reply then overwrites otp, so only the latest code is
                // accepted.
                sendVerificationOtpNew();
                btnREsendOtp.setEnabled(false);
                if(cTimer!=null){
                    cTimer.start();
                }
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is caught first. Otherwise the entry must equal otp exactly, with no
                // trimming.
                if(etOtp.getText().toString().equals("")){
                    uv.showToast("Please enter otp first");
                }else if(etOtp.getText().toString().equals(otp)){
                    try{
                        // Stops the countdown so it does not update the resend label after this
                        // screen finishes.
                        cTimer.cancel();
                    }catch (Exception e){

                    }

                    Intent intent = new Intent(VerifyEmailActivity.this,VerifyMobileActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    // Finishing removes this screen, so Back from the mobile step does not return
                    // here.
                    finish();
                }else {
                    uv.showToast("Wrong Otp.");
                }

            }
        });

        tvChangeEmailId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtpPopup();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops further tick and finish callbacks from reaching views of a destroyed
        // activity.
        if (cTimer != null) {
            cTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Posts the current email under "validateEmailId". The callback only has onSuccess, so
     * failures also arrive as the result string and are told apart by its text.
     */
    public void sendVerificationOtpNew() {
        /*------------------------------------------------EMAIL OTP -----------------------------------------------------------*/

        Log.d("EMAIL-","sendVerificationOtpNew inside send otp");
        WebService service = new WebService(VerifyEmailActivity.this.getBaseContext());
        service.params = new String[][]{
                {"emailId", email}
        };
        service.getString("validateEmailId", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("EMAIL-","sendVerificationOtpNew on success send otp");
                if (result.startsWith("OK")) {
                    Log.d("EMAIL-","sendVerificationOtpNew on result ok send otp");
                    // Drops the first three characters, which are "OK" and one more character. For
                    // example a reply "OK 4821" stores "4821".
                    otp = result.substring(3);
                    uv.showToastLong("OTP sent on your email-id (" + email+") ");
                } else {
                    // Transport errors are recognised by substring. Any other reply is shown to
                    // the user as is.
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToastLong(result);
                    }
                }
            }
        });
    }//---------------------------END sendVerificationOtpNew ------------------------------

    /**
     * Reuses the OTP popup layout as an email-change form by relabelling its views on each call.
     */
    public void showOtpPopup(){
        Log.d("EMAIL-","showOtpPopup");
        btnResendOtp = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        etOtpPopup = (EditText) customView1.findViewById(R.id.et_otp);
        // get a reference to the views in the popup layout
        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);

        ivTitleImage = (ImageView) customView1.findViewById(R.id.ivImageTitle);
        ivEditTextImage = (ImageView) customView1.findViewById(R.id.ivImageEditText);
        // set the images and text
        ivTitleImage.setImageResource(R.drawable.email_id);
        ivEditTextImage.setImageResource(R.drawable.email_blue);

        // The same views are reused, so the text and input type are reset on each opening.
        etOtpPopup.setText("");
        etOtpPopup.setInputType(InputType.TYPE_CLASS_TEXT);
        msg.setText("Enter New Email-Id");
        title.setText("New Email-Id");

        // The popup's resend view acts here as the close button.
        btnResendOtp.setText("X");
        btnOk.setText("CHANGE");

        // Logic on popup buttons
        //close button logic
        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("EMAIL-","btnResendOtp click");
                popupWindow1.dismiss();
            }
        });
        //ok button logic on popup
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("EMAIL-","OK click");
                // An empty entry is rejected first, then uv's format check runs. Only after both
                // pass does a network request go out.
                if (etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter Email-id first");
                } else {
                    if (!uv.isValidEmail(etOtpPopup.getText().toString())) {
                        uv.showToast("Plese enter valid Email-id");
                    } else {
                        // The device's Android ID is sent along with the new address in the
                        // registration check.
                        final String android_id = Settings.Secure.getString(VerifyEmailActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        WebService service = new WebService(VerifyEmailActivity.this.getBaseContext());
                        service.params = new String[][]{
                                {"name", ""},
                                {"emailId", etOtpPopup.getText().toString()},
                                {"mobileNo", ""},
                                {"deviceId", android_id}
                        };
                        // name and mobileNo are sent empty, so this call checks only the new email
                        // address.
                        service.getString("cheackEmailAndMobileNumberAllreadyPresentOrNot", new VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Log.d("EMAIL-","OK onSuccess");
                                // An "EMAIL" reply means the address is taken. The popup stays
                                // open so the user can enter another one.
                                if (result.startsWith("EMAIL")) {
                                    uv.showToastLong("This email id allready present in database. Go to Sign In or change email id");
                                } else if (result.startsWith("GO")) {
                                    Log.d("EMAIL-","OK GO");
                                    // The old code is cleared before the new request. Until the
                                    // new reply sets otp, any typed code is rejected as wrong. The
                                    // resend countdown is not restarted here.
                                    email = etOtpPopup.getText().toString();
                                    otp = "";
                                    sendVerificationOtpNew();
                                    popupWindow1.dismiss();
                                }else {
                                    if (result.contains("NoConnectionError")) {
                                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                                    } else if (result.contains("TimeoutError")) {
                                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                                    } else if (result.contains("ServerError")) {
                                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                                    } else {
                                        uv.showToastLong(result);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        // the popup is not dismissed by touches outside it
        popupWindow1.setOutsideTouchable(false);
        // Focus lets the popup's EditText receive keyboard input, and showing it with FILL gravity
        // over ll places it over this screen's layout.
        popupWindow1.setFocusable(true);
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

}//----------------------------- END MAIN CLASS ------------------------------------
