/*
 * Drives a four-box one-time-code screen that serves two flows, chosen by the "from_key" extra:
 * password recovery and sign-up. onCreate finds the views, reads the intent extras into fields and
 * then attaches listeners, so every handler can rely on the views and the flow value. Text
 * watchers recompute otpEditTextStatus and move focus between boxes, and that flag gates the
 * verify click. Verify and resend each build a JSON body, send it through a Results object and
 * react in its callback. Session values such as uuid, user id and organization data are written to
 * SharedPreferencesData before the screen moves to reset-password, organization or home screens.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.models.invitemember.AddInviteMemberSuccessModel;
import com.solvivan.models.invitemember.InviteMember;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends HeaderActivity {

    private TextView mOTPVerifyTextView;
    private TextView mResendOTPTextView;
    private TextView mClickHereTextView;
    private TextView mOTPProgressBarTextView;
    private ProgressBar mOTPProgressBar;
    /**
     * Holds the caller's TAG read from "from_key"; verify, resend and navigation each compare it
     * against ForgotPasswordActivity1.TAG, and any other non-null value is handled as the sign-up
     * flow.
     */
    private String from;
    private EditText mOTPEditText1;
    private EditText mOTPEditText2;
    private EditText mOTPEditText3;
    private EditText mOTPEditText4;
    /**
     * True only while all four boxes are non-empty; checkOTPEditTextStatus recomputes it on every
     * text change, and onClick ignores the verify tap while it is false.
     */
    private boolean otpEditTextStatus;
    private CountDownTimer mCountDownTimer;
    private boolean isCountdownRunning;
    int otpResendCount = 0;
    private Toolbar toolbar;
    private View toolbarView;
    private TextView tvTitle;
    private ImageView ivBackIcon;
    private ImageView ivBack;
    /**
     * Raw JSON text handed over by the password-recovery screen; getForgotPwdData parses it again
     * each time a new code is requested.
     */
    private String forgotData;

    /**
     * These defaults are overwritten in the sign-up branch by Bundle.getString, which yields null
     * for a missing key, so they can become null.
     */
    private String userEmail = "";
    private String userName = "";
    private String userPhoneNumber = "";
    /**
     * Only the exact value "from_invite_deeplink_key" sends a sign-up through the add-member
     * request instead of the organization screen.
     */
    private String deeplinkMemberInviteData;
    private InviteMember inviteMember;
    /**
     * roleId and groupId stay 0 unless the invite carries a non-zero group id, and they are later
     * sent as the strings "0" in that case.
     */
    private int roleId;
    private int groupId;

    /**
     * Views are looked up before the extras are read and before listeners are attached, because
     * the listeners and the click paths use both the views and the from field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        configureToolBar();
        initializeViews();
        fetchDataFromIntent();
        setOnClickListener();
        setOnOTPEditTextListener();
    }

    /**
     * Reads a different set of extras depending on from_key; a missing bundle, a null from_key or
     * an unknown value leaves every field at its default.
     */
    private void fetchDataFromIntent() {
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from_key");
            if (from != null) {
                if (from.equals(ForgotPasswordActivity1.TAG)) {
                    forgotData = getIntent().getExtras().getString("forgot_pwd_data_key");
                } else if (from.equals(SignUpScreenActivity.TAG)) {
                    userEmail = getIntent().getExtras().getString("user_email_key");
                    userPhoneNumber = getIntent().getExtras().getString("user_phone_number_key");
                    userName = getIntent().getExtras().getString("user_name_key");
                    deeplinkMemberInviteData = getIntent().getExtras().getString("from_invite_deeplink_key");
                    inviteMember = (InviteMember) getIntent().getExtras().getSerializable("invite_key");
                    // Each level is null-checked, so a sign-up without invite data keeps groupId
                    // and roleId at 0.
                    if (inviteMember != null) {
                        if (inviteMember.getData() != null) {
                            // A group id of 0 counts as no group, and in that case the role id is
                            // not copied either.
                            if (inviteMember.getData().getGroupId() != 0) {
                                groupId = inviteMember.getData().getGroupId();
                                roleId = inviteMember.getData().getRoleId();
                            }
                        }
                    }
                    Log.d("email ", userEmail + "");
                    Log.d("phone number ", userPhoneNumber + "");
                    Log.d("name ", userName + "");
                    Log.d("deeplink ", deeplinkMemberInviteData + "");
                }

            }
        }
    }

    /**
     * Replaces the default action bar title with an inflated custom view; zeroing the content
     * insets lets that view span the full toolbar width, and the back icon's click reaches the
     * iv_back case in onClick.
     */
    @Override
    protected void configureToolBar() {
        toolbar = (Toolbar) findViewById(R.id.otp_verify_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_signup_toolbar, null);
        tvTitle = (TextView) toolbarView.findViewById(R.id.tv_title);
        ivBack = (ImageView) toolbarView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }
    }


    private void initializeViews() {
        mOTPProgressBar = (ProgressBar) findViewById(R.id.pb_otp);
        mOTPProgressBarTextView = (TextView) findViewById(R.id.tv_otp_progress);
        mResendOTPTextView = (TextView) findViewById(R.id.tv_resend_otp);
        mClickHereTextView = (TextView) findViewById(R.id.tv_otp_click_here);
        mOTPEditText1 = (EditText) findViewById(R.id.et_otp_1);
        mOTPEditText2 = (EditText) findViewById(R.id.et_otp_2);
        mOTPEditText3 = (EditText) findViewById(R.id.et_otp_3);
        mOTPEditText4 = (EditText) findViewById(R.id.et_otp_4);
        mOTPVerifyTextView = (TextView) findViewById(R.id.tv_otp_verify);
        // Focus starts in the first box so typing begins with the first digit and the watchers can
        // advance from there.
        mOTPEditText1.requestFocus();
    }

    private void setOnClickListener() {
        mOTPVerifyTextView.setOnClickListener(this);
        mResendOTPTextView.setOnClickListener(this);
        mClickHereTextView.setOnClickListener(this);
    }

    /**
     * The resend label and the click-here label both request a new code. The keyboard is hidden on
     * any verify tap, even when the tap is ignored because a box is empty.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_otp_verify:
                hideKeyboard(v);
                if (otpEditTextStatus) {
                    verifyOtp();
                }
                break;

            case R.id.tv_resend_otp:
                hitResendOtp();
                break;

            case R.id.tv_otp_click_here:
                hitResendOtp();
                break;

            case R.id.iv_back:
                finish();
                break;
        }


    }

    /**
     * Both flows use the same body builder, which adds the sign-up fields itself. The recovery
     * flow goes to otpVerify and any other flow to lvCMSOtpVerify. On the sign-up success path the
     * progress dialog is left open here and is closed by the navigation helpers or by the
     * add-member callback.
     */
    private void verifyOtp() {
        if (Utils.isConnectedToInternet(this)) {
            showProgressDialog(getString(R.string.msg_please_wait));
            Results results = new Results(this);
            if (from.equals(ForgotPasswordActivity1.TAG)) {
                results.otpVerify(createOTPVerificationJsonObject());
            } else {
                results.lvCMSOtpVerify(createOTPVerificationJsonObject());
            }
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    Log.d("json object ", responseType.getStringResponse());
                    try {
                        JSONObject jsonObject = new JSONObject(responseType.getStringResponse());
                        // Recovery success is judged by the numeric status: 200 stores the uuid
                        // and an optional user_id and then navigates, while 404 shows the server's
                        // message. Any other status shows a generic text, and both failure cases
                        // empty the boxes for a new attempt.
                        if (from.equals(ForgotPasswordActivity1.TAG)) {
                            if (jsonObject.getInt("status") == 200) {
                                new SharedPreferencesData(OTPVerificationActivity.this).setUserSessionUUID(jsonObject.getString("uuid"));
                                if (jsonObject.has("user_id")) {
                                    new SharedPreferencesData(OTPVerificationActivity.this).setLVCMSUserId(jsonObject.getInt("user_id"));
                                }
                                goToOrganizationActivity();
                            } else if (jsonObject.getInt("status") == 404) {
                                dismissProgressDialog();
                                showMessage(jsonObject.getString("message"));
                                clearOTPEditTextData();
                            } else {
                                dismissProgressDialog();
                                showMessage(getString(R.string.otp_verify_failed_text));
                                clearOTPEditTextData();
                            }
                        } else {
                            // Sign-up success is judged only by the presence of user_id, not by a
                            // status field. The stored id is what createUserOrganizationJsonObject
                            // later sends.
                            if (jsonObject.has("user_id")) {
                                new SharedPreferencesData(OTPVerificationActivity.this).setLVCMSUserId(jsonObject.getInt("user_id"));
                                showMessage(jsonObject.getString("message"));
                                goToOrganizationActivity();
                            } else {
                                dismissProgressDialog();
                                showMessage(jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgressDialog();
                    showMessage(getString(R.string.otp_verify_failed_text));
                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * The recovery flow requests a new code by resending the original recovery payload. Any other
     * flow sends the stored session uuid instead. In both cases the progress dialog closes in the
     * callback.
     */
    private void hitResendOtp() {
        if (Utils.isConnectedToInternet(this)) {
            showProgressDialog(getString(R.string.msg_please_wait));
            Results results = new Results(this);
            if (from != null) {
                if (from.equals(ForgotPasswordActivity1.TAG)) {
                    results.forgotPassword(getForgotPwdData());
                } else {
                    results.resendOTP(createResendOTPObject());
                }
            }
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    dismissProgressDialog();
                    Log.d("json object ", responseType.getStringResponse());
                    try {
                        JSONObject jsonObject = new JSONObject(responseType.getStringResponse());
                        if (jsonObject.getInt("status") == 200) {
                            // A 200 response resets otpResendCount and shows the server's message;
                            // other statuses show a fixed failure text.
                            otpResendCount = 0;
                            showMessage(jsonObject.getString("message"));
                        } else {
                            showMessage(getString(R.string.txt_otp_resend_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgressDialog();
                    Log.d("error ", error + "");
                    // Error bodies are read as field-to-message-array maps. For example,
                    // {"email":["is invalid"]} shows the email label followed by " is invalid".
                    // With neither field present, the label is empty, so the generic text is shown
                    // after a leading space.
                    try {
                        JSONObject errorJsonObject = new JSONObject(error);
                        String errorMsg;
                        String label;
                        if (errorJsonObject.has("email")) {
                            errorMsg = errorJsonObject.getJSONArray("email").getString(0);
                            label = getString(R.string.txt_email);
                        } else if (errorJsonObject.has("language")) {
                            errorMsg = errorJsonObject.getJSONArray("language").getString(0);
                            label = getString(R.string.txt_language);
                        } else {
                            errorMsg = getString(R.string.error_register);
                            label = "";
                        }
                        Log.d("error msg", errorMsg);
                        showMessage(label + " " + errorMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));
        }
    }


    /**
     * Adds the current locale to the stored recovery payload, replacing any existing "locale" key.
     * If parsing throws JSONException, the method returns null.
     */
    private JSONObject getForgotPwdData() {
        JSONObject forgotPwdObject = null;
        try {
            forgotPwdObject = new JSONObject(forgotData);
            forgotPwdObject.put("locale", new SharedPreferencesData(this).getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forgotPwdObject;
    }

    /**
     * Builds {"user":{"uuid":..., "locale":...}} from values stored in preferences.
     */
    private JSONObject createResendOTPObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("uuid", new SharedPreferencesData(this).getUserSessionUUID());
            userObject.put("locale", new SharedPreferencesData(this).getLanguage());
            jsonObject.put("user", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Each box's onTextChanged first re-evaluates the flag and then moves focus forward when that
     * box holds text. For boxes two to four, beforeTextChanged's third argument is the number of
     * characters about to be replaced, so a value of 1 means the box's single character is about
     * to change.
     */
    private void setOnOTPEditTextListener() {
        mOTPEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The first box has no earlier box to move back to, so its beforeTextChanged only
                // logs.
                Log.d("count ", count + "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edit text 1 ", s.length() + "");
                checkOTPEditTextStatus();
                // The box's current text is checked after the flag update, so typing a digit moves
                // focus to box two right away.
                if (!TextUtils.isEmpty(mOTPEditText1.getText().toString())) {
                    mOTPEditText2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When a digit is removed, focus moves back to the previous box
        mOTPEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (before == 1) {
                    mOTPEditText1.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edit text 2 ", s.length() + "");
                checkOTPEditTextStatus();
                if (!TextUtils.isEmpty(mOTPEditText2.getText().toString())) {
                    mOTPEditText3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mOTPEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (before == 1) {
                    mOTPEditText2.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edit text 3 ", s.length() + "");
                checkOTPEditTextStatus();
                if (!TextUtils.isEmpty(mOTPEditText3.getText().toString())) {
                    mOTPEditText4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mOTPEditText4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (before == 1) {
                    mOTPEditText3.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edit text 4 ", s.length() + "");
                // The last box has no next box, so it only updates the flag; once all four boxes
                // are filled the verify tap goes through.
                checkOTPEditTextStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Only emptiness is checked, not the content or length of each box. The verify view is never
     * disabled here; only its background changes, and onClick enforces the rule through
     * otpEditTextStatus.
     */
    private void checkOTPEditTextStatus() {
        if (!TextUtils.isEmpty(mOTPEditText1.getText().toString()) && !TextUtils.isEmpty(mOTPEditText2.getText().toString()) && !TextUtils.isEmpty(mOTPEditText3.getText().toString()) && !TextUtils.isEmpty(mOTPEditText4.getText().toString())) {
            otpEditTextStatus = true;
            enableOTPVerifyButton();
        } else {
            disableOTPVerifyButton();
            otpEditTextStatus = false;
        }
    }

    private void disableOTPVerifyButton() {
        mOTPVerifyTextView.setBackgroundResource(R.drawable.verify_btn_bg);
    }

    private void enableOTPVerifyButton() {
        mOTPVerifyTextView.setBackgroundResource(R.drawable.verify_btn_enabled_bg);
    }


    /**
     * The code is the four boxes joined in order. For example, "1","2","3","4" becomes "1234". In
     * the sign-up flow the name and phone are always added, while the email is added only when it
     * is non-null and non-empty. The result is {"user":{"otp":..., "locale":..., ...}}.
     */
    private JSONObject createOTPVerificationJsonObject() {
        String otp = mOTPEditText1.getText().toString().concat(mOTPEditText2.getText().toString()).concat(mOTPEditText3.getText().toString()).concat(mOTPEditText4.getText().toString());
        JSONObject jsonObject = new JSONObject();
        JSONObject otpJsonObject = new JSONObject();
        try {
            otpJsonObject.put("otp", otp);
            otpJsonObject.put("locale", new SharedPreferencesData(this).getLanguage());
            if (!from.equals(ForgotPasswordActivity1.TAG)) {
                otpJsonObject.put("name", userName);
                if (userEmail != null && !TextUtils.isEmpty(userEmail)) {
                    otpJsonObject.put("email", userEmail);
                }
                otpJsonObject.put("phone", userPhoneNumber);
            }

            jsonObject.put("user", otpJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Recovery closes the dialog and opens reset-password. Any other non-null flow goes to the
     * organization step, and a null from does nothing here.
     */
    private void goToOrganizationActivity() {
        if (from != null) {
            if (from.equals(ForgotPasswordActivity1.TAG)) {
                dismissProgressDialog();
                goToResetPassword();
            } else {
                goToOrganizationDetailActivity();
            }
        }
    }

    /**
     * A sign-up that has invite data and the deeplink marker joins the invited group through the
     * add-member request. Every other sign-up opens OrganizationActivity with from_key
     * "org_from_sign_up_key".
     */
    private void goToOrganizationDetailActivity() {
        if (inviteMember != null) {
            if (deeplinkMemberInviteData != null && deeplinkMemberInviteData.equals("from_invite_deeplink_key")) {
                Log.d("from deeplin", "true" + " " + groupId);
                hitUserOrganizationApi();
            } else {
                dismissProgressDialog();
                Intent intent = new Intent(OTPVerificationActivity.this, OrganizationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from_key", "org_from_sign_up_key");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            dismissProgressDialog();
            Intent intent = new Intent(OTPVerificationActivity.this, OrganizationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from_key", "org_from_sign_up_key");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * Builds {"members":{...}} with the organization id fixed at "2". The role and group ids are
     * sent as strings, so roleId 3 and groupId 7 become "3" and "7". The user id comes from
     * preferences, where the sign-up branch of verifyOtp saved it.
     */
    private JSONObject createUserOrganizationJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject orgUserObject = new JSONObject();
        try {
            orgUserObject.put("org_id", "2");
            orgUserObject.put("role_id", String.valueOf(roleId));
            orgUserObject.put("group_id", String.valueOf(groupId));
            orgUserObject.put("user_id", new SharedPreferencesData(OTPVerificationActivity.this).getLVCMSUserId());
            orgUserObject.put("locale", new SharedPreferencesData(this).getLanguage());
            jsonObject.put("members", orgUserObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("invite member ", jsonObject.toString());
        return jsonObject;

    }

    /**
     * Because NEW_TASK and CLEAR_TASK are used together, the home screen starts with the existing
     * task cleared, so back cannot return to the sign-up screens.
     */
    private void goToHomeActivity() {
        Intent intent = new Intent(OTPVerificationActivity.this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Closes the progress dialog that verifyOtp opened. Gson returns null for an empty body, and
     * in that case nothing beyond closing the dialog happens. A 200 status stores the login flag,
     * the active state, organization id 2 and the org user id before opening home.
     */
    private void hitUserOrganizationApi() {
        if (Utils.isConnectedToInternet(OTPVerificationActivity.this)) {
            final Results results = new Results(OTPVerificationActivity.this);
            results.organizationAddMemberByInviteApi(createUserOrganizationJsonObject());
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    dismissProgressDialog();
                    Log.d("add member response", responseType.toString() + " ");
                    AddInviteMemberSuccessModel inviteMemberSuccessModel = new Gson().fromJson(responseType.getStringResponse(), AddInviteMemberSuccessModel.class);
                    if (inviteMemberSuccessModel != null) {
                        if (inviteMemberSuccessModel.getStatus() == 200) {
                            new SharedPreferencesData(OTPVerificationActivity.this).setUserLoginStatus(true);
                            new SharedPreferencesData(OTPVerificationActivity.this).setLVCMSUserORGStatus(inviteMemberSuccessModel.isIsActive());
                            new SharedPreferencesData(OTPVerificationActivity.this).setLVCMSOrgId(2);
                            new SharedPreferencesData(OTPVerificationActivity.this).setUserOrganizationId(inviteMemberSuccessModel.getOrgUserId());
                            showMessage(inviteMemberSuccessModel.getMessage());
                            goToHomeActivity();
                        } else {
                            showMessage(inviteMemberSuccessModel.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgressDialog();
                    showMessage(getString(R.string.something_went_wrong_text));
                }
            });
        } else {
            dismissProgressDialog();
            showMessage(getString(R.string.error_no_internet_msg));
        }

    }

    /**
     * Starts reset-password with no extras, and this screen stays on the back stack underneath it.
     */
    private void goToResetPassword() {
        startActivity(new Intent(this, ResetPasswordActivityV1.class));
    }

    /**
     * Clearing runs from the last box to the first because each filled box from four down to two
     * moves focus back when its character is replaced. Focus therefore walks down and ends on box
     * one, ready for a new code.
     */
    private void clearOTPEditTextData() {
        mOTPEditText4.setText("");
        mOTPEditText3.setText("");
        mOTPEditText2.setText("");
        mOTPEditText1.setText("");
    }


    private JSONObject createUserJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("uuid", new SharedPreferencesData(this).getUserSessionUUID());
            userObject.put("name", userName);
            userObject.put("email", userEmail);
            userObject.put("phone", userPhoneNumber);
            jsonObject.put("user", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
