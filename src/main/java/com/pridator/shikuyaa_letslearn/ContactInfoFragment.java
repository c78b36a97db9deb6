/*
 * Shows and edits a learner's contact details on a profile screen. When the view is created,
 * mobile and email come from a locally loaded BO_LEARNER_MASTER record, and the address fields are
 * requested from the getContactInfo service while a loader is shown. The save button requires all
 * four address fields to be non-empty, then sends them with the learner id to setContactInfo. Both
 * reply handlers hide the loader and turn known network error text into user messages. The host
 * activity must be a ProfileActivity.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactInfoFragment extends Fragment {
    TabLayout tabLayout;
    ProfileActivity profileActivity;
    Button btnUpdate;
    EditText etMobile, etEmail, etAddress1, etAddress2, etCity, etPincode;
    UVModule uv;
    LinearLayout llLoader;
    BO_LEARNER_MASTER boLearnerMaster;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_work_info, container, false);
        // The cast throws ClassCastException under any other host activity. Its base context is
        // reused for the record and for both web calls.
        profileActivity = (ProfileActivity) getActivity();
        uv = new UVModule(profileActivity);
        btnUpdate = v.findViewById(R.id.btnSave);
        etMobile = v.findViewById(R.id.etMobile);
        etEmail = v.findViewById(R.id.etEmail);
        etAddress1 = v.findViewById(R.id.etAddress1);
        etAddress2 = v.findViewById(R.id.etAddress2);
        etCity = v.findViewById(R.id.etCity);
        etPincode = v.findViewById(R.id.etPincode);
        llLoader = v.findViewById(R.id.llLoader);
        boLearnerMaster = new BO_LEARNER_MASTER(profileActivity.getBaseContext());
        // getDetails returns the record that replaces the freshly built one. Mobile and email
        // below are read from it, not from the web service.
        boLearnerMaster=boLearnerMaster.getDetails();
        // The loader made visible next stays up until this request's reply handler hides it.
        getContactInfo();
        llLoader.setVisibility(View.VISIBLE);
        etMobile.setText(boLearnerMaster.getMobileNumber().toString());
        etEmail.setText(boLearnerMaster.getEmailId().toString());
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in screen order, and only the first empty one is reported.
                // Text is not trimmed, so a field holding only spaces passes.
                if (etAddress1.getText().toString().equals("")) {
                    uv.showToast("Please enter Address 1");
                } else if (etAddress2.getText().toString().equals("")) {
                    uv.showToast("Please enter Address 2");
                } else if (etCity.getText().toString().equals(""))
                    uv.showToast("Please enter your city");
                else if (etPincode.getText().toString().equals(""))
                    uv.showToast("Please enter your pincode");
                else {
                    // The loader is hidden again by setContactInfo's reply handler, whatever the
                    // outcome.
                    llLoader.setVisibility(View.VISIBLE);
                    setContactInfo();
                }
            }
        });

        return v;
    }
    public void getContactInfo() {
        WebService obj = new WebService(profileActivity.getBaseContext());
        // Only the learner id is sent. It is read from the static field on DashboardActivity at
        // call time.
        obj.params = new String[][]{
                {"learnerId", DashboardActivity.lernerId},
        };
        obj.getString("getContactInfo", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                llLoader.setVisibility(View.GONE);
                // A reply starting with "[{" is parsed as a JSON array, and only the first
                // element's four keys fill the inputs. A parse failure or missing key is
                // swallowed, so fields filled before the failure keep their new text and the rest
                // stay as they were.
                if (result.startsWith("[{")) {
                    try {
                        JSONArray obj = new JSONArray(result);
                        JSONObject lerner = (JSONObject) obj.get(0);
                        etAddress1.setText(lerner.getString("ADDRESS_1"));
                        etAddress2.setText(lerner.getString("ADDRESS_2"));
                        etCity.setText(lerner.getString("CITY"));
                        etPincode.setText(lerner.getString("PINCODE"));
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

    public void setContactInfo() {
        WebService obj = new WebService(profileActivity.getBaseContext());
        // Each inner pair is a parameter name and its value, with the values read from the inputs
        // at the moment of saving.
        obj.params = new String[][]{
                {"learnerId", DashboardActivity.lernerId},
                {"ad1", etAddress1.getText().toString()},
                {"ad2", etAddress2.getText().toString()},
                {"city", etCity.getText().toString()},
                {"pincode", etPincode.getText().toString()}
        };
        obj.getString("setContactInfo", new VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                llLoader.setVisibility(View.GONE);
               // Any reply that begins with "OK" counts as a successful save.
               if(result.startsWith("OK")){
                   uv.showToast("Saved");
               }
               else if (result.contains("NoConnectionError")) {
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
