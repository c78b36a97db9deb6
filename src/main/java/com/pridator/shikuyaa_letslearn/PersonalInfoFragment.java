/*
 * Shows and edits a learner's name, gender, date of birth and blood group. On creation it takes
 * the name from the locally stored learner record and asks the web service for the other fields,
 * which it fills from the first object of the returned JSON array. The date button's text and the
 * blood-group field's text are the values later sent; the date picker and a fixed-choice dialog
 * set them. Save checks three of the inputs, posts all of them, and on an OK reply writes only the
 * new name back into the local record.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInfoFragment extends Fragment {

    LinearLayout llLoader;
    EditText etName, etBloodGroup;
    RadioButton rbMale, rbFemale, rbOther;
    Button btnCalender, btnUpdate;
    TabLayout tabLayout;
    ProfileActivity profileActivity;
    UVModule uv;

    /**
     * Local learner record: it supplies the name shown on load and receives the new name after a
     * successful save.
     */
    BO_LEARNER_MASTER boLearnerMaster;

    /**
     * Holds the date picked so far. It starts at the current date, so the picker first opens on
     * today and later opens on the last date picked.
     */
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Set from the reply in getPersonalInfo; only its element 0 is read.
     */
    JSONArray jsonArray;
    JSONObject jsonObject;

    public PersonalInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        profileActivity = (ProfileActivity) getActivity();
        boLearnerMaster = new BO_LEARNER_MASTER(profileActivity.getBaseContext());
        // The record returned by getDetails replaces the one built on the line above, and that
        // returned object is the one both read for the name and saved to later.
        boLearnerMaster = boLearnerMaster.getDetails();


        etName = view.findViewById(R.id.etName);
        etBloodGroup = view.findViewById(R.id.etBloodGroup);
        rbMale = view.findViewById(R.id.rbMale);
        rbFemale = view.findViewById(R.id.rbFemale);
        rbOther = view.findViewById(R.id.rbOther);
        btnCalender = view.findViewById(R.id.btnDob);
        btnUpdate = view.findViewById(R.id.btnSave);
        llLoader = view.findViewById(R.id.llLoader);
        uv = new UVModule(profileActivity);


        // Starts the fetch. Its success callback fills gender, date and blood group and hides the
        // loader again.
        getPersonalInfo();
        llLoader.setVisibility(View.VISIBLE);

        // The name is not read from the server reply; it always comes from the local record.
        etName.setText(boLearnerMaster.getName());

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and only the first failure is shown. The date check
                // treats any button label that starts with "date", in any case, as unset, so a
                // picked label such as 05/Mar/1999 passes.
                if(etName.getText().toString().equals("")){
                    uv.showToast("Please enter your name");
                }else if(btnCalender.getText().toString().toLowerCase().startsWith("date")){
                    uv.showToast("Please enter your date of birth");
                }else if(etBloodGroup.getText().toString().equals("")){
                    uv.showToast("Please select your blood group");
                }else{

                    // The loader stays visible until the save callback hides it.
                    llLoader.setVisibility(View.VISIBLE);
                    setPersonalInfo();

                }

            }
        });



        myCalendar = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // unchanged: March arrives as 2.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               new DatePickerDialog(profileActivity, dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        etBloodGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(profileActivity);
                builder.setTitle("Blood Group");
                // Each switch case sets the same string as types[which], so index 4 gives AB+. The
                // order of this array and the order of the cases must stay in step.
                String[] types = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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



        return  view;
    }


    private void updateLabel() {
        // Locale.US keeps the month abbreviation in English whatever the device language, so 5
        // March 1999 becomes 05/Mar/1999. That text is later sent as dob.
        String myFormat = "dd/MMM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        btnCalender.setText(sdf.format(myCalendar.getTime()));
    }



    public void getPersonalInfo() {

        WebService ws = new WebService(profileActivity.getBaseContext());
        // The learner id is read from the static DashboardActivity.lernerId at the moment of the
        // call.
        ws.params = new String[][]{

                {"learnerId", DashboardActivity.lernerId}

        };

        ws.getString("getPersonalInfo", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {

                llLoader.setVisibility(View.GONE);
                // A reply that starts with [{ is parsed as a JSON array of objects. Any other
                // reply is matched by substring against the network error names below, and
                // unmatched text is shown to the user as it is.
                if (result.startsWith("[{")) {
                    try {
                        jsonArray = new JSONArray(result);
                        // Only the first row is used. A missing key or bad JSON goes to the empty
                        // catch, and the fields keep their previous contents.
                        JSONObject object = (JSONObject) jsonArray.get(0);

                        String gender = object.getString("GENDER");
                        String dob = object.getString("DOB");
                        // The server date goes through uv.getD2 before it is shown on the date
                        // button. That button text also becomes the dob value sent on the next
                        // save.
                        dob = uv.getD2(dob);
                        String bloddGroup = object.getString("BLOOD_GROUP");


                        etBloodGroup.setText(bloddGroup);
                        // Gender code M checks Male and F checks Female. Any other value,
                        // including an empty string, checks Other.
                        if (gender.equals("M")) {
                            rbMale.setChecked(true);
                        } else if (gender.equals("F")) {
                            rbFemale.setChecked(true);
                        } else {
                            rbOther.setChecked(true);
                        }

                        btnCalender.setText(dob);

                    } catch (Exception e) {

                    }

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


    public void setPersonalInfo() {

        WebService ws = new WebService(profileActivity.getBaseContext());
        // Gender is encoded as M, F or O, and with no radio button checked it falls through to O.
        // The dob is the date button text exactly as shown, in whichever format it was last set.
        ws.params = new String[][]{

                {"learnerId", DashboardActivity.lernerId},
                {"name", etName.getText().toString()},
                {"gender", rbMale.isChecked() ? "M" : rbFemale.isChecked() ? "F" : "O"},
                {"dob", btnCalender.getText().toString()},
                {"bg", etBloodGroup.getText().toString()}

        };

        ws.getString("setPersonalInfo", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {

                llLoader.setVisibility(View.GONE);
                // Only a reply that starts with OK counts as success. The name is then stored
                // locally through setName and add, while gender, date and blood group are kept
                // only on the server.
                if (result.startsWith("OK")) {
                    boLearnerMaster.setName(etName.getText().toString());
                    boLearnerMaster.add();

                    uv.showToast("Saved");

                } else if (result.contains("NoConnectionError")) {
                    uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                } else if (result.contains("TimeoutError")) {
                    uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                } else if (result.contains("ServerError")) {
                    uv.showToastLong("The server could not be found. Please try again after some time!!");
                } else {
                    uv.showToast(result);
                }
                llLoader.setVisibility(View.GONE);
            }
        });

    }




}
