/*
 * On process start, sets the MONOSPACE default font through FontsOverride three times, once per
 * font asset, and swallows any exception so startup goes on regardless.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        try {
            FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/ProductSansBold.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/ProductSansItalic.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/ProductSansRegular.ttf");
        } catch (Exception ex) {
            ex.toString();
        }
    }
}
