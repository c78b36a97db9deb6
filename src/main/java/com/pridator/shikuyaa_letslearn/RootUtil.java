package com.pridator.shikuyaa_letslearn;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the phone is rooted: a build signed with test keys, an su binary in the phone's
 * own system locations, or a superuser app installed on the system partition. It looks only at
 * those places and starts no program.
 */
public class RootUtil {

    private static final String[] ROOT_PATHS = {
            "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su"
    };

    public static boolean isDeviceRooted() {
        return isTestKeysBuild() || hasRootFile();
    }

    private static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasRootFile() {
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
