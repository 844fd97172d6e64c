/*
 * Gathers an organization's details on one page of the add-organization flow: type, name, phone
 * numbers, pin code, address, category, description texts and a logo. Views are inflated and wired
 * once, and a simulated tap on the public label starts the type selection in step with isPublic.
 * Extra phone numbers can be added as rows. Next runs isValid, which clears every error label,
 * checks fields in a fixed order and stops at the first failure. On success it asks the hosting
 * AddOrganizationActivity for page 2. Tapping the logo opens the FishBun album picker, and
 * onActivityResult stores and shows the picked file.
 */
package com.solvivan.fragment.addorganization;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.activity.AddOrganizationActivity;
import com.solvivan.fragment.BaseFragment;
import com.solvivan.utils.Utils;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class OrgDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to setPickerCount, so the picker allows one image; its limit message and the use of
     * only the first returned path both rely on that.
     */
    private static int IMAGE_PICKER_COUNT = 1;

    private View view;
    private TextView tvOrgTypePrivate, tvOrgTypePublic, btnNext;
    private TextView tvAboutOrgCharLimit, tvWhySolvivanCharLimit, tvOrgLogo, tvOrgCategory;
    private EditText etName, etEmail, etPinCode, etOrgAddress, etPanCard, etAboutOrg, etWhySolvivan;
    private Spinner spOrgCategory;

    private ImageView ivOrgLogo;
    /**
     * Empty until onActivityResult stores the first path returned by the picker.
     */
    private String orgLogoPath = "";

    /**
     * Set to true by the constructor, then kept matching whichever type label onClick last
     * selected.
     */
    private boolean isPublic;
    private EditText etPhoneNumber;
    private TextView tvAddPhone;
    private LinearLayout llMorePhone;
    /**
     * Errors here are shown through separate labels toggled by visibility; clearValidationError
     * hides them all before each isValid run.
     */
    private TextView tvNameError, tvPhoneError, tvEmailError, tvPinCodeError, tvOrgAddressError, tvCategoryError;
    /**
     * Numbers accepted through the add label. Once it holds at least one entry, isValidMobileAdded
     * no longer requires the phone field to be filled.
     */
    private ArrayList<String> morePhoneList;

    public OrgDetailsFragment() {
        isPublic = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_org_details, container, false);
            initializeViews();
            setListeners();
            // performClick runs onClick for the public label, so its selected state matches
            // isPublic from the first display. It must come after setListeners, or the click would
            // reach no listener.
            tvOrgTypePublic.performClick();
        }

        return view;
    }

    private void setListeners() {

        tvOrgTypePrivate.setOnClickListener(this);
        tvOrgTypePublic.setOnClickListener(this);
        tvAddPhone.setOnClickListener(this);
        llMorePhone.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        ivOrgLogo.setOnClickListener(this);
        tvOrgCategory.setOnClickListener(this);

        // The category picked in the spinner is written to the label, which isValid checks.
        spOrgCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvOrgCategory.setText(parent.getItemAtPosition(position).toString());
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The limit hint is visible only while the field is empty and is re-checked on every
        // change. Typing "a" hides it, and deleting it again shows it.
        etAboutOrg.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etAboutOrg.getText().toString().isEmpty()) {
                    tvAboutOrgCharLimit.setVisibility(View.VISIBLE);
                } else {
                    tvAboutOrgCharLimit.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Same show-when-empty rule as the about field, applied to its own hint.
        etWhySolvivan.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etWhySolvivan.getText().toString().isEmpty()) {
                    tvWhySolvivanCharLimit.setVisibility(View.VISIBLE);
                } else {
                    tvWhySolvivanCharLimit.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initializeViews() {

        tvOrgTypePrivate = view.findViewById(R.id.tv_org_type_private);
        tvOrgTypePublic = view.findViewById(R.id.tv_org_type_public);
        etName = view.findViewById(R.id.et_name);
        etEmail = view.findViewById(R.id.et_email);
        etPinCode = view.findViewById(R.id.et_pincode);
        etOrgAddress = view.findViewById(R.id.et_org_address);
        etPanCard = view.findViewById(R.id.et_pan_number);
        etAboutOrg = view.findViewById(R.id.et_about_org);
        etWhySolvivan = view.findViewById(R.id.et_why_solvivan);
        tvOrgCategory = view.findViewById(R.id.tv_org_category);
        spOrgCategory = view.findViewById(R.id.spinner_org_category);
        tvAboutOrgCharLimit = view.findViewById(R.id.tv_about_org_char_limit);
        tvWhySolvivanCharLimit = view.findViewById(R.id.tv_why_solvivan_char_limit);
        tvOrgLogo = view.findViewById(R.id.tv_org_logo);
        ivOrgLogo = view.findViewById(R.id.iv_org_logo);
        btnNext = view.findViewById(R.id.btn_next);

        etPhoneNumber = view.findViewById(R.id.et_phone);
        tvAddPhone = view.findViewById(R.id.tv_add_number);
        llMorePhone = view.findViewById(R.id.ll_more_phone);

        tvNameError = view.findViewById(R.id.tv_name_error);
        tvPhoneError = view.findViewById(R.id.tv_phone_error);
        tvEmailError = view.findViewById(R.id.tv_email_error);
        tvPinCodeError = view.findViewById(R.id.tv_pin_code_error);
        tvOrgAddressError = view.findViewById(R.id.tv_org_address_error);
        tvCategoryError = view.findViewById(R.id.tv_category_error);

        morePhoneList = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The two type labels act as a radio pair: each tap selects one, deselects the other
            // and sets isPublic to match.
            case R.id.tv_org_type_private:

                tvOrgTypePrivate.setSelected(true);
                tvOrgTypePublic.setSelected(false);
                isPublic = false;
                break;

            case R.id.tv_org_type_public:

                tvOrgTypePrivate.setSelected(false);
                tvOrgTypePublic.setSelected(true);
                isPublic = true;
                break;

            case R.id.tv_add_number:
                if (isValidPhone()) {
                    addAnotherMobile();
                }
                break;

            // Page index 2 is requested only after every check in isValid passes;
            // PersonalDetailsFragment leaves its page with index 1.
            case R.id.btn_next:
                if (isValid()) {
                    ((AddOrganizationActivity) getActivity()).setFragmentPage(2, true);
                }
                break;

            // Tapping the category label opens the spinner's dropdown; the selection listener
            // writes the chosen item back into the label.
            case R.id.tv_org_category:
                spOrgCategory.performClick();
                break;

            case R.id.iv_org_logo:
                selectPhoto();
                break;
        }
    }

    /**
     * The typed field is checked only while no extra number has been added; with one or more rows
     * it returns true whatever the field holds. Unlike isValidPhone, it trims before calling
     * Utils.isValidMobile and reports both failures in tvPhoneError.
     */
    private boolean isValidMobileAdded() {

        if (morePhoneList != null && morePhoneList.size() == 0) {

            if (etPhoneNumber.getText().toString().trim().isEmpty()) {
                tvPhoneError.setText(getString(R.string.error_empty_phone_number));
                tvPhoneError.setVisibility(View.VISIBLE);
                etPhoneNumber.requestFocus();
                return false;
            } else if (!Utils.isValidMobile(etPhoneNumber.getText().toString().trim())) {
                tvPhoneError.setText(getString(R.string.error_invalid_phone_number));
                tvPhoneError.setVisibility(View.VISIBLE);
                etPhoneNumber.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Checks run in the order name, phone, pin code, address, category. The first failure shows
     * its label, focuses the field and returns false, so at most one error label is visible after
     * a run. Email, PAN and the description fields are not checked here.
     */
    private boolean isValid() {

        clearValidationError();

        if (etName.getText().toString().trim().isEmpty()) {
            tvNameError.setVisibility(View.VISIBLE);
            etName.requestFocus();
            return false;
        } else if (!isValidMobileAdded()) {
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
        } else if (etOrgAddress.getText().toString().trim().isEmpty()) {
            tvOrgAddressError.setVisibility(View.VISIBLE);
            etOrgAddress.requestFocus();
            return false;
        } else if (tvOrgCategory.getText().toString().trim().isEmpty()) {
            tvCategoryError.setVisibility(View.VISIBLE);
            tvOrgCategory.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * INVISIBLE rather than GONE keeps each label's space, so the form does not shift when an
     * error appears.
     */
    private void clearValidationError() {

        tvNameError.setVisibility(View.INVISIBLE);
        tvPhoneError.setVisibility(View.INVISIBLE);
        tvEmailError.setVisibility(View.INVISIBLE);
        tvPinCodeError.setVisibility(View.INVISIBLE);
        tvOrgAddressError.setVisibility(View.INVISIBLE);
        tvCategoryError.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the FishBun album with Glide loading thumbnails, a camera option and a one-image limit
     * that closes the picker once reached. The chosen path comes back through onActivityResult.
     */
    private void selectPhoto() {
        FishBun.with(this)
                .setImageAdapter(new GlideAdapter())
                .setAlbumThumbnailSize(150)
                .setActionBarColor(Color.parseColor("#000000"), Color.parseColor("#050707"))
                .setPickerCount(IMAGE_PICKER_COUNT)
                .setCamera(true)
                .textOnImagesSelectionLimitReached("Cant select more than 1 image")
                .textOnNothingSelected("Image not selected")
                .setButtonInAlbumActivity(true)
                .setReachLimitAutomaticClose(true)
                .startAlbum();
    }

    /**
     * An empty field is reported through tvPhoneError. A bad format instead sets the hint string
     * as the field's own error, leaving tvPhoneError unchanged. The format check receives the
     * untrimmed text.
     */
    private boolean isValidPhone() {

        if (etPhoneNumber.getText().toString().trim().isEmpty()) {
            tvPhoneError.setText(getString(R.string.error_empty_phone_number));
            tvPhoneError.setVisibility(View.VISIBLE);
            etPhoneNumber.requestFocus();
            return false;
        } else if (!Utils.isValidMobile(etPhoneNumber.getText().toString())) {
            etPhoneNumber.setError(getString(R.string.hint_phone_number));
            return false;
        }

        return true;
    }

    /**
     * Appends a row 5 dp below the last one showing the trimmed number and records the same string
     * in morePhoneList. It then clears and refocuses the field.
     */
    private void addAnotherMobile() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dipToPixels(5, getActivity()), 0, 0);

        final TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.add_more_layout, null);
        textView.setLayoutParams(layoutParams);
        textView.setText(etPhoneNumber.getText().toString().trim());
        morePhoneList.add(etPhoneNumber.getText().toString().trim());
        etPhoneNumber.setText("");
        etPhoneNumber.requestFocus();
        llMorePhone.addView(textView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 27 is the request code of the FishBun album picker
        if (requestCode == 27 && resultCode == Activity.RESULT_OK) {

            // With no result data, orgLogoPath and the logo label keep their previous values.
            if (data != null) {

                // The picker returns its paths under "intent_path"; only the first is used,
                // matching the one-image limit.
                ArrayList<String> pickedPaths = data.getStringArrayListExtra("intent_path");
                orgLogoPath = pickedPaths.get(0);

                // For "/storage/pics/logo.png", splitting on "/" gives ["", "storage", "pics",
                // "logo.png"], so the last part, "logo.png", becomes the label text.
                ArrayList<String> pathParts = new ArrayList<>(Arrays.asList(orgLogoPath.split("/")));

                // show only the file name of the picked logo
                tvOrgLogo.setText(pathParts.get(pathParts.size() - 1));

            }

        }
    }
}
