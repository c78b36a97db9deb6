package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file. The dashboards create one and read nothing from it yet.
 */
public class PrefManager {

    SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("shikuyaa_pref", Context.MODE_PRIVATE);
    }
}
