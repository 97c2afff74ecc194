package com.welrevik.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * App-wide state shared by the screens (navigation markers, push-notification data) and small
 * helpers: network check, call log, language, role names and the shop's state zones.
 */
public class ApplicationUtil {

    public static String lastFragment = "";
    public static String currentFragment;
    public static HashMap<String, String> navigationData = new HashMap<>();
    public static boolean isNavigationChanged;

    /**
     * Indian states as the shop backend lists them, in alphabetical order. Their zone ids are
     * consecutive from 1475 in this order, so Karnataka is 1489.
     */
    private static final String[] STATES = {
            "Andaman and Nicobar Islands", "Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar",
            "Chandigarh", "Dadra and Nagar Haveli", "Daman and Diu", "Delhi", "Goa", "Gujarat",
            "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Karnataka", "Kerala", "Lakshadweep",
            "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha",
            "Puducherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Tripura", "Uttar Pradesh",
            "West Bengal"};
    private static final int FIRST_ZONE_ID = 1475;

    private static final String LOG_FILE = "app_log.txt";

    /**
     * True when the active network is connected. Safe to call from a worker thread.
     */
    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Appends one time-stamped line to app_log.txt in the app's files folder.
     */
    public static synchronized void logToFile(Context context, String text) {
        File logFile = new File(context.getFilesDir(), LOG_FILE);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the language code (for example "en", "ka") as the locale of the app's resources.
     */
    public static void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration conf = resources.getConfiguration();
        conf.setLocale(new Locale(language.toLowerCase()));
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
    }

    /**
     * Name of a role id: "1002" is the workshop owner, "1005" a user added by the owner.
     */
    public static String getRoleName(String roleId) {
        if ("1002".equals(roleId)) {
            return "Owner";
        } else if ("1005".equals(roleId)) {
            return "User";
        }
        return "";
    }

    /**
     * The shop backend's zone id of a state name, or null when the name is not in the list.
     */
    public static String getZoneId(String stateName) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i].equals(stateName)) {
                return String.valueOf(FIRST_ZONE_ID + i);
            }
        }
        return null;
    }

    public static String[] getStatesArray() {
        return STATES;
    }
}
