/*
 * Checks where SplashActivity routes from what is stored locally: sign-in when no learner exists,
 * course selection or a course dashboard by the stored current course, and a company dashboard for
 * a learner reached through sign-in. storeLearner writes a learner row directly with fixed values
 * and only the current course varying.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The launcher: sign-in on an empty store, else the stored learner's course dashboard. */
public class StartTest extends AppTest {

    @Test
    public void emptyStoreOpensSignIn() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The splash finishes itself after routing, so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLearnerOpensTheDashboardOfTheCurrentCourse() {
        // Current course 4 routes to DashboardActivityMatpo, while current course 0 means no
        // course is chosen and routes to course selection.
        storeLearner(4);
        launch(SplashActivity.class);
        assertEquals(DashboardActivityMatpo.class.getName(), nextStarted().getComponent().getClassName());

        storeLearner(0);
        launch(SplashActivity.class);
        assertEquals(SelectCourseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void companyLearnerReachesTheCompanyDashboardBySignInAndFromTheLauncher() {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.etMobileOrEmail, "farah@example.com");
        click(signIn, R.id.btnSignIn);
        // The same dashboard is reached right after sign-in and again from a fresh splash, so
        // routing comes from the stored learner rather than the sign-in screen.
        assertEquals(DashboardActivity2.class.getName(), nextStarted().getComponent().getClassName());

        launch(SplashActivity.class);
        assertEquals(DashboardActivity2.class.getName(), nextStarted().getComponent().getClassName());
    }

    private void storeLearner(int currentCourse) {
        new BO_LEARNER_MASTER(app, 1, "Asha Rao", "9876543210", "Y", "asha@example.com", "Y", "tok", DEVICE_ID,
                "N", "Y", "SHK1001", currentCourse, 0f, 1, "2026-01-05", "N", "F", "N").add();
    }
}
