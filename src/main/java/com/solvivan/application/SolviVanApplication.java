/*
 * Holds process-wide state for the app: analytics trackers, the UI locale, and in-memory
 * collections such as downloads, offline videos, bookmarks, per-video like/view/share maps,
 * channels and the user profile, which other components read and replace through getters and
 * setters. onCreate sets up Google Analytics, records the device locale, creates the two offline
 * lists, applies the saved language and then creates the Firebase instance that the event methods
 * need. Collections other than the offline lists and the view map stay null until a setter or
 * clearVideoDataMap assigns them. The locale helpers change both the JVM default locale and
 * resource configuration, branching on the platform version.
 */
package com.solvivan.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvivan.R;
import com.solvivan.models.DownloadingModel;
import com.solvivan.models.Videos;
import com.solvivan.models.channel.ChannelListingModel;
import com.solvivan.models.home.ProfileModel;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SolviVanApplication extends Application {

    /**
     * Property ID handed to newTracker for the default tracker and for APP_TRACKER.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";
    public static int GENERAL_TRACKER;
    public static String localeLanguage, localeCountry;
    private static GoogleAnalytics sGoogleAnalytics;
    private static Tracker sTracker;
    private HashMap<String, DownloadingModel> downloadingList;
    private ArrayList<String> queueList;
    private ArrayList<Videos> offlineList;
    private String offlinePlaylist;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the Application.
     */
    private Handler applicationHandler = new Handler();
    private ArrayList<Videos> offlineVideosList;
    private HashMap<Integer, Videos> bookmarkMap;
    private ArrayList<Videos> bookmarkList;
    private HashMap<Integer, Videos> videoLikeHashMap;
    private HashMap<Integer, Integer> videoViewHashMap;
    private HashMap<Integer, Videos> videoShareHashMap;
    private ArrayList<ChannelListingModel> channelListingModels;
    private ProfileModel profileModel;
    /**
     * Holds the configuration last changed by setLocale.
     */
    private Configuration config;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        // Get the GoogleAnalytics singleton. Note that the SDK uses
        // the application context to avoid leaking the current context.
        sGoogleAnalytics = GoogleAnalytics.getInstance(this);
        // Stored statically, so getTracker() and getGoogleAnalytics() return these same objects to
        // every caller.
        sTracker = sGoogleAnalytics.newTracker(PROPERTY_ID);

        // Read before setAppLocale replaces the default locale, so these keep the device's
        // original language and country.
        localeLanguage = Locale.getDefault().getLanguage();
        localeCountry = Locale.getDefault().getCountry();
        offlineList = new ArrayList<Videos>();
        offlineVideosList = new ArrayList<Videos>();
        // Only the side effects matter here: the default Locale is replaced and, before Android N,
        // the application's resources are updated in place; the returned context is not kept.
        setAppLocale();

        // Must be assigned before setGAEvent or setGAQuizEvent runs, since both dereference it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public Context setAppLocale() {
        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(this);
        String locale = sharedPreferencesData.getLanguage();
        // An empty saved language gives Hindi for India; otherwise the saved code is paired with
        // country IN, so "en" becomes en_IN.
        Locale indiaLocale = locale.isEmpty() ? new Locale("hi", "IN") : new Locale(locale, "IN");
        return updateBaseContextLocale(this, indiaLocale);
    }

    /**
     * The following functions are for screen tracking
     */
    public static GoogleAnalytics getGoogleAnalytics() {
        return sGoogleAnalytics;
    }

    public Tracker getTracker() {
        return sTracker;
    }

    public void trackScreen(String screenName, String label, String action) {
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     * <p/>
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    //Put all trackers in single map
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    /**
     * Creates each tracker lazily on first request and caches it in mTrackers, so later calls with
     * the same name return the same instance; synchronized so two threads cannot both create one.
     * APP_TRACKER uses PROPERTY_ID, while GLOBAL_TRACKER and ECOMMERCE_TRACKER are both built from
     * the global_tracker XML configuration.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID)
                    : analytics.newTracker(R.xml.global_tracker);

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Logs a Firebase video_player_event in which label is sent as uuid and title as the event's
     * label, with the playback position converted to a string.
     */
    public void setGAEvent(String category, String label, String videoQuality, String action, String title, long currentVideoTime, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", label);
        bundle.putString("video_id", id);
        bundle.putString("current_video_time", String.valueOf(currentVideoTime));
        bundle.putString("action", action);
        bundle.putString("label", title);
        bundle.putString("current_time", Utils.getCurrentTime());

        // User properties stay attached to the user for later events, so each call overwrites the
        // values left by the previous video or quiz event; title is sent only in the event bundle.
        mFirebaseAnalytics.setUserProperty("uuid", label);
        mFirebaseAnalytics.setUserProperty("video_id", id);
        mFirebaseAnalytics.setUserProperty("current_video_time", String.valueOf(currentVideoTime));
        mFirebaseAnalytics.setUserProperty("action", action);
        mFirebaseAnalytics.setUserProperty("current_time", Utils.getCurrentTime());

        mFirebaseAnalytics.logEvent("video_player_event", bundle);
    }

    /**
     * Logs a Firebase quiz_event. markedId is sent as the marked option and correctId as the
     * correct one, both in the event and as user properties.
     */
    public void setGAQuizEvent(String category, String label, String action, String id, String videoId,
                               String questionId, String correctId, String markedId) {

        Bundle bundle = new Bundle();
        bundle.putString("uuid", label);
        bundle.putString("video_id", videoId);
        bundle.putString("question_id", questionId);
        bundle.putString("marked_option", markedId);
        bundle.putString("correct_option", correctId);
        bundle.putString("current_time", Utils.getCurrentTime());

        // These overwrite any uuid, video_id and current_time set by setGAEvent.
        mFirebaseAnalytics.setUserProperty("uuid", label);
        mFirebaseAnalytics.setUserProperty("video_id", videoId);
        mFirebaseAnalytics.setUserProperty("question_id", questionId);
        mFirebaseAnalytics.setUserProperty("marked_option", markedId);
        mFirebaseAnalytics.setUserProperty("correct_option", correctId);
        mFirebaseAnalytics.setUserProperty("current_time", Utils.getCurrentTime());

        mFirebaseAnalytics.logEvent("quiz_event", bundle);
    }

    public HashMap<String, DownloadingModel> getDownloadingList() {
        return downloadingList;
    }

    public void setDownloadingList(HashMap<String, DownloadingModel> downloadingList) {
        this.downloadingList = downloadingList;
    }

    public ArrayList<String> getQueueList() {
        return queueList;
    }

    public void setQueueList(ArrayList<String> queueList) {
        this.queueList = queueList;
    }

    public ArrayList<Videos> getOfflineList() {
        return offlineList;
    }

    public void setOfflineList(ArrayList<Videos> offlineList) {
        this.offlineList = offlineList;
    }


    /**
     * Changes the default Locale and the base context's resource configuration in place; from
     * Jelly Bean MR1 it uses setLocale, while older versions assign the public locale field
     * directly.
     */
    public void setLocale(Locale loc) {
        config = getBaseContext().getResources().getConfiguration();
        Locale.setDefault(loc);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLocale(loc);
        else
            config.locale = loc;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    public Handler getApplicationHandler() {
        return applicationHandler;
    }

    public void setApplicationHandler(Handler applicationHandler) {
        this.applicationHandler = applicationHandler;
    }

    public ArrayList<Videos> getOfflineVideosList() {
        return offlineVideosList;
    }

    public void setOfflineVideosList(ArrayList<Videos> offlineVideosList) {
        this.offlineVideosList = offlineVideosList;
    }

    public String getOfflinePlaylist() {
        return offlinePlaylist;
    }

    public void setOfflinePlaylist(String offlinePlaylist) {
        this.offlinePlaylist = offlinePlaylist;
    }

    public HashMap<Integer, Videos> getBookmarkMap() {
        return bookmarkMap;
    }

    public void setBookmarkMap(HashMap<Integer, Videos> bookmarkMap) {
        this.bookmarkMap = bookmarkMap;
    }

    public ArrayList<Videos> getBookmarkList() {
        return bookmarkList;
    }

    public void setBookmarkList(ArrayList<Videos> bookmarkList) {
        this.bookmarkList = bookmarkList;
    }

    public HashMap<Integer, Videos> getVideoLikeMap() {
        return videoLikeHashMap;
    }

    public void setVideoLikeMap(HashMap<Integer, Videos> videoLikeHashMap) {
        this.videoLikeHashMap = videoLikeHashMap;
    }

    /**
     * Creates the map on first use, so unlike the like and share maps this getter never returns
     * null.
     */
    public HashMap<Integer, Integer> getVideoViewMap() {
        if (videoViewHashMap == null) {
            videoViewHashMap = new HashMap<>();
        }

        return videoViewHashMap;
    }

    public void setVideoViewMap(HashMap<Integer, Integer> videoViewHashMap) {
        this.videoViewHashMap = videoViewHashMap;
    }

    public HashMap<Integer, Videos> getVideoShareMap() {
        return videoShareHashMap;
    }

    public void setVideoShareMap(HashMap<Integer, Videos> videoShareHashMap) {
        this.videoShareHashMap = videoShareHashMap;
    }

    /**
     * Assigns new empty maps instead of clearing the old ones, so references handed out earlier
     * keep their previous contents and are no longer tied to this object.
     */
    public void clearVideoDataMap() {
        videoShareHashMap = new HashMap<>();
        videoViewHashMap = new HashMap<>();
        videoLikeHashMap = new HashMap<>();
    }

    public ArrayList<ChannelListingModel> getChannelList() {
        return channelListingModels;
    }

    public void setChannelList(ArrayList<ChannelListingModel> channelListingModels) {
        this.channelListingModels = channelListingModels;
    }

    public void setProfileData(ProfileModel profileData) {
        this.profileModel = profileData;
    }

    public ProfileModel getProfileData() {
        return profileModel;
    }

    /**
     * Sets the JVM default locale first, then updates resources by the method each platform
     * version supports.
     */
    public Context updateBaseContextLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        } else {
            return updateResourcesLocaleLegacy(context, locale);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        // Callers must use the returned context to get resources in the new locale.
        Configuration configuration = context.getResources().getConfiguration();
        LocaleList localeList = new LocaleList(locale);
        configuration.setLocales(localeList);
        return context.createConfigurationContext(configuration);

    }


    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        // Updates the given context's resources in place and returns that same context.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and above the configuration holds a list of locales; the first entry is the
            // primary one.
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return  context.getResources().getConfiguration().locale;

        }
    }

}
