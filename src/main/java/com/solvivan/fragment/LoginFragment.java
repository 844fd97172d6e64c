/*
 * Collects an email or mobile number and a password, checks them locally, then posts a login
 * request and stores the returned session on success. onClick validates the input and calls
 * hitLoginApi, which builds the body, starts the call and registers the result callback. A
 * successful reply fills shared preferences before the host LoginActivity moves to the home
 * screen.
 */
package com.solvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvivan.R;
import com.solvivan.activity.LoginActivity;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText mUserEmailEditText, mUserPasswordEditText;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mUserEmailEditText = (EditText) view.findViewById(R.id.et_login_email_id);
        mUserPasswordEditText = (EditText) view.findViewById(R.id.et_login_password);
        view.findViewById(R.id.tv_login_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        hideKeyboard(view);
        String user = mUserEmailEditText.getText().toString();
        // Checks run in order and stop at the first failure: the identifier must pass the email or
        // the mobile check, and then the password must be non-empty.
        if (!Utils.isValidEmail(user) && !Utils.isValidMobile(user)) {
            mUserEmailEditText.setError(getString(R.string.error_invalid_email_or_mobile));
        } else if (mUserPasswordEditText.getText().toString().isEmpty()) {
            mUserPasswordEditText.setError(getString(R.string.error_register_password));
        } else {
            hitLoginApi(user);
        }
    }

    private void hitLoginApi(String user) {
        JSONObject jsonObject = new JSONObject();
        JSONObject childObject = new JSONObject();
        try {
            // The key follows the same test as onClick: a valid email goes under email, and
            // anything else, which must have passed the mobile check, goes under phone. The body
            // is shaped as a user object holding the identifier, the password, the same password
            // again as password_confirmation, and the locale.
            childObject.put(Utils.isValidEmail(user) ? "email" : "phone", user);
            childObject.put("password", mUserPasswordEditText.getText().toString());
            childObject.put("password_confirmation", mUserPasswordEditText.getText().toString());
            childObject.put("locale", new SharedPreferencesData(getActivity()).getLanguage());
            jsonObject.put("user", childObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Results results = new Results(getActivity());
        results.userLogin(jsonObject);
        results.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType result) {
                try {
                    JSONObject response = new JSONObject(result.getStringResponse());
                    // Only a status field of 200 counts as success. The session values are saved
                    // before goToHome so the next screen can read them, and any other status shows
                    // the server's message.
                    if (response.getInt("status") == 200) {
                        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(getActivity());
                        sharedPreferencesData.setUserSessionToken(response.getString("session_token"));
                        sharedPreferencesData.setUserSessionUUID(response.getString("session_uuid"));
                        sharedPreferencesData.setUsername(response.getString("session_name"));
                        ((LoginActivity) getActivity()).goToHome();
                    } else {
                        showMessage(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                showMessage(getString(R.string.msg_login_error));
            }
        });
    }
}
