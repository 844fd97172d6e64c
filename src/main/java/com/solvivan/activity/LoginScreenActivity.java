/*
 * Signs a user in with an email or mobile number and a password, then runs a chain of server calls
 * before opening the home screen. A tap on the sign-in button validates the form (which also
 * decides whether the input is an email), sends the login request, and on status 200 stores the
 * session token, UUID and name and calls hitLVCMSApi. That call reads the stored UUID, and its
 * reply is either a status object or an array of organization entries; an entry with org id 2
 * stores organization data and leads through hitBookmarkListApi to goToHome. Other outcomes lead
 * to OTP verification, the organization screen or an error message.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.models.Videos;
import com.solvivan.models.entry.LVCMSEntryModel;
import com.solvivan.models.invitemember.InviteMember;
import com.solvivan.utils.Constants;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenActivity extends HeaderActivity {

    private EditText mUserEmailEditText, mUserPasswordEditText;
    private TextView mUserEmailTextViewError, mUserPasswordTextViewError;
    private TextView mForgotPasswordTextView, mSignInTextView, mSignUpTextView, mShowPasswordTextView;
    private LinearLayout mBackIconLinearLayout;
    private Gson gson;
    /**
     * Set by isValid and read by createLoginJsonObject to choose the "email" or "phone" key, so it
     * only holds a meaningful value after isValid has returned true.
     */
    private boolean isEmail;
    /**
     * True while the password is shown as plain text; the show/hide label is switched together
     * with it.
     */
    private boolean showPasswordStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        initializeViews();
        fetchIntentData();
        setOnClickListener();
    }

    /**
     * Prefills the email field from an InviteMember passed under "invite_key"; an email wins over
     * a phone number when both exist, and nothing is filled when any step along the way is null.
     */
    private void fetchIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            InviteMember inviteMember = (InviteMember) bundle.getSerializable("invite_key");
            if (inviteMember != null) {
                if (inviteMember.getData() != null) {
                    if (inviteMember.getData().getEmailId() != null) {
                        mUserEmailEditText.setText(inviteMember.getData().getEmailId());
                    } else if (inviteMember.getData().getPhoneNo() != null) {
                        mUserEmailEditText.setText(inviteMember.getData().getPhoneNo());
                    }
                }
            }
        }
    }

    /**
     * This method is used for Initialize Views.
     */
    private void initializeViews() {
        mUserEmailEditText = findViewById(R.id.et_login_email_id);
        mUserEmailTextViewError = findViewById(R.id.tv_email_error);
        mUserPasswordTextViewError = findViewById(R.id.tv_pwd_error);
        mUserPasswordEditText = findViewById(R.id.et_login_password);
        mForgotPasswordTextView = findViewById(R.id.tv_forgot_password);
        mSignInTextView = findViewById(R.id.tv_login_btn);
        mSignUpTextView = findViewById(R.id.tv_sign_up);
        mBackIconLinearLayout = findViewById(R.id.ll_close_icon);
        mShowPasswordTextView = findViewById(R.id.tv_show_password);

        mShowPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the password field is empty is ignored, so the flag and the label do
                // not change.
                if (mUserPasswordEditText.getText().length() > 0) {
                    if (showPasswordStatus) {
                        showPasswordStatus = false;
                        // Masked text needs the text class combined with the password variation.
                        mUserPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                                InputType.TYPE_CLASS_TEXT);
                        mShowPasswordTextView.setText(getString(R.string.show_password_text));
                    } else {
                        showPasswordStatus = true;
                        mUserPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mShowPasswordTextView.setText(getString(R.string.hide_password_text));

                    }
                    // Puts the cursor back at the end of the typed text after the input type
                    // changes.
                    mUserPasswordEditText.setSelection(mUserPasswordEditText.length());
                }
            }
        });
        mBackIconLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gson = new Gson();
    }

    /**
     * Marks the user as a guest before opening home.
     */
    private void gotoHomeAsGuest() {
        new SharedPreferencesData(LoginScreenActivity.this).setGuestStatus(true);

        Intent intent = new Intent(LoginScreenActivity.this, HomeScreenActivity.class);
        // NEW_TASK with CLEAR_TASK drops every earlier activity, so Back from home cannot return
        // to this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * This method is used for Setup a click listener.
     */
    private void setOnClickListener() {
        // The activity itself is the listener; onClick below tells these three views apart by id.
        mSignInTextView.setOnClickListener(this);
        mForgotPasswordTextView.setOnClickListener(this);
        mSignUpTextView.setOnClickListener(this);
    }

    /**
     * This is an implemented method of View.OnClick Listener.
     *
     * @param view contains the id of clicked view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity1.class));
                break;

            case R.id.tv_login_btn:
                hideKeyboard(view);
                // The request body is built only after isValid, because isValid sets isEmail,
                // which decides the key used for the identifier.
                if (isValid()) {
                    JSONObject jsonObject = createLoginJsonObject();
                    if (Utils.isConnectedToInternet(this)) {
                        // On status 200 this dialog stays open while hitLVCMSApi runs; the other
                        // outcomes of this call close it.
                        showProgressDialog("", this.getString(R.string.msg_please_wait));
                        Results results = new Results(this);
                        results.userLogin(jsonObject);
                        results.setOnResultsCallBack(new Results.ResultsCallBack() {
                            @Override
                            public void onSuccess(ResponseType result) {
                                Log.d("registerResponse", result.toString());
                                try {
                                    JSONObject responseObject = new JSONObject(result.getStringResponse());
                                    // A 200 reply carries the session fields stored here; a 403
                                    // reply instead stores its "uuid" as the session UUID and
                                    // opens OTP verification with whatever email, name and phone
                                    // the reply holds.
                                    if (responseObject.getInt("status") == 200) {
                                        new SharedPreferencesData(LoginScreenActivity.this).setUserSessionToken(responseObject.getString("session_token"));
                                        new SharedPreferencesData(LoginScreenActivity.this).setUserSessionUUID(responseObject.getString("session_uuid"));
                                        new SharedPreferencesData(LoginScreenActivity.this).setUsername(responseObject.getString("session_name"));
                                        // The session UUID stored just above is read by
                                        // createLVCMSLoginJsonObject, so these writes must happen
                                        // before this call; the success message is passed on and
                                        // shown only once an entry with org id 2 is found.
                                        hitLVCMSApi(getString(R.string.msg_login_success));
                                    } else if (responseObject.getInt("status") == 403) {
                                        dismissProgressDialog();
                                        new SharedPreferencesData(LoginScreenActivity.this).setUserSessionUUID(responseObject.getString("uuid"));
                                        gotoOTPVerificationActivity(responseObject);
                                        showMessage(responseObject.getString("message"));
                                    } else {
                                        dismissProgressDialog();
                                        showMessage(responseObject.getString("message"));
                                    }

                                } catch (JSONException e) {
                                    dismissProgressDialog();
                                    e.printStackTrace();
                                    showMessage(getString(R.string.msg_login_error));
                                }
                            }

                            @Override
                            public void onError(final String error) {
                                dismissProgressDialog();
                                showMessage(getString(R.string.msg_login_error));
                            }
                        });

                    } else {
                        showMessage(getString(R.string.error_no_internet_msg));
                    }
                }
                break;
            case R.id.tv_sign_up:
                // Every extra of this screen's intent, including any invitation, is forwarded to
                // sign-up.
                startActivity(new Intent(LoginScreenActivity.this, SignUpScreenActivity.class).putExtras(getIntent()));
                break;
        }
    }

    /**
     * "from_key" is set to the sign-up screen's TAG, and email, name and phone are added only when
     * the reply contains them. startActivity sits inside the try, so a JSONException leaves the
     * user on this screen.
     */
    private void gotoOTPVerificationActivity(JSONObject jsonObject) {
        Intent intent = new Intent(this, OTPVerificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from_key", SignUpScreenActivity.TAG);
        try {
            if (jsonObject.has("email"))
                bundle.putString("user_email_key", jsonObject.getString("email"));
            if (jsonObject.has("name"))
                bundle.putString("user_name_key", jsonObject.getString("name"));
            if (jsonObject.has("phone"))
                bundle.putString("user_phone_number_key", jsonObject.getString("phone"));
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clearErrorViews() {
        // INVISIBLE rather than GONE keeps the error rows' space, so the layout does not shift
        // when errors appear.
        mUserEmailTextViewError.setVisibility(View.INVISIBLE);
        mUserPasswordTextViewError.setVisibility(View.INVISIBLE);


    }

    /**
     * This method is used for navigate to home screen
     */
    public void goToHome() {
        Intent intent;
        // A deep-link launch goes to the content player with this screen's extras; otherwise it
        // goes to the home screen.
        if (Constants.IS_FROM_DEEPLINK) {
            intent = new Intent(this, ContentPlayerActivity.class);
            intent.putExtras(getIntent().getExtras());
        } else
            intent = new Intent(this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing here also drops this screen, on top of the task clearing done by the flags.
        finish();
    }

    /**
     * Checks the identifier first, then the password, and records the identifier kind. For
     * example, "abc" with an empty password fails both the email and the mobile check, so both
     * error rows show and false is returned; input accepted by Utils.isValidEmail is always sent
     * as an email, even if it would also pass the mobile check.
     */
    private boolean isValid() {
        clearErrorViews();
        // Only an empty string counts as missing; input made only of spaces goes on to the format
        // checks.
        if (mUserEmailEditText.getText().toString().isEmpty()) {
            mUserEmailTextViewError.setText(getString(R.string.error_empty_email_or_mobile));
            mUserEmailTextViewError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserEmailEditText);
            // When both fields are empty, both errors are shown in one pass instead of one at a
            // time.
            if (TextUtils.isEmpty(mUserPasswordEditText.getText().toString())) {
                mUserPasswordTextViewError.setText(getString(R.string.error_register_password));
                mUserPasswordTextViewError.setVisibility(View.VISIBLE);
                setErrorEditText(mUserPasswordEditText);
            }
            return false;
        } else if (!Utils.isValidEmail(mUserEmailEditText.getText().toString())) {
            if (!Utils.isValidMobile(mUserEmailEditText.getText().toString())) {
                mUserEmailTextViewError.setText(getString(R.string.error_invalid_email_or_mobile));
                mUserEmailTextViewError.setVisibility(View.VISIBLE);
                setErrorEditText(mUserEmailEditText);
                if (TextUtils.isEmpty(mUserPasswordEditText.getText().toString())) {
                    mUserPasswordTextViewError.setText(getString(R.string.error_register_password));
                    mUserPasswordTextViewError.setVisibility(View.VISIBLE);
                    setErrorEditText(mUserPasswordEditText);
                }
                return false;
            }
            // Reaching this line means the input passed the mobile check but not the email check.
            isEmail = false;
            if (validatePassword())
                return true;
            else return false;
        }
        isEmail = true;
        if (validatePassword())
            return true;
        else return false;
    }

    /**
     * Only emptiness is checked; there is no length or character rule for the password.
     */
    private boolean validatePassword() {
        if (TextUtils.isEmpty(mUserPasswordEditText.getText().toString())) {
            mUserPasswordTextViewError.setText(getString(R.string.error_register_password));
            mUserPasswordTextViewError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserPasswordEditText);
            return false;
        }
        return true;
    }

    /**
     * Sends the stored session UUID and the locale. A reply that parses as a JSON object is
     * treated as a status, and any reply that does not parse as one falls into the catch block and
     * is read as an array of organization entries.
     */
    private void hitLVCMSApi(String message) {
        Results results = new Results(this);
        results.lvCMSLoginApi(createLVCMSLoginJsonObject());
        results.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getStringResponse());
                    if (jsonObject.has("status")) {
                        int status = jsonObject.getInt("status");
                        // Status 422 moves to the organization screen only when user_id is
                        // present. Any other status ends the login with the login error.
                        if (status == 422 && jsonObject.has("user_id")) {
                            dismissProgressDialog();
                            new SharedPreferencesData(LoginScreenActivity.this).setLVCMSUserId(jsonObject.getInt("user_id"));
                            goToOrganizationDetailActivity();
                            showMessage(jsonObject.getString("message"));

                        } else if (status == 404) {
                            dismissProgressDialog();
                            showMessage(jsonObject.getString("message"));
                        } else {
                            dismissProgressDialog();
                            showMessage(getString(R.string.msg_login_error));
                        }
                    }
                } catch (JSONException e) {
                    // A non-object response is the list of the user's organizations
                    // Parses the raw response as an array of organization entries.
                    LVCMSEntryModel lvcmsEntryModel[] = new Gson().fromJson(result.getStringResponse(), LVCMSEntryModel[].class);
                    // Becomes 1 once an entry with org id 2 is found, so the no-organization
                    // branch is skipped.
                    int organizationStatus = 0;
                    if (lvcmsEntryModel != null && lvcmsEntryModel.length > 0) {
                        for (int i = 0; i < lvcmsEntryModel.length; i++) {
                            // Each matching entry writes the organization preferences and starts a
                            // bookmark call, so two entries with org id 2 would start two bookmark
                            // calls, and the later entry's values stay in the preferences.
                            if (lvcmsEntryModel[i].getOrgId() == 2) {
                                organizationStatus = 1;
                                showMessage(message);
                                new SharedPreferencesData(LoginScreenActivity.this).setUserLoginStatus(true);
                                new SharedPreferencesData(LoginScreenActivity.this).setLVCMSOrgId(lvcmsEntryModel[i].getOrgId());
                                new SharedPreferencesData(LoginScreenActivity.this).setUserOrganizationId(lvcmsEntryModel[i].getOrgUserId());
                                new SharedPreferencesData(LoginScreenActivity.this).setLVCMSUserId(lvcmsEntryModel[i].getUserId());
                                new SharedPreferencesData(LoginScreenActivity.this).setLVCMSUserORGStatus(lvcmsEntryModel[i].isIsActive());
                                hitBookmarkListApi();
                            }
                        }

                        // With no matching entry, the first entry's user id is stored and the
                        // organization screen opens; any exception in this block falls back to the
                        // organization-not-found message.
                        if (organizationStatus == 0) {
                            try {
                                new SharedPreferencesData(LoginScreenActivity.this).setLVCMSUserId(lvcmsEntryModel[0].getUserId());
                                dismissProgressDialog();
                                goToOrganizationDetailActivity();
                                showMessage(getString(R.string.txt_user_dont_belong_to_org_message));
                                Log.d("user don't belong", "to any group");
                            } catch (Exception e1) {
                                dismissProgressDialog();
                                showMessage(getString(R.string.txt_organization_not_found));
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        showMessage(getString(R.string.txt_organization_not_found));
                    }
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                showMessage(getString(R.string.msg_login_error));
            }
        });
    }

    /**
     * Tags the launch with from_key "org_from_login_key"; this screen is not finished, so it stays
     * under the organization screen.
     */
    private void goToOrganizationDetailActivity() {
        Intent intent = new Intent(LoginScreenActivity.this, OrganizationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from_key", "org_from_login_key");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Every branch ends in goToHome, so home opens whether the bookmark list loads, fails, or is
     * skipped because there is no connection or the login flag is false.
     */
    private void hitBookmarkListApi() {
        if (new SharedPreferencesData(LoginScreenActivity.this).getUserLoginStatus()) {
            if (Utils.isConnectedToInternet(LoginScreenActivity.this)) {
                Results results = new Results(LoginScreenActivity.this);
                results.bookmarkList(getBookmarkObject());
                results.setOnResultsCallBack(new Results.ResultsCallBack() {
                    @Override
                    public void onSuccess(ResponseType result) {
                        dismissProgressDialog();
                        Log.d("HeaderActivity", "onSuccess: " + result.getStringResponse());
                        // Only the success path stores bookmarks; on error, home opens without
                        // them.
                        setResponse(result.getStringResponse());
                        goToHome();
                    }

                    @Override
                    public void onError(final String error) {
                        goToHome();
                    }
                });
            } else {
                goToHome();
            }
        } else {
            goToHome();
        }
    }

    /**
     * Builds {"video":{"org_user_id":..., "locale":...}} from preferences written during the
     * organization step; it returns null if a put fails.
     */
    private JSONObject getBookmarkObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject childJson = new JSONObject();
        try {
            childJson.put("org_user_id", new SharedPreferencesData(LoginScreenActivity.this).getUserOrganizationId());
            childJson.put("locale", new SharedPreferencesData(LoginScreenActivity.this).getLanguage());
            jsonObject.put("video", childJson);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setResponse(String response) {
        try {
            // A JSON object carries no bookmark list; only an array is stored
            new JSONObject(response);
        } catch (JSONException e) {
            Type type = new TypeToken<List<Videos>>() {
            }.getType();

            // Indexes the list by video id for lookup; with duplicate ids the later entry stays in
            // the map, while the list keeps them all.
            ArrayList<Videos> videosList = gson.fromJson(response, type);
            HashMap<Integer, Videos> videosHashMap = new HashMap<>();
            for (Videos videos : videosList) {
                videosHashMap.put(videos.getId(), videos);
            }
            ((SolviVanApplication) getApplication()).setBookmarkMap(videosHashMap);
            ((SolviVanApplication) getApplication()).setBookmarkList(videosList);
        }
    }


    /**
     * Builds {"user":{"email" or "phone", "password", "password_confirmation", "locale"}}, with
     * the same password text sent twice. On a JSONException the partly filled object is still
     * returned.
     */
    private JSONObject createLoginJsonObject() {
        JSONObject jsonObject = new JSONObject();

        JSONObject childObject = new JSONObject();
        try {
            if (isEmail) {
                childObject.put("email", mUserEmailEditText.getText().toString());
            } else {
                childObject.put("phone", mUserEmailEditText.getText().toString());
            }
            childObject.put("password", mUserPasswordEditText.getText().toString());
            childObject.put("password_confirmation", mUserPasswordEditText.getText().toString());
            childObject.put("locale", new SharedPreferencesData(this).getLanguage());
            jsonObject.put("user", childObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The UUID comes from the 200 or 403 handling of the login reply, so this body is only
     * complete after one of those has run.
     */
    private JSONObject createLVCMSLoginJsonObject() {
        JSONObject jsonObject = new JSONObject();

        JSONObject childObject = new JSONObject();
        try {
            childObject.put("uuid", new SharedPreferencesData(this).getUserSessionUUID());
            childObject.put("locale", new SharedPreferencesData(this).getLanguage());

            jsonObject.put("user", childObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * This method is used for set Error on edit text.
     *
     * @param editText the edit text to mark with an error.
     */
    private void setErrorEditText(EditText editText) {
        // An empty message marks the field itself; the readable error text is shown in the
        // matching error TextView.
        editText.setError("");
    }

}
