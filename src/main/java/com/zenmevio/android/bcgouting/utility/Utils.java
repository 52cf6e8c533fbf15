package com.zenmevio.android.bcgouting.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.activity.HomeActivity;
import com.zenmevio.android.bcgouting.activity.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens. Dates are in the server's "yyyy-MM-dd HH:mm:ss" form.
 */
public class Utils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void displayAlert(Context context) {
        showAlertMessage(context, "No Internet Connection", "Please check your internet connection and try again.");
    }

    public static void showAlertMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * The context must be an Activity.
     */
    public static void hideSoftKeyboard(Context context) {
        hide_keyboard((Activity) context);
    }

    public static void hide_keyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidMail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Writes every char above 0x7F (each UTF-16 unit) as \\uXXXX; ASCII is kept as it is.
     */
    public static String encodeToNonLossyAscii(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c > 0x7F) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Turns every \\uXXXX back into its char; any other backslash stays.
     */
    public static String decodeFromNonLossyAscii(String text) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * "john.smith" becomes "John Smith".
     */
    public static String transformUserName(String userName) {
        StringBuilder sb = new StringBuilder();
        for (String part : userName.split("\\.")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(part.substring(0, 1).toUpperCase()).append(part.substring(1));
        }
        return sb.toString();
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * e.g. "November"; "" when the date does not parse.
     */
    public static String getMonthFromString(String date) {
        return formatDate(date, "MMMM");
    }

    public static String getDateFromString(String date) {
        return formatDate(date, "d");
    }

    public static String getYearFromString(String date) {
        return formatDate(date, "yyyy");
    }

    private static String formatDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat(DATE_FORMAT).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Milliseconds elapsed since the given date; 0 when it does not parse.
     */
    public static long getDateTimeMillisFromString(String date) {
        try {
            return System.currentTimeMillis() - new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Opens the screen MappingActivity maps the code to, with the extras. Logout clears every
     * preference but the push registration id and returns to LoginActivity on a new task;
     * SharePhoto / ShareVideo open the Gallery page on its Photos / Videos tab.
     */
    public static void navigateScreen(Context context, int screenType, Bundle extras) {
        Class screen = MappingActivity.getScreenName(screenType);
        Intent intent;
        if (screen != null) {
            intent = new Intent(context, screen).putExtras(extras);
        } else if (screenType == MappingActivity.Logout) {
            String regId = OMPreference.getStringPreference(context, Constants.GCM_REG_ID);
            OMPreference.getPreferences(context).edit().clear().putString(Constants.GCM_REG_ID, regId).apply();
            intent = new Intent(context, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (screenType == MappingActivity.SharePhoto || screenType == MappingActivity.ShareVideo) {
            HomeActivity.imageOrVideo = screenType == MappingActivity.SharePhoto ? "image" : "video";
            Bundle bundle = new Bundle();
            bundle.putString("title", "Gallery");
            bundle.putInt("screenType", MappingActivity.Gallery);
            intent = new Intent(context, ContainerActivity.class).putExtras(bundle);
        } else {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A file:// uri gives its path, a content:// uri the MediaStore DATA column; null if none.
     */
    public static String getRealPathFromURI(Uri uri, Activity activity) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Analytics is not part of this build: the screen view is only logged.
     */
    public static void sendTrackingScreen(String screenName) {
        Log.d("Tracking", "Screen: " + screenName);
    }

    /**
     * The url followed by the params sorted by key.
     */
    public static String generateCacheKeyWithParam(String url, Map<String, String> params) {
        return url + new TreeMap<String, String>(params);
    }
}
