/*
 * Lets the user set a new password. The form is checked locally, then the new password and its
 * confirmation are sent to the reset API with the stored session uuid and language. A status of
 * 200 in the JSON reply sends the user to a fresh login task; any other reply only shows the
 * server's message. Clicks from the reset button and the toolbar back arrow both arrive in
 * onClick.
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
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivityV1 extends HeaderActivity {

    private EditText mNewPasswordEditText, mConfirmPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_v1);
        configureToolBar();
        mNewPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.tv_reset_password_btn).setOnClickListener(this);
    }

    @Override
    protected void configureToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.reset_password_toolbar);
        setSupportActionBar(toolbar);
        // Zero insets let the inflated custom view fill the toolbar's full width instead of
        // leaving the default start gap.
        toolbar.setContentInsetsAbsolute(0, 0);
        View toolbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_signup_toolbar, null);
        ((TextView) toolbarView.findViewById(R.id.tv_title)).setText(getString(R.string.reset_password_title));
        toolbarView.findViewById(R.id.iv_back).setOnClickListener(this);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden so only the custom view's tv_title text shows.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_reset_password_btn:
                // The keyboard is hidden even when validation then fails and no request is sent.
                hideKeyboard(view);
                if (isValid()) {
                    hitResetPasswordApi();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Checks stop at the first failure, so only one field shows an error at a time: first a blank
     * or whitespace-only password, then one under 8 characters, then a confirmation that differs.
     * The length check counts the untrimmed text, so " pass12 " with its two spaces (8 characters)
     * passes.
     */
    private boolean isValid() {
        String password = mNewPasswordEditText.getText().toString();
        if (password.trim().isEmpty()) {
            mNewPasswordEditText.setError(getString(R.string.new_password_error_text));
            return false;
        } else if (password.length() < 8) {
            mNewPasswordEditText.setError(getString(R.string.enter_password_valid_text));
            return false;
        } else if (!mConfirmPasswordEditText.getText().toString().equals(password)) {
            mConfirmPasswordEditText.setError(getString(R.string.error_mismatch_password));
            return false;
        }
        return true;
    }

    private void hitResetPasswordApi() {
        // Without a connection no request is made and only a message is shown.
        if (Utils.isConnectedToInternet(this)) {
            showProgressDialog(getString(R.string.msg_please_wait));
            Results results = new Results(this);
            results.resetPassword(createJsonObject());
            results.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    dismissProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseType.getStringResponse());
                        showMessage(jsonObject.getString("message"));
                        // Success is judged by the status field inside the body, not by which
                        // callback ran; the message is shown either way.
                        if (jsonObject.getInt("status") == 200) {
                            gotoLogin();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks message or status, is only logged; the
                        // dialog is already dismissed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgressDialog();
                    showMessage(getString(R.string.msg_login_error));
                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Builds the body as {"user": {uuid, password, password_confirmation, locale}} from the two
     * fields and stored preferences.
     */
    private JSONObject createJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("uuid", new SharedPreferencesData(this).getUserSessionUUID());
            userObject.put("password", mNewPasswordEditText.getText().toString());
            userObject.put("password_confirmation", mConfirmPasswordEditText.getText().toString());
            userObject.put("locale", new SharedPreferencesData(this).getLanguage());
            jsonObject.put("user", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginScreenActivity.class);
        // Clearing the task means back from login cannot return to this form or the screens below
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
