/*
 * Tests passkey registration on three passkey screens, the hiring profile form and the three
 * profile tabs, checking both the server's store and the local BO tables. enterPasskey stores
 * learner 51 through CourseTest, launches a passkey screen with a "courseId" extra and types the
 * passkey one character per box. assertTrialOpens then checks the screen started next, the
 * free-trial flag on the server's and the local mapping, and the local current course. The tab
 * tests sign learner 50 in through CourseTest.signIn, open ProfileActivity and reach each tab's
 * fragment view through tab, then save and read the result back from server.store.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Passkey registration, the hiring profile and the profile tabs. */
public class PasskeyProfileTest extends AppTest {

    /**
     * One box per passkey character, in typing order.
     */
    private static final int[] BOXES = {R.id.et_passkey1, R.id.et_passkey2, R.id.et_passkey3, R.id.et_passkey4,
            R.id.et_passkey5, R.id.et_passkey6};

    /** The passkey screen of the course, as REGISTER opens it, with the passkey typed box by box. */
    private <T extends Activity> T enterPasskey(Class<T> screen, String courseId, String passkey) throws Exception {
        // Always learner 51, the id the assertions below look up.
        CourseTest.storeLearner(this, 51);
        T activity = launch(screen, new Intent(app, screen).putExtra("courseId", courseId));
        for (int i = 0; i < 6; i++) {
            // The passkey must be at least six characters or substring throws; "HIR301" puts H in
            // the first box and 1 in the sixth.
            type(activity, BOXES[i], passkey.substring(i, i + 1));
        }
        return activity;
    }

    private JSONObject hiringProfile(int learnerId) {
        // Looks up the server's HIREMIND_PROFILE record whose LEARNER_ID matches.
        return server.store.find("HIREMIND_PROFILE", "LEARNER_ID", learnerId);
    }

    private void assertTrialOpens(Class<?> dashboard, int courseId) throws Exception {
        // The dashboard class varies with the passkey screen, so callers pass the one they expect.
        assertEquals(dashboard.getName(), nextStarted().getComponent().getClassName());
        // The flag is checked on both the server and the local copy, so a registration that
        // updates only one side fails.
        assertEquals("Y", CourseTest.serverMapping(this, 51, courseId).getString("IS_FREE_TRIAL_TAKEN"));
        assertEquals("Y", new BO_LEARENR_COURSE_MAPPING(app).getCourseDetails(courseId).getIsFreeTrialTaken());
        // Registering also switches the learner's current course to the new one.
        assertEquals(courseId, new BO_LEARNER_MASTER(app).getDetails().getCurrentCourse());
    }

    @Test
    public void campusPasskeyLeadsThroughTheHiringProfileToTheDashboard() throws Exception {
        // The campus passkey leads to the hiring profile form, not straight to a dashboard.
        enterPasskey(H_PasskeyActivity.class, "3", "HIR301");
        Intent next = nextStarted();
        assertEquals(HiremindProfileActivity.class.getName(), next.getComponent().getClassName());
        HiremindProfileActivity form = launch(HiremindProfileActivity.class, next);
        // College and year are already filled when the form opens, before anything is typed.
        assertEquals("Pune Institute of Technology", text(form, R.id.etCollegeName));
        assertEquals("Final Year", text(form, R.id.etPAssingYear));

        click(form, R.id.btnDob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2004, 2, 5) is 5 March 2004, saved below as
        // 2004-03-05.
        picker.updateDate(2004, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the picked date reaches the form before saving.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.rbMale).performClick();
        type(form, R.id.etBloodGroup, "A+");
        type(form, R.id.etAAdhar, "432143214321");
        type(form, R.id.etHsc, "81");
        type(form, R.id.etSsc, "86");
        type(form, R.id.etSe, "7.9");
        type(form, R.id.etTe, "8.2");
        click(form, R.id.btnsave);

        // Saving the form finishes the registration, so the same checks apply as for a screen that
        // opens the dashboard directly.
        assertTrialOpens(DashboardActivity1.class, 3);
        JSONObject profile = hiringProfile(51);
        // The campus course's passkey links college 501; the assessment one below links 502.
        assertEquals(501, profile.getInt("COLLEGE_ID"));
        assertEquals("2004-03-05", profile.getString("DOB"));
        assertEquals("M", profile.getString("GENDER"));
        assertEquals("432143214321", profile.getString("AADHAR_NO"));
        assertEquals("Arjun Mehta", CourseTest.studentName(this));
    }

