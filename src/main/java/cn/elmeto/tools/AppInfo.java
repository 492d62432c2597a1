package cn.elmeto.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
    /**
     * The installed package's version name, or an empty string when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
