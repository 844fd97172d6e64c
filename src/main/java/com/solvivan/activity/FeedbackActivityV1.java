/*
 * Runs a feedback screen with three collapsible sections: bug, query and suggestion. Each section
 * has a header, a text field, a hint label and a post button. Tapping a header opens that section
 * and closes the other two, so at most one section is open at a time. Tapping a post button checks
 * that its field holds non-blank text and that the device is online, then sends a JSON payload
 * tagged with a one-letter type through Results. A success reply that carries a "message" clears
 * all fields, shows the message and closes the screen; an error only dismisses the progress
 * dialog.
 */
package com.solvivan.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initializeViews looks up the section, field, label and button views once and keeps them for the
 * activity's lifetime. They must be set before setListeners or onClick touches them.
 */
public class FeedbackActivityV1 extends BaseActivity implements View.OnClickListener {
    public static final String TAG = FeedbackActivityV1.class.getSimpleName();
    private Toolbar toolbar;
    private View toolbarView;
    private ImageView ivBackIcon;
    private TextView tvContentTitle;
    private LinearLayout llBug, llQuery, llSuggestion;
    private TextView btnBug, btnQuery, btnSuggestion;
    private EditText etBug, etQuery, etSuggestion;
    private TextView tvQueryCharLimit, tvBugCharLimit, tvSuggestionCharLimit;
    private TextView tvBug, tvQuery, tvSuggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before views are looked up, and views must be looked up before
        // listeners attach. Otherwise findViewById returns null and setListeners fails.
        setContentView(R.layout.activity_feedback_v1);
        initializeToolbar();
        initializeViews();
        setListeners();


    }

    /**
     * Fills in the toolbar that BaseActivity provides: a title, a gray back arrow on the left, and
     * no search or right icon.
     */
    private void initializeToolbar() {
        setTitleTextView(getString(R.string.txt_feedback));
        setSearchIconVisibility(false);
        setLeftIconDrawableVisibility(true);
        setRightIconDrawableVisibility(false);
        setLeftIconDrawable(ContextCompat.getDrawable(FeedbackActivityV1.this, R.drawable.ic_back_gray_player));
    }

    private void setListeners() {
        tvBug.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        tvSuggestion.setOnClickListener(this);
        btnBug.setOnClickListener(this);
        btnSuggestion.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        // All three watchers follow the same rule. A field's tv_*_char_limit label shows only
        // while the field is empty and hides as soon as any character is present. Whitespace
        // counts as text here, unlike the trimmed check in the validators.
        etBug.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etBug.getText().toString().isEmpty()) {
                    tvBugCharLimit.setVisibility(View.VISIBLE);
                } else {
                    tvBugCharLimit.setVisibility(View.GONE);
                }
            }
        });
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etQuery.getText().toString().isEmpty()) {
                    tvQueryCharLimit.setVisibility(View.VISIBLE);
                } else {
                    tvQueryCharLimit.setVisibility(View.GONE);
                }
            }
        });
        etSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etSuggestion.getText().toString().isEmpty()) {
                    tvSuggestionCharLimit.setVisibility(View.VISIBLE);
                } else {
                    tvSuggestionCharLimit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The casts must match the layout's view types or they throw ClassCastException. The
     * btn_post_* ids are cast to TextView, not Button.
     */
    private void initializeViews() {
        llSuggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
        llBug = (LinearLayout) findViewById(R.id.ll_bug);
        llQuery = (LinearLayout) findViewById(R.id.ll_query);

        etBug = (EditText) findViewById(R.id.et_bug);
        etQuery = (EditText) findViewById(R.id.et_query);
        etSuggestion = (EditText) findViewById(R.id.et_suggestion);

        tvBugCharLimit = (TextView) findViewById(R.id.tv_bug_char_limit);
        tvQueryCharLimit = (TextView) findViewById(R.id.tv_query_char_limit);
        tvSuggestionCharLimit = (TextView) findViewById(R.id.tv_suggestion_char_limit);

        btnBug = (TextView) findViewById(R.id.btn_post_bug);
        btnQuery = (TextView) findViewById(R.id.btn_post_query);
        btnSuggestion = (TextView) findViewById(R.id.btn_post_suggestion);

        tvSuggestion = (TextView) findViewById(R.id.tv_suggestion);
        tvQuery = (TextView) findViewById(R.id.tv_query);
        tvBug = (TextView) findViewById(R.id.tv_bug);
    }


    @Override
    public void onClick(View view) {
        // BaseActivity gets the click first, then the switch handles this screen's ids. Any other
        // id is left alone here.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // Each header case toggles its own section and hides the other two. Example: with bug
            // open, tapping tv_query opens query and hides bug. Tapping tv_bug again only closes
            // bug, because the hide calls find the other sections already GONE.
            case R.id.tv_bug:
                showHideBug();
                hideSuggestionView();
                hideQueryView();
                break;
            case R.id.tv_query:
                showHideQuery();
                hideSuggestionView();
                hideBugView();
                break;
            case R.id.tv_suggestion:
                showHideSuggestion();
                hideQueryView();
                hideBugView();
                break;
            // Validation runs before the connectivity check, so an empty field gets the
            // empty-feedback toast even when offline. The text is sent untrimmed: " hi " passes
            // the trimmed check and is posted as " hi ".
            case R.id.btn_post_bug:
                if (isValidBug()) {
                    if (Utils.isConnectedToInternet(this)) {
                        hitFeedbackApi("b", etBug.getText().toString());
                    } else {
                        showMessage(getString(R.string.error_no_internet_msg));
                    }
                }
                break;
            case R.id.btn_post_query:
                if (isValidQuery()) {
                    if (Utils.isConnectedToInternet(this)) {
                        hitFeedbackApi("q", etQuery.getText().toString());
                    } else {
                        showMessage(getString(R.string.error_no_internet_msg));
                    }
                }
                break;
            case R.id.btn_post_suggestion:
                if (isValidSuggestion()) {
                    if (Utils.isConnectedToInternet(this)) {
                        hitFeedbackApi("s", etSuggestion.getText().toString());
                    } else {
                        showMessage(getString(R.string.error_no_internet_msg));
                    }
                }
                break;
        }
    }

    /**
     * All three validators share one rule. The trimmed field text must be non-empty; otherwise
     * they show error_empty_feedback as a long toast and return false. Example: "   " trims to ""
     * and fails.
     */
    private boolean isValidSuggestion() {
        if (etSuggestion.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.error_empty_feedback));
            return false;
        }
        return true;
    }

    private boolean isValidQuery() {
        if (etQuery.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.error_empty_feedback));
            return false;
        }
        return true;
    }

    private boolean isValidBug() {
        if (etBug.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.error_empty_feedback));
            return false;
        }
        return true;
    }

    /**
     * Shows a progress dialog, sends the payload through Results.userFeedback and registers the
     * callback that ends the dialog.
     */
    private void hitFeedbackApi(String type, String feedback) {
        showProgressDialog(getString(R.string.msg_loading));
        Results results = new Results(this);
        results.userFeedback(createFeedbackObject(type, feedback));
        results.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType responseType) {
                // The fields are cleared before the reply is parsed. So they empty out even if the
                // reply is not JSON or has no "message", but only a reply with "message" closes
                // the screen.
                clearFeedback();
                dismissProgressDialog();
                try {
                    JSONObject messageJsonObject = new JSONObject(responseType.getStringResponse());
                    if (messageJsonObject.has("message")) {
                        showMessage(messageJsonObject.getString("message"));
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that fails to parse shows the generic error and leaves the screen
                    // open.
                    showMessage(getString(R.string.something_went_wrong_text));
                }
            }

            @Override
            public void onError(String error) {
                // The error text is dropped; the user sees only the dialog disappear.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds {"feedback":{"type":…,"data":…,"locale":…,"user_id":…}}, with user_id turned into a
     * string, so a stored 42 is sent as "42". An exception while filling stops the remaining puts
     * and is only printed. The returned object is never null but may lack keys or the whole
     * "feedback" entry. The full payload is written to the debug log.
     */
    private JSONObject createFeedbackObject(String type, String feedback) {
        JSONObject jsonObject = new JSONObject();

        JSONObject feedbackObject = new JSONObject();
        try {
            feedbackObject.put("type", type);
            feedbackObject.put("data", feedback);
            feedbackObject.put("locale", new SharedPreferencesData(this).getLanguage());
            feedbackObject.put("user_id", String.valueOf(new SharedPreferencesData(getApplicationContext()).getLVCMSUserId()));
            jsonObject.put("feedback", feedbackObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("feedback ", jsonObject.toString()+" ");
        return jsonObject;
    }

    /**
     * Setting each field to "" fires its watcher, so all three hint labels become visible again.
     */
    private void clearFeedback() {
        etSuggestion.setText("");
        etQuery.setText("");
        etBug.setText("");
    }

    /**
     * The three showHide methods all toggle the same way. VISIBLE becomes GONE; any other state,
     * including INVISIBLE, becomes VISIBLE.
     */
    private void showHideSuggestion() {
        if (llSuggestion.getVisibility() == View.VISIBLE) {
            llSuggestion.setVisibility(View.GONE);
        } else {
            llSuggestion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both slide helpers set the final visibility first and then start the animation. The view's
     * layout state is already final while the animation plays.
     */
    public void slideUp(View view) {
        view.setVisibility(View.GONE);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        view.startAnimation(slideUp);
    }

    public void slideDown(View view) {
        view.setVisibility(View.VISIBLE);
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        view.startAnimation(slideDown);
    }

    private void showHideBug() {
        if (llBug.getVisibility() == View.VISIBLE) {
            llBug.setVisibility(View.GONE);
        } else {
            llBug.setVisibility(View.VISIBLE);
        }
    }

    private void showHideQuery() {
        if (llQuery.getVisibility() == View.VISIBLE) {
            llQuery.setVisibility(View.GONE);
        } else {
            llQuery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hide helpers change only a VISIBLE section; sections that are GONE or INVISIBLE stay as
     * they are.
     */
    private void hideSuggestionView() {
        if (llSuggestion.getVisibility() == View.VISIBLE) {
            llSuggestion.setVisibility(View.GONE);
        }
    }

    private void hideQueryView() {
        if (llQuery.getVisibility() == View.VISIBLE) {
            llQuery.setVisibility(View.GONE);
        }
    }

    private void hideBugView() {
        if (llBug.getVisibility() == View.VISIBLE) {
            llBug.setVisibility(View.GONE);
        }
    }

    /**
     * Shows local validation errors as long toasts. Server replies and connectivity errors go
     * through showMessage instead.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