    @Test
    public void assessmentPasskeyRecordsTheCollegeAndOpensTheMatpoDashboard() throws Exception {
        // The passkey is typed in lower case and still expected to be accepted; this screen writes
        // the hiring profile itself and goes straight to its dashboard.
        enterPasskey(M_PasskeyActivity.class, "4", "mat401");
        assertTrialOpens(DashboardActivityMatpo.class, 4);
        assertEquals(502, hiringProfile(51).getInt("COLLEGE_ID"));
        assertEquals("Arjun Mehta", hiringProfile(51).getString("NAME"));
    }

    @Test
    public void partnerPasskeyOpensTheDashboard() throws Exception {
        enterPasskey(O2_PasskeyActivity.class, "5", "OTW501");
        assertTrialOpens(DashboardActivity1.class, 5);
    }

    @Test
    public void wrongPasskeyIsRefusedWithTheServersText() throws Exception {
        // OTW602 is refused, and the toast shows the text the server returned.
        enterPasskey(O2_PasskeyActivity.class, "5", "OTW602");
        waitForToast("Invalid Passkey");
        // Clearing the toasts keeps the second wait from matching the first refusal.
        ShadowToast.reset();
        enterPasskey(H_PasskeyActivity.class, "3", "HIR300");
        waitForToast("Invalid Passkey");
        // After both refusals there is no mapping for learner 51 on the server and no screen was
        // started.
        assertTrue(server.store.where("LEARENR_COURSE_MAPPING", "LEARNER_ID", 51).isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hiringProfileIsEditedFromTheCampusDashboard() throws Exception {
        // signIn returns the screen sign-in opened; this learner's record is 52, as the profile
        // checks below show.
        DashboardActivity1 dashboard = (DashboardActivity1) CourseTest.signIn(this, "priya@example.com");
        dashboard.ivEdit.performClick();
        Intent next = nextStarted();
        // The form's extra is "CourseId" with a capital C, unlike the "courseId" the passkey
        // screens take.
        assertEquals("3", next.getStringExtra("CourseId"));
        HiremindProfileActivity form = launch(HiremindProfileActivity.class, next);
        // The form loads the saved profile asynchronously, so the test waits for the Aadhaar field
        // to fill.
        waitFor("the profile", () -> text(form, R.id.etAAdhar).equals("123412341234"));
        // The stored 2004-03-05 is shown as 05/MAR/2004.
        assertEquals("05/MAR/2004", text(form, R.id.btnDob));
        assertTrue(form.rbFemale.isChecked());

        // Eight digits are refused; the twelve-digit number below is accepted.
        type(form, R.id.etAAdhar, "12341234");
        click(form, R.id.btnsave);
        waitForToast("Please enter valid aadhar card number");
        // A refused save starts no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        type(form, R.id.etAAdhar, "123412341234");
        type(form, R.id.etTe, "9.1");
        click(form, R.id.btnsave);
        assertEquals(DashboardActivity1.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("9.1", hiringProfile(52).getString("THIRD_YEAR"));
        assertEquals("2004-03-05", hiringProfile(52).getString("DOB"));
    }

    /**
     * One of two text overloads: this one reads from an activity, the other from a tab's view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile tabs of learner 50, opened by Intent after the learner's dashboard. */
    private ProfileActivity profileTabs() throws Exception {
        // ProfileActivity is opened directly by Intent; the check only makes sure this learner's
        // sign-in led to DashboardActivity.
        assertTrue(CourseTest.signIn(this, "neha@example.com") instanceof DashboardActivity);
        return launch(ProfileActivity.class, new Intent(app, ProfileActivity.class));
    }

    private static View tab(ProfileActivity profile, int page) {
        ((ViewPager) profile.findViewById(R.id.profile_pager)).setCurrentItem(page);
        // Idling lets the pager create and attach the fragment for the chosen page.
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 is matched to PersonalInfoFragment, 1 to ContactInfoFragment and 2 to
        // EducationInfoFragment.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (page == 0 && f instanceof PersonalInfoFragment || page == 1 && f instanceof ContactInfoFragment
                    || page == 2 && f instanceof EducationInfoFragment) {
                return f.getView();
            }
        }
        // No fragment of the expected class means the tab's view was never created.
        throw new AssertionError("no tab " + page);
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void personalAndContactTabsLoadAndSave() throws Exception {
        ProfileActivity profile = profileTabs();
        View personal = tab(profile, 0);
        // The date of birth is the last field to appear, so the wait keys on it.
        waitFor("personal info", () -> text(personal, R.id.btnDob).equals("20/NOV/2002"));
        assertEquals("O+", text(personal, R.id.etBloodGroup));
        ((TextView) personal.findViewById(R.id.etName)).setText("Neha J Joshi");
        // The Other radio button is saved as GENDER "O".
        personal.findViewById(R.id.rbOther).performClick();
        personal.findViewById(R.id.btnSave).performClick();
        waitForToast("Saved");
        // The name goes to LEARNER_MASTER, the gender to LEARNER_PROFILE, and the local learner
        // record is updated too.
        assertEquals("Neha J Joshi", server.store.find("LEARNER_MASTER", "ID", 50).getString("NAME"));
        assertEquals("O", server.store.find("LEARNER_PROFILE", "LEARNER_ID", 50).getString("GENDER"));
        assertEquals("Neha J Joshi", new BO_LEARNER_MASTER(app).getDetails().getName());

        View contact = tab(profile, 1);
        waitFor("contact info", () -> text(contact, R.id.etCity).equals("Pune"));
        ((TextView) contact.findViewById(R.id.etPincode)).setText("411001");
        contact.findViewById(R.id.btnSave).performClick();
        // Polls the server's store until the new pincode is saved.
        waitFor("contact saved", () -> server.store.find("LEARNER_PROFILE", "LEARNER_ID", 50).optString("PINCODE").equals("411001"));
        waitForToast("Saved");
    }

    /** Picks the spinner's entry that starts with the text once the server's list has arrived. */
    private void pick(View tab, int spinnerId, String entry) {
        Spinner spinner = tab.findViewById(spinnerId);
        // The spinner's list arrives from the server, so the search is retried until an entry
        // matches.
        waitFor("entry " + entry, () -> {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                // The prefix includes the dot, so "27." cannot match an entry that begins "271.".
                if (spinner.getAdapter().getItem(i).toString().startsWith(entry)) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        // Runs the work the selection posted before the next spinner is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void educationTabSendsTheChosenIds() throws Exception {
        View education = tab(profileTabs(), 2);
        // The spinners are chosen in order, state first and college after program.
        pick(education, R.id.spState, "27.");
        pick(education, R.id.spDist, "271.");
        pick(education, R.id.spProgram, "1.");
        pick(education, R.id.spCollege, "501.");
        pick(education, R.id.spYear, "4.");
        pick(education, R.id.spExpectedPassingYear, "2025");
        education.findViewById(R.id.btnSave).performClick();

        waitForToast("Saved");
        JSONObject saved = server.store.find("LEARNER_PROFILE", "LEARNER_ID", 50);
        // The saved ids are the numbers the chosen entries begin with: 501 and 4.
        assertEquals(501, saved.getInt("COLLEGE_ID"));
        assertEquals(4, saved.getInt("YEAR_ID"));
        assertEquals("2025", saved.getString("EXP_PASSING_YEAR"));
    }
}
