/*
 * The stand-in backend's methods for courses, free trial, passkey registration and profiles.
 * Table PASSKEY holds the passkeys and what each grants (COURSE_ID, and for the campus courses
 * COLLEGE_ID, BRANCH_ID, YEAR_ID of tables COLLEGE, BRANCH, ACADEMIC_YEAR). HIREMIND_PROFILE
 * holds the hiring profile, LEARNER_PROFILE the personal, contact and education tabs (one row per
 * LEARNER_ID each). STATE, DISTRICT (STATE_ID), COLLEGE_PROGRAM and COLLEGE (DIST_ID,
 * PROGRAM_ID) feed the education tab's lists.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CourseMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("updateServerCourseChanged", p -> {
            JSONObject learner = store.find("LEARNER_MASTER", "ID", p.get("learnerId"));
            if (learner == null) {
                return "No learner " + p.get("learnerId");
            }
            learner.put("CURRENT_COURSE", Integer.parseInt(p.get("courseId")));
            return "OK";
        });

        server.on("validatePasskey", p -> {
            JSONObject key = passkey(store, p);
            if (key == null) {
                return "Invalid Passkey";
            }
            JSONObject grant = new JSONObject();
            grant.put("COLLEGE_ID", key.getInt("COLLEGE_ID"));
            grant.put("BRANCH_ID", key.getInt("BRANCH_ID"));
            grant.put("YEAR_ID", key.getInt("YEAR_ID"));
            grant.put("COLLEGE_NAME", name(store, "COLLEGE", key.get("COLLEGE_ID")));
            grant.put("BRANCH_NAME", name(store, "BRANCH", key.get("BRANCH_ID")));
            grant.put("YEAR_NAME", name(store, "ACADEMIC_YEAR", key.get("YEAR_ID")));
            return Store.array(List.of(grant));
        });

        server.on("validatePasskeyO2", p -> passkey(store, p) == null ? "Invalid Passkey" : "OK");

        // The ids come under the "name" keys; the names are the server's own.
        server.on("updateProfileHiremindTemp", p -> {
            JSONObject profile = row(store, "HIREMIND_PROFILE", p.get("learnerId"));
            profile.put("COLLEGE_ID", Integer.parseInt(p.get("collegeName")));
            profile.put("BRANCH_ID", Integer.parseInt(p.get("branchName")));
            profile.put("PASSING_YEAR_ID", Integer.parseInt(p.get("passingYear")));
            profile.put("COLLEGE_NAME", name(store, "COLLEGE", p.get("collegeName")));
            profile.put("BRANCH_NAME", name(store, "BRANCH", p.get("branchName")));
            profile.put("YEAR_NAME", name(store, "ACADEMIC_YEAR", p.get("passingYear")));
            profile.put("NAME", Store.text(p.get("name")));
            profile.put("EMAIL_ID", Store.text(p.get("email")));
            profile.put("MOBILE_NUMBER", p.get("mobile"));
            return "OK";
        });

        server.on("updateProfileHiremind1", p -> {
            String dob = date(p.get("dob"));
            if (dob == null) {
                return "Invalid date of birth " + p.get("dob");
            }
            JSONObject profile = row(store, "HIREMIND_PROFILE", p.get("learnerId"));
            profile.put("COLLEGE_ID", Integer.parseInt(p.get("collegeName")));
            profile.put("BRANCH_ID", Integer.parseInt(p.get("branchName")));
            profile.put("PASSING_YEAR_ID", Integer.parseInt(p.get("passingYear")));
            profile.put("DOB", dob);
            String[][] columns = {{"COLLEGE_NAME", "clgName"}, {"BRANCH_NAME", "branName"}, {"YEAR_NAME", "yearName"},
                    {"NAME", "name"}, {"GENDER", "gender"}, {"BLOOD_GROUP", "bloodGroup"}, {"AADHAR_NO", "aadhar"},
                    {"MOBILE_NUMBER", "mobile"}, {"EMAIL_ID", "email"}, {"HSC", "hsc"}, {"SSC", "ssc"},
                    {"DIPLOMA", "diploma"}, {"FIRST_YEAR", "fe"}, {"SECOND_YEAR", "se"}, {"THIRD_YEAR", "te"},
                    {"FOURTH_YEAR", "be"}};
            put(profile, p, columns);
            return "OK";
        });

        server.on("getHiremindsProfile", p -> {
            List<JSONObject> rows = store.where("HIREMIND_PROFILE", "LEARNER_ID", p.get("learnerId"));
            return rows.isEmpty() ? "No profile found" : Store.array(rows);
        });

        server.on("getPersonalInfo", p -> profileOf(store, p, "GENDER", "DOB", "BLOOD_GROUP"));
        server.on("getContactInfo", p -> profileOf(store, p, "ADDRESS_1", "ADDRESS_2", "CITY", "PINCODE"));

        server.on("setPersonalInfo", p -> {
            JSONObject learner = store.find("LEARNER_MASTER", "ID", p.get("learnerId"));
            String dob = date(p.get("dob"));
            if (learner == null || dob == null) {
                return learner == null ? "No learner " + p.get("learnerId") : "Invalid date of birth " + p.get("dob");
            }
            learner.put("NAME", Store.text(p.get("name")));
            JSONObject profile = row(store, "LEARNER_PROFILE", p.get("learnerId"));
            profile.put("DOB", dob);
            put(profile, p, new String[][]{{"GENDER", "gender"}, {"BLOOD_GROUP", "bg"}});
            return "OK";
        });

        server.on("setContactInfo", p -> {
            JSONObject profile = row(store, "LEARNER_PROFILE", p.get("learnerId"));
            put(profile, p, new String[][]{{"ADDRESS_1", "ad1"}, {"ADDRESS_2", "ad2"}, {"CITY", "city"}, {"PINCODE", "pincode"}});
            return "OK";
        });

        server.on("getState", p -> list(store.table("STATE"), "No state found"));
        server.on("getDistStateWise", p -> list(store.where("DISTRICT", "STATE_ID", p.get("stateId")), "No district found"));
        server.on("getCollegeProgram", p -> list(store.table("COLLEGE_PROGRAM"), "No program found"));
        server.on("getCollege", p -> list(store.filter("COLLEGE", c -> Store.same(c.opt("PROGRAM_ID"), p.get("collegeTypeId"))
                && Store.same(c.opt("DIST_ID"), p.get("distId"))), "No college found"));
        server.on("getYear", p -> list(store.table("ACADEMIC_YEAR"), "No year found"));

        server.on("updateEducationInfo", p -> {
            if (store.find("COLLEGE", "ID", p.get("collegeId")) == null || store.find("ACADEMIC_YEAR", "ID", p.get("yearId")) == null) {
                return "Invalid college or year";
            }
            JSONObject profile = row(store, "LEARNER_PROFILE", p.get("learnerId"));
            profile.put("COLLEGE_ID", Integer.parseInt(p.get("collegeId")));
            profile.put("YEAR_ID", Integer.parseInt(p.get("yearId")));
            profile.put("EXP_PASSING_YEAR", p.get("expPassingYear"));
            return "OK";
        });
    }

    /** The passkey row for the passkey (any case) and course sent, or null. */
    private static JSONObject passkey(Store store, Map<String, String> p) {
        for (JSONObject key : store.where("PASSKEY", "COURSE_ID", p.get("courseId"))) {
            if (key.optString("PASSKEY").equalsIgnoreCase(p.get("passkey"))) {
                return key;
            }
        }
        return null;
    }

    private static String name(Store store, String table, Object id) {
        JSONObject row = store.find(table, "ID", id);
        return row == null ? "" : row.optString("NAME");
    }

    /** The learner's row of the table, added empty when missing. */
    private static JSONObject row(Store store, String table, String learnerId) throws JSONException {
        JSONObject row = store.find(table, "LEARNER_ID", learnerId);
        if (row == null) {
            row = new JSONObject();
            row.put("LEARNER_ID", Integer.parseInt(learnerId));
            store.insert(table, row);
        }
        return row;
    }

    /** Copies each sent parameter (free text) into its column: {{COLUMN, param}, ...}. */
    private static void put(JSONObject row, Map<String, String> p, String[][] columns) throws JSONException {
        for (String[] c : columns) {
            row.put(c[0], Store.text(p.get(c[1])));
        }
    }

    /** The columns of the learner's LEARNER_PROFILE row ("" where never set), or a message. */
    private static String profileOf(Store store, Map<String, String> p, String... columns) throws JSONException {
        JSONObject row = store.find("LEARNER_PROFILE", "LEARNER_ID", p.get("learnerId"));
        if (row == null) {
            return "No record found";
        }
        JSONObject reply = new JSONObject();
        for (String c : columns) {
            reply.put(c, row.optString(c));
        }
        return Store.array(List.of(reply));
    }

    private static String list(List<JSONObject> rows, String none) {
        return rows.isEmpty() ? none : Store.array(rows);
    }

    /** A date as the app sends it ("05/Mar/2001" or "05/MAR/2001") in the stored form 2001-03-05, or null. */
    private static String date(String text) {
        SimpleDateFormat in = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(text));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
