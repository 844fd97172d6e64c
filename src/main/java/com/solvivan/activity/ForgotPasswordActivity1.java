/*
 * Starts a password reset for an email address or a mobile number. isValid decides which kind of
 * input it is and stores the result in isEmail. createLoginJsonObject reads that flag to build
 * {"user":{"email":…}} or {"user":{"phone":…}}, so it must run after a passing isValid. The
 * payload goes through Results.forgotPassword, and a status 200 reply opens
 * OTPVerificationActivity with a rebuilt copy of the payload and this class's simple name under
 * "from_key". The screen installs its own toolbar with a custom back icon.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity1 extends HeaderActivity implements View.OnClickListener {
    public static final String TAG = ForgotPasswordActivity1.class.getSimpleName();
    public final int TICKET_CREATION_REQUEST_CODE = 5462;
    private TextView mSignUpTextView;
    private TextView mResetTextView;
    private Toolbar toolbar;
    private View toolbarView;
    private ImageView ivBackIcon;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText mUserEmailEditText;
    /**
     * Only isValid sets this flag, and it stays false until the first accepted input. A payload
     * built before then would use the "phone" key.
     */
    private boolean isEmail;
    private TextView mEmailTextViewError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password1);
        configureToolBar();
        initializeViews();
        setOnClickListener();




    }

    /**
     * Replaces HeaderActivity's toolbar setup with this layout's own toolbar. Content insets are
     * zeroed so the custom view can reach both edges. The back icon's listener is attached on the
     * inflated view, which joins the screen only through setCustomView. That happens only when a
     * support action bar exists.
     */
    @Override
    protected void configureToolBar() {
        toolbar = (Toolbar) findViewById(R.id.forgot_pwd_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbarView = LayoutInflater.from(this)
                .inflate(R.layout.forgot_pwd_layout, null);
        ivBack = (ImageView) toolbarView.findViewById(R.id.iv_back_icon);
        ivBack.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }
    }

    private void initializeViews() {
        mUserEmailEditText = (EditText) findViewById(R.id.et_login_email_id);
        mResetTextView = (TextView) findViewById(R.id.tv_reset_btn);
        mSignUpTextView = (TextView) findViewById(R.id.tv_sign_up);
        mEmailTextViewError=(TextView)findViewById(R.id.tv_email_error);

    }

    private void setOnClickListener() {
        mResetTextView.setOnClickListener(this);
        mSignUpTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_back_icon:
                onBackPressed();
                break;
            case R.id.tv_reset_btn:
                // The keyboard is hidden before validation, so it closes even when the input is
                // rejected.
                hideKeyboard(view);
                if (isValid())
                    hitForgotPasswordApi();
                break;
            case R.id.tv_sign_up:
                gotoSignup();
                break;
        }
    }

    private void gotoSignup() {
        Intent i = new Intent(ForgotPasswordActivity1.this,SignUpScreenActivity.class);
        startActivity(i);
    }

    /**
     * When offline, only a message is shown and no dialog opens. onError always shows
     * msg_login_error and ignores the error text it receives.
     */
    private void hitForgotPasswordApi() {
        if (Utils.isConnectedToInternet(this)) {
            JSONObject loginObject = createLoginJsonObject();
            Log.d("request Json", loginObject.toString());
            showProgressDialog("", getString(R.string.msg_please_wait));
            Results results = new Results(this);
            results.forgotPassword(loginObject);
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    dismissProgressDialog();
                    Log.d("registerResponse", responseType.getStringResponse());
                    setResponse(responseType.getStringResponse());

                }

                @Override
                public void onError(String errorMessage) {
                    dismissProgressDialog();
                    showMessage(getString(R.string.msg_login_error));
                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * A null or empty reply shows the generic error. Status 200 shows the server message and moves
     * on to OTP verification; any other status shows the message and stays. Example:
     * {"status":404,"message":"x"} shows "x". Malformed JSON or missing keys are only printed, and
     * nothing is shown.
     */
    private void setResponse(String responseString) {
        if (responseString != null && !responseString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);

                if (jsonObject.getInt("status") == 200) {
                    showMessage(jsonObject.getString("message"));
                    gotoOtpVerify();
                } else {
                    showMessage(jsonObject.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showMessage(getString(R.string.something_went_wrong_text));
        }
    }
    private void clearErrorViews() {
        // INVISIBLE, unlike GONE, keeps the label's space, so the layout does not shift when
        // errors appear or clear.
        mEmailTextViewError.setVisibility(View.INVISIBLE);
    }

    /**
     * The payload is rebuilt from the field text and isEmail at the time the reply arrives, not
     * taken from the object that was sent. An edit made in between changes what
     * OTPVerificationActivity receives.
     */
    public void gotoOtpVerify() {
        Bundle bundle = new Bundle();
        bundle.putString("from_key", TAG);
        bundle.putString("forgot_pwd_data_key", createLoginJsonObject().toString());
        Intent intent = new Intent(ForgotPasswordActivity1.this, OTPVerificationActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Email is tested before mobile, so input that matches both is treated as an email. "" gets
     * error_empty_email_or_mobile, and text matching neither gets error_invalid_email_or_mobile.
     * Both failures show the error label and focus the field. The text is not trimmed before
     * testing.
     */
    private boolean isValid() {

        clearErrorViews();

        if (mUserEmailEditText.getText().toString().isEmpty()) {
            mEmailTextViewError.setText(getString(R.string.error_empty_email_or_mobile));
            mEmailTextViewError.setVisibility(View.VISIBLE);
            mUserEmailEditText.setError("");
            mUserEmailEditText.requestFocus();
            return false;
        } else if (Utils.isValidEmail(mUserEmailEditText.getText().toString())) {
            isEmail = true;
        } else if (Utils.isValidMobile(mUserEmailEditText.getText().toString())) {
            isEmail = false;
        } else {
            mEmailTextViewError.setText(getString(R.string.error_invalid_email_or_mobile));
            mEmailTextViewError.setVisibility(View.VISIBLE);
            mUserEmailEditText.setError("");
            mUserEmailEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * A JSONException is only printed. The result is never null but may then lack "user".
     */
    private JSONObject createLoginJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();

        try {
            if (isEmail) {
                userObject.put("email", mUserEmailEditText.getText().toString());
            } else {
                userObject.put("phone", mUserEmailEditText.getText().toString());
            }

            jsonObject.put("user", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
