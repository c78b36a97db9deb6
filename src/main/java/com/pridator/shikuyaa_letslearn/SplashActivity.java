package com.pridator.shikuyaa_letslearn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: with no learner in the local store it opens sign-in; otherwise the dashboard of
 * the learner's current course, as SignInActivity picks it (the course list when none is chosen).
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BO_LEARNER_MASTER learner = new BO_LEARNER_MASTER(getBaseContext()).getDetails();
        Class<?> next;
        if (learner == null) {
            next = SignInActivity.class;
        } else {
            int currentCourse = learner.getCurrentCourse();
            if (currentCourse == 0) {
                next = SelectCourseActivity.class;
            } else if (currentCourse == 3 || currentCourse == 5 || currentCourse == 6 || currentCourse == 8) {
                next = DashboardActivity1.class;
            } else if (currentCourse == 4) {
                next = DashboardActivityMatpo.class;
            } else if (currentCourse == 7) {
                next = DashboardActivity2.class;
            } else if (currentCourse == 1011) {
                next = DashboardActivityPP.class;
            } else {
                next = DashboardActivity.class;
            }
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
