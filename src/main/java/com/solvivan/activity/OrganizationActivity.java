/*
 * Collects where the user stands in a tiered organization before entering the app. A belong-to
 * choice decides how many of four nested levels (Sambhag, Bhag, Anchal, Sanch) must be filled.
 * Each level pairs a read-only text field with a spinner: tapping the field opens the spinner, and
 * a pick writes the item's name into the field and its id into groupId. When a deeper level is
 * still required, the pick also asks the server for that item's children and rebinds the next
 * spinner. The top-level list is fetched once at start, and on submit the belong-to flags choose a
 * validator, then either store a guest session or send the deepest picked group id to an
 * add-member call that opens the home screen on success.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.fragment.organization.SignUpExitFragment;
import com.solvivan.models.organizationsambhag.OrganizationSuccessModel;
import com.solvivan.models.organizationsambhag.SambhagModel;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends HeaderActivity, from which it inherits the click chain, showProgressDialog,
 * dismissProgressDialog and showMessage, none of which are defined here.
 */
public class OrganizationActivity extends HeaderActivity {

    private Toolbar toolbar;
    private View toolbarView;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivBackIcon;
    private EditText mUserKifNumberEditText;
    private EditText mBelongTextView;
    private EditText mSambhagTextView;
    private EditText mBhagTextView;
    private EditText mAanchalTextView;
    private EditText mSanachTextView;
    private Spinner mBelongSpinner;
    private Spinner mSambhageSpinner;
    private Spinner mBhagSpinner;
    private Spinner mAanchalSpinner;
    private Spinner mSanchSpinner;
    private TextView mOrgBelongErrorTextView;
    private TextView mSambhagErrorTextView;
    private TextView mBhagErrorTextView;
    private TextView mAanchalErrorTextView;
    private TextView mSanchErrorTextView;
    private TextView mOrgSignUpTextView;
    private TextView mUserKifNumberErrorText;
    /**
     * Filled from the organization_labels resource; its positions are the cases handled by
     * switchOrganizationView.
     */
    private ArrayList<String> mOrganizationArrayList;
    private ArrayAdapter<String> mOrganizationArrayAdapter;
    /**
     * Each level keeps a list and an adapter bound to that exact list instance, so replacing a
     * list after a fetch also means building a new adapter, which is why every set*Spinner method
     * creates one.
     */
    private ArrayList<SambhagModel> mBhagArrayList;
    private ArrayAdapter<SambhagModel> mBhagArrayAdapter;
    private ArrayList<SambhagModel> mAnchalArrayList;
    private ArrayAdapter<SambhagModel> mAnchalArrayAdapter;
    private ArrayList<SambhagModel> mSanchArrayList;
    private ArrayAdapter<SambhagModel> mSanchArrayAdapter;

    private LinearLayout mOrgBelongLinearLayout;
    private LinearLayout mOrgAnchalLinearLayout;
    private LinearLayout mOrgBhagLinearLayout;
    private LinearLayout mOrgSamBhagLinearLayout;
    private LinearLayout mOrgSanchLinearLayout;

