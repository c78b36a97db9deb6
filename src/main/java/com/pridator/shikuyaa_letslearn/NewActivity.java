/*
 * Activity that only shows the activity_new layout and adds no behaviour of its own.
 */
package com.pridator.shikuyaa_letslearn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
    }
}
