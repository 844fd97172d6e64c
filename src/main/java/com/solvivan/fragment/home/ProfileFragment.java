/*
 * Shows the signed-in user's profile in a form and lets them edit and save it. On the first
 * onCreateView it inflates the layout once, wires the save button and requests the user detail
 * using the session UUID and language from shared preferences. A status 200 reply fills the form
 * and caches name, pincode and aadhar in shared preferences. Pressing save checks connectivity,
 * validates with isValid and posts a JSON body built from the form. On status 200 the typed values
 * are written back to preferences, and showProgressBar and hideProgressBar bracket each request.
 */
package com.solvivan.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.fragment.BaseFragment;
import com.solvivan.models.home.ProfileModel;
import com.solvivan.models.home.ProfileUpdateModel;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The inflated root is kept on the instance, so a later onCreateView call returns the same
     * tree instead of rebuilding it.
     */
    private View view;
    private EditText mUserNameEditText, mUserPhoneNumberEditText, mUserEmailIdEditText, mUserPincodeEditText, mUserAadharNumberEditText;
    private TextView mProfileSaveTextView, tvNameError, tvPhoneError, tvEmailError, tvPinCodeError;
    private ProgressBar mUserProfileProgressBar;
    private RelativeLayout rlUpdateProfile;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only null on the first call; later calls on this instance skip view lookup, listener
        // wiring and a second profile fetch.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_profile, container, false);
            // initializeViews must run first because setOnClickListener and fetchUserDetail,
            // through showProgressBar, use the fields it assigns; reversing the order would hit
            // null views.
            initializeViews();
            setOnClickListener();
            fetchUserDetail();
        }

        return view;
    }

    /**
     * Method is used to initialize views.
     */
    private void initializeViews() {
        mUserNameEditText = (EditText) view.findViewById(R.id.et_profile_user_name);
        mUserPhoneNumberEditText = (EditText) view.findViewById(R.id.et_profile_phone_number);
        mUserEmailIdEditText = (EditText) view.findViewById(R.id.et_profile_email_id);
        mUserPincodeEditText = (EditText) view.findViewById(R.id.et_profile_pincode);
        mUserAadharNumberEditText = (EditText) view.findViewById(R.id.et_profile_aadhar_number);
        tvNameError = (TextView) view.findViewById(R.id.tv_name_error);
        tvPhoneError = (TextView) view.findViewById(R.id.tv_phone_error);
        tvEmailError = (TextView) view.findViewById(R.id.tv_email_error);
        tvPinCodeError = (TextView) view.findViewById(R.id.tv_pin_code_error);
        mUserProfileProgressBar = (ProgressBar) view.findViewById(R.id.pb_user_profile);
        mProfileSaveTextView = (TextView) view.findViewById(R.id.btn_profile_save_changes);
        rlUpdateProfile = (RelativeLayout) view.findViewById(R.id.rl_update_profile);
    }

    /**
     * Method is used to set onclick on view.
     */
    private void setOnClickListener() {
        mProfileSaveTextView.setOnClickListener(this);
    }

    /**
     * Method is used to call api for fetch user detail.
     */
    private void fetchUserDetail() {
        showProgressBar();
        // The value passed to userDetail is the session UUID followed by "&locale=" and the stored
        // language, for example "abc123&locale=en".
        String params = new SharedPreferencesData(getActivity()).getUserSessionUUID() + "&locale=" + new SharedPreferencesData(getActivity()).getLanguage();
        Results results = new Results(getActivity());
        results.userDetail(params);
        results.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType responseType) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                // Only status 200 fills the form. Any other status, or a body that is not a
                // profile, just removes the progress overlay and shows no message.
                try {
                    ProfileModel profileModel = new Gson().fromJson(responseType.getStringResponse(), ProfileModel.class);
                    if (profileModel.getStatus() == 200) {
                        setUserProfileData(profileModel);
                    } else {
                        hideProgressBar();
                    }
                } catch (Exception e) {
                    hideProgressBar();
                }
            }

            @Override
            public void onError(String message) {
                // A failed fetch only removes the overlay, with no message, and does not check
                // getActivity first, unlike the update callbacks.
                hideProgressBar();
            }
        });
    }

    /**
     * Method use to set user profile data
     *
     * @param profileModel fetched user profile
     */
    private void setUserProfileData(ProfileModel profileModel) {
        // The name is cached even when the reply holds null, while pincode and aadhar are cached
        // only when non-null, so an earlier stored value survives a reply that lacks them.
        new SharedPreferencesData(getActivity()).setUsername(profileModel.getName());
        if (profileModel.getPincode() != null) {
            new SharedPreferencesData(getActivity()).setUserPincode(profileModel.getPincode());
        }
        if (profileModel.getAadhar() != null) {
            new SharedPreferencesData(getActivity()).setUserAadhar(profileModel.getAadhar());
        }
        mUserNameEditText.setText(profileModel.getName());
        mUserEmailIdEditText.setText(profileModel.getEmail());
        // Email and phone become read-only only after a successful load; they are still validated
        // in isValid and sent in the update body.
        mUserEmailIdEditText.setEnabled(false);
        mUserPhoneNumberEditText.setText(profileModel.getPhone());
        mUserPhoneNumberEditText.setEnabled(false);

        // The literal string "null" counts as absent here so the field stays empty rather than
        // showing that word, although the check above still caches "null" in preferences.
        if (profileModel.getPincode() != null && !profileModel.getPincode().equals("null")) {
            mUserPincodeEditText.setText(profileModel.getPincode());
        }
        if (profileModel.getAadhar() != null && !profileModel.getAadhar().equals("null")) {
            mUserAadharNumberEditText.setText(profileModel.getAadhar());
        }
        hideProgressBar();
    }

    /**
     * Method is used to update user detail .
     */
    private void updateUserProfile() {
        showProgressBar();
        Results results = new Results(getActivity());
        // The body is built from whatever the form holds at the moment the save tap passes
        // validation.
        results.updateUserDetail(createProfileJsonObject());
        results.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType responseType) {
                if (getActivity() == null) return;
                // The overlay is hidden before parsing, so every outcome, including a parse
                // failure, leaves it removed.
                hideProgressBar();
                try {
                    ProfileUpdateModel profileUpdateModel = new Gson().fromJson(responseType.getStringResponse(), ProfileUpdateModel.class);
                    if (profileUpdateModel.getStatus() == 200) {
                        // Preferences are updated only on status 200; any other status shows the
                        // server's message and leaves the cached values as they were.
                        setUserUpdatedProfile();
                        showMessage(profileUpdateModel.getMessage());
                    } else {
                        showMessage(profileUpdateModel.getMessage());
                    }
                } catch (Exception e) {
                    // Also covers an empty body: Gson returns null for it, so calling getStatus
                    // throws NullPointerException, which lands here and shows the generic message.
                    showMessage(getString(R.string.something_went_wrong_text));
                }
            }

            @Override
            public void onError(String message) {
                if (getActivity() == null) return;
                hideProgressBar();
                showMessage(getString(R.string.something_went_wrong_text));
            }
        });
    }

    /**
     * Method use to store the updated profile in shared preferences
     */
    private void setUserUpdatedProfile() {
        // Values come from the EditTexts rather than the server reply, so the cache holds exactly
        // what was typed; an empty aadhar field is stored as "".
        new SharedPreferencesData(getActivity()).setUsername(mUserNameEditText.getText().toString());
        new SharedPreferencesData(getActivity()).setUserPincode(mUserPincodeEditText.getText().toString());
        new SharedPreferencesData(getActivity()).setUserAadhar(mUserAadharNumberEditText.getText().toString());
    }

    /**
     * Method use to create json object for update user detail
     *
     * @return request body wrapping the user fields under "user"
     */
    private JSONObject createProfileJsonObject() {
        // The resulting shape is {"user": {"name", "email", "phone", "pincode", "aadhaar",
        // "uuid"}}, with every value a string and the aadhar value under the key "aadhaar".
        JSONObject parameterJsonObject = new JSONObject();
        JSONObject userJsonObject = new JSONObject();
        try {
            userJsonObject.put("name", mUserNameEditText.getText().toString());
            userJsonObject.put("email", mUserEmailIdEditText.getText().toString());
            userJsonObject.put("phone", mUserPhoneNumberEditText.getText().toString());
            userJsonObject.put("pincode", mUserPincodeEditText.getText().toString());
            userJsonObject.put("aadhaar", mUserAadharNumberEditText.getText().toString());
            userJsonObject.put("uuid", new SharedPreferencesData(getActivity()).getUserSessionUUID());
            parameterJsonObject.put("user", userJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameterJsonObject;
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.btn_profile_save_changes:
                // Connectivity is checked before validation, so an offline tap shows the
                // no-internet message and leaves the error labels as they were.
                if (Utils.isConnectedToInternet(getActivity())) {
                    if (isValid()) {
                        updateUserProfile();
                    }
                } else {
                    showMessage(getString(R.string.error_no_internet_msg));
                }
                break;
        }
    }

    /**
     * Method is used to validate edit text view.
     *
     * @return boolean value for valid/invalid edittext.
     */
    private boolean isValid() {
        // Every check runs rather than stopping at the first failure, so all bad fields are
        // flagged on one tap. When two checks on one field both fail, the message set second wins;
        // for example, if the empty-phone and isValidMobile checks both fail, the invalid-number
        // text replaces the empty-number text.
        boolean isValid = true;
        // Labels are reset to INVISIBLE, so they keep their layout space and the form does not
        // shift; error markers set on the EditTexts by earlier taps are not cleared here.
        clearErrorView();
        if (TextUtils.isEmpty(mUserNameEditText.getText().toString())) {
            tvNameError.setText(getString(R.string.sign_up_screen_name_error_text));
            tvNameError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserNameEditText);
            isValid = false;
        }
        if (TextUtils.isEmpty(mUserPhoneNumberEditText.getText().toString())) {
            tvPhoneError.setText(getString(R.string.sign_up_screen_phone_number_error_text));
            tvPhoneError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserPhoneNumberEditText);
            isValid = false;
        }
        if (!Utils.isValidMobile(mUserPhoneNumberEditText.getText().toString())) {
            tvPhoneError.setText(getString(R.string.sign_up_screen_phone_number_invalid_error_text));
            tvPhoneError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserPhoneNumberEditText);
            isValid = false;
        }
        if (TextUtils.isEmpty(mUserEmailIdEditText.getText().toString())) {
            tvEmailError.setText(getString(R.string.sign_up_screen_email_id_error_text));
            tvEmailError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserEmailIdEditText);
            isValid = false;
        }
        if (!Utils.isValidEmail(mUserEmailIdEditText.getText().toString())) {
            tvEmailError.setText(getString(R.string.sign_up_screen_email_id_invalid_error_text));
            tvEmailError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserEmailIdEditText);
            isValid = false;
        }
        if (TextUtils.isEmpty(mUserPincodeEditText.getText().toString())) {
            tvPinCodeError.setText(getString(R.string.sign_up_screen_pincode_error_text));
            tvPinCodeError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserPincodeEditText);
            isValid = false;
        } else if (mUserPincodeEditText.getText().toString().length() != 6) {
            tvPinCodeError.setText(getString(R.string.enter_pincode_valid_text));
            tvPinCodeError.setVisibility(View.VISIBLE);
            setErrorEditText(mUserPincodeEditText);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Method is used to clear error view
     */
    private void clearErrorView() {
        tvNameError.setVisibility(View.INVISIBLE);
        tvPhoneError.setVisibility(View.INVISIBLE);
        tvEmailError.setVisibility(View.INVISIBLE);
        tvPinCodeError.setVisibility(View.INVISIBLE);
    }

    /**
     * Method is used to set error edittext
     *
     * @param editText EditText
     */
    private void setErrorEditText(EditText editText) {
        // The EditText only gets an error marker with empty text, because the readable message is
        // carried by the matching TextView label.
        editText.setError("");
    }

    /**
     * Method use to show progress bar
     */
    private void showProgressBar() {
        // The RelativeLayout overlay appears together with the spinner while a request runs;
        // hiding both with GONE removes them from layout entirely.
        rlUpdateProfile.setVisibility(View.VISIBLE);
        mUserProfileProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Method use to hide progress bar
     */
    private void hideProgressBar() {
        rlUpdateProfile.setVisibility(View.GONE);
        mUserProfileProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard and the EditText cursors.
     */
    public void hideKeyboardAndCursors() {
        // Both public cursor helpers use view and the EditText fields set in initializeViews, so
        // they should be called only after onCreateView has run.
        hideKeyboard(view);
        hideEditTextCursor();
    }

    /**
     * Hides the keyboard and shows the EditText cursors.
     */
    public void hideKeyboardShowCursors() {
        hideKeyboard(view);
        showEditTextCursor();
    }

    /**
     * Makes the EditText cursors invisible.
     */
    private void hideEditTextCursor() {
        // Only the name, aadhar and pincode cursors are toggled, which leaves out the email and
        // phone fields that are disabled after a profile load.
        mUserNameEditText.setCursorVisible(false);
        mUserAadharNumberEditText.setCursorVisible(false);
        mUserPincodeEditText.setCursorVisible(false);
    }

    /**
     * Makes the EditText cursors visible.
     */
    private void showEditTextCursor() {
        mUserNameEditText.setCursorVisible(true);
        mUserAadharNumberEditText.setCursorVisible(true);
        mUserPincodeEditText.setCursorVisible(true);
    }
}
