/*
 * Collects extra email addresses and phone numbers for an organization member, one entry at a
 * time. onCreateView inflates the layout once, finds its views and registers this fragment as
 * their click listener. Tapping an add label runs the matching validator. Only when it passes is
 * the trimmed input copied into a list and shown as a new row under its field. Each list grows in
 * step with the rows appended to its container.
 */
package com.solvivan.fragment.addorganization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.fragment.BaseFragment;
import com.solvivan.utils.Utils;

import java.util.ArrayList;

public class AddMemberFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "AddMemberFragment";

    /**
     * Kept across onCreateView calls, so the layout is inflated only once and a later call returns
     * the same tree with its added rows.
     */
    private View view;
    private EditText etEmailId;
    private TextView tvAddEmail, btnAddOrg;
    private LinearLayout llMoreEmails, llMorePhone;
    private EditText etPhoneNumber;
    private TextView tvAddPhone;

    /**
     * Trimmed values accepted so far, in the order their rows were appended by addAnotherEmail and
     * addAnotherMobile.
     */
    private ArrayList<String> moreEmailList;
    private ArrayList<String> morePhoneList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_add_member, container, false);
            // initializeViews must run before setListeners, because the listeners are attached to
            // the views it looks up.
            initializeViews();
            setListeners();
        }

        return view;
    }

    private void setListeners() {
        tvAddEmail.setOnClickListener(this);
        tvAddPhone.setOnClickListener(this);
        llMoreEmails.setOnClickListener(this);
        llMorePhone.setOnClickListener(this);
    }

    private void initializeViews() {

        etEmailId = view.findViewById(R.id.et_email);
        tvAddEmail = view.findViewById(R.id.tv_add_email);
        llMoreEmails = view.findViewById(R.id.ll_more_emails);

        etPhoneNumber = view.findViewById(R.id.et_phone);
        tvAddPhone = view.findViewById(R.id.tv_add_number);
        llMorePhone = view.findViewById(R.id.ll_more_phone);

        btnAddOrg = view.findViewById(R.id.tv_add_org);

        moreEmailList = new ArrayList<>();
        morePhoneList = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. An add label adds a row only when its validator
        // returns true; otherwise the field keeps its text and shows the error.
        switch (view.getId()) {
            case R.id.tv_add_email:
                if (isValidEmail()) {
                    addAnotherEmail();
                }
                break;

            case R.id.ll_more_emails:
                break;

            case R.id.tv_add_number:
                if (isValidPhone()) {
                    addAnotherMobile();
                }
                break;

        }
    }

    private void addAnotherMobile() {

        // Each new row wraps its text and sits 5 dp below the previous one; dipToPixels turns that
        // into pixels for the current display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dipToPixels(5, getActivity()), 0, 0);

        // Inflating with a null parent leaves the row without layout params, so they are set
        // explicitly before it is added.
        final TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.add_more_layout, null);
        textView.setLayoutParams(layoutParams);
        textView.setText(etPhoneNumber.getText().toString().trim());
        // The label and the list get the same trimmed string, for example " 98765 " becomes
        // "98765". The field is then cleared and refocused, so the next number can be typed
        // straight away.
        morePhoneList.add(etPhoneNumber.getText().toString().trim());
        etPhoneNumber.setText("");
        etPhoneNumber.requestFocus();
        llMorePhone.addView(textView);
    }

    private void addAnotherEmail() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dipToPixels(5, getActivity()), 0, 0);

        final TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.add_more_layout, null);
        textView.setLayoutParams(layoutParams);
        textView.setText(etEmailId.getText().toString().trim());
        // Stores the same trimmed text shown in the row; the field is emptied afterwards, so one
        // entry is never added twice from a single typing.
        moreEmailList.add(etEmailId.getText().toString().trim());
        etEmailId.setText("");
        etEmailId.requestFocus();
        llMoreEmails.addView(textView);

    }

    /**
     * The empty check trims, so "   " counts as empty, but the format check passes the untrimmed
     * text to Utils.isValidEmail. The first failure is shown with setError on the field itself.
     */
    private boolean isValidEmail() {

        if (etEmailId.getText().toString().trim().isEmpty()) {
            etEmailId.setError(getString(R.string.error_register_email));
            return false;
        } else if (!Utils.isValidEmail(etEmailId.getText().toString())) {
            etEmailId.setError(getString(R.string.error_register_invalid_email));
            return false;
        }

        return true;
    }

    /**
     * Both the empty case and the format case set the same hint string as the field's error.
     */
    private boolean isValidPhone() {

        if (etPhoneNumber.getText().toString().trim().isEmpty()) {
            etPhoneNumber.setError(getString(R.string.hint_phone_number));
            return false;
        } else if (!Utils.isValidMobile(etPhoneNumber.getText().toString())) {
            etPhoneNumber.setError(getString(R.string.hint_phone_number));
            return false;
        }

        return true;
    }
}
