/*
 * Collects static helpers for an Android app: a progress dialog, network checks, input validation,
 * reading and writing JSON text, choosing a folder for video files, date formatting and age
 * buckets, retrying with growing delays, and time strings. Only the progress dialog holds state.
 * An instance keeps one ProgressDialog that showProgressDialog creates on first use and reuses,
 * and dismissProgressDialog hides it through the static dismissDialog. The storage methods share
 * getFilesDirWhenUnmounted, isMoreThan1GbAvailable and isMemoryAvailable to choose among the
 * second external files directory, the first one and internal storage. The timestamp converters
 * reformat their input into the pattern that getDownloadedTimeCategory parses.
 */
package com.solvivan.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;

import com.solvivan.interfaces.ExponentialBackoffRunnable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Created on the first show and reused afterwards, so the dialog stays bound to the Context
     * passed in that first call.
     */
    private ProgressDialog mProgressDialog;

    public Utils() { }


    public void showProgressDialog(Context context, String title, String message) {


        // Later calls reuse the existing dialog even when given a different context. An empty
        // title leaves any title set by an earlier call in place.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(context);
        }

        if (!TextUtils.isEmpty(title))
        {
            mProgressDialog.setTitle(title);
        }

        mProgressDialog.setMessage(message);

        // Back presses and outside touches can't close it, so each show must be paired with
        // dismissProgressDialog.
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();
    }

    public void dismissProgressDialog()
    {
        Utils.dismissDialog(mProgressDialog);
    }

    /**
     * A missing key and a key mapped to null both give "", so callers never need a null check.
     */
    public static String getHeaderfromAPIResponseVolley(String key, Map<String, String> headersMap) {

        String value = headersMap.get(key);
        if (value != null) {
            return value;
        }

        return "";
    }

    public static boolean isConnectedToInternet(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a network that is still being set up, so true
            // does not promise a usable connection yet.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        else
        {
            return false;
        }
    }

    /**
     * The context must not be null here. Only an active network of the Wi-Fi type gives true; any
     * other type, or no active network, gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                return true;
            }
        }

        return false;
    }

    public static void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public static boolean isValidEmail(String target) {
        // Null or empty input returns false before the platform email pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns null both when the text is not a JSON object and when the key is absent, because
     * getString throws JSONException for a missing key.
     */
    public static String trimMessage(String json, String key) {
        String trimmedString = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            trimmedString = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return trimmedString;
    }

    public static boolean isValidMobile(String phone) {
        // Passes any 10-character string that is not made only of letters. For example,
        // "98765abcde" passes and "abcdefghij" fails. The phone must not be null.
        return !Pattern.matches("[a-zA-Z]+", phone) && phone.length() == 10;
    }

    public static boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;
        // The lookaheads require at least one digit, one lowercase letter, one uppercase letter
        // and one of the listed punctuation characters. Whitespace is not allowed anywhere, and
        // the total length must be at least 4. For example, "Ab1!" matches.
        String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[[\\\\!\"#$%&()*+,./:;<=>?@\\[\\]^_{|}~]+])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();
    }


    public static String readDataFromAsset(Context context,String fileName){

        String json = null;
        try {

            StringBuilder buf=new StringBuilder();
            InputStream inputStream=context.getAssets().open(fileName);
            BufferedReader in=
                    new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line=in.readLine()) != null) {
                // Lines are appended without separators, so the line breaks of the asset are
                // dropped. This is harmless for JSON, but it joins words in plain text.
                buf.append(line);
            }
            json = buf.toString();
            in.close();

        } catch (Exception ex) {

            // Any failure, such as a missing asset, is only printed, and the method returns null.
            System.out.println("@@@@ "+ex);
        }
        return json;

    }

    public static String getStorageDirectory(Context context, String directory, String folder) {
        File appDirectory;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File[] exteralDir = ContextCompat.getExternalFilesDirs(context, null);
            // The second entry is usually a removable volume, so it is preferred. If it is absent,
            // the primary external directory is used, and then internal storage.
            if (exteralDir.length > 1 && exteralDir[1] != null) {
                appDirectory = exteralDir[1];
            } else if (exteralDir[0] != null) {
                appDirectory = exteralDir[0];
            } else {
                appDirectory = context.getFilesDir();
            }

        } else {
            appDirectory = getFilesDirWhenUnmounted(context);
        }
        return appDirectory + File.separator + "Videos";
    }

    /**
     * The app's external files directory, or its internal one when there is no external directory.
     */
    private static File getFilesDirWhenUnmounted(Context context) {
        File externalDir = context.getExternalFilesDir(null);
        return externalDir != null ? externalDir : context.getFilesDir();
    }

    /**
     * Only the first external files directory is considered, so a second volume is never chosen.
     * The path still ends in "Videos".
     */
    public static String getQuizDirectory(Context context) {
        File appDirectory;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File[] exteralDir = ContextCompat.getExternalFilesDirs(context, null);
            if (exteralDir.length > 0 && exteralDir[0] != null) {
                appDirectory = exteralDir[0];
            } else {
                appDirectory = context.getFilesDir();
            }

        } else {
            appDirectory = getFilesDirWhenUnmounted(context);
        }
        return appDirectory + File.separator + "Videos";
    }

    /**
     * Requires strictly more usable bytes than size. A size of zero or less returns false.
     * getUsableSpace reports 0 for a path that does not exist, so a missing directory also gives
     * false.
     */
    public static boolean isMemoryAvailable(File path, int size){
        long freeSpace = path.getUsableSpace();
        if(freeSpace > 0 && size>0) {
            return freeSpace > size;

        }
        return false;
    }

    /**
     * The second external volume only has to fit videoSize. The primary external and internal
     * directories must also have more than 1 GiB free. Returns "" when no candidate passes. For
     * example, with videoSize 500,000,000 and 1.2 GB free on the primary volume, both tests pass
     * and that volume is chosen.
     */
    public static String getStorageDirectory(Context context, int videoSize) {
        File appDirectory = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File[] exteralDir = ContextCompat.getExternalFilesDirs(context, null);
            if (exteralDir.length > 1 && exteralDir[1] != null && isMemoryAvailable(exteralDir[1], videoSize)) {
                appDirectory = exteralDir[1];
                Log.d(TAG, "sd_card");
            } else if (exteralDir[0] != null && isMoreThan1GbAvailable(exteralDir[0])
                    && isMemoryAvailable(exteralDir[0], videoSize)) {
                appDirectory = exteralDir[0];
                Log.d(TAG, "external");
            } else {
                Log.d(TAG, "external1");
                // This internal fallback is tested the same way. Failing it leaves appDirectory
                // null, which gives the empty result below.
                if (isMoreThan1GbAvailable(context.getFilesDir()) && isMemoryAvailable(context.getFilesDir(), videoSize)) {
                    appDirectory = context.getFilesDir();
                }
            }

        } else {
            File filesDir = getFilesDirWhenUnmounted(context);
            if (isMoreThan1GbAvailable(filesDir)
                    && isMemoryAvailable(filesDir, videoSize)) {
                appDirectory = filesDir;
            }
            Log.d(TAG, "internal");
        }
        if (appDirectory != null) {
            return appDirectory + File.separator + "Videos";
        }
        return "";
    }

    /**
     * Same order as the size-aware overload, without the videoSize test. A second external volume
     * is taken with no free-space check, while the other candidates need more than 1 GiB.
     */
    public static String getStorageDirectory(Context context) {
        File appDirectory = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File[] exteralDir = ContextCompat.getExternalFilesDirs(context, null);
            if (exteralDir.length > 1 && exteralDir[1] != null) {
                appDirectory = exteralDir[1];
                Log.d(TAG, "sd_card");
            } else if (exteralDir[0] != null && isMoreThan1GbAvailable(exteralDir[0])) {
                appDirectory = exteralDir[0];
                Log.d(TAG, "external");
            } else {
                Log.d(TAG, "external1");
                if (isMoreThan1GbAvailable(context.getFilesDir())) {
                    appDirectory = context.getFilesDir();
                }
            }

        } else {
            File filesDir = getFilesDirWhenUnmounted(context);
            if (isMoreThan1GbAvailable(filesDir)) {
                appDirectory = filesDir;
            }
            Log.d(TAG, "internal");
        }
        if (appDirectory != null) {
            return appDirectory + File.separator + "Videos";
        }
        return "";
    }

    public static boolean isMoreThan1GbAvailable(File path) {
        long freeSpace = path.getUsableSpace();
        // gbToByte(1) is 1,073,741,824 bytes, and usable space must exceed it strictly.
        long sizeInBytes = gbToByte(1);
        Log.d(TAG, "isMoreThan1GbAvailable: freeSpace = " + freeSpace + " 1gb = " + sizeInBytes);
        if (freeSpace > 0 && sizeInBytes > 0) {
            return freeSpace > sizeInBytes;

        }
        return false;
    }

    /**
     * Replaces every ':' and '?' with '-'. For example, "Lesson 1: Why?" becomes "Lesson 1- Why-".
     * Null and empty input come back unchanged.
     */
    public static String cleanFileName(String fileName) {

        if (fileName != null && !fileName.isEmpty()) {
            if (fileName.contains(":")) {
                fileName = fileName.replace(":", "-");
            }

            if (fileName.contains("?")) {
                fileName = fileName.replace("?", "-");
            }
        }
        return fileName;
    }

    public static double getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixels divided by the dots per inch on each axis give inches, and the diagonal is their
        // hypotenuse. For example, 1080×1920 at 400 dpi gives 2.7 and 4.8 inches, so the diagonal
        // is about 5.51.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        return Math.sqrt(xInches * xInches + yInches * yInches);

    }

    public static int dipToPixels(float dimensionDp, Context context) {
        float dimensionPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dimensionDp, context.getResources().getDisplayMetrics());
        // The cast truncates. At density 1.5, 3 dp becomes 4.5 and is returned as 4.
        return (int) dimensionPixel;
    }

    public static String getCurrentTime() {
        // Uses the locale's default date-time style, not the pattern that
        // getDownloadedTimeCategory parses. Use getCurrentFormattedTime for values passed there.
        return DateFormat.getDateTimeInstance().format(new Date());
    }

    public static String getCurrentFormattedTime() {
        Calendar cal = Calendar.getInstance();
        // The 12-hour clock with an AM/PM marker matches the pattern parsed in
        // getDownloadedTimeCategory. Both sides use the device locale, so month names and markers
        // must come from the same locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.getDefault());
        return sdf.format(cal.getTime());

    }

    public static Locale getDefaultLocale() {
        // Always returns Hindi/India whatever the device setting. The date methods in this class
        // use Locale.getDefault() instead.
        return new Locale("hi", "IN");
    }

    /**
     * Buckets a time stored by getCurrentFormattedTime. With the current month numbered m, 0 means
     * month m of this year, 1 means month m-1, 2 means months m-8 through m-2, and 3 means older
     * or unparsable. The boundaries are the starts of those months.
     */
    public static int getDownloadedTimeCategory(String time) {

        Calendar current = Calendar.getInstance();
        Calendar downloaded = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.getDefault());
        try {
            downloaded.setTime(sdf.parse(time));
            if (current.get(Calendar.MONTH) == downloaded.get(Calendar.MONTH)
                    && current.get(Calendar.YEAR) == downloaded.get(Calendar.YEAR)) {
                return 0;
            }

            // Moves back one month and then to day 1 at midnight, so anything from the start of
            // last month onward counts as bucket 1.
            current.add(Calendar.MONTH, -1);
            //set date to first day of month

            current.set(Calendar.DATE, 1);
            current.set(Calendar.HOUR_OF_DAY, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);

            Log.d(TAG, "getDownloadedTimeCategory:1 "+current.getTime().toString());

            if (current.compareTo(downloaded) <= 0) {
                return 1;
            }
            // The calendar already points at last month's start, so subtracting 7 more months puts
            // the bucket-2 boundary 8 months before the current month began.
            current.add(Calendar.MONTH, -7);
            current.set(Calendar.DATE, 1);
            current.set(Calendar.HOUR_OF_DAY, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);

            Log.d(TAG, "getDownloadedTimeCategory:7 "+current.getTime().toString());

            if (current.compareTo(downloaded) <= 0) {
                return 2;
            }
            return 3;
        } catch (ParseException e) {
            e.printStackTrace();
            return 3;
        }


    }

    public static int convertTimestampToDate(String timeStamp) {
        SimpleDateFormat inputDateFormat
                = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSS'+05:30'", Locale.getDefault());
        try {
            Date date = inputDateFormat.parse(timeStamp);
            SimpleDateFormat outputDateFormat
                    = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.getDefault());
            String outputText = outputDateFormat.format(date);
            // Reformats into the pattern that getDownloadedTimeCategory parses, then hands the
            // text over. An unparsable timestamp falls into bucket 3, the same as the oldest
            // items.
            return getDownloadedTimeCategory(outputText);
        } catch (ParseException e) {
            e.printStackTrace();
            return 3;
        }
    }

    public static String convertTimestampToVideoDate(String timeStamp) {
        SimpleDateFormat inputDateFormat
                = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSS'+05:30'", Locale.getDefault());
        try {
            Date date = inputDateFormat.parse(timeStamp);
            SimpleDateFormat outputDateFormat
                    = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            // Uses the same input pattern as convertTimestampToDate and returns only day, month
            // and year. Returns "" on a parse failure.
            return outputDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOfflineVideoPath(){
        // This is the shared external storage root, not the app-specific directory used by the
        // getStorageDirectory methods.
        return Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"solvivan";
    }

    public static String getOfflineVideoJsonPath(){

        return getOfflineVideoPath()+File.separator+"seed_data.json";
    }

    /**
     * Reads an absolute file path the same way readDataFromAsset reads an asset. Line breaks are
     * dropped, and null is returned when the file can't be read.
     */
    public static String fetchFromLocalJson(String fileName){

        String json = null;
        try {
            File f=new File(fileName);
            StringBuilder buf=new StringBuilder();
            FileInputStream fileInputStream=new FileInputStream(f);
            BufferedReader in=
                    new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String line;
            while ((line=in.readLine()) != null) {
                buf.append(line);
            }
            json = buf.toString();
            in.close();

        } catch (Exception ex) {

            System.out.println("@@@@ "+ex);
        }
        return json;

    }


    public static void writeToLocalFile(String seedData, String fileName) {
        Writer writer = null;
        try {

            File file = new File(fileName);

            // The old file is deleted and recreated, so the write replaces any previous contents
            // instead of appending.
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();

            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(fileName), "UTF-8"));
            writer.write(seedData);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closing flushes the buffered text. The catch here also absorbs the case where
                // the writer was never opened.
                writer.close();
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Runs target up to maximumRetryAttempts times and stops at the first success. Zero or fewer
     * attempts never run it. The method sleeps on the calling thread, including after the last
     * failed attempt.
     */
    public static void exponentialBackOffOperation(ExponentialBackoffRunnable target,
                                                   long delay,
                                                   int maximumRetryAttempts) {

        Random random = new Random();

        for (int i = 1; i <= maximumRetryAttempts; i++) {

            // call perform operation
            target.run();

            if (target.isTaskSuccessful()){
                break;
            }

            // calculate delay with exponential factor
            long waitTime = delay*(1 << i);

            try {
                Thread.sleep(waitTime + random.nextInt(10));
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag cleared by the exception so that callers can still
                // see it, then stops retrying.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }


    public static String getNameFromPath(String url) {

        // Returns the text after the last '/', so "a/b/c.mp4" gives "c.mp4". A trailing slash
        // gives "", and so does a string with no slash.
        return url.contains("/") ? url.substring(url.lastIndexOf("/")+1, url.length()) : "";
    }

    public static String getExtensionFromName(String url) {

        // Returns the text after the last '.', so "c.mp4" gives "mp4". A name without a dot gives
        // "".
        return  url.contains(".") ? url.substring(url.lastIndexOf(".")+1, url.length()) : "";
    }

    /**
     * The value is split by 60 at each step: 3725 gives "01:02:05", 3605 gives "01:00:05", 65 gives
     * "01:05" and 5 gives "00:05". A zero hour part is left out.
     */
    public static String timeConversion(long totalSeconds) {

        String timerString = "";

        DecimalFormat decimalFormat = new DecimalFormat("00");

        long second = (totalSeconds % 60);
        long minute = (totalSeconds / 60) % 60;
        long hour = (totalSeconds / 60) / 60;

        if (hour != 0) {
            timerString = timerString.concat(decimalFormat.format(hour)).concat(":");
        }

        if (minute != 0 || hour != 0) {
            timerString = timerString.concat(decimalFormat.format(minute)).concat(":");
        }
        // Zero seconds still print after a minute or hour part: 60 gives "01:00" and 3600 gives
        // "01:00:00", while 0 gives an empty string. An hour count above 99 prints all its digits.
        if (second != 0 || !timerString.isEmpty()) {
            if(hour == 0 && minute == 0) {
                timerString = timerString.concat(decimalFormat.format(minute) + ":" + decimalFormat.format(second));
            }else {
                timerString = timerString.concat(decimalFormat.format(second));
            }
        }

        return timerString;
    }

    public static String getApplicationVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int versionCode = 0;

        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            packageName = packageInfo.packageName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // already set the defaults
        }

        // Returns the integer version code as text, or "0" when the package lookup fails.
        return String.valueOf(versionCode);
    }

    public static long gbToByte(int gigabytes){
        // The cast to long comes before the multiplications. Without it, 2 GiB would overflow int
        // arithmetic. For 1, the result is 1,073,741,824.
        return (long) gigabytes *1024*1024*1024;
    }
}
