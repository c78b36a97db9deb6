/*
 * Shows one part's progress stats and a carousel of its sections, and lets a learner on a paid
 * course start a practice test or review solved questions. Each onResume runs load(). load() first
 * fills the stat views from the JSON passed in the intent, then asks the web service for fresh
 * stats and for the section list, and both replies update the views inside
 * VolleyCallback.onSuccess. A reply starting with "[{" is treated as a JSON array of objects, and
 * anything else as error text that is mapped to a toast. The two card buttons check connectivity
 * and the static DashboardActivity.isCoursePaid flag before opening a popup or fetching data.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionActivity extends AppCompatActivity {
    public ViewPager pager;
    /**
     * Static and not final, so other classes can change the page the carousel opens on;
     * getSectionJson reads it each time it rebuilds the adapter.
     */
    public static int FIRST_PAGE = 0;
    public CarouselPagerAdapterSection adapter;
    ImageView ivBack;
    public static final int LOOPS = 1000;
    UVModule uv;
    String partId;
    String partName;
    LinearLayout llLoader;
    CircleProgressBar pbOverallVideo;
    LinearLayout llViewPager;
    /**
     * Static copy of the last section count, overwritten on each successful getSectionJson reply;
     * it keeps its previous value when a reply is empty or fails.
     */
    public static int count = 0;
    TextView tvHeader, tvOveAccurecy, tvOvePractice, tvOvePerformance, tvOvrRank, tvAllVideo;
    /**
     * Holds the intent's "json" extra at first, then each newer stats reply from getStat; stat()
     * parses whatever is stored here at the time it runs.
     */
    String partJson = "";
    JSONObject jo = new JSONObject();
    CardView btnStartTest, btnViewSolved;
    /**
     * Section objects backing the carousel; cleared and refilled on each successful reply and
     * passed to the new adapter.
     */
    List<JSONObject> list = new ArrayList<JSONObject>();
    AlertDialog alertDialog;
    LinearLayout ll;

    EditText etOtpPopup;
    TextView title;
    /**
     * popupWindow1 and customView1 are shared by both popups: showNoOfQuestionPopup replaces them
     * with a new popup_otp window, after which viewBuyNowPopup looks up its views in whichever
     * layout customView1 then holds.
     */
    PopupWindow popupWindow1;
    View customView1;
    LayoutInflater inflater1;
    TextView btnCancle, btnOk, msg;
    ImageView ivTitleImage, ivEditTextImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part);
        // Full-screen setup sits in a catch that ignores any failure; on API 21+ the layout flags
        // also let content extend behind the system bars.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //show the activity in full screen
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //show the activity in full screen
            }
        } catch (Exception e) {

        }
        inflater1 = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        customView1 = inflater1.inflate(R.layout.popup_text_otp, null);
        // Created non-focusable; each show path calls setFocusable(true) just before showing so
        // the popup can receive input and key events.
        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // setElevation exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow1.setElevation(5.0f);
        }
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        pager = (ViewPager) findViewById(R.id.myviewpager);
        pbOverallVideo = (CircleProgressBar) findViewById(R.id.pbTotalVideo);
        llViewPager = (LinearLayout) findViewById(R.id.llviewPager);
        ll = (LinearLayout)findViewById(R.id.llviewPager);
        tvOvePractice = (TextView) findViewById(R.id.tvPractice);
        tvOveAccurecy = (TextView) findViewById(R.id.tvAccurecy);
        tvOvePerformance = (TextView) findViewById(R.id.tvPerformance);
        tvOvrRank = (TextView) findViewById(R.id.tvRank);
        tvAllVideo = (TextView) findViewById(R.id.tvAllVideo);
        partName = getIntent().getStringExtra("title");

        uv = new UVModule(SectionActivity.this);
        // partId keys every request below; if the extra is missing it is null, and getTest and
        // getSolvedQue then send the text "null" because of the "" + concatenation, while getStat
        // and getSectionJson pass the null as is.
        partId = getIntent().getStringExtra("partId");
        tvHeader.setText(getIntent().getStringExtra("title"));
        partJson = getIntent().getStringExtra("json");
        btnStartTest = (CardView) findViewById(R.id.cvSolveQuestion);
        btnViewSolved = (CardView) findViewById(R.id.cvViewSOlved);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        // Stays visible until a getSectionJson reply arrives; without a connection load() sends no
        // request, so the loader remains behind the Reload dialog.
        llLoader.setVisibility(View.VISIBLE);

        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first, then the static paid flag: an unpaid course gets
                // the buy popup, and a paid one gets the question-count popup.
                if (uv.checkInternet(SectionActivity.this)) {
                    if(DashboardActivity.isCoursePaid) {
                        showNoOfQuestionPopup();
                    }
                    else{
                        viewBuyNowPopup("This Part Is Not free, Please buy the course.", "Buy Course");
                    }
                } else {
                    showMYDialog2("No Internet", "Cannot connect to Internet...Please check your connection!");
                }
            }
        });

        // Same gating as the start button, except that a paid learner goes straight to fetching
        // solved questions.
        btnViewSolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uv.checkInternet(SectionActivity.this)) {
                    if(DashboardActivity.isCoursePaid) {
                        getSolvedQue();
                    }
                    else{
                        viewBuyNowPopup("This Part Is Not free, Please buy the course.", "Buy Course");
                    }
                } else {
                    showMYDialog2("No Internet", "Cannot connect to Internet...Please check your connection!");
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Requests numberOfQue questions for this part and, on an array reply, opens TestActivity in
     * practice mode with the raw JSON text; the count is sent exactly as typed, with no range
     * check here.
     */
    public void getTest(String numberOfQue) {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"id", "" + partId}, {"typeId", "4"}
                ,{"learnerId", DashboardActivity.lernerId}
                ,{"noOfQue", numberOfQue},};
        ws.getString("getQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a reply beginning with "[{" counts as questions; an empty array "[]" or any
                // error text falls to the else branch.
                if (result.startsWith("[{")) {
                    Intent i = new Intent(SectionActivity.this, TestActivity.class);
                    i.putExtra("queJsonArray", result);
                    i.putExtra("type", "Practice");
                    i.putExtra("chapterId", "" + partId);
                    i.putExtra("partSectionChapterMock", "part");

                    startActivity(i);
                } else {
                    // Volley error class names are matched by substring and turned into readable
                    // messages; anything unmatched, including a "[]" reply, is shown raw.
                    if (result.contains("NoConnectionError"))
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    else if (result.contains("TimeoutError"))
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    else if (result.contains("ServerError"))
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    else
                        uv.showToast(result);
                }
            }
        });
    }

    /**
     * Fetches the learner's already solved questions for this part and opens ResultActivity with
     * them, using the same reply handling as getTest.
     */
    public void getSolvedQue() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"id", "" + partId}, {"typeId", "4"}
                , {"learnerId", DashboardActivity.lernerId},};
        ws.getString("getSolvedQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    Intent i = new Intent(SectionActivity.this, ResultActivity.class);
                    i.putExtra("queJsonArray", result);
                    i.putExtra("type", "Practice");
                    startActivity(i);
                } else {
                    if (result.contains("NoConnectionError"))
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    else if (result.contains("TimeoutError"))
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    else if (result.contains("ServerError"))
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    else
                        uv.showToast(result);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after TestActivity finishes, so stats
        // and sections are fetched again each time.
        load();
    }

    /**
     * stat() runs before getStat() so the views show the intent's stats at once while the fresh
     * request is in flight; without a connection only the Reload dialog appears, and any exception
     * here is discarded.
     */
    public void load() {
        try {
            if (uv.checkInternet(this)) {
                stat();
                getStat();
                getSectionJson();
            } else
                showMYDialog("No Internet", "Cannot connect to Internet...Please check your connection!");
        } catch (Exception e) {
        }
    }

    public void showMYDialog(String title, String msg) {
        // The builder gets a null listener and the real one is attached after show(), because the
        // button exists only once the dialog is shown. A listener attached this way does not
        // auto-dismiss, so the non-cancelable dialog closes only through the explicit dismiss
        // before load() retries.
        alertDialog = new AlertDialog.Builder(SectionActivity.this).setPositiveButton("Reload", null).setCancelable(false).setTitle(title).setMessage(msg).show();
        // Copied into a final local so the Reload handler dismisses this dialog even if
        // alertDialog is reassigned later.
        final AlertDialog dialog = alertDialog;
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                load();
            }
        });
    }

    public void showMYDialog2(String title, String msg) {
        alertDialog = new AlertDialog.Builder(SectionActivity.this).setPositiveButton("Ok", null).setCancelable(false).setTitle(title).setMessage(msg).show();
        // Unlike showMYDialog, this handler reads the alertDialog field at click time, so it
        // dismisses whichever dialog was stored there last.
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Only a successful array reply replaces partJson and re-renders; any other reply is dropped
     * without a message, and the shown numbers stay as they were.
     */
    public void getStat() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"id", partId}, {"type", "Part"}
                , {"learnerId", DashboardActivity.lernerId},};
        ws.getString("getSpecificStats", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    partJson = result;
                    stat();
                }
            }
        });
    }

    public void stat() {
        try {
            // Only the first object of the array is used; a parse error or missing key stops
            // rendering at that point, and the catch leaves the remaining views with their
            // previous text.
            jo = (JSONObject) new JSONArray(partJson).get(0);

            tvOvePractice.setText(jo.getInt("SLOVED_QUESTION") + "/" + jo.getInt("PRACTISE_QUESTION") + "\nPractice");
            tvOveAccurecy.setText(jo.getInt("ACCURANCY_PERCENTAGE") + "%\nAccuracy");
            tvOvePerformance.setText(jo.getInt("PERFORMANCE_PERCENTAGE") + "%\nPerformance");
            tvOvrRank.setText(jo.getInt("RANK") + "\nRank");
            tvAllVideo.setText(jo.getInt("NO_OF_WATCHED_VIDEOS") + "/" + jo.getInt("NO_OF_VIDEOS"));
            // Integer percentage, truncated: 3 watched of 8 gives 300 / 8 = 37. When NO_OF_VIDEOS
            // is 0 the division throws ArithmeticException, which the catch swallows, so the bar
            // keeps its previous value.
            pbOverallVideo.setProgress(jo.getInt("NO_OF_WATCHED_VIDEOS") * 100 / jo.getInt("NO_OF_VIDEOS"));
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the sections of this part and rebuilds the carousel from them; the loader is hidden
     * after any reply.
     */
    public void getSectionJson() {
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"partId", partId}, {"learnerId", DashboardActivity.lernerId},};
        ws.getString("getSectionPartWise", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    list.clear();
                    try {
                        JSONArray ja = new JSONArray(result);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = (JSONObject) ja.get(i);
                            list.add(jsonObject);
                        }
                        if (list.size() > 0) {
                            count = list.size();
                            DisplayMetrics m = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(m);
                            // Half the screen width: on a 1080 px display, 1080 / 4 = 270 and 270
                            // * 2 = 540, so the page margin becomes -540 and neighbouring pages
                            // overlap into view beside the current one.
                            int pageMargin = ((m.widthPixels / 4) * 2);
                            pager.setPageMargin(-pageMargin);
                            // These are the container's sizes from the last layout pass, so they
                            // are 0 if it has not been laid out yet.
                            int height = llViewPager.getHeight();
                            int width = llViewPager.getWidth();

                            // The adapter doubles as the page-change listener; the old one is
                            // detached first so only the new adapter gets page events after a
                            // reload.
                            if (adapter != null) {
                                pager.removeOnPageChangeListener(adapter);
                            }
                            adapter = new CarouselPagerAdapterSection(SectionActivity.this,getSupportFragmentManager(), list,height, width);
                            pager.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            pager.addOnPageChangeListener(adapter);
                            pager.setCurrentItem(FIRST_PAGE);
                            // Keeps up to three pages on each side of the current one alive, so
                            // the overlapping neighbours stay rendered.
                            pager.setOffscreenPageLimit(3);
                        }
                    } catch (Exception e) {
                        // A parse failure is shown to the user as the raw exception text.
                        uv.showToast(e.toString());
                    }
                } else {
                    if (result.contains("NoConnectionError"))
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    else if (result.contains("TimeoutError"))
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    else if (result.contains("ServerError"))
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    else
                        uv.showToastLong(result);
                }
                // Reached for success and error replies alike, since both branches fall through to
                // here.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the shared popup with the given text; OK calls the static DashboardActivity.buyNow()
     * and closes, and Cancel only closes. Listeners are reassigned on each call, replacing the
     * previous ones.
     */
    public void viewBuyNowPopup(String message, String heading) {
        btnCancle = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);
        msg.setText(message);
        title.setText(heading);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardActivity.buyNow();
                popupWindow1.dismiss();
            }
        });
        //show the popup window
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);

        // ll supplies the window for showAtLocation; the popup is placed with Gravity.FILL at
        // offset 0,0.
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * Inflates a new popup_otp window on every call, replacing popupWindow1 and customView1, and
     * sets it up as a numeric question-count prompt.
     */
    public void showNoOfQuestionPopup(){
        inflater1 = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        customView1 = inflater1.inflate(R.layout.popup_otp, null);

        popupWindow1 = new PopupWindow(customView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow1.setElevation(5.0f);
        }
        btnCancle = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        etOtpPopup = (EditText) customView1.findViewById(R.id.et_otp);
        title = (TextView) customView1.findViewById(R.id.my_textview);
        msg = (TextView) customView1.findViewById(R.id.tv_message);
        ivTitleImage = (ImageView) customView1.findViewById(R.id.ivImageTitle);
        ivEditTextImage = (ImageView) customView1.findViewById(R.id.ivImageEditText);
        ivTitleImage.setImageResource(R.drawable.practice);
        ivEditTextImage.setImageResource(R.drawable.practice);
        // Cleared on each call so an earlier count is not shown again; TYPE_CLASS_NUMBER gives a
        // digit keyboard, but "0" or a very large number still reaches getTest.
        etOtpPopup.setText("");
        etOtpPopup.setHint("Enter No Of Question");
        etOtpPopup.setInputType(InputType.TYPE_CLASS_NUMBER);
        msg.setText("Please Enter The Number Of Questions You Want To Solve.");
        title.setText("Practice Test");
        btnCancle.setText("Cancel");
        btnOk.setText("Start");
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected, and the popup then stays open; otherwise
                // getTest starts and the popup closes before the reply arrives.
                if (etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter number of question first");
                } else {
                    String numberOfQue = etOtpPopup.getText().toString();
                    getTest(numberOfQue);
                    popupWindow1.dismiss();
                }
            }
        });
        //show the popup window
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);

        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);

    }
}
