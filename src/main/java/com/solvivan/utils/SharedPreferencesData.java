/*
 * Wraps the app's default SharedPreferences in typed getter and setter pairs, one key per pair,
 * covering login and guest state, tokens, session values, organization and user ids, profile
 * fields, language, country, and download and notification settings. Each setter opens its own
 * editor and calls apply, so the next read sees the new value at once while the disk write happens
 * in the background. Getters never fail on a missing key; each falls back to a fixed default
 * instead. Video languages are stored as one comma-separated string and turned into a set on each
 * read.
 */
package com.solvivan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesData {
    /**
     * These strings are the keys in the preferences file. Renaming one leaves values saved under
     * the old string unreachable, and reads of the new key return defaults.
     */
    private final String ACCESS_TOKEN = "access_token";
    private final String SECRET_TOKEN = "secret_token";
    private static final String LANGUAGE_SELECTED = "language";
    private final String DOWNLOAD_ONLY_ON_WIFI = "download_only_on_wifi";
    private final String SHOW_NOTIFICATION = "show_notification";
    private final String LOGIN_STATUS = "login_status";
    private final String GUEST_STATUS = "guest_status";

    private final String ORG_USER_ID_KEY = "org_user_id_key";
    private final String LV_CMS_USER_ID_KEY = "lv_cms_user_id";
    private final String LV_CMS_USER_ORG_ID_KEY = "lv_cms_user_org_id";
    private final String LV_CMS_USER_ORG_STATUS_KEY = "lv_cms_user_org_status";
    private final String LV_CMS_USER_APPROVAL_STATUS_KEY = "lv_cms_user_approval_status_id";

    private final String USER_PINCODE_KEY = "user_pincode";
    private final String USER_AADHAR_KEY = "user_aadhar";
    private final String USER_EMAIL_ID_KEY = "user_email_id_key";
    private final String USER_PHONE_NUMBER_KEY = "user_phone_number_key";
    private final String USER_PROFILE_STATUS_KEY = "user_profile_status_key";

    private final String REGISTRATION_TOKEN_STATUS = "registration_token_status";
    private final String COUNTRY_SELECTED = "country";
    private final String USER_SESSION_TOKEN = "user_session_token";
    private final String USER_SESSION_UUID = "user_session_uuid";
    private static final String LANGUAGE_SETTING = "language_setting";
    private static final String LANG_KEY = "English";
    private static final String SELECTED_COUNTRY_POSITION = "country_position";
    private static final String VIDEO_LANGUAGE = "video_language";
    private final String USER_NAME = "username";
    private final String APP_FIRST_TIME_USER_STATUS = "app_first_time_user_status";
    /**
     * Obtained once in the constructor. Instances built from any Context of the same app read and
     * write the same default file, so separate instances stay in step.
     */
    private final SharedPreferences sharedPrefs;

    public SharedPreferencesData(Context context) {
        this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }




    public String getAccessToken() {
        // Returns an empty string, not null, when no token was saved, so callers test for
        // emptiness rather than null.
        return sharedPrefs.getString(ACCESS_TOKEN, "");
    }

    /**
     * Writes under the key held by LV_CMS_USER_APPROVAL_STATUS_KEY, and getLVCMSOrgId reads that
     * same key, so the pair round-trips.
     */
    public void setLVCMSOrgId(int orgId) {
        sharedPrefs.edit().putInt(LV_CMS_USER_APPROVAL_STATUS_KEY, orgId).apply();
    }
    public int getLVCMSOrgId() {
        // Defaults to 2 when nothing was stored, whereas the other id getters default to 0.
        return sharedPrefs.getInt(LV_CMS_USER_APPROVAL_STATUS_KEY, 2);
    }

    public void setLVCMSUserORGStatus(boolean status) {
        sharedPrefs.edit().putBoolean(LV_CMS_USER_ORG_STATUS_KEY, status).apply();
    }

    public boolean getLVCMSUserORGStatus() {
        return sharedPrefs.getBoolean(LV_CMS_USER_ORG_STATUS_KEY, false);
    }

    public void setUserOrganizationId(int id) {
        sharedPrefs.edit().putInt(ORG_USER_ID_KEY, id).apply();
    }

    public int getUserOrganizationId() {
         // A result of 0 means no organization id has been saved yet.
         return sharedPrefs.getInt(ORG_USER_ID_KEY, 0);
    }

    public void setLVCMSUserId(int id) {
        sharedPrefs.edit().putInt(LV_CMS_USER_ID_KEY, id).apply();
    }

    public int getLVCMSUserId() {
        return sharedPrefs.getInt(LV_CMS_USER_ID_KEY, 0);
    }

    public void setAppUserFirstTimeStatus(boolean appUserFirstTimeStatus) {
        sharedPrefs.edit().putBoolean(APP_FIRST_TIME_USER_STATUS, appUserFirstTimeStatus).apply();
    }

    public boolean getAppUserFirstTimeStatus(){
        // Returns false on a fresh install until setAppUserFirstTimeStatus writes a value.
        return sharedPrefs.getBoolean(APP_FIRST_TIME_USER_STATUS, false);
    }

    public void setAccessToken(String accessToken) {
        sharedPrefs.edit().putString(ACCESS_TOKEN,accessToken).apply();
    }

    public boolean getUserLoginStatus() {
        return sharedPrefs.getBoolean(LOGIN_STATUS, false);
    }

    /**
     * Login and guest flags are independent keys; setting one never clears or changes the other.
     */
    public void setUserLoginStatus(boolean status) {
        sharedPrefs.edit().putBoolean(LOGIN_STATUS, status).apply();
    }

    public boolean getGuestStatus() {
        return sharedPrefs.getBoolean(GUEST_STATUS, false);
    }

    public void setGuestStatus(boolean status) {
        sharedPrefs.edit().putBoolean(GUEST_STATUS, status).apply();
    }

    public String getLanguage() {
        return sharedPrefs.getString(LANGUAGE_SELECTED,"");
    }
    public void setLanguage(String language) {
        sharedPrefs.edit().putString(LANGUAGE_SELECTED,language).apply();
    }

    public int getCountryPosition() {
        // A result of -1 means no position was saved, which callers can tell apart from a real
        // first entry at position 0.
        return sharedPrefs.getInt(SELECTED_COUNTRY_POSITION,-1);
    }

    public void setCountryPosition(int selectedCountryPosition) {
        sharedPrefs.edit().putInt(SELECTED_COUNTRY_POSITION, selectedCountryPosition).apply();
    }

    public String getCountry() {
        return sharedPrefs.getString(COUNTRY_SELECTED,"");
    }
    public void setCountry(String country) {
        sharedPrefs.edit().putString(COUNTRY_SELECTED, country).apply();
    }

    public void setUserSessionToken(String userSessionToken) {
        // Token and UUID live under separate keys and are written by separate calls. Each getter
        // returns an empty string while its value is unset.
        sharedPrefs.edit().putString(USER_SESSION_TOKEN, userSessionToken).apply();

    }

    public String getUserSessionToken() {
        return sharedPrefs.getString(USER_SESSION_TOKEN, "");
    }


    public void setUserSessionUUID(String userSessionUUID) {
        sharedPrefs.edit().putString(USER_SESSION_UUID, userSessionUUID).apply();

    }

    public String getUserSessionUUID() {
        return sharedPrefs.getString(USER_SESSION_UUID, "");
    }

    public Set<String> getVideoLanguage(){

        // Passes null when nothing was stored, and getVideoLanguageSet turns that into an empty
        // set. A stored empty string gives the same empty set, because its single empty piece is
        // skipped.
        return getVideoLanguageSet(sharedPrefs.getString(VIDEO_LANGUAGE,null));
    }





    // Splits the stored comma-separated list, skipping empty entries
    private Set<String> getVideoLanguageSet(String langStr){
        // A new HashSet is built on every call, so changing it does not alter the stored string.
        // Language order is not kept, and repeated entries collapse into one.
        Set<String> langSet = new HashSet<>();
        if(langStr != null){
            // For example, "hi,,en,hi," splits into hi, empty, en, hi, because String.split drops
            // trailing empty pieces; the loop then yields {hi, en}. Nothing is trimmed, so "hi,
            // en" gives "hi" and " en".
            String[] langArr = langStr.split(",");
            for(int i = 0;i<langArr.length;i++){
                if(langArr[i].length()>0)langSet.add(langArr[i]);
            }
        }

        return langSet;
    }

    /**
     * Stores the string exactly as given; getVideoLanguage expects the languages joined by commas
     * with no surrounding spaces.
     */
    public void setVideoLanguage(String languages) {
        sharedPrefs.edit().putString(VIDEO_LANGUAGE, languages).apply();
    }

    public void setDownloadOnlyOnWifiStatus(boolean status) {
        sharedPrefs.edit().putBoolean(DOWNLOAD_ONLY_ON_WIFI, status).apply();
    }

    public boolean getDownloadOnlyOnWifiStatus() {
        // Defaults to false, so downloads are not limited to Wi-Fi until true is stored.
        return sharedPrefs.getBoolean(DOWNLOAD_ONLY_ON_WIFI, false);
    }

    public void setShowNotificationStatus(boolean status) {
        sharedPrefs.edit().putBoolean(SHOW_NOTIFICATION, status).apply();
    }

    public boolean getShowNotificationStatus() {
        // Defaults to true, unlike the other boolean flags here, so notifications count as enabled
        // until false is stored.
        return sharedPrefs.getBoolean(SHOW_NOTIFICATION, true);
    }

    public boolean getRegistrationTokenStatus() {
        // Defaults to false until setRegistrationTokenStatus stores a value.
        return sharedPrefs.getBoolean(REGISTRATION_TOKEN_STATUS,false);
    }

    public void setRegistrationTokenStatus(boolean registrationTokenStatus) {
        sharedPrefs.edit().putBoolean(REGISTRATION_TOKEN_STATUS,registrationTokenStatus).apply();

    }

    public String getSecretToken() {
        return sharedPrefs.getString(SECRET_TOKEN,"");
    }

    public void setSecretToken(String secretToken) {
        sharedPrefs.edit().putString(SECRET_TOKEN,secretToken).apply();
    }

    public void setUsername(String username) {
        sharedPrefs.edit().putString(USER_NAME, username).apply();
    }

    public String getUsername() {
        return sharedPrefs.getString(USER_NAME,"");
    }


    public void setUserPincode(String pincode) {
        sharedPrefs.edit().putString(USER_PINCODE_KEY, pincode).apply();
    }


    public String getUserPincode() {
        // Each profile field returns an empty string when unset, and the setters store whatever
        // string they receive without checking it.
        return sharedPrefs.getString(USER_PINCODE_KEY, "");
    }

    public void setUserAadhar(String aadhar) {
        sharedPrefs.edit().putString(USER_AADHAR_KEY, aadhar).apply();
    }


    public String getUserAadhar() {
        return sharedPrefs.getString(USER_AADHAR_KEY, "");
    }

    public void setUserEmailId(String emailId) {
        sharedPrefs.edit().putString(USER_EMAIL_ID_KEY, emailId).apply();
    }


    public String getUserEmailId() {
        return sharedPrefs.getString(USER_EMAIL_ID_KEY, "");
    }

    public void setUserPhoneNumber(String phoneNumber) {
        sharedPrefs.edit().putString(USER_PHONE_NUMBER_KEY, phoneNumber).apply();
    }


    public String getUserPhoneNumber() {
        return sharedPrefs.getString(USER_PHONE_NUMBER_KEY, "");
    }

    public void setUserProfileStatus(boolean profileStatus) {
        sharedPrefs.edit().putBoolean(USER_PROFILE_STATUS_KEY, profileStatus).apply();
    }

    public boolean getUserProfileStatus() {
        // Returns false until setUserProfileStatus stores true.
        return sharedPrefs.getBoolean(USER_PROFILE_STATUS_KEY, false);
    }
}
