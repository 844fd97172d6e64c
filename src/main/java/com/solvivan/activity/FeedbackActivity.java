/*
 * Collects a feedback type and description and posts them, with device model and OS version, as
 * form fields to a web endpoint through Volley. onCreate builds the toolbar, binds views, captures
 * device details and fills the type spinner. The spinner writes each selection into a TextView,
 * which validation and the request both read. Submitting requires a logged-in status from
 * SharedPreferencesData, then isValid, then a connectivity check; the result is reported only
 * through snackbars and a progress dialog.
 */
package com.solvivan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solvivan.R;
import com.solvivan.helper.MySpinner;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = "FeedbackActivity";
    
    private RelativeLayout mFeedbackContainer, mSubmitFeedbackButton;
    private EditText mDescriptionEditText;
    /**
     * Holds the chosen feedback type; isValid requires it to be non-empty, and getParams sends its
     * text.
     */
    private TextView mFeedbackTypeTextView;
    private String[] mFeedbackTypeArray;
    
    private MySpinner mFeedbackTypeSpinner;
    private ArrayAdapter<String> feedbackTypeSpinnerAdapter;
    
    /**
     * Set once by initializeDeviceParameter; mAndroidCurrentOSVersion stays "" when the API level
     * has no entry in the version-name array.
     */
    private int deviceSdkVersion;
    private String[] mAndroidOSVersionArray;
    private String deviceName = "", deviceManufacturer = "", mAndroidCurrentOSVersion = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolBar();
        initializeViews();
        // Runs in onCreate, so the device fields are ready before any submit can read them.
        initializeDeviceParameter();
        setFeedbackTypeSpinner();
    }
    
    private void initializeViews()
    {
        mFeedbackContainer = (RelativeLayout) findViewById(R.id.activity_feedback);
        mFeedbackTypeTextView = (TextView) findViewById(R.id.tv_feedback_type);
        mDescriptionEditText = (EditText) findViewById(R.id.et_description);
        mSubmitFeedbackButton = (RelativeLayout) findViewById(R.id.btn_submit);
        mFeedbackTypeSpinner = (MySpinner) findViewById(R.id.sp_feedback_type);
        mSubmitFeedbackButton.setOnClickListener(this);
        
        mFeedbackTypeArray = getResources().getStringArray(R.array.spinner_feedback_type_array);
    }
    
    private void initToolBar()
    {
        setTitleTextView(getString(R.string.txt_feedback));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
    }
    
    /**
     * Checks run in order and only the first failure is shown; e.g. a chosen type with description
     * "abc" (3 chars) gets the length message, while five spaces pass because whitespace is
     * neither empty nor trimmed.
     */
    private boolean isValid()
    {
        boolean valid = true;
        if (TextUtils.isEmpty(mFeedbackTypeTextView.getText().toString()))
        {
            showSnackbar(mFeedbackContainer, getString(R.string.error_feedback_txt));
            valid = false;
        } else if (TextUtils.isEmpty(mDescriptionEditText.getText().toString()))
        {
            showSnackbar(mFeedbackContainer, getString(R.string.error_feedback_description));
            valid = false;
        } else if (mDescriptionEditText.getText().toString().length() < 5)
        {
            showSnackbar(mFeedbackContainer, getString(R.string.error_feedback_lenght_description));
            
            valid = false;
        }
        return valid;
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_submit:
                hideKeyboard(mFeedbackContainer);
                // Login status is checked before validation, so a logged-out user sees the login
                // message even when fields are empty.
                SharedPreferencesData mSharedPreferencesData = new SharedPreferencesData(this);
                if (mSharedPreferencesData.getUserLoginStatus())
                {
                    if (isValid())
                    {
                        hitSendFeedbackApi();
                    }
                } else
                {
                    showSnackbar(mFeedbackContainer, getString(R.string.msg_feedback_login_error));
                }
                break;
        }
    }
    
    private void hitSendFeedbackApi()
    {
        if (Utils.isConnectedToInternet(this))
        {
            // Both the success and error listeners dismiss this dialog.
            showProgressDialog(getString(R.string.msg_sending_feedback));
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    dismissProgressDialog();
                    Log.d(TAG, response);
                    // Any non-null body counts as success; the response content is not inspected.
                    if (response != null)
                    {
                        showSnackbar(mFeedbackContainer, getString(R.string.msg_feedback_success));
                        
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    dismissProgressDialog();
                    // Any Volley error, whether a network failure or an HTTP error status, gets
                    // the same generic message.
                    showSnackbar(mFeedbackContainer, getString(R.string.error_feedback_msg));
                }
            })
            {
                // Keys are the Google Form field ids
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    
                    // Volley calls getParams while building the body, so the current field text
                    // and the session UUID are read at send time, then URL-encoded with Volley's
                    // default UTF-8 encoding.
                    HashMap<String, String> parmsHashmap = new HashMap<>();
                    parmsHashmap.put("entry.2005127432", new SharedPreferencesData(FeedbackActivity.this).getUserSessionUUID());
                    parmsHashmap.put("entry.956233665", mFeedbackTypeTextView.getText().toString());
                    parmsHashmap.put("entry.1635156167", mDescriptionEditText.getText().toString());
                    // Joined with one space, e.g. manufacturer "Acme" and model "X1" give "Acme
                    // X1".
                    parmsHashmap.put("entry.1506833542", deviceManufacturer + " " + deviceName);
                    // With name "N" at index 24 and API 24 this sends "N API 24"; with no name
                    // entry it sends " API 24".
                    parmsHashmap.put("entry.70673912", mAndroidCurrentOSVersion + " API " + deviceSdkVersion);
                    return parmsHashmap;
                }
                
                @Override
                public String getBodyContentType()
                {
                    // Declares the same form-urlencoded format in which Volley encodes the
                    // getParams map.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            if (Utils.isConnectedToInternet(this))
            {
                // The request is queued under TAG.
                addVolleyRequest(mStringRequest, TAG, false, this);
            } else
            {
                showSnackbar(mFeedbackContainer, getString(R.string.error_no_internet_msg));
            }
        } else
        {
            showSnackbar(mFeedbackContainer, getString(R.string.error_no_internet_msg));
        }
    }
    
    private void setFeedbackTypeSpinner()
    {
        feedbackTypeSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mFeedbackTypeArray);
        mFeedbackTypeSpinner.setAdapter(feedbackTypeSpinnerAdapter);
        mFeedbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes mFeedbackTypeArray directly because the adapter was built
                // from that same array.
                mFeedbackTypeTextView.setText(mFeedbackTypeArray[position]);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                
            }
        });
        mFeedbackTypeTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the text opens the spinner, so the TextView serves as the visible
                // control for choosing a type.
                mFeedbackTypeSpinner.performClick();
            }
        });
    }
    
    private void initializeDeviceParameter()
    {
        deviceSdkVersion = Build.VERSION.SDK_INT;
        mAndroidOSVersionArray = getResources().getStringArray(R.array.android_os_version);
        deviceName = Build.MODEL;
        deviceManufacturer = Build.MANUFACTURER;
        // The OS version names are indexed by API level
        if (deviceSdkVersion < mAndroidOSVersionArray.length)
        {
            Log.d(TAG, mAndroidOSVersionArray[deviceSdkVersion]);
            mAndroidCurrentOSVersion = mAndroidOSVersionArray[deviceSdkVersion];
        }
    }
}
