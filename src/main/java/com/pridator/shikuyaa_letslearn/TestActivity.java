package com.pridator.shikuyaa_letslearn;

import android.support.v7.app.AppCompatActivity;

/**
 * Practice-question player for part, section and chapter questions and the pre-assessment.
 */
public class TestActivity extends AppCompatActivity {

    public void jumpQuestion(int position) {
    }
}