    private boolean isBelongToSelected = false;
    /**
     * Set by switchOrganizationView from the belong-to position. onClick tests them in the fixed
     * order Guest, Kendra, Sambhag, Bhag, Anchal, Sanch, and the first true one decides both the
     * validator and the request.
     */
    private boolean isGuestSelected = false;
    private boolean isKendraSelected = false;
    private boolean isSambhageSelected = false;
    private boolean isBhagSelected = false;
    private boolean isAnchalSelected = false;
    private boolean isSanchSelected = false;
    private ArrayList<SambhagModel> mSambhagArrayList;
    private ArrayAdapter<SambhagModel> mSambhagArrayAdapter;
    /**
     * Raw arrays parsed from server responses and copied in order into the matching lists, so
     * spinner position i always maps to element i.
     */
    private SambhagModel[] sambhagModel;
    private SambhagModel[] bhagModel;
    private SambhagModel[] anchalModel;
    private SambhagModel[] sanchModel;
    /**
     * Id of the most recently picked item at any level, so after picks down to Anchal it holds the
     * Anchal id. It is reset to 0 on every belong-to change, and 0 leaves group_id out of the
     * add-member request.
     */
    private int groupId;
    /**
     * The "from_key" extra this screen was started with, handed unchanged to the exit dialog; it
     * stays null if the intent had no extras.
     */
    private String orgFromData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        // Views must exist before listeners and spinners are wired, so this order matters. The
        // Sambhag adapter stays null until hitOrganizationSambhagApi answers, so belong-to picks
        // made before then bind no Sambhag list.
        fetchIntentData();
        configureToolBar();
        initializeViews();
        setOnClickListener();
        initializeOrganizationArrayList();
        setOrganizationSpinner();
        hitOrganizationSambhagApi();
    }

    private void fetchIntentData() {
        if (getIntent().getExtras() != null) {
            orgFromData = getIntent().getExtras().getString("from_key");
        }
    }

    @Override
    protected void configureToolBar() {
        toolbar = findViewById(R.id.organization_toolbar);
        setSupportActionBar(toolbar);
        // Zero insets let the custom view below span the full toolbar width.
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        // Inflated without a parent because the action bar takes it as its custom view below.
        toolbarView = LayoutInflater.from(this).inflate(R.layout.action_bar_signup_toolbar, null);
        tvTitle = toolbarView.findViewById(R.id.tv_title);
        ivBack = toolbarView.findViewById(R.id.iv_back);
        // The activity itself listens; the back icon's id is handled in onClick and opens the exit
        // dialog.
        ivBack.setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }

        tvTitle.setText(getString(R.string.organization_detail_text));

    }

    private void initializeOrganizationArrayList() {

        // Copies the resource array into a mutable list for the adapter.
        mOrganizationArrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.organization_labels)));
    }

    private void setOrganizationSpinner() {
        mOrganizationArrayAdapter = new ArrayAdapter<>(OrganizationActivity.this,
                R.layout.support_simple_spinner_dropdown_item, mOrganizationArrayList);
        mBelongSpinner.setAdapter(mOrganizationArrayAdapter);
        mBelongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("Organization selected", mOrganizationArrayList.get(position) + " ");
                isBelongToSelected = true;
                // Writing the label is what later makes isBelongToValid pass, since it checks this
                // field's text rather than any flag.
                mBelongTextView.setText(mOrganizationArrayList.get(position));
                clearAllOrgErrorView();
                clearOrganizationTextView();
                reinitializeOrganizationArrayList();
                switchOrganizationView(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Bhag, Anchal and Sanch lists depend on a parent pick, so each is replaced by an empty list
     * and its adapter rebound. The Sambhag list does not depend on the belong-to choice and is
     * kept, but its adapter is rebound too, so that the Sambhag text cleared with the old choice
     * is filled again by the next pick, even one of the Sambhag already shown.
     */
    private void reinitializeOrganizationArrayList() {
        mSambhageSpinner.setAdapter(mSambhagArrayAdapter);
        // Bhag
        mBhagArrayList = null;
        mBhagArrayList = new ArrayList<>();
        setBhagSpinner();
        // Anchal
        mAnchalArrayList = null;
        mAnchalArrayList = new ArrayList<>();
        setAnchalSpinner();
        // Sanch
        mSanchArrayList = null;
        mSanchArrayList = new ArrayList<>();
        setSanchSpinner();
    }

    /**
     * Copies the fetched Sambhag array in order.
     */
    private void initializeSambhagArrayList() {
        mSambhagArrayList = new ArrayList<>();
        for (int i = 0; i < sambhagModel.length; i++) {
            mSambhagArrayList.add(sambhagModel[i]);
        }
    }

    /**
     * Creates a new adapter because the list may have just been replaced. Setting it resets the
     * spinner's selection, so the listener runs again for the new list.
     */
    private void setSambhagSpinner() {
        mSambhagArrayAdapter = new ArrayAdapter<>(OrganizationActivity.this,
                R.layout.support_simple_spinner_dropdown_item, mSambhagArrayList);
        mSambhageSpinner.setAdapter(mSambhagArrayAdapter);
        mSambhageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("Organization selected", mSambhagArrayList.get(position) + " ");
                clearSambhagErrorView();
                mSambhagTextView.setText(mSambhagArrayList.get(position).getName());
                groupId = mSambhagArrayList.get(position).getId();
                // When the belong-to choice is Sambhag itself, no lower level is required, so the
                // lower texts are kept and no child request is made.
                if (!isSambhageSelected) {
                    clearSambhageSelectedTextView();
                    hitBhagApi(mSambhagArrayList.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Clears the three levels whose lists depend on the Sambhag just picked, so a stale Bhag,
     * Anchal or Sanch cannot be submitted under a new Sambhag.
     */
    private void clearSambhageSelectedTextView() {
        mBhagTextView.setText("");
        mAanchalTextView.setText("");
        mSanachTextView.setText("");
    }

    /**
     * Clears only the two levels below Bhag.
     */
    private void clearBhagSelectedTextView() {
        mAanchalTextView.setText("");
        mSanachTextView.setText("");
    }

    /**
     * Clears only Sanch, the level below Anchal.
     */
    private void clearAnchalSelectedTextView() {
        mSanachTextView.setText("");
    }

    /**
     * Copies the fetched Bhag array in order.
     */
    private void initializeBhagArrayList() {
        mBhagArrayList = new ArrayList<>();
        for (int i = 0; i < bhagModel.length; i++) {
            mBhagArrayList.add(bhagModel[i]);
        }
    }

    private void setBhagSpinner() {
        mBhagArrayAdapter = new ArrayAdapter<>(OrganizationActivity.this,
                R.layout.support_simple_spinner_dropdown_item, mBhagArrayList);
        mBhagSpinner.setAdapter(mBhagArrayAdapter);
        mBhagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("Organization selected", mBhagArrayList.get(position) + " ");
                clearBhagErrorView();
                mBhagTextView.setText(mBhagArrayList.get(position).getName());
                groupId = mBhagArrayList.get(position).getId();
                if (!isBhagSelected) {
                    Log.d("bhag not selected", "true");
                    clearBhagSelectedTextView();
                    hitAnchalApi(mBhagArrayList.get(position).getId());
                } else {
                    Log.d("bhag selected", "true");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Copies the fetched Anchal array in order.
     */
    private void initializeAnchalArrayList() {
        mAnchalArrayList = new ArrayList<>();
        for (int i = 0; i < anchalModel.length; i++) {
            mAnchalArrayList.add(anchalModel[i]);
        }
    }

    private void setAnchalSpinner() {
        mAnchalArrayAdapter = new ArrayAdapter<>(OrganizationActivity.this,
                R.layout.support_simple_spinner_dropdown_item, mAnchalArrayList);
        mAanchalSpinner.setAdapter(mAnchalArrayAdapter);
        mAanchalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("Organization selected", mAnchalArrayList.get(position) + " ");
                clearAnchalErrorView();
                mAanchalTextView.setText(mAnchalArrayList.get(position).getName());
                groupId = mAnchalArrayList.get(position).getId();

                if (!isAnchalSelected) {
                    Log.d("anchal not selected", "true");
                    clearAnchalSelectedTextView();
                    hitSanchApi(mAnchalArrayList.get(position).getId());
                } else {
                    Log.d("anchal selected", "true");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Copies the fetched Sanch array in order.
     */
    private void initializeSanchArrayList() {
        mSanchArrayList = new ArrayList<>();
        for (int i = 0; i < sanchModel.length; i++) {
            mSanchArrayList.add(sanchModel[i]);
        }
    }

    private void setSanchSpinner() {
        mSanchArrayAdapter = new ArrayAdapter<>(OrganizationActivity.this,
                R.layout.support_simple_spinner_dropdown_item, mSanchArrayList);
        mSanchSpinner.setAdapter(mSanchArrayAdapter);
        mSanchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d("Organization selected", mSanchArrayList.get(position) + " ");
                clearSanchErrorView();
                mSanachTextView.setText(mSanchArrayList.get(position).getName());
                groupId = mSanchArrayList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }





    /**
     * Each level's field is an EditText used as a tap target for its spinner. Each row has a
     * LinearLayout whose visibility switchOrganizationView controls, and each has a separate error
     * TextView.
     */
    private void initializeViews() {

        mUserKifNumberEditText = findViewById(R.id.et_user_kif_number);
        mUserKifNumberErrorText = findViewById(R.id.tv_kif_number_error);
        mOrgBelongLinearLayout = findViewById(R.id.ll_belong);
        mOrgAnchalLinearLayout = findViewById(R.id.ll_anchal);
        mOrgBhagLinearLayout = findViewById(R.id.ll_bhag);
        mOrgSamBhagLinearLayout = findViewById(R.id.ll_sambhag);
        mOrgSanchLinearLayout = findViewById(R.id.ll_sanch);
        mBelongTextView = findViewById(R.id.tv_org_belong);
        mSambhagTextView = findViewById(R.id.tv_org_sambhag);
        mBhagTextView = findViewById(R.id.tv_org_bhag);
        mAanchalTextView = findViewById(R.id.tv_org_anchal);
        mSanachTextView = findViewById(R.id.tv_org_sanch);

        // Field taps come back to onClick, which opens the matching spinner's dropdown with
        // performClick.
        mBelongTextView.setOnClickListener(this);
        mSambhagTextView.setOnClickListener(this);
        mBhagTextView.setOnClickListener(this);
        mAanchalTextView.setOnClickListener(this);
        mSanachTextView.setOnClickListener(this);


        mBelongSpinner = findViewById(R.id.spinner_org_belong);
        mSambhageSpinner = findViewById(R.id.spinner_org_sambhag);
        mBhagSpinner = findViewById(R.id.spinner_org_bhag);
        mAanchalSpinner = findViewById(R.id.spinner_org_anchal);
        mSanchSpinner = findViewById(R.id.spinner_org_sanch);

        mOrgBelongErrorTextView = findViewById(R.id.tv_org_belong_error);
        mSambhagErrorTextView = findViewById(R.id.tv_org_sambhag_error);
        mBhagErrorTextView = findViewById(R.id.tv_org_bhag_error);
        mAanchalErrorTextView = findViewById(R.id.tv_org_anchal_error);
        mSanchErrorTextView = findViewById(R.id.tv_org_sanch_error);

        // A TextView used as the submit button.
        mOrgSignUpTextView = findViewById(R.id.btn_org_sign_up_next);

    }

    /**
     * Routes the row layouts and the submit button to this activity's onClick.
     */
    private void setOnClickListener() {

        mOrgBelongLinearLayout.setOnClickListener(this);
        mOrgAnchalLinearLayout.setOnClickListener(this);
        mOrgBhagLinearLayout.setOnClickListener(this);
        mOrgSamBhagLinearLayout.setOnClickListener(this);
        mOrgSanchLinearLayout.setOnClickListener(this);
        mOrgSignUpTextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_org_sign_up_next:
                // Hides the previous KIF number error before validating again, so a corrected
                // number no longer shows the old message.
                clearErrorView();
                if (isBelongToValid()) {
                    // Guest needs no server call and no level check; it stores a local guest
                    // session.
                    if (isGuestSelected) {
                        guestActivity();
                    } else if (isKendraSelected) {
                        // Kendra needs no level, so the request carries groupId as it stands,
                        // which is 0 after a belong-to change and then omits group_id.
                        hitUserOrganizationApi();
                    } else if (isSambhageSelected) {
                        if (validateSambhagView()) {
                            // Each level path validates only the levels down to its own depth
                            // before sending the deepest id picked.
                            showMessage("Success sambhag");
                            Log.d("final group id ", groupId + "");
                            hitUserOrganizationApi();
                        }

                    } else if (isBhagSelected) {
                        if (validateBhagView()) {
                            showMessage("Success Bhag");
                            Log.d("final group id ", groupId + "");
                            hitUserOrganizationApi();
                        }
                    } else if (isAnchalSelected) {
                        if (validateAnchal()) {
                            showMessage("Success Anchal");
                            Log.d("final group id ", groupId + "");
                            hitUserOrganizationApi();
                        }
                    } else if (isSanchSelected) {
                        if (validateSanchView()) {
                            showMessage("Success Sanch");
                            Log.d("final group id ", groupId + "");
                            hitUserOrganizationApi();
                        }
                    }
                }
                break;

            // Each field tap opens the dropdown of the spinner paired with it.
            case R.id.tv_org_belong:
                mBelongSpinner.performClick();
                break;
            case R.id.tv_org_sambhag:
                mSambhageSpinner.performClick();
                break;
            case R.id.tv_org_bhag:
                mBhagSpinner.performClick();
                break;
            case R.id.tv_org_anchal:
                mAanchalSpinner.performClick();
                break;
            case R.id.tv_org_sanch:
                mSanchSpinner.performClick();
                break;
            // The toolbar back icon behaves like the hardware back key and asks through the exit
            // dialog.
            case R.id.iv_back:
                openSignUpExitDialog();
                break;
        }
    }

    /**
     * A non-null error, even an empty one, marks the field with the error indicator; the readable
     * message is the separate error TextView shown next.
     */
    private void showBelongToErrorView() {
        mBelongTextView.setError("");
        mOrgBelongErrorTextView.setVisibility(View.VISIBLE);
    }

    private void clearBelongToErrorView() {
        mBelongTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides only the KIF number error; level errors are hidden by their own clear methods or by
     * clearAllOrgErrorView.
     */
    private void clearErrorView() {
        mUserKifNumberErrorText.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space in the layout.
     */
    private void showKendraView() {
        mOrgSamBhagLinearLayout.setVisibility(View.GONE);
        mOrgBhagLinearLayout.setVisibility(View.GONE);
        mOrgAnchalLinearLayout.setVisibility(View.GONE);
        mOrgSanchLinearLayout.setVisibility(View.GONE);
    }

    private void showSambhagView() {
        mOrgSamBhagLinearLayout.setVisibility(View.VISIBLE);
        mOrgBhagLinearLayout.setVisibility(View.GONE);
        mOrgAnchalLinearLayout.setVisibility(View.GONE);
        mOrgSanchLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Marks the Sambhag field and shows its message; the message is hidden again once a Sambhag is
     * picked.
     */
    private void showSambhagErrorView() {
        mSambhagTextView.setError("");
        mSambhagErrorTextView.setVisibility(View.VISIBLE);
    }

    private void clearSambhagErrorView() {
        mSambhagErrorTextView.setVisibility(View.GONE);
    }


    private void showBhagView() {
        mOrgSamBhagLinearLayout.setVisibility(View.VISIBLE);
        mOrgBhagLinearLayout.setVisibility(View.VISIBLE);
        mOrgAnchalLinearLayout.setVisibility(View.GONE);
        mOrgSanchLinearLayout.setVisibility(View.GONE);
    }

    private void showBhagErrorView() {
        mBhagTextView.setError("");
        mBhagErrorTextView.setVisibility(View.VISIBLE);
    }

    private void clearBhagErrorView() {
        mBhagErrorTextView.setVisibility(View.GONE);
    }

    /**
     * Runs on every belong-to change, so errors raised for one choice do not remain under another.
     */
    private void clearAllOrgErrorView() {
        mOrgBelongErrorTextView.setVisibility(View.GONE);
        mSambhagErrorTextView.setVisibility(View.GONE);
        mBhagErrorTextView.setVisibility(View.GONE);
        mAanchalErrorTextView.setVisibility(View.GONE);
        mSanchErrorTextView.setVisibility(View.GONE);
    }

    /**
     * Shows the three rows down to Anchal and hides Sanch.
     */
    private void showAnchalView() {
        mOrgSamBhagLinearLayout.setVisibility(View.VISIBLE);
        mOrgBhagLinearLayout.setVisibility(View.VISIBLE);
        mOrgAnchalLinearLayout.setVisibility(View.VISIBLE);
        mOrgSanchLinearLayout.setVisibility(View.GONE);
    }

    private void showAnchalErrorView() {
        mAanchalTextView.setError("");
        mAanchalErrorTextView.setVisibility(View.VISIBLE);
    }

    private void clearAnchalErrorView() {
        mAanchalErrorTextView.setVisibility(View.GONE);
    }

    /**
     * Sanch is the deepest choice, so all four rows are shown.
     */
    private void showSanchView() {
        mOrgSamBhagLinearLayout.setVisibility(View.VISIBLE);
        mOrgBhagLinearLayout.setVisibility(View.VISIBLE);
        mOrgAnchalLinearLayout.setVisibility(View.VISIBLE);
        mOrgSanchLinearLayout.setVisibility(View.VISIBLE);
    }

    private void clearSanchErrorView() {
        mSanchErrorTextView.setVisibility(View.GONE);
    }

    /**
     * Same visibility as the Kendra view: no level rows.
     */
    private void showGuestView() {
        mOrgSamBhagLinearLayout.setVisibility(View.GONE);
        mOrgBhagLinearLayout.setVisibility(View.GONE);
        mOrgAnchalLinearLayout.setVisibility(View.GONE);
        mOrgSanchLinearLayout.setVisibility(View.GONE);
    }

    private void showSanchErrorView() {
        mSanachTextView.setError("");
        mSanchErrorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores a guest session with empty token and UUID, username "Guest" and login status true,
     * then opens the home screen.
     */
    private void guestActivity() {
        new SharedPreferencesData(this).setLVCMSUserORGStatus(false);
        new SharedPreferencesData(this).setUserSessionToken("");
        new SharedPreferencesData(this).setUserSessionUUID("");
        new SharedPreferencesData(this).setUsername("Guest");
        new SharedPreferencesData(this).setUserLoginStatus(true);

        Intent intent = new Intent(this, HomeScreenActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from the home screen cannot
        // return to this form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Maps the belong-to position to flags and visible rows: 0 Kendra, 1 Sambhag, 2 Bhag, 3
     * Anchal, 4 Sanch, 5 Guest. The mapping depends on the order of organization_labels, and any
     * other position changes nothing.
     */
    private void switchOrganizationView(int position) {
        switch (position) {
            case 0:
                Log.d("org", "kendra selected");
                // Only two flags are set here and the level flags keep their earlier values;
                // onClick tests Kendra right after Guest, so Kendra still decides the submit path.
                isKendraSelected = true;
                isGuestSelected = false;
                showKendraView();
                break;
            case 1:
                isSambhageSelected = true;
                isKendraSelected = false;
                isGuestSelected = false;
                isBhagSelected = false;
                isAnchalSelected = false;
                isSanchSelected = false;
                showSambhagView();
                break;
            case 2:
                isSambhageSelected = false;
                isKendraSelected = false;
                isGuestSelected = false;
                isBhagSelected = true;
                isAnchalSelected = false;
                isSanchSelected = false;
                showBhagView();
                break;
            case 3:
                isGuestSelected = false;
                isKendraSelected = false;
                isSambhageSelected = false;
                isGuestSelected = false;
                isBhagSelected = false;
                isAnchalSelected = true;
                isSanchSelected = false;
                showAnchalView();
                break;
            case 4:
                isGuestSelected = false;
                isKendraSelected = false;
                isSambhageSelected = false;
                isGuestSelected = false;
                isBhagSelected = false;
                isAnchalSelected = false;
                isSanchSelected = true;
                showSanchView();
                break;
            case 5:
                isGuestSelected = true;
                isKendraSelected = false;
                isSambhageSelected = false;
                isBhagSelected = false;
                isAnchalSelected = false;
                isSanchSelected = false;
                showGuestView();

        }
    }

    /**
     * Runs both checks before returning, so a bad KIF number and an empty belong-to choice are
     * flagged together.
     */
    private boolean isBelongToValid() {
        Log.d("validate", "called");
        boolean isValid = true;
        // The KIF number is optional, but a non-empty one must have 7 or 8 characters. For
        // example, "123456" (6 characters) fails, "1234567" passes, and an empty field passes.
        if (!TextUtils.isEmpty(mUserKifNumberEditText.getText().toString()) && (mUserKifNumberEditText.getText().length() < 7 || mUserKifNumberEditText.getText().length() > 8)) {
            mUserKifNumberErrorText.setText(getString(R.string.enter_kif_number_valid_text));
            mUserKifNumberErrorText.setVisibility(View.VISIBLE);
            setErrorEditText(mUserKifNumberEditText);
            isValid = false;
        }
        // The belong-to field is filled only by a spinner pick, so empty text means no choice was
        // made.
        if (TextUtils.isEmpty(mBelongTextView.getText().toString())) {
            showBelongToErrorView();
            isValid = false;
        }
        return isValid;
    }

    private void setErrorEditText(EditText editText) {
        editText.setError("");
    }

    /**
     * Only the Sambhag text is needed when Sambhag is the chosen depth.
     */
    private boolean validateSambhagView() {
        if (TextUtils.isEmpty(mSambhagTextView.getText().toString())) {
            showSambhagErrorView();
            return false;
        }
        return true;
    }

    /**
     * Returns false at the first empty level from the top, flagging that level and the ones under
     * it down to Anchal; an empty Sanch alone flags Sanch.
     */
    private boolean validateSanchView() {
        if (TextUtils.isEmpty(mSambhagTextView.getText().toString())) {
            showSambhagErrorView();
            showBhagErrorView();
            showAnchalErrorView();
            return false;
        } else if (TextUtils.isEmpty(mBhagTextView.getText().toString())) {
            showBhagErrorView();
            showAnchalErrorView();
            return false;
        } else if (TextUtils.isEmpty(mAanchalTextView.getText().toString())) {
            showAnchalErrorView();
            return false;
        } else if (TextUtils.isEmpty(mSanachTextView.getText().toString())) {
            showSanchErrorView();
            return false;
        }
        return true;
    }

    /**
     * Same cascade as the Sanch check but stops at Anchal: the first empty level from the top
     * returns false and flags that level and those below it down to Anchal.
     */
    private boolean validateAnchal() {
        if (TextUtils.isEmpty(mSambhagTextView.getText().toString())) {
            showSambhagErrorView();
            showBhagErrorView();
            showAnchalErrorView();
            return false;
        } else if (TextUtils.isEmpty(mBhagTextView.getText().toString())) {
            showBhagErrorView();
            showAnchalErrorView();
            return false;
        } else if (TextUtils.isEmpty(mAanchalTextView.getText().toString())) {
            showAnchalErrorView();
            return false;
        }
        return true;

    }

    /**
     * An empty Sambhag flags both Sambhag and Bhag, since no Bhag list can exist without a Sambhag
     * pick.
     */
    private boolean validateBhagView() {
        if (TextUtils.isEmpty(mSambhagTextView.getText().toString())) {
            showSambhagErrorView();
            showBhagErrorView();
            return false;
        } else if (TextUtils.isEmpty(mBhagTextView.getText().toString())) {
            showBhagErrorView();
            return false;
        }
        return true;
    }

    /**
     * Clears every group level, and the group picked under the previous choice, when the belong-to
     * choice changes.
     */
    private void clearOrganizationTextView() {

        // Reset so that a group picked under the previous belong-to choice is never sent under the
        // new one.
        groupId = 0;
        mSambhagTextView.setText("");
        mBhagTextView.setText("");
        mAanchalTextView.setText("");
        mSanachTextView.setText("");
    }

    /**
     * Fetches the top-level list behind a progress dialog; on success it builds the Sambhag list
     * and binds the spinner, and on error it shows the server's message.
     */
    private void hitOrganizationSambhagApi() {
        showProgressDialog(getString(R.string.msg_please_wait));
        Results result = new Results(this);
        result.organizationSambhag(createOrganizationSambhagJsonObject());
        result.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType response) {
                dismissProgressDialog();
                // The response string is parsed as a JSON array of SambhagModel.
                sambhagModel = new Gson().fromJson(response.getStringResponse(), SambhagModel[].class);
                initializeSambhagArrayList();
                setSambhagSpinner();

            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog();
                showMessage(errorMessage);
            }
        });

    }

    /**
     * Builds a body like {"group":{"org_id":"2","locale":<saved language>}}. A JSONException is
     * ignored, so the object is returned with whatever keys were already added.
     */
    private JSONObject createOrganizationSambhagJsonObject() {

        JSONObject finalobject = new JSONObject();
        JSONObject dataobject = new JSONObject();
        try {
            dataobject.put("org_id", "2");
            dataobject.put("locale", new SharedPreferencesData(this).getLanguage());
            finalobject.put("group", dataobject);

        } catch (JSONException e) {
        }
        return finalobject;
    }

    /**
     * Same body as the Sambhag request plus group_id as a string. For example, 17 gives
     * {"group":{"org_id":"2","group_id":"17","locale":...}}.
     */
    private JSONObject createOrganizationChildJsonObject(int group_id) {
        JSONObject finalobject = new JSONObject();
        JSONObject dataobject = new JSONObject();
        try {
            dataobject.put("org_id", "2");
            dataobject.put("group_id", String.valueOf(group_id));
            dataobject.put("locale", new SharedPreferencesData(this).getLanguage());

            finalobject.put("group", dataobject);

        } catch (JSONException e) {
        }
        return finalobject;
    }


    /**
     * Fetches the Bhag children of a Sambhag. On error only the dialog is dismissed, so the Bhag
     * spinner keeps its current, possibly empty, list.
     */
    private void hitBhagApi(int group_id) {
        showProgressDialog(getString(R.string.msg_please_wait));
        Results result = new Results(this);
        result.organizationGroupChildApi(createOrganizationChildJsonObject(group_id));
        result.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType response) {
                dismissProgressDialog();
                bhagModel = new Gson().fromJson(response.getStringResponse(), SambhagModel[].class);
                initializeBhagArrayList();
                setBhagSpinner();
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Fetches the Anchal children of a Bhag. As with Bhag, an error leaves the Anchal list
     * unchanged and shows nothing.
     */
    private void hitAnchalApi(int group_id) {
        showProgressDialog(getString(R.string.msg_please_wait));
        Results result = new Results(this);
        result.organizationGroupChildApi(createOrganizationChildJsonObject(group_id));
        result.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType response) {
                dismissProgressDialog();
                anchalModel = new Gson().fromJson(response.getStringResponse(), SambhagModel[].class);
                initializeAnchalArrayList();
                setAnchalSpinner();
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Fetches the Sanch children of an Anchal. An error leaves the Sanch list unchanged.
     */
    private void hitSanchApi(int group_id) {
        showProgressDialog(getString(R.string.msg_please_wait));
        Results result = new Results(this);
        result.organizationGroupChildApi(createOrganizationChildJsonObject(group_id));
        result.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType response) {
                dismissProgressDialog();
                sanchModel = new Gson().fromJson(response.getStringResponse(), SambhagModel[].class);
                initializeSanchArrayList();
                setSanchSpinner();
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Builds the add-member body from org_id, the optional group_id, the stored user id and the
     * locale. For example, groupId 0 gives {"group":{"org_id":"2","user_id":...,"locale":...}}
     * with no group_id.
     */
    private JSONObject createUserOrganizationJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject groupObject = new JSONObject();
        try {
            groupObject.put("org_id", "2");
            if (groupId != 0) {
                groupObject.put("group_id", String.valueOf(groupId));
            }
            groupObject.put("user_id", new SharedPreferencesData(this).getLVCMSUserId());
            groupObject.put("locale", new SharedPreferencesData(this).getLanguage());
            jsonObject.put("group", groupObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("organization obj", "" + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Checks connectivity before showing the dialog; offline, only a message appears and no
     * request is made.
     */
    private void hitUserOrganizationApi() {
        if (Utils.isConnectedToInternet(this)) {
            showProgressDialog(getString(R.string.msg_please_wait));
            Results result = new Results(this);
            result.organizationAddMemberApi(createUserOrganizationJsonObject());
            result.setOnResultsCallBack(new Results.ResultsCallBack() {
                @Override
                public void onSuccess(ResponseType response) {
                    dismissProgressDialog();
                    OrganizationSuccessModel model = new Gson().fromJson(response.getStringResponse(), OrganizationSuccessModel.class);
                    // Only a parsed response with status 200 stores the session and leaves the
                    // screen. Any other status dismisses the dialog and leaves the user on the
                    // form with no message.
                    if (model != null && model.getStatus() == 200) {
                        new SharedPreferencesData(OrganizationActivity.this).setLVCMSUserORGStatus(false);
                        new SharedPreferencesData(OrganizationActivity.this).setUserLoginStatus(true);
                        // Stores the same organization id, 2, that every request body sends as
                        // org_id.
                        new SharedPreferencesData(OrganizationActivity.this).setLVCMSOrgId(2);
                        new SharedPreferencesData(OrganizationActivity.this).setUserOrganizationId(model.getOrgUserId());

                        showMessage(model.getMessage());
                        goToHomeActivity();
                    }

                }

                @Override
                public void onError(String errorMessage) {

                    dismissProgressDialog();
                    // Shows a generic message rather than the error text passed in.
                    showMessage(getString(R.string.something_went_wrong_text));

                }
            });
        } else {
            showMessage(getString(R.string.error_no_internet_msg));

        }

    }


    /**
     * Replaces the whole task with the home screen, as the guest path does.
     */
    private void goToHomeActivity() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        openSignUpExitDialog();


    }

    /**
     * Passes the original "from_key" value to SignUpExitFragment so the dialog receives the same
     * value this screen was started with.
     */
    private void openSignUpExitDialog() {
        SignUpExitFragment dialogFragment = new SignUpExitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from_key", orgFromData);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "HeaderActivity");
    }
}
