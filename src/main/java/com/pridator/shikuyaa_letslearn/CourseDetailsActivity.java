/*
 * Shows one course's detail screen and handles the learner's next step: starting a free trial,
 * buying, or opening a course already held. onCreate loads the learner, the course and any
 * learner-course mapping from local storage. It then sets button labels and visibility from the
 * course id and the subscription state, and the click handlers branch on the same ids and on
 * isPaid. Server calls go through WebService with a VolleyCallback. A free-trial reply stores the
 * returned mappings, sets the current course and opens a dashboard, while a purchase adds a cart
 * item and opens a checkout screen; the share icon renders llSelect to an image file and shares
 * it.
 */
package com.pridator.shikuyaa_letslearn;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in fields filled by onCreate, so the click handlers and server callbacks read
 * whatever onCreate loaded for the course in the launching intent.
 */
public class CourseDetailsActivity extends AppCompatActivity {

    TextView tvPrice,tvPrice2,tvDescription,tvTitle,tvEnrolled,tvRating,tvOffLine;
    Button btnFreeTrial,btnBuyNow;
    BO_LEARNER_MASTER boLearnerMaster;
    BO_COURSE_MASTER boCourseMaster;
    BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping;
    /**
     * Set to true in onCreate only when a mapping exists and either the course is 9 or the mapping
     * is subscribed. btnBuyNow then uses it to switch straight to the dashboard instead of buying.
     */
    boolean isPaid =false;
    LinearLayout llLoader;
    UVModule uv;
    LinearLayout llHiremend;
    /**
     * Read from the intent extra "id"; a missing extra gives 0, which matches none of the
     * special-cased ids, so the layout defaults stay in place.
     */
    int courseId;
    ImageView ivBack;
    ImageView ivShare;
    LinearLayout llSelect;
    DBHandler db;
    /**
     * Written by saveBitmap and read by takeScreenshot right after, so saveBitmap must run before
     * the share Uri is built.
     */
    File imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        db = new DBHandler(this);
        // Window flag setup runs inside an empty catch, so a failure here leaves the screen in its
        // normal layout instead of stopping onCreate.
        try {
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }
        uv = new UVModule(this);
        courseId= getIntent().getIntExtra("id",0);
        llLoader = (LinearLayout) findViewById(R.id.llLoader);
        llHiremend = (LinearLayout) findViewById(R.id.llHiremend);

        // The three records are read from local storage. A null boLearenrCourseMapping means the
        // learner has no mapping for this course, and the label logic below branches on that.
        BO_LEARNER_MASTER null_b =  new BO_LEARNER_MASTER(getBaseContext());
        boLearnerMaster = null_b.getDetails();

        BO_COURSE_MASTER null_c = new BO_COURSE_MASTER(getBaseContext());
        boCourseMaster = null_c.getDetails(courseId);

        BO_LEARENR_COURSE_MAPPING null_c_m = new BO_LEARENR_COURSE_MAPPING(getBaseContext());
        boLearenrCourseMapping = null_c_m.getCourseDetails(courseId);

