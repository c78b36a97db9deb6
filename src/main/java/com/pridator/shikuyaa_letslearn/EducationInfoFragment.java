/*
 * Drives a profile form of six linked spinners: State, Dist, College Program, College, Year and
 * Expected Passing Year. The state list loads when the view is created, and each later list loads
 * once the spinner above it has a choice; the last list is fixed and the others come from web
 * calls. Entries arrive as "ID.NAME" strings, and each selection listener takes the text before
 * the first dot as the chosen id. It then clears the ids and lists below, shows llLoader and
 * starts the next load, whose reply handler fills the shared list, refreshes its adapter and hides
 * the loader. Request counters drop replies that a newer request for the same list has replaced,
 * and the save button checks all six choices before update sends them.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EducationInfoFragment extends Fragment {
    TabLayout tabLayout;
    ProfileActivity profileActivity;
    UVModule uv;
    Spinner spState, spDist, spProgram, spCollege, spYear, spExpectedPassingYear;
    Button btnUpdate;
    LinearLayout llLoader;
    ArrayAdapter<String> stateAdapter, distAdapter, programAdapter, collegeAdapter, yearAdapter, expPassingAdapter;

    /**
     * Each id is "" until its spinner holds a real entry, and onClick treats "" as not chosen.
     * expPassingYear holds the year text itself, not an id.
     */
    String stateId = "", distId = "", programId = "", collegeId = "", yearId = "", expPassingYear = "";
    /**
     * The adapters wrap these exact list objects, so each list must be changed in place, with
     * clear and add followed by notifyDataSetChanged. Assigning a new list would leave the spinner
     * showing the old one.
     */
    List<String> stateArray = new ArrayList<String>();
    List<String> distArray = new ArrayList<String>();
    List<String> programArray = new ArrayList<String>();
    List<String> collegeArray = new ArrayList<String>();
    List<String> yearArray = new ArrayList<String>();
    List<String> expPassingArray = new ArrayList<String>();
    /** Count each list's requests so that only the reply to the latest one fills the list. */
    int distRequest = 0, programRequest = 0, collegeRequest = 0, yearRequest = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_education_info, container, false);

        // The cast assumes the fragment is hosted by ProfileActivity; any other host throws
        // ClassCastException here.
        profileActivity = (ProfileActivity) getActivity();
        uv = new UVModule(profileActivity);

        spState = (Spinner) view.findViewById(R.id.spState);
        spDist = (Spinner) view.findViewById(R.id.spDist);
        spProgram = (Spinner) view.findViewById(R.id.spProgram);
        spCollege = (Spinner) view.findViewById(R.id.spCollege);
        spYear = (Spinner) view.findViewById(R.id.spYear);
        spExpectedPassingYear = (Spinner) view.findViewById(R.id.spExpectedPassingYear);
        btnUpdate = (Button) view.findViewById(R.id.btnSave);
        llLoader = (LinearLayout) view.findViewById(R.id.llLoader);

        // Each adapter uses the platform simple_spinner_item for the closed spinner and the app's
        // spinner_item for the drop-down rows.
        stateAdapter = new ArrayAdapter<String>(profileActivity.getBaseContext(),
                android.R.layout.simple_spinner_item, stateArray);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item);
        spState.setAdapter(stateAdapter);

        distAdapter = new ArrayAdapter<String>(profileActivity.getBaseContext(),
                android.R.layout.simple_spinner_item, distArray);
        distAdapter.setDropDownViewResource(R.layout.spinner_item);
        spDist.setAdapter(distAdapter);

        programAdapter = new ArrayAdapter<String>(profileActivity.getBaseContext(),
                android.R.layout.simple_spinner_item, programArray);
        programAdapter.setDropDownViewResource(R.layout.spinner_item);
        spProgram.setAdapter(programAdapter);

        collegeAdapter = new ArrayAdapter<String>(profileActivity.getBaseContext(),
                android.R.layout.simple_spinner_item, collegeArray);
        collegeAdapter.setDropDownViewResource(R.layout.spinner_item);
        spCollege.setAdapter(collegeAdapter);

        yearAdapter = new ArrayAdapter<String>(profileActivity.getBaseContext(),
                android.R.layout.simple_spinner_item, yearArray);
        yearAdapter.setDropDownViewResource(R.layout.spinner_item);
        spYear.setAdapter(yearAdapter);

        expPassingAdapter = new ArrayAdapter<String>(profileActivity.getBaseContext(),
                android.R.layout.simple_spinner_item, expPassingArray);
        expPassingAdapter.setDropDownViewResource(R.layout.spinner_item);
        spExpectedPassingYear.setAdapter(expPassingAdapter);

        // Checks run top-down, so the message names the first unset field. stateId, distId and
        // programId are checked only here, because update sends none of them.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateId.equals("")) {
                    uv.showToast("select State");
                } else if (distId.equals("")) {
                    uv.showToast("select Dist");
                } else if (programId.equals("")) {
                    uv.showToast("select College Program");
                } else if (collegeId.equals("")) {
                    uv.showToast("select College");
                } else if (yearId.equals("")) {
                    uv.showToast("select Year");
                } else if (expPassingYear.equals("")) {
                    uv.showToast("select Expected Passing Year");
                } else {
                    update();
                }
            }
        });

        // The loader is shown before the first request, so the form stays covered until the state
        // reply hides it, whether that reply succeeds or not.
        llLoader.setVisibility(View.VISIBLE);
        getState();
        // A choice such as "7.Name" sets stateId to "7", resets every id below it and reloads
        // districts. The placeholder "Select State" has no dot, so choosing it clears stateId and
        // the district list instead.
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = spState.getItemAtPosition(position).toString();
                if (str.contains(".")) {
                    stateId = str.substring(0, str.indexOf("."));
                    // Lower ids are reset so that a district, program, college, year or passing
                    // year chosen under the old state cannot pass the save checks.
                    distId = ""; programId = ""; collegeId = ""; yearId = ""; expPassingYear = "";
                    llLoader.setVisibility(View.VISIBLE);
                    // getDist clears and refills distArray itself, so only the lists below it are
                    // emptied here.
                    getDist(stateId);
                    programArray.clear();
                    programAdapter.notifyDataSetChanged();
                    collegeArray.clear();
                    collegeAdapter.notifyDataSetChanged();
                    yearArray.clear();
                    yearAdapter.notifyDataSetChanged();
                    // These lists stay empty, without even a placeholder, until the level above
                    // them gets a new choice and reloads them.
                    expPassingArray.clear();
                    expPassingAdapter.notifyDataSetChanged();
                } else {
                    stateId = "";
                    distArray.clear();
                    distAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Picking a district loads the program list, which does not depend on the district;
        // getCollege reads distId later.
        spDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The district placeholder clears distId and the program list only; the lists
                // further down keep what they hold.
                String str = spDist.getItemAtPosition(position).toString();
                if (str.contains(".")) {
                    distId = str.substring(0, str.indexOf("."));
                    collegeId = ""; yearId = ""; expPassingYear = "";
                    llLoader.setVisibility(View.VISIBLE);
                    getProgram();
                    collegeArray.clear();
                    collegeAdapter.notifyDataSetChanged();
                    yearArray.clear();
                    yearAdapter.notifyDataSetChanged();
                    expPassingArray.clear();
                    expPassingAdapter.notifyDataSetChanged();
                } else {
                    distId = "";
                    programArray.clear();
                    programAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The program id is passed to getCollege as its collegeTypeId filter, alongside the
        // current distId.
        spProgram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = spProgram.getItemAtPosition(position).toString();
                if (str.contains(".")) {
                    programId = str.substring(0, str.indexOf("."));
                    collegeId = ""; yearId = ""; expPassingYear = "";
                    llLoader.setVisibility(View.VISIBLE);
                    getCollege(programId);
                    yearArray.clear();
                    yearAdapter.notifyDataSetChanged();
                    expPassingArray.clear();
                    expPassingAdapter.notifyDataSetChanged();
                } else {
                    programId = "";
                    collegeArray.clear();
                    collegeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A college choice loads the year list, which is not filtered by college, and empties the
        // passing-year list until a year is picked.
        spCollege.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = spCollege.getItemAtPosition(position).toString();
                if (str.contains(".")) {
                    collegeId = str.substring(0, str.indexOf("."));
                    yearId = ""; expPassingYear = "";
                    llLoader.setVisibility(View.VISIBLE);
                    getYear();
                    expPassingArray.clear();
                    expPassingAdapter.notifyDataSetChanged();
                } else {
                    collegeId = "";
                    yearArray.clear();
                    yearAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = spYear.getItemAtPosition(position).toString();
                // A year choice fills the passing-year list from a fixed range with no web call,
                // so setPassingYear hides the loader shown here straight away.
                if (str.contains(".")) {
                    yearId = str.substring(0, str.indexOf("."));
                    llLoader.setVisibility(View.VISIBLE);
                    setPassingYear();
                } else {
                    yearId = "";
                    expPassingArray.clear();
                    expPassingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The dot test is the reverse of the other spinners. Entries here are plain years without
        // a dot, while the placeholder "Select Exp. Passing Year" contains one. So picking "2021"
        // stores "2021", and picking the placeholder stores "".
        spExpectedPassingYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = spExpectedPassingYear.getItemAtPosition(position).toString();
                if (!str.contains(".")) {
                   expPassingYear=str;
                } else {
                    expPassingYear="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Resets stateArray to its placeholder and requests the state list from the getState endpoint.
     * The reply handler runs later, so until then the spinner shows only the placeholder.
     */
    public void getState() {
        stateArray.clear();
        // The placeholder stays at index 0, ahead of the reply's entries, and has no dot, which is
        // how the listener tells it apart.
        stateArray.add("Select State");
        new WebService(profileActivity.getBaseContext()).getString("getState", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply starting with "[{" is parsed as a JSON array of objects, each needing an
                // integer ID and a string NAME. A missing or wrongly typed key throws into the
                // catch, and the entries added before it stay in stateArray.
                if (result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            String str = obj.getInt("ID") + "." + obj.getString("NAME");
                            stateArray.add(str);
                        }
                        stateAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                } else {
                    // Other replies are matched by substring against the Volley error names
                    // NoConnectionError, TimeoutError and ServerError. Anything else, such as "[]"
                    // for an empty result, is shown as it stands.
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToast(result);
                    }
                }
                // The loader is hidden after a success and after every failure branch, so a
                // finished state request never leaves the form covered.
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    public void getDist(String stateId) {
        distArray.clear();
        distArray.add("Select Dist");
        // The number is taken before the call so the reply can compare it later. If the user picks
        // state 5 and then state 8, the first reply carries 1 while distRequest is 2, so it
        // returns early without touching distArray or the loader.
        final int request = ++distRequest;
        WebService ws = new WebService(profileActivity.getBaseContext());
        // params is set on this call's own WebService before getString, so the state id travels
        // with this request only.
        ws.params = new String[][]{{"stateId", stateId}};
        ws.getString("getDistStateWise", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // A dropped reply leaves llLoader visible; the reply to the newer request hides
                // it.
                if (request != distRequest) {
                    return;
                }
                if (result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            String str = obj.getInt("ID") + "." + obj.getString("NAME");
                            distArray.add(str);
                        }
                        distAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                } else {
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToast(result);
                    }
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the program list with no parameters, and drops replies overtaken by a newer call in
     * the same way as getDist.
     */
    public void getProgram() {
        programArray.clear();
        programArray.add("Select College Program");
        final int request = ++programRequest;
        new WebService(profileActivity.getBaseContext()).getString("getCollegeProgram", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only the reply to the newest program request may change programArray or hide the
                // loader.
                if (request != programRequest) {
                    return;
                }
                if (result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            String str = obj.getInt("ID") + "." + obj.getString("NAME");
                            programArray.add(str);
                        }
                        programAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                } else {
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToast(result);
                    }
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The programId argument is sent as collegeTypeId. distId is read from the field when the
     * request is built, so it is the district chosen at that moment.
     */
    public void getCollege(String programId) {
        collegeArray.clear();
        collegeArray.add("Select College");
        final int request = ++collegeRequest;
        WebService ws = new WebService(profileActivity.getBaseContext());
        ws.params = new String[][]{{"collegeTypeId", programId}, {"distId", distId}};
        ws.getString("getCollege", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // After quick changes of program, only the last getCollege reply fills
                // collegeArray, so the list matches the latest program choice.
                if (request != collegeRequest) {
                    return;
                }
                if (result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            String str = obj.getInt("ID") + "." + obj.getString("NAME");
                            collegeArray.add(str);
                        }
                        collegeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                } else {
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToast(result);
                    }
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the year list with no parameters, and yearRequest guards it against stale replies like
     * the other loaders.
     */
    public void getYear() {
        yearArray.clear();
        yearArray.add("Select Year");
        final int request = ++yearRequest;
        new WebService(profileActivity.getBaseContext()).getString("getYear", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (request != yearRequest) {
                    return;
                }
                if (result.startsWith("[{")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            String str = obj.getInt("ID") + "." + obj.getString("NAME");
                            yearArray.add(str);
                        }
                        yearAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        uv.showToast(e.toString());
                    }
                } else {
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToast(result);
                    }
                }
                llLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The passing years are fixed at 2019 to 2025, seven entries after the placeholder; changing
     * the range means editing this list.
     */
    public void setPassingYear() {
        expPassingArray.clear();
        expPassingArray.add("Select Exp. Passing Year");
        expPassingArray.add("2019");
        expPassingArray.add("2020");
        expPassingArray.add("2021");
        expPassingArray.add("2022");
        expPassingArray.add("2023");
        expPassingArray.add("2024");
        expPassingArray.add("2025");
        expPassingAdapter.notifyDataSetChanged();
        llLoader.setVisibility(View.GONE);
    }

    /**
     * Sends the learner id from DashboardActivity.lernerId with the chosen college, year and
     * passing year. Non-OK replies get the same error matching as the loaders. The loader is
     * neither shown nor hidden here, so the button stays usable while the request is pending.
     */
    public void update() {
        WebService ws = new WebService(profileActivity.getBaseContext());
        ws.params = new String[][]{{"learnerId", DashboardActivity.lernerId}, {"collegeId", collegeId}, {"yearId", yearId}, {"expPassingYear", expPassingYear}};
        ws.getString("updateEducationInfo", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Only the start of the reply is checked, so any text beginning with OK counts as
                // saved.
                if (result.startsWith("OK")) {
                    uv.showToast("Saved");
                } else {
                    if (result.contains("NoConnectionError")) {
                        uv.showToastLong("Cannot connect to Internet...Please check your connection!");
                    } else if (result.contains("TimeoutError")) {
                        uv.showToastLong("Connection TimeOut! Please check your internet connection.");
                    } else if (result.contains("ServerError")) {
                        uv.showToastLong("The server could not be found. Please try again after some time!!");
                    } else {
                        uv.showToast(result);
                    }
                }
            }
        });
    }
}
