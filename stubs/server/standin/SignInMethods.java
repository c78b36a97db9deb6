/*
 * The stand-in backend's sign-in, device binding and registration methods.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Registers the sign-in, device-binding and registration handlers on the server. Each handler
 * reads its request parameters from the map p and reads or changes rows of the shared Store in
 * place. logIn binds a learner to the sending device when no device is bound yet or the same
 * device is sent. Otherwise it answers RELEASE_DEVICE with a fresh OTP, and
 * updateDeviceIdAndReleaseOldDevice then rebinds the learner to the new device. Every OTP here is
 * only recorded in table OTP_SENT and returned in the reply text. Registration is refused when a
 * learner already holds the e-mail or mobile number sent.
 */
class SignInMethods {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("logIn", p -> {
            JSONObject learner = findLearner(store, p.get("logInData"));
            if (learner == null) {
                return "No learner is registered with " + p.get("logInData");
            }
            String device = learner.optString("DEVICE_ID");
            if (device.isEmpty() || device.equals(p.get("deviceId"))) {
                learner.put("DEVICE_ID", p.get("deviceId"));
                learner.put("CLOUD_ID", p.get("cloudId"));
                return "SAME_DEVICE-" + learner.getInt("ID");
            }
            return "RELEASE_DEVICE-" + learner.getInt("ID") + "-" + sendOtp(store, learner.getString("MOBILE_NUMBER"));
        });

        server.on("updateDeviceIdAndReleaseOldDevice", p -> {
            JSONObject learner = findLearner(store, p.get("logInData"));
            if (learner == null) {
                return "No learner is registered with " + p.get("logInData");
            }
            learner.put("DEVICE_ID", p.get("deviceId"));
            learner.put("CLOUD_ID", p.get("cloudId"));
            return "OK-" + learner.getInt("ID");
        });

        server.on("getLeanerMaster", p -> Store.array(store.where("LEARNER_MASTER", "ID", p.get("learnerId"))));
        server.on("getCourseMaster", p -> Store.array(store.table("COURSE_MASTER")));
        server.on("getMyCourse", p -> Store.array(store.where("LEARENR_COURSE_MAPPING", "LEARNER_ID", p.get("learnerId"))));

        server.on("updateFreeTryalTaken", p -> {
            JSONObject mapping = mapping(store, p.get("learnerId"), p.get("courseId"));
            if (!mapping.optString("IS_FREE_TRIAL_TAKEN").equals("Y")) {
                mapping.put("IS_FREE_TRIAL_TAKEN", "Y");
                mapping.put("FREE_TRIAL_DATE", now());
            }
            mapping.put("CREATED_MODIFIED_DATE", now());
            JSONObject learner = store.find("LEARNER_MASTER", "ID", p.get("learnerId"));
            if (learner != null) {
                learner.put("CURRENT_COURSE", Integer.parseInt(p.get("courseId")));
            }
            return Store.array(store.where("LEARENR_COURSE_MAPPING", "LEARNER_ID", p.get("learnerId")));
        });

        server.on("validateEmailId", p -> "OK-" + sendOtp(store, Store.text(p.get("emailId"))));
        server.on("validateMobileNo", p -> "OK-" + sendOtp(store, p.get("mobileNo")));
        server.on("validateMobileNo1", p -> "OK-" + sendOtp(store, p.get("mobileNo")));

        server.on("cheackEmailAndMobileNumberAllreadyPresentOrNot", p -> {
            String taken = taken(store, p);
            return taken != null ? taken : "GO";
        });

        server.on("addNewLearner", p -> {
            String taken = taken(store, p);
            if (taken != null) {
                return taken;
            }
            JSONObject learner = new JSONObject();
            learner.put("NAME", Store.text(p.get("name")).replace('_', ' '));
            learner.put("MOBILE_NUMBER", p.get("mobileNo"));
            learner.put("IS_MOBILE_VERIFIED", "Y");
            learner.put("EMAIL_ID", Store.text(p.get("emailId")));
            learner.put("IS_EMAIL_VERIFIED", "Y");
            learner.put("CLOUD_ID", p.get("cloudId"));
            learner.put("DEVICE_ID", p.get("deviceId"));
            learner.put("IS_ROOTED", "N");
            learner.put("IS_REGISTERED", "Y");
            learner.put("CURRENT_COURSE", 0);
            learner.put("MY_WALLET", "0");
            learner.put("CREATED_MODIFIED_DATE", now());
            learner.put("READ_ONLY", "N");
            learner.put("ARCHIVE_FLAG", "F");
            learner.put("CLIENT_ID", 1);
            store.insert("LEARNER_MASTER", learner);
            learner.put("MY_REF_CODE", "SHK" + (1000 + learner.getInt("ID")));
            return "OK-" + learner.getInt("ID");
        });
    }

    /** The learner whose e-mail (any case) or mobile number is the given text, or null. */
    static JSONObject findLearner(Store store, String logInData) {
        String key = Store.text(logInData).trim();
        for (JSONObject learner : store.table("LEARNER_MASTER")) {
            if (learner.optString("EMAIL_ID").equalsIgnoreCase(key) || learner.optString("MOBILE_NUMBER").equals(key)) {
                return learner;
            }
        }
        return null;
    }

    /** The learner's mapping to the course, made unsubscribed and without a trial when missing. */
    static JSONObject mapping(Store store, String learnerId, String courseId) throws JSONException {
        for (JSONObject m : store.where("LEARENR_COURSE_MAPPING", "LEARNER_ID", learnerId)) {
            if (Store.same(m.opt("COURSE_ID"), courseId)) {
                return m;
            }
        }
        JSONObject m = new JSONObject();
        m.put("LEARNER_ID", Integer.parseInt(learnerId));
        m.put("COURSE_ID", Integer.parseInt(courseId));
        m.put("IS_SUBSCRIBED", "N");
        m.put("POINTS", 0);
        m.put("SUBSCRIPTION_DATE", "");
        m.put("IS_FREE_TRIAL_TAKEN", "N");
        m.put("FREE_TRIAL_DATE", "");
        m.put("CREATED_MODIFIED_DATE", now());
        m.put("READ_ONLY", "N");
        m.put("ARCHIVE_FLAG", "F");
        m.put("CLIENT_ID", 1);
        return store.insert("LEARENR_COURSE_MAPPING", m);
    }

    /** "EMAIL…" or "MOB…" when the e-mail or mobile number sent belongs to a learner already. */
    private static String taken(Store store, Map<String, String> p) {
        String email = Store.text(p.get("emailId")).trim();
        String mobile = Store.text(p.get("mobileNo")).trim();
        if (!email.isEmpty() && findLearner(store, email) != null) {
            return "EMAIL ID is already registered";
        }
        if (!mobile.isEmpty() && findLearner(store, mobile) != null) {
            return "MOBILE NUMBER is already registered";
        }
        return null;
    }

    /** A new OTP, kept in table OTP_SENT as sent to the e-mail address or mobile number. */
    static String sendOtp(Store store, String sentTo) throws JSONException {
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        JSONObject sent = new JSONObject();
        sent.put("SENT_TO", sentTo);
        sent.put("OTP", otp);
        sent.put("SENT_AT", now());
        store.insert("OTP_SENT", sent);
        return otp;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
