/*
 * Shows mock test instructions and keeps the start button disabled through a 30-second countdown.
 * A tap after that fetches the questions for the mappingId extra and opens one of two test screens
 * with the raw JSON reply. The timer changes the button label every second, and onDestroy cancels
 * it so it stops touching views once the screen is gone. The course and learner ID are read from
 * static fields on DashboardActivity.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MockInstructionActivity extends AppCompatActivity {
    ImageView ibBack;
    TextView llStart;
    LinearLayout llLoading;
    String mappingId="",mockName="";
    UVModule uv;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_instruction);

        uv=new UVModule(this);

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }

        ibBack=(ImageView)findViewById(R.id.ic_menu);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llStart=(TextView)findViewById(R.id.llstart);
        llLoading=(LinearLayout)findViewById(R.id.llLoader);

        mappingId=getIntent().getStringExtra("mappingId");

        llStart.setEnabled(false);
        mockName=getIntent().getStringExtra("title");
        // 30000 ms in total with a tick every 1000 ms, so the label counts down about thirty times
        // before the button unlocks.
        countDownTimer=new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 12500 ms left shows "Start Test In 12".
                llStart.setText("Start Test In "+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                llStart.setText("Start Test");
                // The button is enabled only here, so no tap can start the test before the
                // countdown ends.
                llStart.setEnabled(true);
            }
        };
        countDownTimer.start();


        llStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before the connectivity check, so the offline branch has to
                // hide it again.
                llLoading.setVisibility(View.VISIBLE);
                if(uv.checkInternet(MockInstructionActivity.this)){
                    getQuestion();
                } else {
                    uv.showToast("No Internet Connection");
                    llLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void getQuestion(){
        WebService service = new WebService(getBaseContext());
        // id is the mappingId extra, or the text "null" when it was absent; typeId "5" and noOfQue
        // "0" are sent as fixed values.
        service.params = new String[][]{{"id", ""+mappingId}, {"typeId", "5"}, {"learnerId", DashboardActivity.lernerId}, {"noOfQue", "0"}};
        service.getString("getQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if (response.startsWith("[{")) {
                    // Courses "1" and "9" use TestMockActivity and every other course uses
                    // TestMockActivityOther; both get the unparsed reply and the mapping id, and
                    // this screen finishes so Back does not return to it.
                    if(DashboardActivity.coueseId.equals("1") || DashboardActivity.coueseId.equals("9")) {
                        Intent intent = new Intent(MockInstructionActivity.this, TestMockActivity.class);
                        intent.putExtra("queJsonArray", response);
                        intent.putExtra("mockMappingId",mappingId);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MockInstructionActivity.this, TestMockActivityOther.class);
                        intent.putExtra("queJsonArray", response);
                        intent.putExtra("mockMappingId",mappingId);
                        startActivity(intent);
                        finish();
                    }
                } else if (response.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (response.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (response.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast(response);
                }
                llLoading.setVisibility(View.GONE);
            }
        });
    }
}
