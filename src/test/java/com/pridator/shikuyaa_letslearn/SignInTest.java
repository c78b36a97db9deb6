/*
 * Drives the sign-in, device-release and registration screens against the seeded server store by
 * typing into fields and clicking buttons. It checks the next Activity started, the toasts, the
 * local tables and the server rows. Screens that call the server reply asynchronously, so their
 * toasts and rows are awaited rather than read at once. The OTPs are read straight from the
 * server's OTP_SENT rows, so the tests never depend on how a code is generated. Toast texts must
 * match the app's strings exactly, spelling and trailing spaces included.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing in, releasing the old device and registering, through the stand-in backend. */
public class SignInTest extends AppTest {

    @Test
    public void learnerSignsInAndReachesTheCourseDashboard() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.etMobileOrEmail, "asha@example.com");
        click(signIn, R.id.btnSignIn);

        // nextStarted consumes the recorded start, so each later call sees only what the screen
        // started after it.
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        BO_LEARNER_MASTER learner = new BO_LEARNER_MASTER(app).getDetails();
        assertEquals("Asha Rao", learner.getName());
        assertEquals(1, learner.getCurrentCourse());
        // Sign-in copies the whole course list, ten seeded courses, into the local course table,
        // not only the learner's own course.
        assertEquals(10, new BO_COURSE_MASTER(app).getAll().size());
        assertTrue(new DBHandler(app).isRecordPresent("LEARENR_COURSE_MAPPING", "LEARNER_ID=1 AND COURSE_ID=1 AND IS_SUBSCRIBED='Y'"));
        // A successful sign-in binds the learner's server row to this device's id.
        assertEquals(DEVICE_ID, server.store.find("LEARNER_MASTER", "ID", 1).getString("DEVICE_ID"));
    }

    @Test
    public void signInChecksTheFieldAndTheServersAnswer() {
        SignInActivity signIn = launch(SignInActivity.class);
        // With the field empty, the emptiness check fires first; five digits is then neither a
        // valid mobile number nor an email, so validation rejects it before any request.
        click(signIn, R.id.btnSignIn);
        assertEquals("Please enter mobile number or email-id", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.etMobileOrEmail, "12345");
        click(signIn, R.id.btnSignIn);
        assertEquals("Plese Enter Valid  Mobile Number or Email Address ", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.etMobileOrEmail, "9000000001");
        click(signIn, R.id.btnSignIn);
        // A well-formed number with no server match ends in a toast, and nothing is written to the
        // local learner table.
        waitForToast("No learner is registered with 9000000001");
        assertNull(new BO_LEARNER_MASTER(app).getDetails());
    }

    @Test
    public void learnerBoundToAnotherPhoneReleasesItWithTheOtp() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        // Seeded learner 2 is bound to another device, so sign-in opens the release screen instead
        // of a dashboard.
        type(signIn, R.id.etMobileOrEmail, "9123456780");
        click(signIn, R.id.btnSignIn);
        Intent release = nextStarted();
        assertEquals(ReleaseDeviceActivity.class.getName(), release.getComponent().getClassName());
        String otp = server.store.find("OTP_SENT", "SENT_TO", "9123456780").getString("OTP");

        ReleaseDeviceActivity screen = launch(ReleaseDeviceActivity.class, release);
        // Any six-digit code that differs from the one sent is chosen, so the wrong-OTP path is
        // hit whatever code the server produced.
        type(screen, R.id.etOtp, otp.equals("111111") ? "222222" : "111111");
        click(screen, R.id.btnSignIn);
        assertEquals("Wrong OTP", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the server's device binding untouched.
        assertEquals("old-phone", server.store.find("LEARNER_MASTER", "ID", 2).getString("DEVICE_ID"));

        type(screen, R.id.etOtp, otp);
        click(screen, R.id.btnSignIn);
        // A correct code rebinds learner 2 to this device and stores it locally with current
        // course 3, which routes to DashboardActivity1.
        assertEquals(DashboardActivity1.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(DEVICE_ID, server.store.find("LEARNER_MASTER", "ID", 2).getString("DEVICE_ID"));
        assertEquals(3, new BO_LEARNER_MASTER(app).getDetails().getCurrentCourse());
    }

    @Test
    public void newLearnerRegistersWithEmailAndMobileOtps() throws Exception {
        // The extras carry the name, email and mobile that the registration form would pass to the
        // email screen.
        Intent intent = new Intent(app, VerifyEmailActivity.class)
                .putExtra("name", "Nita Das").putExtra("email", "nita@example.com").putExtra("mobile", "9411122233");
        VerifyEmailActivity email = launch(VerifyEmailActivity.class, intent);
        // The email screen sends its OTP as soon as it opens, so the toast is awaited before the
        // code is read from the store.
        waitForToast("OTP sent on your email-id (nita@example.com) ");
        type(email, R.id.etOtp, server.store.find("OTP_SENT", "SENT_TO", "nita@example.com").getString("OTP"));
        click(email, R.id.btnSignIn);

        // The mobile screen is built from the Intent the email screen started, so the same
        // registration extras reach it.
        VerifyMobileActivity mobile = launch(VerifyMobileActivity.class, nextStarted());
        waitForToast("OTP sent on your mobile number (9411122233)");
        type(mobile, R.id.etOtp, server.store.find("OTP_SENT", "SENT_TO", "9411122233").getString("OTP"));
        click(mobile, R.id.btnSignIn);

        // A newly registered learner has no course yet and is sent to course selection; the local
        // learner takes the id the server assigned.
        assertEquals(SelectCourseActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject created = server.store.find("LEARNER_MASTER", "EMAIL_ID", "nita@example.com");
        assertEquals("Nita Das", created.getString("NAME"));
        assertEquals(DEVICE_ID, created.getString("DEVICE_ID"));
        assertEquals(created.getInt("ID"), new BO_LEARNER_MASTER(app).getDetails().getId());
    }

    @Test
    public void changedEmailMustBeFreeBeforeANewOtpIsSent() throws Exception {
        Intent intent = new Intent(app, VerifyEmailActivity.class)
                .putExtra("name", "Nita Das").putExtra("email", "nita@example.com").putExtra("mobile", "9411122233");
        VerifyEmailActivity email = launch(VerifyEmailActivity.class, intent);
        // The change-email popup's content view is kept in the activity's customView1 field.
        click(email, R.id.tvChangeEmail);
        android.view.View popup = email.customView1;
        ((android.widget.EditText) popup.findViewById(R.id.et_otp)).setText("asha@example.com");
        // performClick returns true only when a click listener is attached, so the assertion also
        // proves the button is wired.
        assertTrue(popup.findViewById(R.id.btn_checkOtp).performClick());
        // An address already held by a seeded learner is refused before any OTP is sent.
        waitForToast("This email id allready present in database. Go to Sign In or change email id");

        ((android.widget.EditText) popup.findViewById(R.id.et_otp)).setText("nita.das@example.com");
        assertTrue(popup.findViewById(R.id.btn_checkOtp).performClick());
        // A free address produces a new OTP_SENT row on the server, which is the only sign checked
        // here.
        waitFor("an OTP for the new address", () -> server.store.find("OTP_SENT", "SENT_TO", "nita.das@example.com") != null);
    }
}
