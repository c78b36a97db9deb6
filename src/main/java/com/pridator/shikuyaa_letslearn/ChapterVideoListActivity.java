/*
 * Shows one chapter's videos and its practice statistics, and lets the learner start a practice
 * test or review solved questions. onCreate wires the views, a buy-now popup and an adapter over
 * the shared `list`. onResume calls load, which draws the stat tiles from the JSON it already
 * holds and then asks the web service for fresh stats and the video list. Each VolleyCallback
 * treats a reply starting with "[{" as a JSON array and matches any other reply against Volley
 * error names for a toast. Both action cards check connectivity and then
 * DashboardActivity.isCoursePaid before they open a question-count popup or fetch solved
 * questions.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterVideoListActivity extends AppCompatActivity 
{
    RecyclerView rv ;
    /**
     * The same instance is handed to the adapter, and getVideoJson clears and refills it in place,
     * so the adapter sees new rows without being given a new list.
     */
    List<JSONObject> list;
    UVModule uv;
    LinearLayout llLoader;
    ChapterVideoListAdapter chapterVideoListAdapter;
    AlertDialog alertDialog;
    ImageView ivBack,ivTitleImage,ivEditTextImage;
    CardView btnStartTest,btnViewSolved;
    EditText etOtpPopup;
    String chapterId;
    TextView tvHeader,title,msg,btnCancle,btnOk,tvOvePractice,tvOveAccurecy,tvOvePerformance,tvOvrRank;
    
    /**
     * These two fields start as the popup_text_otp popup built in onCreate. showNoOfQuestionPopup
     * replaces both, and viewBuyNowPopup then works on whichever view and window they hold when it
     * is called.
     */
    View customView ;
    PopupWindow popupWindow;
    LayoutInflater inflater;
    LinearLayout ll;
    /**
     * Holds the first element of the stats array most recently parsed by stat().
     */
    JSONObject jo = new JSONObject();
    
    /**
     * Static, so the value belongs to the class and each newly created instance of this activity
     * overwrites it with its own "title" extra.
     */
    static String chapterName;
    /**
     * The stats JSON array as text. It starts as the intent's "json" extra and is replaced by each
     * array reply to getStat.
     */
    String chapterJson;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_video_list);

        // Window flag failures are swallowed so that they cannot stop the rest of onCreate.
        try {
            // From API 21 the decor view also lays content out behind the system bars with stable
            // insets. Older versions only get the fullscreen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                //for hide status bar
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {}

        // Built with focusable false. viewBuyNowPopup sets focusable to true just before the popup
        // is shown.
        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.popup_text_otp,null);
        popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
        );
        // setElevation exists only from API 21.
        if(Build.VERSION.SDK_INT>=21){
            popupWindow.setElevation(5.0f);
        }

        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        // The loader stays visible until getVideoJson's callback hides it, whatever that reply is.
        llLoader.setVisibility(View.VISIBLE);

        list = new ArrayList<>();
        rv = (RecyclerView) findViewById(R.id.rvVideo);
        uv = new UVModule(ChapterVideoListActivity.this);

        // getStringExtra returns null when an extra is absent. getTest and getSolvedQue then send
        // the text "null" as the id, because they build it with "" + chapterId.
        chapterId = getIntent().getStringExtra("chapterId");
        chapterName = getIntent().getStringExtra("title");
        chapterJson = getIntent().getStringExtra("json");
        
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        ivBack = (ImageView) findViewById(R.id.ic_menu);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reads the same extra that was stored in chapterName.
        tvHeader.setText(getIntent().getStringExtra("title"));
        btnStartTest = (CardView)findViewById(R.id.cvSolveQuestion);
        btnViewSolved = (CardView)findViewById(R.id.cvViewSOlved);
        ll =(LinearLayout) findViewById(R.id.ll);
        
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter casts the Activity it receives to ChapterVideoListActivity, so it must be
        // built with this activity.
        chapterVideoListAdapter = new ChapterVideoListAdapter(this,list,chapterId);
        rv.setAdapter(chapterVideoListAdapter);
        
        tvOvePractice = (TextView)findViewById(R.id.tvPractice);
        tvOveAccurecy = (TextView)findViewById(R.id.tvAccurecy);
        tvOvePerformance = (TextView)findViewById(R.id.tvPerformance);
        tvOvrRank = (TextView)findViewById(R.id.tvRank);
        
        // Both cards use the same gate: no connection shows an Ok-only dialog, an unpaid course
        // shows the buy popup, and only a paid course reaches the action.
        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uv.checkInternet(ChapterVideoListActivity.this)){
                    if (DashboardActivity.isCoursePaid) {
                        showNoOfQuestionPopup();
                    }else{
                        viewBuyNowPopup("This Chapter Is Not free, Please buy the course.", "Buy Course");
                    }
                }else{
                    showMYDialog2("No Internet","Cannot connect to Internet...Please check your connection!");
                }
            }
        });
        btnViewSolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(uv.checkInternet(ChapterVideoListActivity.this)){
                    if (DashboardActivity.isCoursePaid) {
                        getSolvedQue();
                    }else{
                        viewBuyNowPopup("This Chapter Is Not free, Please buy the course.", "Buy Course");
                    }
                }else{
                    showMYDialog2("No Internet","Cannot connect to Internet...Please check your connection!");
                }
            }
        });
    }
    
    /**
     * Asks getQuestions for noOfQue questions of this chapter, with typeId "2" and the learner id.
     * An array reply is passed unparsed to TestActivity as "queJsonArray", labelled as a
     * chapter-level Practice test.
     */
    public void getTest(String noOfQue) {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"id",""+chapterId},
                {"typeId","2"},
                {"learnerId",DashboardActivity.lernerId},
                {"noOfQue",noOfQue}
        };
        ws.getString("getQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Any reply that is not an array is tested for NoConnectionError, TimeoutError and
                // ServerError in that order, and the first match picks the toast. For example, a
                // reply containing both TimeoutError and ServerError shows the timeout message. A
                // reply that matches none is shown as it is.
                if(result.startsWith("[{")){
                    Intent intent = new Intent(ChapterVideoListActivity.this, TestActivity.class);
                    intent.putExtra("queJsonArray",result);
                    intent.putExtra("type","Practice");
                    intent.putExtra("chapterId",""+chapterId);
                    intent.putExtra("partSectionChapterMock","chapter");
                    startActivity(intent) ;
                }else {
                    if(result.contains("NoConnectionError")){
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    }else {
                        if(result.contains("TimeoutError")){
                            uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                        }else {
                            if(result.contains("ServerError")){
                                uv.showToastLong("The server could not be found. Please try again after some time!!");
                            }else {
                                uv.showToast(result);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Same request shape as getTest but without a count. The array reply goes to ResultActivity,
     * with only the question JSON and the "Practice" type.
     */
    public void getSolvedQue() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"id",""+chapterId},
                {"typeId","2"},
                {"learnerId",DashboardActivity.lernerId}
        };
        ws.getString("getSolvedQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")){
                    Intent intent = new Intent(ChapterVideoListActivity.this, ResultActivity.class);
                    intent.putExtra("queJsonArray",result);
                    intent.putExtra("type","Practice");
                    startActivity(intent) ;
                }else {
                    if(result.contains("NoConnectionError")){
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    }else {
                        if(result.contains("TimeoutError")){
                            uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                        }else {
                            if(result.contains("ServerError")){
                                uv.showToastLong("The server could not be found. Please try again after some time!!");
                            }else {
                                uv.showToast(result);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    /**
     * load runs on every resume, so coming back from TestActivity or ResultActivity refreshes the
     * stats and the video list.
     */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /**
     * stat() runs first and draws the tiles at once from the current chapterJson: the intent value
     * on the first resume, and the last fetched value after that. The two requests then update the
     * screen when their replies arrive. Any exception here is swallowed.
     */
    public void load(){
        try {
            if(uv.checkInternet(ChapterVideoListActivity.this)){
                stat();

                getStat();
                getVideoJson();
            }else{
                // The Reload button of this dialog calls load again, so the learner can retry
                // until a connection is found.
                showMYDialog("No Internet","Cannot connect to Internet...Please check your connection!");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The positive button gets a null listener and is wired after show(), because getButton
     * returns null before the dialog is shown. A listener set directly on the button also replaces
     * the dialog's automatic dismiss, which is why it calls dismiss itself before reloading.
     */
    public void showMYDialog(String title ,String message) {
        alertDialog = new AlertDialog.Builder(ChapterVideoListActivity.this)
                .setPositiveButton("Reload", null)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .show();

        // A captured copy, so the button closes this dialog even if a later dialog reassigns the
        // alertDialog field.
        final AlertDialog dialog = alertDialog;
        Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                load();
            }
        });
    }
    /**
     * Unlike showMYDialog, the listener reads the alertDialog field when clicked instead of a
     * captured copy, and the button only closes the dialog.
     */
    public void showMYDialog2(String title ,String message) {
        alertDialog = new AlertDialog.Builder(ChapterVideoListActivity.this)
                .setPositiveButton("Ok", null)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .show();

        Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Fetches this chapter's videos for the learner and replaces the list contents. The list is
     * cleared only on an array reply, so an error reply leaves the previous rows on screen.
     */
    public void getVideoJson() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"chapterId", chapterId},
                {"learnerId", DashboardActivity.lernerId}
        };
        ws.getString("getVideosChapterWise", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")){
                    list.clear();
                    try {
                        JSONArray ja = new JSONArray(result) ;
                        for (int i = 0; i < ja.length(); i++) {
                            // This local jo shadows the field jo. Each array element becomes one
                            // row object that the adapter reads and changes.
                            JSONObject jo = (JSONObject) ja.get(i);
                            list.add(jo);
                        }
                        // The adapter is notified only when the parsed array has rows. If parsing
                        // fails partway, the rows already added stay in the list without a notify.
                        if (list.size() > 0) {
                            chapterVideoListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        uv.showToast( ex.toString());
                    }
                }else {
                    if(result.contains("NoConnectionError")){
                        uv.showToastLong( "Cannot connect to Internet...Please check your connection!");
                    }else {
                        if(result.contains("TimeoutError")){
                            uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                        }else {
                            if(result.contains("ServerError")){
                                uv.showToastLong("The server could not be found. Please try again after some time!!");
                            }else {
                                uv.showToastLong( result);
                            }
                        }
                    }
                }
                // Sits outside the if/else, so the loader is hidden after success, after a parse
                // error and after every error reply.
                llLoader.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Fetches "Chapter" stats for this id. Only an array reply is used: it is stored in
     * chapterJson and drawn. Any other reply is ignored without a message.
     */
    public void getStat() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{
                {"id", chapterId},
                {"type", "Chapter"},
                {"learnerId", DashboardActivity.lernerId}
        };
        ws.getString("getSpecificStats", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if(result.startsWith("[{")){
                    chapterJson = result;
                    stat();
                }
            }
        });
    }

    /**
     * Fills the current customView with the message and title and shows it over ll. Buy calls
     * DashboardActivity.buyNow() and then dismisses. The listeners are set again on each call,
     * which replaces the earlier ones.
     */
    public void viewBuyNowPopup(String massage, String buttonTitle){
        btnCancle  = (TextView) customView.findViewById(R.id.btn_resendOtp);
        btnOk  = (TextView) customView.findViewById(R.id.btn_checkOtp);
        title  = (TextView) customView.findViewById(R.id.my_textview);
        msg  = (TextView) customView.findViewById(R.id.tv_message);
        msg.setText(massage);
        title.setText(buttonTitle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.buyNow();
                popupWindow.dismiss();
            }
        });

        // Outside touches do not dismiss the popup, so only its two buttons close it. Focusable
        // lets it take input while it is shown.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * Inflates a fresh popup_otp view and window on every call, reuses its OTP fields for a
     * question count, and stores both in the shared fields.
     */
    public void showNoOfQuestionPopup() {
        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.popup_otp,null);
        popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false
        );
        if(Build.VERSION.SDK_INT>=21){
            popupWindow.setElevation(5.0f);
        }
        btnCancle  = (TextView) customView.findViewById(R.id.btn_resendOtp);
        btnOk  = (TextView) customView.findViewById(R.id.btn_checkOtp);

        etOtpPopup = (EditText) customView.findViewById(R.id.et_otp);
        title = (TextView) customView.findViewById(R.id.my_textview);
        msg = (TextView) customView.findViewById(R.id.tv_message);
        ivTitleImage = (ImageView) customView.findViewById(R.id.ivImageTitle);
        ivEditTextImage = (ImageView) customView.findViewById(R.id.ivImageEditText);
        
        ivTitleImage.setImageResource(R.drawable.practice);
        ivEditTextImage.setImageResource(R.drawable.practice);
        
        etOtpPopup.setText("");
        etOtpPopup.setHint("Enter No Of Question");
        // The number input type only selects a numeric keyboard. The text is never parsed here.
        etOtpPopup.setInputType(InputType.TYPE_CLASS_NUMBER);
        msg.setText("Please Enter The Number Of Questions You Want To Solve.");
        title.setText("Practice Test");
        btnCancle.setText("Cancel");
        btnOk.setText("Start");
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is rejected. Any other digits, "0" included, go to getTest as
                // typed.
                if(etOtpPopup.getText().toString().equals("")){
                    uv.showToast("Plese enter number of question first");
                }else{
                    String noOFQue=etOtpPopup.getText().toString();
                    getTest(noOFQue);
                    // The popup closes at once, while getQuestions runs in the background and
                    // starts TestActivity only if an array comes back.
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(ll, Gravity.FILL, 0, 0);
    }
    
    /**
     * Parses chapterJson as an array and draws four tiles from its first object. For example,
     * SOLVED_QUESTIONS 12 and PRACTISE_QUESTIONS 40 show "12/40" over "Practice". A null or empty
     * chapterJson, or a missing or non-integer key, stops at that point: tiles already set keep
     * their new text and the rest keep their old text.
     */
    public void stat() {
        try {
            JSONArray ja = new JSONArray(chapterJson);
            jo = (JSONObject) ja.get(0);

            tvOvePractice.setText(jo.getInt("SOLVED_QUESTIONS")+"/"+jo.getInt("PRACTISE_QUESTIONS")+"\nPractice");
            tvOveAccurecy.setText(jo.getInt("ACCURANCY_PERCENTAGE")+"%\nAccuracy");
            tvOvePerformance.setText(jo.getInt("PERFORMANCE_PERCENTAGE")+"%\nPerformance");
            tvOvrRank.setText(jo.getInt("RANK")+"\nRank");

        } catch (Exception e) {}
    }
}
