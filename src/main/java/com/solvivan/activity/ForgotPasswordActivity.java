/*
 * Requests a password reset for an email address. Tapping the reset button checks the field is
 * non-empty and a valid email, hides the keyboard, and sends a Volley GET with the URL-encoded
 * address after a connectivity check. Tapping tv_otp opens ResetPasswordActivityV1 straight away,
 * without the "email" extra that the snackbar action passes.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvivan.R;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for an email-only reset request. A successful request offers a snackbar action that opens
 * ResetPasswordActivityV1 with the email.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root layout of the screen. Every snackbar attaches to it, and it is the view handed to
     * hideKeyboard.
     */
    private RelativeLayout mParentContainerLayout;
    private LinearLayout mResetPasswordButton;
    private EditText emailIdEditText;
    private LinearLayout mLeftIconContanerLayout;
    private TextView mOTPTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initializeToolbar();
        initializeViews();
        initializeClickListener();
    }

    private void initializeViews() {
        emailIdEditText = (EditText) findViewById(R.id.et_email_id);
        mResetPasswordButton = (LinearLayout) findViewById(R.id.ll_reset_password);
        mParentContainerLayout = (RelativeLayout) findViewById(R.id.activity_forgot_password);
        mOTPTextView = (TextView) findViewById(R.id.tv_otp);
    }

    private void initializeClickListener() {
        mResetPasswordButton.setOnClickListener(this);
        mOTPTextView.setOnClickListener(this);
    }

    private void initializeToolbar() {
        setTitleTextView(getString(R.string.forgot_password_title));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(ForgotPasswordActivity.this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
    }

    /**
     * Handles clicks here without passing them to BaseActivity. The ll_custom_ab_left id finishes
     * the screen.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ll_custom_ab_left:
                finish();
                break;
            case R.id.ll_reset_password:
                if (isValid()) {
                    hideKeyboard(mParentContainerLayout);
                    hitResetPasswordApi();
                }
                break;
            case R.id.tv_otp:
                startActivity(new Intent(this, ResetPasswordActivityV1.class));
                break;
        }
    }


    /**
     * The empty check comes before the format check, so "" gets error_register_email and "abc"
     * gets error_register_invalid_email. Each failure puts the message on the field and focuses
     * it. The text is not trimmed, so " " is not empty under TextUtils.isEmpty and falls through
     * to the email check.
     */
    private boolean isValid() {

        if (TextUtils.isEmpty(emailIdEditText.getText().toString())) {
            emailIdEditText.setError(getString(R.string.error_register_email));
            emailIdEditText.requestFocus();
            return false;
        } else if (!Utils.isValidEmail(emailIdEditText.getText().toString())) {
            emailIdEditText.setError(getString(R.string.error_register_invalid_email));
            emailIdEditText.requestFocus();
            return false;
        } else
            return true;

    }

    /**
     * Each call uses the app's shared Volley queue. The outcome comes from the "status" field of the JSON
     * body. 200 offers the reset action, 304 shows the server message, and anything else shows a
     * generic failure.
     */
    private void hitResetPasswordApi() {
        RequestQueue requestQueue = null;
        if (Utils.isConnectedToInternet(this)) {
            requestQueue = getVolleySingleton().getRequestQueue();
            showProgressDialog("", getString(R.string.msg_please_wait));

            String url = "http://auth.example//forgot?email=" + Uri.encode(emailIdEditText.getText().toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dismissProgressDialog();
                            try {
                                // The outcome comes from "status" in the JSON body, not from the
                                // HTTP code. A missing "status" or "message" throws JSONException,
                                // which is only printed. In that case no snackbar appears,
                                // although the dialog is already dismissed.
                                if (response.getInt("status") == 200) {
                                    showSnackbarForResetPassword(mParentContainerLayout, response.getString("message"));

                                } else if (response.getInt("status") == 304) {
                                    showSnackbar(mParentContainerLayout, response.getString("message"));
                                } else {
                                    showSnackbar(mParentContainerLayout, getString(R.string.msg_forgot_password_failure));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every Volley failure shows the same generic snackbar, whatever its
                            // cause. That includes network errors and HTTP codes Volley rejects.
                            dismissProgressDialog();
                            NetworkResponse networkResponse = error.networkResponse;
                            Snackbar.make(mParentContainerLayout, getString(R.string.msg_forgot_password_failure), Snackbar.LENGTH_LONG).show();
                        }
                    });

            if (Utils.isConnectedToInternet(this))
                requestQueue.add(jsObjRequest);
            else
                Snackbar.make(mParentContainerLayout, getString(R.string.error_no_internet_msg), Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(mParentContainerLayout, getString(R.string.error_no_internet_msg), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The LENGTH_INDEFINITE snackbar stays until it is dismissed or replaced. Its action reads the
     * email field when tapped, so an edit made after the request changes what is passed under
     * "email".
     */
    private void showSnackbarForResetPassword(View view, String message) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.reset_password_title), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivityV1.class);
                Bundle bundle = new Bundle();
                bundle.putString("email", emailIdEditText.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.green));
        snackbar.show();
    }
}
