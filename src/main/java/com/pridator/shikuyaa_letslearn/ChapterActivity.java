/*
 * Shows one section's statistics and a carousel of its chapters, and starts a practice test or the
 * solved-question review for that section. Each onResume calls load, which first draws the
 * statistics passed in the launching Intent and then asks the server for fresh statistics and for
 * the chapter list. The chapter reply fills list and the static count that
 * CarouselPagerAdapterChapter reads, then installs a new adapter. Both card buttons need a
 * connection and a paid course; one leads through a question-count popup to getTest, and the other
 * goes straight to getSolvedQue, and each opens another activity with the raw JSON reply. A reply
 * counts as data only when it starts with "[{"; otherwise known error names pick the toast.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class ChapterActivity extends AppCompatActivity {
    ImageView ivBack;
    LinearLayout ll;
    CircleProgressBar pbOverallVideo;
    /**
    Declare all buttons and textView
     */
    CardView btnViewSolved, btnStartTest;
    TextView tvHeader, tvOvePractice, tvOvePerformance, tvOvrRank, tvAllVideo, tvOveAccurecy;
    /**
     * This holds the statistics array text: first the Intent's copy, then each successful
     * getSpecificStats reply, which stat parses.
     */
    String sectionJson = "";
    /**
     * Holds the first element of the statistics last parsed by stat.
     */
    JSONObject jo = new JSONObject();
    /**
     * The buy prompt uses this popup window. showNoOfQuestionPopup replaces it, and customView1
     * with it, and customView1 is the content view both times it is created.
     */
    PopupWindow popupWindow1;
    AlertDialog alertDialog;
    LayoutInflater inflater1;
    View customView1;
    TextView btnCancle, btnOk, title, msg;
    EditText etOtpPopup;
    UVModule uv;


    /**
     * How many times the chapter list repeats in the carousel's page count.
     */
    public static final int LOOPS = 1000;
    /**
     * This is the chapter count from the last non-empty chapter reply. It is static so the adapter
     * can read it, which means every instance of this activity shares it.
     */
    public static int count;
    public   CarouselPagerAdapterChapter adapter;
    /**
     * The page the pager opens on, and the only page built at full scale.
     */
    public static int FIRST_PAGE = 0;
    List<JSONObject> list = new ArrayList<>();
    /**
     * It is public because the adapter builds fragment tags from this pager's view id.
     */
    public ViewPager pager;
    LinearLayout llViewPager;
    String sectionId;
    String header;

    /**
     * Method to create mainView in first time
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        try {
            // On API 21 and above, content is also laid out behind the system bars. Both branches
            // then set FLAG_FULLSCREEN, and any failure here is ignored.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
        inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent. viewBuyNowPopup fills in whichever view customView1 holds
        // when it runs.
        customView1 = inflater1.inflate(R.layout.popup_text_otp, null);

        // Created not focusable; each show path turns focus on just before showing.
        popupWindow1 = new PopupWindow(customView1, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, false);
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow1.setElevation(5.0f);
        }
        uv = new UVModule(this);
        // The section id goes into every server request this screen makes.
        sectionId = getIntent().getStringExtra("sectionId");
        sectionJson = getIntent().getStringExtra("json");
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        ivBack = (ImageView) findViewById(R.id.ic_menu);
        pager = (ViewPager)findViewById(R.id.myviewpager);
        pbOverallVideo = (CircleProgressBar) findViewById(R.id.pbTotalVideo);
        ll = (LinearLayout) findViewById(R.id.llviewPager);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        // The loader stays visible until getChapterJson receives a reply of any kind.
        llLoader.setVisibility(View.VISIBLE);
        header = getIntent().getStringExtra("title");
        tvHeader.setText("" + header);
        btnStartTest = (CardView) findViewById(R.id.cvSolveQuestion);
        btnViewSolved = (CardView) findViewById(R.id.cvViewSOlved);
        tvOvePractice = (TextView) findViewById(R.id.tvPractice);
        tvOveAccurecy = (TextView) findViewById(R.id.tvAccurecy);
        tvOvePerformance = (TextView) findViewById(R.id.tvPerformance);
        tvOvrRank = (TextView) findViewById(R.id.tvRank);
        tvAllVideo = (TextView) findViewById(R.id.tvAllVideo);
        llViewPager = (LinearLayout)findViewById(R.id.llviewPager);
        btnStartTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A test needs a connection and a paid course. An unpaid learner gets the buy
                // prompt instead of the question-count popup.
                if (uv.checkInternet(ChapterActivity.this)) {
                   if (DashboardActivity.isCoursePaid) {
                   showNoOfQuestionPopup();
                    }else {
                       viewBuyNowPopup("This Section Is Not free, Please buy the course.", "Buy Course");
                   }
                } else {
                    showMYDialog2("No Internet", "Cannot connect to Internet...Please check your connection!");
                }

            }
        });
        btnViewSolved.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The same checks guard the review of solved questions.
                if (uv.checkInternet(ChapterActivity.this)) {
                    if (DashboardActivity.isCoursePaid) {
                        getSolvedQue();
                    }else {
                      viewBuyNowPopup("This Section Is Not free, Please buy the course.", "Buy Course");
                    }
                } else {
                    showMYDialog2("No Internet", "Cannot connect to Internet...Please check your connection!");
                }

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Method get practice questions
     */
    public void getTest(String noOfQ) {
        WebService webService = new WebService(getBaseContext());
        // typeId 3 and the learner id are sent with the request, and noOfQue is the popup text
        // sent as typed, without parsing.
        webService.params = new String[][]{{"id", "" + sectionId}, {"typeId", "3"}, {"learnerId", DashboardActivity.lernerId},{"noOfQue",noOfQ}};
        webService.getString("getQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply starting with "[{" is taken as the question array and passed on
                // unparsed. Any other reply is checked in order against three error names, and if
                // none matches it is shown as is.
                if (result.startsWith("[{")) {
                    Intent i = new Intent(ChapterActivity.this, TestActivity.class);
                    i.putExtra("queJsonArray", result);
                    i.putExtra("type", "Practice");
                    i.putExtra("chapterId", "" + sectionId);
                    // The chapterId extra carries the section id, and the screen is marked as
                    // "section".
                    i.putExtra("partSectionChapterMock", "section");
                    startActivity(i);
                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast(result);
                }
            }
        });
    }

    /**
     * Method get solved question
     */
    public void getSolvedQue() {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{{"id", "" + sectionId}, {"typeId", "3"}, {"learnerId", DashboardActivity.lernerId}};
        webService.getString("getSolvedQuestions", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Reply handling matches getTest, but the array opens ResultActivity with only the
                // questions and the type.
                if (result.startsWith("[{")) {
                    Intent i = new Intent(ChapterActivity.this, ResultActivity.class);
                    i.putExtra("queJsonArray", result);
                    i.putExtra("type", "Practice");
                    startActivity(i);
                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast(result);
                }
            }
        });
    }

    /**
     * getStat method to get section statistics
     */
    public void getStat() {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{{"id", sectionId}, {"type", "Section"}, {"learnerId", DashboardActivity.lernerId}};
        webService.getString("getSpecificStats", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a reply of objects replaces sectionJson. Any other reply is dropped without
                // a message, leaving the figures already on screen.
                if (result.startsWith("[{")) {
                    sectionJson = result;
                    stat();
                }
            }
        });
    }

    /**
     * Method stat for set data
     * practice, accuracy, performance, rank and watched videos.
     */
    public void stat() {
        try {
            // Only the first array element is read. An empty or malformed string throws, and the
            // catch leaves every view unchanged.
            JSONArray ja = new JSONArray(sectionJson);
            jo = (JSONObject) ja.get(0);
            tvOvePractice.setText(jo.getInt("SOLVED_QUESTIONS") + "/" + jo.getInt("PRACTISE_QUESTIONS") + "\nPractice");
            tvOveAccurecy.setText(jo.getInt("ACCURANCY_PERCENTAGE") + "%\n" + "Accuracy");
            tvOvePerformance.setText(jo.getInt("PERFORMANCE_PERCENTAGE") + "%\nPerformance");
            tvOvrRank.setText(jo.getInt("RANK") + "\nRank");
            tvAllVideo.setText(jo.getInt("WATCHED_VIDEOS") + "/" + jo.getInt("NO_OF_VIDEOS"));
            // Integer percentage: 3 of 8 videos gives 300 / 8 = 37. A total of 0 throws here,
            // after the texts above are already set, so the bar keeps its old value.
            pbOverallVideo.setProgress(jo.getInt("WATCHED_VIDEOS") * 100 / jo.getInt("NO_OF_VIDEOS"));
        } catch (Exception e) {

        }


    }

    /**
     * OnSupportNavigateUp()
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Method to call on resume call of activity
     */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /**
     * For loading statistics and chapters from server
     */
    public void load() {
        try {
            // stat runs first so the Intent's figures appear at once. The two requests then run
            // asynchronously, and their replies may arrive in either order.
            if (uv.checkInternet(ChapterActivity.this)) {
                stat();
                getStat();
                getChapterJson();
            } else {
                // When offline, nothing is requested; the dialog's Reload button calls load again.
                showMYDialog("No Internet", "Cannot connect to Internet...Please check your connection!");
            }
        } catch (Exception e) {

        }
    }

    /**
     * showMYDialog to show alert when internet not available
     */
    public void showMYDialog(String title, String msg) {
        alertDialog = new AlertDialog.Builder(this).setPositiveButton("Reload", null)
                .setCancelable(false).setTitle(title).setMessage(msg)
                .show();
        final AlertDialog dialog = alertDialog;
        // The button's listener is attached after show, because getButton has no button before
        // that and a builder listener would close the dialog on its own. This one dismisses and
        // then reloads.
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                load();
            }
        });
    }

    /**
     * showMYDialog2 , alert to show data
     */
    public void showMYDialog2(String title, String msg) {
        alertDialog = new AlertDialog.Builder(this).setPositiveButton("Ok", null)
                .setCancelable(false).setTitle(title).setMessage(msg)
                .show();
        // Ok only closes the dialog, and the listener reads the alertDialog field at click time.
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Loading overlay, shown in onCreate and hidden once a chapter reply arrives.
     */
    LinearLayout llLoader;

    /**
     *getChapterJson get Chapters from Server
     */
    public void getChapterJson() {
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{{"sectionId", sectionId}, {"learnerId", DashboardActivity.lernerId}};

        webService.getString("getChapterSectionWise", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{")) {
                    try {
                        // The list is cleared and refilled in place, and the previous adapter
                        // holds this same list object.
                        list.clear();
                        JSONArray jArray = new JSONArray(result);
                        for (int i=0; i < jArray.length(); i++)
                        {
                            JSONObject oneObject = (JSONObject) jArray.get(i);
                            list.add(oneObject);
                        }
                        // An empty array leaves count and the current adapter untouched.
                        if (list.size() > 0) {
                            count = list.size();
                            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
                            int i = localDisplayMetrics.widthPixels;
                            // A negative margin of half the screen width pulls the neighbouring
                            // pages into view. For example, 1080 pixels gives 1080 / 4 * 2 = 540,
                            // so pages sit 540 pixels closer.
                            int j = i / 4 * 2;
                            pager.setPageMargin(-j);
                            // The container's measured size is handed to every card, and it reads
                            // 0 if layout has not run yet.
                            int height = llViewPager.getHeight();
                            int width = llViewPager.getWidth();

                            // The old adapter stops listening first; otherwise both adapters would
                            // receive the scroll callbacks.
                            if (adapter != null) {
                                pager.removeOnPageChangeListener(adapter);
                            }
                            adapter = new CarouselPagerAdapterChapter(ChapterActivity.this, getSupportFragmentManager(),list,height,width);
                            pager.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            pager.addOnPageChangeListener(adapter);
                            // Starts the carousel on the page that getItem built at full scale.
                            pager.setCurrentItem(FIRST_PAGE);
                            // Three pages on each side stay created, so onPageScrolled can find
                            // the next card by its tag during a swipe.
                            pager.setOffscreenPageLimit(3);
                        }
                    } catch (Exception e) {
                        uv.showToast(""+e.toString());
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
                // The loader is hidden after every reply, whether it held data or an error.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     *viewBuyNowPopup popup to show buy now popup
     */
    public void viewBuyNowPopup(String msg, String title) {
        // Refills the title and message of the popup view currently held and wires its two buttons
        // afresh on each call.
        btnCancle = (TextView) customView1.findViewById(R.id.btn_resendOtp);
        btnOk = (TextView) customView1.findViewById(R.id.btn_checkOtp);
        this.title = (TextView) customView1.findViewById(R.id.my_textview);
        this.msg = (TextView) customView1.findViewById(R.id.tv_message);
        this.msg.setText(msg);
        this.title.setText(title);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase itself is left to DashboardActivity's static buyNow, and both
                // buttons close the popup.
                DashboardActivity.buyNow();
                popupWindow1.dismiss();
            }
        });
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        // Focus is set before showing so the popup takes input. It is shown from ll with
        // Gravity.FILL at offset 0,0.
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * showNoOfQuestionPopup to show No of question popup
     */
    public void showNoOfQuestionPopup() {
        // A fresh view and window are built on each call, replacing popupWindow1 and customView1,
        // so a later buy prompt fills this layout.
        inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        customView1 = inflater1.inflate(R.layout.popup_otp, null);
        popupWindow1 = new PopupWindow(customView1, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, false);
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
        etOtpPopup.setText("");
        etOtpPopup.setHint("Enter No Of Question");
        // The number input type brings up a digit keyboard, but the text is still sent as a
        // string.
        etOtpPopup.setInputType(InputType.TYPE_CLASS_NUMBER);
        msg.setText("Please Enter The Number Of Questions You Want To Solve.");
        title.setText("Practice Test");
        btnCancle.setText("Cancel");
        btnOk.setText("Start");
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is refused. Any other text goes to getTest, and the popup
                // closes before the server replies.
                if (etOtpPopup.getText().toString().equals("")) {
                    uv.showToast("Plese enter number of question first");
                } else {
                    String noOfQues = etOtpPopup.getText().toString();
                    getTest(noOfQues);
                    popupWindow1.dismiss();
                }
            }
        });
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setFocusable(true);
        popupWindow1.showAtLocation(ll, Gravity.FILL, 0, 0);
    }

    /**
     * Header and field icons of the question-count popup, looked up again and set on each
     * showNoOfQuestionPopup call.
     */
    ImageView ivTitleImage, ivEditTextImage;
}