        tvPrice= findViewById(R.id.tvPrice);
        tvOffLine= findViewById(R.id.tvOffLine);
        tvPrice2= findViewById(R.id.tvPrice2);
        tvDescription= findViewById(R.id.tvDescription);
        btnFreeTrial= findViewById(R.id.btnFreeTrial);
        btnBuyNow= findViewById(R.id.btnByeNow);
        tvTitle= findViewById(R.id.tvTitle);
        tvEnrolled= findViewById(R.id.tvEnrolled);
        tvRating= findViewById(R.id.tvRating);
        llSelect =  findViewById(R.id.llSelect);
        ivShare = findViewById(R.id.ivShare);
        ivBack=  findViewById(R.id.ivBack);
        // Only the exact value "Y" shows the trial button; any other value hides it.
        if(boCourseMaster.getIsFreeTrialAvailable().equals("Y")){
            btnFreeTrial.setVisibility(View.VISIBLE);
        }else{
            btnFreeTrial.setVisibility(View.GONE);
        }
        tvDescription.setText(boCourseMaster.getDescription());
        // Unmapped learner: courses 3–6 relabel the buy button, courses 8 and 1011 turn the trial
        // button into "Cancel", and courses 9 and 1010 hide the trial button and price. Any other
        // id keeps the layout as inflated.
        if(boLearenrCourseMapping==null){
            if(courseId==3||courseId==4||courseId==5||courseId==6){
                btnBuyNow.setText("Go To Dashboard");
            }else if(courseId==8){
                llHiremend.setVisibility(View.GONE);
                btnBuyNow.setText("BUY NOW");
                // The trial button's click handler compares its text with "Cancel", so this label
                // turns the button into a way back to course selection.
                btnFreeTrial.setText("Cancel");
                tvPrice2.setVisibility(View.GONE);
                tvOffLine.setText("50% off - 8* days left at this price");
            }else if(courseId==1011){
                llHiremend.setVisibility(View.GONE);
                btnBuyNow.setText("BUY NOW");
                btnFreeTrial.setText("Cancel");
                tvPrice2.setVisibility(View.GONE);
                tvOffLine.setText("Hurry up lets join");
            }else if(courseId==9){
                btnBuyNow.setText("Enroll Now");
                btnFreeTrial.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
                tvOffLine.setText("Hurry up lets join Us");
                llHiremend.setVisibility(View.GONE);
            }else if(courseId==1010){
                btnBuyNow.setText("Enroll Now");
                btnFreeTrial.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
                tvOffLine.setText("Hurry up lets join Us");
                llHiremend.setVisibility(View.GONE);
            }

        }else{
            // Mapped learner: course 9 counts as paid whatever its subscription flag and gets a
            // replacement description. Other courses count as paid only when the mapping's
            // subscription flag is "Y".
            if(courseId==3||courseId==4||courseId==5||courseId==6){
                btnBuyNow.setText("Go To Dashboard");
            } else if(courseId==9){
                btnFreeTrial.setVisibility(View.GONE);
                btnFreeTrial.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
                llHiremend.setVisibility(View.GONE);
                btnBuyNow.setText("Go To Course");
                isPaid = true;
                tvDescription.setText("TCS is Indian IT giant established in late 60s. TCS is the biggest recruiter in Indian employment ecosphere. Offering an average package of around 3.0L per annum, TCS is leading recruitment in the game for a decade.  \n" +
                        "\n" +
                        "TCS Campus Hiring 2021 is a nationwide test for all final year appearing final year graduation in engineering & MCA.  Around 2.5 lakh students on average have been appearing this exam since last few years.  \n" +
                        "\n" +
                        "This course is focused on preparation resources like pre-recorded videos, live sessions, practise tests and time bound & proctored assessment. A very well organized syllabus and curated content for TCS Specific Exam will assist aspirants to crack down the said examination. \n");
            }else if(boLearenrCourseMapping.getIsSubscribed().equals("Y")){
                btnFreeTrial.setVisibility(View.GONE);
                btnBuyNow.setText("Go To Course");
                isPaid = true;
            }
        }
        // The fee is wrapped in a rupee sign and suffix; for example, a fee of 499 shows "₹
        // 499/-".
        tvPrice.setText("₹ "+boCourseMaster.getCourseFee()+"/-");
        tvTitle.setText(boCourseMaster.getName());
        // The rating and enrolled count are fixed text and are not read from the course record.
        tvRating.setText("4.4");
        tvEnrolled.setText("3000+ Enrolled");
        btnFreeTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnFreeTrial.getText().toString().equals("Cancel")){
                    Intent intent =  new Intent(CourseDetailsActivity.this,SelectCourseActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // The button is disabled before the request so repeated taps send no extra
                    // calls. The server callback turns it back on at its end, whatever the reply.
                    if(uv.checkInternet(CourseDetailsActivity.this)){
                        llLoader.setVisibility(View.VISIBLE);
                        btnFreeTrial.setEnabled(false);
                        btnFreeTrial.setClickable(false);
                        // Passing true marks a free trial. For courses outside 3–6 and 8, the
                        // reply handler opens DashboardActivity.
                        uploadInServerTakenFreeTrial(true);
                    }else{
                        uv.showToast("No Internet Connection, Please Try After Some Time.");
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(CourseDetailsActivity.this,SelectCourseActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs storage write permission. A tap without it only asks for
                // permission, so the share happens only on a tap made while the permission is
                // held.
                if (checkPermission()) {
                    String appPackageName = getPackageName(); // package name of the app
                    takeScreenshot(llSelect,appPackageName,"");
                }else{
                    requestPermission();
                }


            }
        });
        // Checks run in this order: courses 3–6 first (even when isPaid), then unpaid course 9 as
        // a trial, then any paid course as a course switch, and otherwise the cart.
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseId==3||courseId==4||courseId==5||courseId==6){
                    llLoader.setVisibility(View.VISIBLE);
                    // Passing false still reaches a dashboard for courses 3–6, because the reply
                    // handler checks the course id before the trial flag.
                    uploadInServerTakenFreeTrial(false);
                }else if(courseId==9&&!isPaid){
                    if(uv.checkInternet(CourseDetailsActivity.this)){
                        llLoader.setVisibility(View.VISIBLE);
                        btnBuyNow.setEnabled(false);
                        btnBuyNow.setClickable(false);
                        uploadInServerTakenFreeTrial(true);
                    }else{
                        uv.showToast("No Internet Connection, Please Try After Some Time.");
                    }
                }else if(isPaid){
                    // The current course is saved locally before the server is told, so the
                    // dashboard opened below reads the new course.
                    boLearnerMaster.setCurrentCourse(courseId);
                    boLearnerMaster.add();
                    updateServerCourseChanged();
                    // Each dashboard is closed through its static instance. The catch absorbs the
                    // exception when an instance is null or unusable, so only open dashboards are
                    // closed before a fresh DashboardActivity starts.
                    try{
                        DashboardActivity.dashboardActivity.finish();
                    }catch (Exception e){}
                    try{
                        DashboardActivity1.dashboardActivity1.finish();
                    }catch (Exception e){}
                    try{
                        DashboardActivityMatpo.dashboardActivityMatpo.finish();
                    }catch (Exception e){}
                    try{
                        DashboardActivityPP.dashboardActivityPP.finish();
                    }catch (Exception e){}
                    Intent intent =  new Intent(CourseDetailsActivity.this,DashboardActivity.class);
                    startActivity(intent);
                    finish();
                }
                else{
                    // The buttons are disabled before the connectivity check and turned back on
                    // when there is no connection. On the online path, addCartItem turns them back
                    // on only when the cart add fails.
                    llLoader.setVisibility(View.VISIBLE);
                    btnBuyNow.setEnabled(false);
                    btnBuyNow.setClickable(false);
                    if(uv.checkInternet(CourseDetailsActivity.this)){
                        addCartItem("" + boCourseMaster.getId(), boCourseMaster.getName(), ""+boCourseMaster.getCourseFee(), "COURSE", "N");
                    }else{
                        uv.showToast("No Internet Connection");
                        llLoader.setVisibility(View.GONE);
                        btnBuyNow.setEnabled(true);
                        btnBuyNow.setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Tells the server that the learner switched to courseId. The callback ignores the reply, so a
     * failure is neither shown nor retried.
     */
    public void updateServerCourseChanged(){
        WebService webserv = new WebService(this.getBaseContext());
        webserv.params = new String[][]{{"learnerId", "" + boLearnerMaster.getId()},{"courseId", "" + courseId}};
        webserv.getString("updateServerCourseChanged", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * Sends the learner and course ids to "updateFreeTryalTaken". A JSON reply stores the returned
     * mappings and navigates on, and an error reply is shown as a toast. istakenFreeTrial only
     * matters for courses outside 3–6 and 8, choosing between the dashboard and the cart.
     */
    public void uploadInServerTakenFreeTrial(boolean istakenFreeTrial){
        WebService webserv = new WebService(this.getBaseContext());
        webserv.params = new String[][]{{"learnerId", "" + boLearnerMaster.getId()},{"courseId", "" + courseId}};
        webserv.getString("updateFreeTryalTaken", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    // The topic name joins the prefix and the id, for example "course_9". This
                    // runs before the reply is checked, so it happens even when the reply is an
                    // error.
                    FirebaseMessaging.getInstance().subscribeToTopic("course_"+courseId);
                }catch (Exception e){}
                // Only a reply starting with "[{" is parsed as an array of mapping rows; anything
                // else is treated as error text.
                if(result.startsWith("[{")){
                    try {
                        JSONArray json_data_array = new JSONArray(result);
                        for (int index = 0; index < json_data_array.length(); index++) {
                            JSONObject json_data = (JSONObject) json_data_array.get(index);

                            // Each row is turned into a local mapping record, with a trailing "N"
                            // argument, and saved through add(). This local variable hides the
                            // field, so the field keeps the mapping loaded in onCreate.
                            BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping=  new BO_LEARENR_COURSE_MAPPING(getBaseContext(),json_data.getInt("ID"),
                                    json_data.getInt("LEARNER_ID"), json_data.getInt("COURSE_ID"), json_data.getString("IS_SUBSCRIBED"),
                                    json_data.getInt("POINTS"), json_data.getString("SUBSCRIPTION_DATE"), json_data.getString("IS_FREE_TRIAL_TAKEN"), json_data.getString("FREE_TRIAL_DATE"), json_data.getInt("CLIENT_ID"),
                                    json_data.getString("CREATED_MODIFIED_DATE"), json_data.getString("ARCHIVE_FLAG"), json_data.getString("READ_ONLY"),"N");
                            boLearenrCourseMapping.add();

                        }
                        boLearnerMaster.setCurrentCourse(courseId);
                        boLearnerMaster.add();
                        try{
                            // This local variable hides the DBHandler field, which is why the
                            // handler is reached through CourseDetailsActivity.this.
                            SQLiteDatabase db = CourseDetailsActivity.this.db.getWritableDatabase();
                            Cursor c = db.rawQuery("select * from STUDENT",null);
                            // A row is inserted only when STUDENT is empty, so at most one row
                            // comes from here. Its id joins "9999" and the learner id as text; for
                            // example, learner 42 gives 999942. Any database error is swallowed.
                            if(!c.moveToFirst()){
                                db.execSQL("insert into STUDENT values (9999"+boLearnerMaster.getId()+",?,?,'S','')",
                                        new Object[]{boLearnerMaster.getName(), String.valueOf(boLearnerMaster.getEmailId())});
                            }
                            c.close();
                        }catch (Exception e){}

                        // Courses 3, 4, 5, 6 and 8 always go to a dashboard: course 4 opens
                        // DashboardActivityMatpo and the others open DashboardActivity1.
                        if(courseId==3||courseId==4||courseId==5||courseId==6||courseId==8) {
                            try{
                                DashboardActivity.dashboardActivity.finish();
                            }catch (Exception e){}
                            try{
                                DashboardActivity1.dashboardActivity1.finish();
                            }catch (Exception e){}
                            try{
                                DashboardActivityMatpo.dashboardActivityMatpo.finish();
                            }catch (Exception e){}
                            if(courseId==4) {
                                Intent intent = new Intent(CourseDetailsActivity.this, DashboardActivityMatpo.class);
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent(CourseDetailsActivity.this, DashboardActivity1.class);
                                startActivity(intent);
                                finish();
                            }
                        }else {
                            // For other courses, a trial opens DashboardActivity and a purchase
                            // request continues to the cart.
                            if (istakenFreeTrial) {
                                try{
                                    DashboardActivity.dashboardActivity.finish();
                                }catch (Exception e){}
                                try{
                                    DashboardActivity1.dashboardActivity1.finish();
                                }catch (Exception e){}
                                try{
                                    DashboardActivityMatpo.dashboardActivityMatpo.finish();
                                }catch (Exception e){}

                                Intent intent = new Intent(CourseDetailsActivity.this, DashboardActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                if (uv.checkInternet(CourseDetailsActivity.this)) {
                                    addCartItem("" + boCourseMaster.getId(), boCourseMaster.getName(), ""+boCourseMaster.getCourseFee(), "COURSE", "N");
                                } else {
                                    uv.showToast("No Internet Connection");
                                }
                            }
                        }
                    } catch (Exception e){
                        // Any parse or storage failure inside the block shows the exception text
                        // as a toast, and the screen stays where it is.
                        uv.showToast(e.toString());

                    }
                }else{
                    // Volley error class names are matched as substrings of the reply text, each
                    // mapped to a friendlier message; other text is shown as received.
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    }else{
                        uv.showToastLong(result);
                    }
                }
                // Runs for every reply and resets the loader and both buttons, even after finish()
                // was called above.
                llLoader.setVisibility(View.GONE);
                btnFreeTrial.setEnabled(true);
                btnBuyNow.setEnabled(true);
                btnFreeTrial.setClickable(true);
                btnBuyNow.setClickable(true);
            }
        });
    }

    /**
     * Posts one cart line with the arguments in order as item id, name, price, type and delete
     * flag. The learner id comes from a fresh local read, not from boLearnerMaster.
     */
    public void addCartItem(String cario,String ciri,String cpi,String ciType,String id){
        BO_LEARNER_MASTER   learnerMaster= new BO_LEARNER_MASTER(this.getBaseContext());
        learnerMaster = learnerMaster.getDetails();
        int learnerId=learnerMaster.getId();
        WebService webserv = new WebService(this.getBaseContext());
        webserv.params = new String[][]{{"learnerId", "" + learnerId}, {"itemId", cario}, {"itemName", ciri},
                {"itemPrice", cpi}, {"itemType",ciType},{"isDelete",id}};

        webserv.getString("addCartItem", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Success is a reply starting with "OK". A mock-purchasable course goes to
                // MockSelectionActivity with price and courseId as strings, and any other course
                // goes to PayNowActivity with isCourse true. On success the loader stays visible
                // and this screen stays open.
                if(result.startsWith("OK")) {
                    Toast.makeText(getBaseContext(),"Added",Toast.LENGTH_SHORT).show();
                    if(boCourseMaster.getIsMockPurchasable().equals("Y")){
                        Intent intent =  new Intent(CourseDetailsActivity.this,MockSelectionActivity.class);
                        intent.putExtra("price",""+boCourseMaster.getCourseFee());
                        intent.putExtra("courseId",""+courseId);
                        startActivity(intent);
                    }else{
                        Intent intent =  new Intent(CourseDetailsActivity.this,PayNowActivity.class);
                        intent.putExtra("isCourse",true);
                        intent.putExtra("courseId",""+courseId);
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(getBaseContext(),"fail to add",Toast.LENGTH_SHORT).show();
                    llLoader.setVisibility(View.GONE);
                    btnBuyNow.setEnabled(true);
                    btnBuyNow.setClickable(true);
                }

            }
        });

    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(CourseDetailsActivity.this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When the platform advises a rationale, only a toast pointing to app settings is shown
        // and no request dialog appears. Otherwise permission is requested with request code 1.
        if (ActivityCompat.shouldShowRequestPermissionRationale(CourseDetailsActivity.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(CourseDetailsActivity.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(CourseDetailsActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Renders ll to a bitmap, saves it, and shares the file along with msg and a store link built
     * from package name pn. Any exception, such as ll having no child, ends in a toast.
     */
    public void takeScreenshot(LinearLayout ll,String pn,String msg) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkPermission()) {
                    // The size comes from the first child rather than ll itself, so the whole
                    // content is captured and not just the visible part. The bitmap is kept in
                    // bitScroll before it is saved.
                    bitScroll =  getBitmapFromView(ll,ll.getChildAt(0).getHeight(),ll.getChildAt(0).getWidth());
                    saveBitmap(bitScroll);
                    Uri bmpUri = Uri.fromFile(imagePath);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    share.putExtra(Intent.EXTRA_TEXT, msg+"\n\n"+ "https://play.google.com/store/apps/details?id=" + pn);
                    startActivity(Intent.createChooser(share, "Shikuyaa"));
                } else {
                    requestPermission();
                }

            } else {
                if (checkPermission()) {
                    bitScroll =  getBitmapFromView(ll,ll.getChildAt(0).getHeight(),ll.getChildAt(0).getWidth());
                    saveBitmap(bitScroll);
                    Uri bmpUri = Uri.fromFile(imagePath);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    share.putExtra(Intent.EXTRA_TEXT, msg+"\n\n"+ "https://play.google.com/store/apps/details?id=" + pn);
                    startActivity(Intent.createChooser(share, "Shikuyaa"));
                } else {
                    requestPermission();
                }
            }
        }catch (Exception e){
            uv.showToast("Unable to share right now, please try again.");
        }
    }

    /**
     * Holds the most recent screenshot; each share replaces it.
     */
    public static Bitmap bitScroll;
    /**
     * The background is drawn first, or white when there is none, so transparent areas are not
     * left empty. A zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The file name is built from the pattern's year, month abbreviation, day, hour and minute, so
     * two saves within the same minute write to the same file. Write errors are only logged, and
     * imagePath is still set.
     */
    public void saveBitmap(Bitmap bitmap) {
        Date today = new Date();
        CharSequence s = DateFormat.format("yyyyMMMdd_HHmm", today.getTime());
        String path = Environment.getExternalStorageDirectory().toString() + "/" + s + ".jpeg";
        imagePath = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(getApplicationContext(), imagePath.getAbsolutePath()+"", Toast.LENGTH_LONG).show();
            Log.e("ImageSave", "Saveimage");
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }
}
