/*
 * Lets a signed-in user change their password by checking three input fields, sending the old and
 * new values with the stored session UUID to the server, and showing the server's reply as a
 * message. On create, the activity builds the toolbar, binds the views and wires the save button.
 * A save tap runs isValid, which clears and redraws the inline errors. A request is made only when
 * every check passes and the device is online, and both callbacks dismiss the progress dialog
 * before showing a message.
 */
package com.solvivan.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends HeaderActivity {

    /**
     * Only the old and confirm values are sent; the new field is used only in validation, where
     * the confirm text must equal it.
     */
    private EditText mOldPasswordEditText, mNewPasswordEditText, mConfirmPasswordEditText;
    private TextView mOldPwdTextViewError, mNewPwdTextViewError, mConfirmPwdTextViewError, tvTitle,tvMinCharacterPassword;
    private RelativeLayout rl_change_password;
    private ImageView ivBack;
    private Toolbar toolbar;
    private View toolbarView;
    private ImageView ivBackIcon;
    private TextView tvSavePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, because the toolbar and field lookups below read
        // from this layout.
        setContentView(R.layout.activity_change_password);
        configureToolBar();
        initializeViews();
        setOnClickListener();

    }

    @Override
    protected void configureToolBar() {
        // The layout's toolbar becomes the support action bar, and its insets are zeroed so the
        // inflated custom view can span the full width.
        toolbar = (Toolbar) findViewById(R.id.change_password_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        // The custom title view is inflated without a parent and attached through setCustomView
        // below.
        toolbarView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_layout, null);

        tvTitle = (TextView) toolbarView.findViewById(R.id.tv_action_bar_title);
        ivBack = (ImageView) toolbarView.findViewById(R.id.iv_back_icon);
        // A back icon tap goes to this activity's onClick, which maps iv_back_icon to
        // onBackPressed.
        ivBack.setOnClickListener(this);
        // The default home icon and title are hidden so that only the custom view's title and back
        // icon are shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }

        tvTitle.setText(getString(R.string.change_password_text));
    }

    private void initializeViews() {
        mOldPasswordEditText = (EditText) findViewById(R.id.et_old_password);
        mOldPwdTextViewError = (TextView) findViewById(R.id.tv_old_pwd_error);
        mNewPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        mNewPwdTextViewError = (TextView) findViewById(R.id.tv_pwd_error);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
        mConfirmPwdTextViewError = (TextView) findViewById(R.id.tv_confirm_pwd_error);
        rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
        tvSavePassword = (TextView) findViewById(R.id.tv_save_password);
        tvMinCharacterPassword = (TextView) findViewById(R.id.tv_change_password_up_min_character);
    }

    private void setOnClickListener() {
        // Only the save button is registered here; the back icon gets its listener in
        // configureToolBar.
        tvSavePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first, and this switch then handles only the back icon and
        // save button ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back_icon:
                onBackPressed();
                break;
            case R.id.tv_save_password:
                // isValid also updates the inline error views, so it runs on every tap even when
                // no request follows.
                if (isValid()) {
                    hitChangePasswordApi();
                }
                break;
        }
    }

    private void hitChangePasswordApi() {
        // When offline, no request is built and only a message is shown.
        if (Utils.isConnectedToInternet(this)) {
            final JSONObject jsonObject = createJsonObject();
            // The dialog is shown before the request starts, and each callback dismisses it.
            showProgressDialog(getString(R.string.msg_please_wait));
            Results requests = new Results(ChangePasswordActivity.this);
            requests.changePassword(jsonObject);
            requests.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType responseType) {
                    dismissProgressDialog();
                    Log.d("registerResponse", responseType.getStringResponse());
                    setResponse(responseType.getStringResponse());
                }

                @Override
                public void onError(String errorMessage) {
                    dismissProgressDialog();
                    // Any failure shows the same fixed string; the errorMessage passed in is not
                    // displayed.
                    showMessage(getString(R.string.msg_login_error));

                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));
        }
    }

    /**
     * Builds {"user": {"password": ..., "old_password": ..., "uuid": ...}}, with the password
     * taken from the confirm field. If a put throws, the stack trace is printed and the object is
     * returned with only the keys added before the failure.
     */
    private JSONObject createJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject userJson = new JSONObject();
        try {
            userJson.put("password", mConfirmPasswordEditText.getText().toString());
            userJson.put("old_password", mOldPasswordEditText.getText().toString());
            userJson.put("uuid", new SharedPreferencesData(this).getUserSessionUUID());
            jsonObject.put("user", userJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Expects a JSON object with an int "status" and a string "message". Status 200 and any other
     * status both show the message. A null or empty reply shows a generic string, and a malformed
     * reply or missing key only prints a stack trace, so nothing is shown.
     */
    private void setResponse(String response) {
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject responseJSONObject = new JSONObject(response);
                String successMessage = null;

                int status = responseJSONObject.getInt("status");

                if (status == 200) {
                    successMessage = responseJSONObject.getString("message");
                    showMessage(successMessage);

                } else {
                    String errorMessage = responseJSONObject.getString("message");
                    showMessage(errorMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showMessage(getString(R.string.something_went_wrong_text));

        }
    }

    /**
     * Runs all three checks without stopping at the first failure, so every bad field is marked at
     * once. For example, an empty old field, a new field of "abc" and a confirm field of "abc"
     * flag the old and new fields, the confirm field passes because it matches, and the method
     * returns false.
     */
    private boolean isValid() {
        boolean isNewValid = true;
        clearErrorViews();
        // The old password is trimmed, so a value of only spaces counts as empty.
        if (mOldPasswordEditText.getText().toString().trim().isEmpty()) {
            mOldPwdTextViewError.setText(getString(R.string.old_password_error_text));
            tvMinCharacterPassword.setVisibility(View.GONE);
            mOldPwdTextViewError.setVisibility(View.VISIBLE);
            setErrorEditText(mOldPasswordEditText);
            isNewValid = false;
        }

        if (mNewPasswordEditText.getText().toString().trim().isEmpty()) {
            mNewPwdTextViewError.setText(getString(R.string.new_password_error_text));
            mNewPwdTextViewError.setVisibility(View.VISIBLE);
            setErrorEditText(mNewPasswordEditText);
            isNewValid = false;
        } else if (mNewPasswordEditText.getText().toString().length() < 8) {
            // Hides the minimum-length hint while the length error is shown in its place.
            tvMinCharacterPassword.setVisibility(View.GONE);
            mNewPwdTextViewError.setText(getString(R.string.enter_password_valid_text));
            mNewPwdTextViewError.setVisibility(View.VISIBLE);
            setErrorEditText(mNewPasswordEditText);
            isNewValid = false;
        }
        // The confirm field is not trimmed and must match the untrimmed new text exactly.
        if (mConfirmPasswordEditText.getText().toString().isEmpty()) {
            mConfirmPwdTextViewError.setText(getString(R.string.error_empty_confirm_password));
            mConfirmPwdTextViewError.setVisibility(View.VISIBLE);
            setErrorEditText(mConfirmPasswordEditText);
            isNewValid = false;
        } else if (!mConfirmPasswordEditText.getText().toString().equals(mNewPasswordEditText.getText().toString())) {
            mConfirmPwdTextViewError.setText(getString(R.string.error_mismatch_password));
            mConfirmPwdTextViewError.setVisibility(View.VISIBLE);
            setErrorEditText(mConfirmPasswordEditText);
            isNewValid = false;
        }
        return isNewValid;
    }

    private void clearErrorViews() {
        // INVISIBLE keeps each error row's space in the layout, so lines do not shift when errors
        // appear or clear.
        mOldPwdTextViewError.setVisibility(View.INVISIBLE);
        mNewPwdTextViewError.setVisibility(View.INVISIBLE);
        mConfirmPwdTextViewError.setVisibility(View.INVISIBLE);
    }

    private void setErrorEditText(EditText editText) {
        // A non-null message puts the field into the platform error state; the readable text goes
        // to the TextView under the field.
        editText.setError("");
    }
}
