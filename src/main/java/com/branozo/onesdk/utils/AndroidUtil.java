/*
 * Static Android helpers that read the app's manifest meta-data, check for, launch and kill apps,
 * and read device identity: the SIM operator code and the Android ID. The three carrier checks
 * classify an operator code or IMSI by its MCC+MNC prefix, and all of them go through
 * startsWithAny, so a null input gives false rather than an exception.
 */
package com.branozo.onesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidUtil {

    /**
     * The application's meta-data value for the key, as a string, or null when it is missing.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            // GET_META_DATA is needed here, because without it the returned info.metaData is not
            // filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Both checks are needed because an app with no meta-data at all has a null bundle. A
            // non-string value comes back as its String.valueOf text, so an integer 5 becomes "5".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; all that matters is whether the lookup throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's launcher activity; false when it is not installed.
     */
    public static boolean openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK starts the other app in a task of its own rather than on top of this activity's
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }

    public static void quit(Activity activity) {
        activity.finish();
        // The activity is finished first, and then the process with this app's own pid is killed.
        Process.killProcess(Process.myPid());
    }

    /**
     * The SIM operator's MCC and MNC, such as "46000", or "" when there is none.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The service may come back null, so a null manager maps to "" in the same way as a null
        // operator.
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    // An operator code or an IMSI starts with the MCC and MNC.
    public static boolean isChinaMobile(String imsi) {
        return startsWithAny(imsi, "46000", "46002", "46004", "46007", "46008");
    }

    public static boolean isChinaUnicom(String imsi) {
        return startsWithAny(imsi, "46001", "46006", "46009");
    }

    public static boolean isChinaTelecom(String imsi) {
        return startsWithAny(imsi, "46003", "46005", "46011");
    }

    private static boolean startsWithAny(String imsi, String... prefixes) {
        // A null input gives false. For example, "460011234" matches "46001", so it counts as
        // Unicom and not as Mobile.
        if (imsi != null) {
            for (String prefix : prefixes) {
                if (imsi.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
