/*
 * Collects a name, an optional email, a phone number and a password, checks them, and posts them
 * to the registration endpoint through Results. onCreate wires up the toolbar and the click
 * targets, then pre-fills email and phone from an invite carried in the launching intent. A tap on
 * the sign-up button hides the keyboard and runs isValid; only when that passes does it call
 * hitRegisterApi, which builds the request body with createRegisterJsonObject. A reply with status
 * 200 stores the returned session uuid and the trimmed name, then opens OTP verification with the
 * entered details. The sign-in link and the toolbar back icon both just close this screen.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.models.invitemember.InviteMember;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpScreenActivity extends HeaderActivity {

    /**
     * Passed as the "from_key" extra when OTP verification is opened.
     */
    public static final String TAG = SignUpScreenActivity.class.getSimpleName();

    private EditText mNameEditText, mEmailEditText, mPhoneEditText, mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_screen);
        configureToolBar();
        mNameEditText = (EditText) findViewById(R.id.et_sign_up_name);
        mEmailEditText = (EditText) findViewById(R.id.et_sign_up_email_id);
        mPhoneEditText = (EditText) findViewById(R.id.et_sign_up_phone);
        mPasswordEditText = (EditText) findViewById(R.id.et_sign_up_password);
        // Both listeners resolve to onClick below, which switches on the view id.
        findViewById(R.id.tv_sign_up_btn).setOnClickListener(this);
        findViewById(R.id.tv_sign_in).setOnClickListener(this);
        // Runs after the fields are bound, because it writes into the email and phone views.
        fetchIntentData();
    }

    @Override
    protected void configureToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.sign_up_toolbar);
        setSupportActionBar(toolbar);
        // Zero insets let the custom title view span the full width of the toolbar.
        toolbar.setContentInsetsAbsolute(0, 0);
        View toolbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_signup_toolbar, null);
        ((TextView) toolbarView.findViewById(R.id.tv_title)).setText(getString(R.string.sign_up_text));
        // The back icon sits in the inflated custom view, so it is hooked to this activity's
        // onClick here rather than in onCreate.
        toolbarView.findViewById(R.id.iv_back).setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }
    }

    private void fetchIntentData() {
        if (getIntent().getExtras() != null) {
            // The invite, if any, arrives as a Serializable InviteMember under "invite_key". A
            // missing key yields null and leaves the fields empty.
            InviteMember inviteMember = (InviteMember) getIntent().getExtras().getSerializable("invite_key");
            if (inviteMember != null && inviteMember.getData() != null) {
                mEmailEditText.setText(inviteMember.getData().getEmailId());
                mPhoneEditText.setText(inviteMember.getData().getPhoneNo());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own click targets first; any id not matched below is ignored
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_sign_up_btn:
                hideKeyboard(view);
                if (isValid()) {
                    hitRegisterApi();
                }
                break;
            case R.id.tv_sign_in:
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Checks every field without stopping at the first failure, so each invalid field shows its
     * own error at once, and returns true only if all of them pass. Email is optional: an empty
     * value passes, but any text must satisfy Utils.isValidEmail. Only the name is trimmed, so a
     * name of three spaces fails.
     */
    private boolean isValid() {
        boolean isValid = true;
        if (mNameEditText.getText().toString().trim().isEmpty()) {
            mNameEditText.setError(getString(R.string.sign_up_screen_name_error_text));
            isValid = false;
        }
        String email = mEmailEditText.getText().toString();
        if (!email.isEmpty() && !Utils.isValidEmail(email)) {
            mEmailEditText.setError(getString(R.string.sign_up_screen_email_id_invalid_error_text));
            isValid = false;
        }
        if (mPhoneEditText.getText().toString().isEmpty()) {
            mPhoneEditText.setError(getString(R.string.sign_up_screen_phone_number_error_text));
            isValid = false;
        } else if (!Utils.isValidMobile(mPhoneEditText.getText().toString())) {
            mPhoneEditText.setError(getString(R.string.sign_up_screen_phone_number_invalid_error_text));
            isValid = false;
        }
        // A password needs at least 8 characters: "abc1234" (7) fails with the length error and
        // "abc12345" (8) passes. Spaces count, since nothing is trimmed.
        if (mPasswordEditText.getText().toString().isEmpty()) {
            mPasswordEditText.setError(getString(R.string.error_register_password));
            isValid = false;
        } else if (mPasswordEditText.getText().length() < 8) {
            mPasswordEditText.setError(getString(R.string.enter_password_valid_text));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Sends the registration only when a connection is present; otherwise it just shows the
     * no-internet message. The progress dialog shown here is dismissed on both success and error.
     */
    private void hitRegisterApi() {
        if (Utils.isConnectedToInternet(this)) {
            showProgressDialog("", getString(R.string.msg_please_wait));
            Results results = new Results(this);
            results.userRegister(createRegisterJsonObject());
            // The callback is attached after userRegister queues the request. Results reads its
            // callback field only when the reply is delivered, so the callback is in place by
            // then.
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    dismissProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseType.getStringResponse());
                        // The server's message is shown for every reply that parses, including
                        // those whose status is not 200.
                        showMessage(jsonObject.getString("message"));
                        // The status is read from the JSON body, not from the HTTP code. A body
                        // status of 422, for example, shows the message and stays on this screen.
                        if (jsonObject.getInt("status") == 200) {
                            new SharedPreferencesData(SignUpScreenActivity.this).setUserSessionUUID(jsonObject.getString("uuid"));
                            new SharedPreferencesData(SignUpScreenActivity.this).setUsername(mNameEditText.getText().toString().trim());
                            gotoOTPVerificationActivity();
                        }
                    } catch (JSONException e) {
                        // A malformed body, or a missing "message", "status" or "uuid" key, ends
                        // up here. The dialog is already dismissed and nothing further happens.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgressDialog();
                    showMessage(getString(R.string.error_register));
                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Builds {"user": {...}} from the trimmed name, the email (only when non-empty), the phone,
     * the password sent twice as password and password_confirmation, and the stored locale. On a
     * JSONException the stack trace is printed and the object is returned as built so far.
     */
    private JSONObject createRegisterJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("name", mNameEditText.getText().toString().trim());
            if (!mEmailEditText.getText().toString().isEmpty()) {
                userObject.put("email", mEmailEditText.getText().toString());
            }
            userObject.put("phone", mPhoneEditText.getText().toString());
            userObject.put("password", mPasswordEditText.getText().toString());
            userObject.put("password_confirmation", mPasswordEditText.getText().toString());
            userObject.put("locale", new SharedPreferencesData(this).getLanguage());
            jsonObject.put("user", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void gotoOTPVerificationActivity() {
        Intent intent = new Intent(this, OTPVerificationActivity.class);
        // Copies every extra of the launching intent, such as the invite, before adding the
        // sign-up details. This activity is not finished, so it stays on the back stack.
        intent.putExtras(getIntent());
        intent.putExtra("from_key", TAG);
        intent.putExtra("user_name_key", mNameEditText.getText().toString().trim());
        intent.putExtra("user_email_key", mEmailEditText.getText().toString());
        intent.putExtra("user_phone_number_key", mPhoneEditText.getText().toString());
        startActivity(intent);
    }
}
