/*
 * Checks two things. First, the services the dashboard starts do their work, judged by the local
 * tables and TimerService's shared static calendar. Second, the Application replaces the monospace
 * typeface. Each service test stores a learner and launches the dashboard. It then takes the
 * dashboard's start request for that service and builds the service from that Intent with
 * Robolectric, so the service sees the same extras the dashboard sent.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Typeface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;

/** The services the dashboard starts, and the fonts the Application swaps in. */
public class ServicesTest extends AppTest {

    /** Launches the learner's dashboard and answers the start request it made for the service. */
    private Intent startedByDashboard(Class<? extends Service> service) {
        // The learner must exist before the launch, since the root-check tests later assert that
        // it either survives or is wiped.
        NotificationTest.storeLearner(this, 1, 1);
        launch(DashboardActivity.class);
        // Each call removes one queued start request, so other services the dashboard started are
        // skipped and consumed here; failing to find the class ends in an AssertionError.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                return started;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    @Test
    public void rootCheckKeepsTheLearnerOnAPhoneThatIsNotRooted() {
        Robolectric.buildService(MyRootCheckService.class, startedByDashboard(MyRootCheckService.class)).create();
        assertNotNull(new BO_LEARNER_MASTER(app).getDetails());
    }

    @Test
    public void rootCheckWipesTheLearnerOnATestKeysBuild() {
        // A build whose tags include test-keys is the case the root check must treat as rooted,
        // wiping learner, course and mapping rows.
        ShadowBuild.setTags("release-keys,test-keys");
        Robolectric.buildService(MyRootCheckService.class, startedByDashboard(MyRootCheckService.class)).create();
        assertNull(new BO_LEARNER_MASTER(app).getDetails());
        assertNull(new BO_COURSE_MASTER(app).getDetails(1));
        assertNull(new BO_LEARENR_COURSE_MAPPING(app).getCourseDetails(1));
    }

    @Test
    public void serverClockIsSetFromTheServerAndAdvancesEachSecond() throws InterruptedException {
        // mCalendar is static and outlives a test, so it is cleared first; otherwise the wait
        // below could pass on an earlier value.
        TimerService.mCalendar = null;
        Robolectric.buildService(TimerService.class, startedByDashboard(TimerService.class)).create();
        waitFor("the server time", () -> TimerService.mCalendar != null);
        long set = TimerService.mCalendar.getTimeInMillis();
        assertTrue("set to the server's time", Math.abs(System.currentTimeMillis() - set) < 5000);
        // Sleeping 2500 ms but requiring only 2000 ms of advance leaves 500 ms of slack for when
        // the one-second ticks land.
        Thread.sleep(2500);
        assertTrue("advanced", TimerService.mCalendar.getTimeInMillis() - set >= 2000);
    }

    @Test
    public void applicationSwapsTheProductSansFontIn() {
        // The shadow records the font asset the typeface was built from, which shows the
        // Application replaced MONOSPACE.
        ShadowLegacyTypeface font = Shadow.extract(Typeface.MONOSPACE);
        assertEquals("fonts/ProductSansRegular.ttf", font.getFontDescription().getFamilyName());
    }
}
