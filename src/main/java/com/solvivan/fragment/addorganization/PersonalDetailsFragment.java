/*
 * Validates a person's name, phone, email, pin code and designation before the add-organization
 * flow moves on. Views are inflated and looked up once, and Next is the only view given a
 * listener. Tapping it runs isValid, which hides all error labels and then checks the fields in a
 * fixed order, stopping at the first failure by showing that label and focusing the field. When
 * every check passes, the hosting AddOrganizationActivity is asked to show page 1.
 */
package com.solvivan.fragment.addorganization;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.activity.AddOrganizationActivity;
import com.solvivan.fragment.BaseFragment;
import com.solvivan.utils.Utils;

public class PersonalDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so returning to this page reuses the same tree and the
     * values already typed.
     */
    private View view;
    private TextInputLayout tilName;
    private EditText etName, etEmail, etPhone, etPinCode, etDesignation;
    private TextView tvNameError, tvPhoneError, tvEmailError, tvPinCodeError, tvDesignationError;
    private TextView btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_personal_details, container, false);
            initializeViews();
            setListeners();
        }

        return view;
    }

    private void setListeners() {

        btnNext.setOnClickListener(this);
    }

    private void initializeViews() {

        tilName = view.findViewById(R.id.til_name);
        etName = view.findViewById(R.id.et_name);
        etEmail = view.findViewById(R.id.et_email);
        etPhone = view.findViewById(R.id.et_phone);
        etPinCode = view.findViewById(R.id.et_pincode);
        etDesignation = view.findViewById(R.id.et_designation);

        tvNameError = view.findViewById(R.id.tv_name_error);
        tvPhoneError = view.findViewById(R.id.tv_phone_error);
        tvEmailError = view.findViewById(R.id.tv_email_error);
        tvPinCodeError = view.findViewById(R.id.tv_pin_code_error);
        tvDesignationError = view.findViewById(R.id.tv_designation_error);

        btnNext = view.findViewById(R.id.btn_next);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The cast requires the host to be AddOrganizationActivity; any other host would
                // throw ClassCastException here.
                if (isValid()) {
                    ((AddOrganizationActivity)getActivity()).setFragmentPage(1, true);
                }
                break;
        }
    }

    /**
     * Checks run in the order name, phone, email, pin code, designation, and only the first
     * failing field gets its label shown and focus. The email empty check does not trim, so "  "
     * passes it and is then judged by Utils.isValidEmail.
     */
    private boolean isValid() {

        clearValidationError();

        if (etName.getText().toString().trim().isEmpty()) {
            tvNameError.setVisibility(View.VISIBLE);
            etName.requestFocus();
            return false;
        } else if (etPhone.getText().toString().trim().isEmpty()) {
            tvPhoneError.setText(getString(R.string.error_empty_phone_number));
            tvPhoneError.setVisibility(View.VISIBLE);
            etPhone.requestFocus();
            return false;
        } else if (!Utils.isValidMobile(etPhone.getText().toString().trim())) {
            tvPhoneError.setText(getString(R.string.error_invalid_phone_number));
            tvPhoneError.setVisibility(View.VISIBLE);
            etPhone.requestFocus();
            return false;
        } else if (etEmail.getText().toString().isEmpty()) {
            tvEmailError.setText(getString(R.string.error_empty_email));
            tvEmailError.setVisibility(View.VISIBLE);
            etEmail.requestFocus();
            return false;
        } else if (!Utils.isValidEmail(etEmail.getText().toString())) {
            tvEmailError.setText(getString(R.string.error_invalid_email));
            tvEmailError.setVisibility(View.VISIBLE);
            etEmail.requestFocus();
            return false;
        } else if (etPinCode.getText().toString().trim().isEmpty()) {
            tvPinCodeError.setText(getString(R.string.error_empty_pin_code));
            tvPinCodeError.setVisibility(View.VISIBLE);
            etPinCode.requestFocus();
            return false;
        } else if (etPinCode.getText().toString().trim().length() < 6) {
            tvPinCodeError.setText(getString(R.string.error_invalid_pin_code));
            tvPinCodeError.setVisibility(View.VISIBLE);
            etPinCode.requestFocus();
            return false;
        } else if (etDesignation.getText().toString().trim().isEmpty()) {
            tvDesignationError.setVisibility(View.VISIBLE);
            etDesignation.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * INVISIBLE keeps each label's space reserved, so showing an error does not shift the fields
     * below it.
     */
    private void clearValidationError() {

        tvNameError.setVisibility(View.INVISIBLE);
        tvPhoneError.setVisibility(View.INVISIBLE);
        tvEmailError.setVisibility(View.INVISIBLE);
        tvPinCodeError.setVisibility(View.INVISIBLE);
        tvDesignationError.setVisibility(View.INVISIBLE);

    }
}
