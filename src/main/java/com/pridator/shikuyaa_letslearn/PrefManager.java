package com.pridator.shikuyaa_letslearn;

import android.content.Context;

/**
 * The app's own preferences. The dashboards create one and neither store nor read anything in it yet.
 */
public class PrefManager {

    public PrefManager(Context context) {
    }
}
