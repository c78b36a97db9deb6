/*
 * Lets a learner fill in and submit a profile (college, branch, passing year, personal details and
 * marks) and then registers a free trial for a course. The fields are filled in one of two ways:
 * when `isFrom` is true, the college details come from the intent extras; otherwise `getDetails`
 * loads the saved profile from the server. Name, mobile and email always start from the locally
 * stored learner record. The save button checks the fields in a fixed order and then calls
 * `updateProfile`, and only an "OK" reply leads on to `uploadInServerTakenFreeTrial`. That step
 * stores the returned course mappings locally, closes any open dashboard and opens the one for the
 * course. `collegeId`, `branchId` and `yearId` are written by either loading path and read by
 * `updateProfile`, and `CourseId` from the intent is used by the final step.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HiremindProfileActivity extends AppCompatActivity {
    UVModule uv;
    DBHandler db;
    JSONObject jo;
    LinearLayout llLoader;
    JSONArray jsonArray;
    /**
     * Numeric ids that `updateProfile` sends under the keys collegeName, branchName and
     * passingYear. They are set from the intent extras or from the `getDetails` response, and
     * `CourseId` always comes from the intent.
     */
    String yearId,branchId,collegeId,CourseId;
    EditText etCollege,etBranchName,etPAssingYear,etName,etBloodGroup,etMobile,etEmail,Hsc,etSsc,Diploma,firstYear,secondYear,thirdYear,fourthYear,etAAdhar;
    RadioButton rbMale,rbFemale,rbOther;
    Button save,btnCalender;
    ImageView ivBack;
    /**
     * True when the caller passed the college details in the extras. It also decides whether a
     * STUDENT row is inserted after the free trial is recorded.
     */
    boolean isFrom;
    /**
     * Local learner record, whose id keys every server call made here.
     */
    BO_LEARNER_MASTER boLearnerMaster;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Starts at the current date, and the picker reopens on whichever date was last chosen.
     */
    Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_hiremind);
        ivBack=(ImageView)findViewById(R.id.ic_menu);
        uv = new UVModule(this);
        db = new DBHandler(getBaseContext());
        llLoader=(LinearLayout)findViewById(R.id.llLoader);
        // Any failure while setting fullscreen flags is ignored, so the rest of the screen setup
        // still runs.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
        etCollege=(EditText)findViewById(R.id.etCollegeName);
        etBranchName=(EditText)findViewById(R.id.etBranchName);
        etPAssingYear=(EditText)findViewById(R.id.etPAssingYear);
        boLearnerMaster=new BO_LEARNER_MASTER(getBaseContext());
        // Replaces the empty instance with the stored learner details, which the text fields and
        // every request read.
        boLearnerMaster=boLearnerMaster.getDetails();

        etName=(EditText)findViewById(R.id.etName);
        etBloodGroup=(EditText)findViewById(R.id.etBloodGroup);
        rbMale=(RadioButton) findViewById(R.id.rbMale);
        rbFemale=(RadioButton)findViewById(R.id.rbFemale);
        rbOther=(RadioButton)findViewById(R.id.rbOther);
        btnCalender=(Button)findViewById(R.id.btnDob);
        save=(Button)findViewById(R.id.btnsave);
        etMobile=(EditText)findViewById(R.id.etMobile);
        etEmail=(EditText)findViewById(R.id.etEmail);
        Hsc=(EditText)findViewById(R.id.etHsc);
        etSsc=(EditText)findViewById(R.id.etSsc);
        Diploma=(EditText)findViewById(R.id.etDiploma);
        firstYear=(EditText)findViewById(R.id.etFe);
        secondYear=(EditText)findViewById(R.id.etSe);
        thirdYear=(EditText)findViewById(R.id.etTe);
        fourthYear=(EditText)findViewById(R.id.etBe);
        etAAdhar=(EditText)findViewById(R.id.etAAdhar);

        // Prefilled from the local record; when `getDetails` runs, its reply may overwrite these
        // with server values.
        etName.setText(boLearnerMaster.getName());
        etMobile.setText(boLearnerMaster.getMobileNumber());
        etEmail.setText(boLearnerMaster.getEmailId());

        isFrom=getIntent().getBooleanExtra("isFrom",false);
        CourseId=getIntent().getStringExtra("CourseId");
        // With `isFrom`, the names are only displayed and the ids are kept for the update request;
        // no server lookup is made.
        if(isFrom){
            String collegeName=getIntent().getStringExtra("collegeName");
            String branchName=getIntent().getStringExtra("branchName");
            String yearName=getIntent().getStringExtra("yearName");
            collegeId=getIntent().getStringExtra("collegeid");
            branchId=getIntent().getStringExtra("branchid");
            yearId=getIntent().getStringExtra("yearid");

            etCollege.setText(collegeName);
            etBranchName.setText(branchName);
            etPAssingYear.setText(yearName);
        }
        else{
            getDetails();
        }

        // Checks run in order and the first failure shows a single toast and stops. HSC or Diploma
        // alone is enough, while first and fourth year may be empty because `updateProfile` sends
        // "0" for them.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etName.getText().toString().equals("")){
                    uv.showToast("Please enter your name");
                }
                else if(btnCalender.getText().toString().toLowerCase().startsWith("date")){
                    uv.showToast("Please select your date of birth");
                }
                else if(etBloodGroup.getText().toString().equals("")){
                    uv.showToast("Please select your blood group");
                }
                else if(etAAdhar.getText().toString().equals("")){
                    uv.showToast("Please enter your aadhar card number");
                }
                else if(etAAdhar.getText().toString().length()<12){
                    uv.showToast("Please enter valid aadhar card number");
                }
                else if(Hsc.getText().toString().equals("") && Diploma.getText().toString().equals("")){
                    uv.showToast("Please enter your HSC Or Diploma percentage");
                }
                else if(etSsc.getText().toString().equals("")){
                    uv.showToast("Please enter your SSC percentage");
                }
                else if(secondYear.getText().toString().equals("")){
                    uv.showToast("Please enter your Second Year Aggregate");
                }
                else if(thirdYear.getText().toString().equals("")){
                    uv.showToast("Please enter your Third Year Aggregate");
                }
                else{
                    updateProfile(); //Update And then Uplod in server Free Trial
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myCalendar = Calendar.getInstance();
        // Picker callback that stores the chosen day in `myCalendar` and rewrites the button
        // label.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // `monthOfYear` is zero-based, like `Calendar.MONTH`, so it passes through
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(HiremindProfileActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Blood group is picked from a list dialog rather than typed, so the field only ever
        // receives one of these eight labels.
        etBloodGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HiremindProfileActivity.this);
                builder.setTitle("Blood Group");
                String[] animals = {"A+", "A-", "B+", "B-", "AB+","AB-","O+","O-"};
                builder.setItems(animals, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // `which` is the index into the items array, so each case writes back the
                        // label at that index, e.g. 4 gives "AB+".
                        switch (which) {
                            case 0:
                                etBloodGroup.setText("A+");
                                break;
                            case 1:
                                etBloodGroup.setText("A-");
                                break;
                            case 2:
                                etBloodGroup.setText("B+");
                                break;
                            case 3:
                                etBloodGroup.setText("B-");
                                break;
                            case 4:
                                etBloodGroup.setText("AB+");
                                break;
                            case 5:
                                etBloodGroup.setText("AB-");
                                break;
                            case 6:
                                etBloodGroup.setText("O+");
                                break;
                            case 7:
                                etBloodGroup.setText("O-");
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Formats the chosen date onto the button, e.g. 5 March 2001 becomes "05/Mar/2001".
     * `Locale.US` keeps English month abbreviations, and this label is what `updateProfile` sends
     * as dob.
     */
    private void updateLabel() {
        String myFormat = "dd/MMM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        btnCalender.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Asks the server for the saved profile of this learner. A reply starting with "[{" is parsed
     * as a JSON array whose first object fills the ids and all fields, and any other reply is
     * shown as a toast. Parsing errors are ignored, leaving the fields that were already set.
     */
    public void getDetails(){
        llLoader.setVisibility(View.VISIBLE);
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"learnerId",boLearnerMaster.getId()+""}
        };
        webService.getString("getHiremindsProfile", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("[{") ) {
                    try {
                        jsonArray = new JSONArray(result);
                        JSONObject jo = (JSONObject) jsonArray.get(0);
                        // The ids are stored as strings because `updateProfile` sends them as
                        // request values.
                        collegeId=""+jo.getInt("COLLEGE_ID");
                        branchId=""+jo.getInt("BRANCH_ID");
                        yearId=""+jo.getInt("PASSING_YEAR_ID");

                        etCollege.setText(jo.getString("COLLEGE_NAME"));
                        etBranchName.setText(jo.getString("BRANCH_NAME"));
                        etPAssingYear.setText(jo.getString("YEAR_NAME"));
                        etName.setText(jo.getString("NAME"));
                        String gender=jo.getString("GENDER");
                        // Uses the same "M"/"F" codes that `updateProfile` sends; any other value
                        // selects Other.
                        if(gender.equals("M")){
                            rbMale.setChecked(true);
                        }
                        else if(gender.equals("F")){
                            rbFemale.setChecked(true);
                        }
                        else{
                            rbOther.setChecked(true);
                        }
                        // The converted date replaces the button label, which both the save check
                        // and `updateProfile` read.
                        btnCalender.setText(uv.getD2(jo.getString("DOB")));
                        etBloodGroup.setText(jo.getString("BLOOD_GROUP"));
                        etAAdhar.setText(jo.getString("AADHAR_NO"));
                        etMobile.setText(jo.getString("MOBILE_NUMBER"));
                        etEmail.setText(jo.getString("EMAIL_ID"));
                        Hsc.setText(jo.getString("HSC"));
                        etSsc.setText(jo.getString("SSC"));
                        Diploma.setText(jo.getString("DIPLOMA"));
                        firstYear.setText(jo.getString("FIRST_YEAR"));
                        secondYear.setText(jo.getString("SECOND_YEAR"));
                        thirdYear.setText(jo.getString("THIRD_YEAR"));
                        fourthYear.setText(jo.getString("FOURTH_YEAR"));
                    } catch (Exception ex) {
                    }
                }
                else{
                    Toast.makeText(getBaseContext(),result,Toast.LENGTH_SHORT).show();
                }
            }
        });
        llLoader.setVisibility(View.GONE);
    }

    /**
     * Sends every field together with the learner id, passing both the college/branch/year ids and
     * their display names. A reply starting with "OK" moves on to recording the free trial; any
     * other reply is shown as a toast, and the loader is hidden in both cases.
     */
    public void updateProfile(){
        llLoader.setVisibility(View.VISIBLE);
        WebService webService = new WebService(getBaseContext());
        webService.params = new String[][]{
                {"collegeName", collegeId},
                {"branchName", branchId},
                {"passingYear", yearId},
                {"name", etName.getText().toString()},
                {"gender", rbMale.isChecked()?"M":rbFemale.isChecked()?"F":"O"},
                {"dob", btnCalender.getText().toString()},
                {"bloodGroup", etBloodGroup.getText().toString()},
                {"mobile", etMobile.getText().toString()},
                {"email", etEmail.getText().toString()},
                {"hsc", Hsc.getText().toString().equals("")?"0":Hsc.getText().toString()},
                {"diploma", Diploma.getText().toString().equals("")?"0":Diploma.getText().toString()},
                {"fe", firstYear.getText().toString().equals("")?"0":firstYear.getText().toString()},
                {"se", secondYear.getText().toString()},
                {"te", thirdYear.getText().toString()},
                {"be", fourthYear.getText().toString().equals("")?"0":fourthYear.getText().toString()},
                {"learnerId",boLearnerMaster.getId()+""},
                {"clgName",etCollege.getText().toString()+""},
                {"branName",etBranchName.getText().toString()+""},
                {"yearName",etPAssingYear.getText().toString()+""},
                {"aadhar",etAAdhar.getText().toString()+""},
                {"ssc", etSsc.getText().toString()}
        };
        webService.getString("updateProfileHiremind1", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result.startsWith("OK")) {
                    uploadInServerTakenFreeTrial(false);
                }
                else{
                    Toast.makeText(getBaseContext(),result,Toast.LENGTH_SHORT).show();
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Records the free trial for `CourseId`, and on success replaces the local course state and
     * moves to the course dashboard. Network failures are recognised by error names contained in
     * the reply text.
     */
    public void uploadInServerTakenFreeTrial(boolean isUpdate){
        llLoader.setVisibility(View.VISIBLE);
        WebService webService = new WebService(getBaseContext());
        webService.params=new String[][]{
                {"learnerId",""+this.boLearnerMaster.getId()},
                {"courseId",CourseId}
        };
        webService.getString("updateFreeTryalTaken", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                
                
                try {
                    // Subscribes to a topic named after the course, e.g. CourseId "4" gives
                    // "course_4". This happens before the reply is checked, so it runs for every
                    // reply, and errors are ignored.
                    FirebaseMessaging.getInstance().subscribeToTopic("course_" + CourseId);
                } catch (Exception ex) {
                }
                if (result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Each returned object becomes a local course-mapping row, with the last
                        // constructor argument fixed to "N".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            BO_LEARENR_COURSE_MAPPING boLearenrCourseMapping = new BO_LEARENR_COURSE_MAPPING(getBaseContext(),
                                    jo.getInt("ID"),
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
                                    "N"
                            );

                            boLearenrCourseMapping.add();

                        }
                        // `CourseId` must be numeric here; a parse failure lands in the catch
                        // below and is shown as a toast.
                        boLearnerMaster.setCurrentCourse(Integer.parseInt(CourseId));
                        boLearnerMaster.add();
                        
                        // Any dashboard still open is finished through its static reference. A
                        // dashboard that does not exist throws, and that is ignored so the others
                        // are still closed.
                        try{
                            DashboardActivity.dashboardActivity.finish();
                        }
                        catch(Exception ex){}
                        try{
                            DashboardActivity1.dashboardActivity1.finish();
                        }
                        catch(Exception ex){}
                        try{
                            DashboardActivityMatpo.dashboardActivityMatpo.finish();
                        }
                        catch(Exception ex){}
                        
                        if(isFrom){
                            // The id is built by string concatenation, so for learner id 42 the
                            // statement inserts 999942 followed by the name, the email, 'S' and
                            // ''. Name and email are bound as parameters.
                            db.getWritableDatabase().execSQL("insert into STUDENT values ("+9999 + "" + boLearnerMaster.getId()+",?,?,'S','')",
                                    new Object[]{boLearnerMaster.getName(), boLearnerMaster.getEmailId()});
                        }

                        // Course "4" opens `DashboardActivityMatpo` and every other course opens
                        // `DashboardActivity1`; either way this screen finishes.
                        if(CourseId.equals("4")) {
                            Intent intent = new Intent(HiremindProfileActivity.this, DashboardActivityMatpo.class);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            Intent intent=new Intent(HiremindProfileActivity.this,DashboardActivity1.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception ex) {
                        uv.showToast(ex.toString());
                    }
                }
                else if(result.contains("NoConnectionError")){
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                }
                else if(result.contains("TimeoutError")){
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                }
                else if(result.contains("ServerError")){
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                }
                else {
                    uv.showToastLong(result);
                }
                // Reached on every branch, so the loader always closes once the reply arrives.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

}
