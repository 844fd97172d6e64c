/*
 * Shared base for the app's screens: when a subclass calls setContentView, its layout is inflated
 * into a frame inside a common layout that holds a toolbar, and the toolbar gets a custom bar with
 * a title and a tappable left and right area. Subclasses then set the title and icons through the
 * setters here, which need useToolBar to have run first. The class also bundles progress dialogs,
 * toasts, snackbars, alert dialogs, keyboard hiding and request queueing. It adds a
 * connectivity-checked list loader, a feedback dialog that posts to the content API, and upkeep of
 * the bookmark map and list held on the application object.
 */
package com.solvivan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solvivan.R;
import com.solvivan.apilibrary.callback.Results;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.models.Videos;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;
import com.solvivan.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as click listener for the custom bar's left and right areas; a subclass that overrides
 * onClick should pass ids it doesn't handle to super, so the left area still works as back.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only when the base layout is used; it stays null when a subclass opts out of the
     * toolbar.
     */
    protected Toolbar mToolbar;
    /**
     * Both progress-dialog calls go through this one instance.
     */
    private Utils utils = new Utils();
    /**
     * Non-null once useToolBar has built the custom bar; it also serves as the flag that stops a
     * second build.
     */
    private TextView tvTitle;
    private LinearLayout llLeft, llRight;
    private ImageView ivLeft, ivRight;

    /**
     * Subclasses return false to make their own layout the whole content; then no toolbar is set
     * up, and the title and icon setters must not be called, since their views are never looked
     * up.
     */
    protected boolean useBaseActivityToolBar() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!useBaseActivityToolBar()) {
            super.setContentView(layoutResID);
            return;
        }
        // The base layout goes in first, and the subclass layout is attached inside its frame
        // (attachToRoot true), so the subclass's view ids are still found by findViewById on the
        // activity.
        super.setContentView(R.layout.activity_base);
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_base_container);
        getLayoutInflater().inflate(layoutResID, container, true);
        mToolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);
        // Must run after mToolbar is found, since useToolBar installs that view as the action bar.
        useToolBar();
    }

    protected void configureToolBar() {
    }

    protected void useToolBar() {
        // Returns early on a repeat call, so the custom view is not inflated and attached twice.
        if (tvTitle != null) {
            return;
        }
        // Keeps an action bar that already exists and only installs mToolbar when there is none.
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
        }
        // Zero insets let the custom view span the toolbar's full width.
        mToolbar.setContentInsetsAbsolute(0, 0);
        // Inflated with the toolbar as parent only for its layout params and not attached;
        // setCustomView below attaches it.
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_layout, mToolbar, false);
        tvTitle = (TextView) customView.findViewById(R.id.tv_action_bar_title);
        llLeft = (LinearLayout) customView.findViewById(R.id.ll_custom_ab_left);
        llRight = (LinearLayout) customView.findViewById(R.id.ll_custom_ab_right);
        ivLeft = (ImageView) customView.findViewById(R.id.iv_custom_ab_left);
        ivRight = (ImageView) customView.findViewById(R.id.iv_custom_ab_right);
        // The layout's own back icon is hidden; the left area with ivLeft takes that role and is
        // wired to onBackPressed.
        customView.findViewById(R.id.iv_back_icon).setVisibility(View.GONE);
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        // The default title is hidden so only the custom view's TextView shows a title.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Only the left area has an action here; a tap on the right area does nothing unless a
        // subclass handles it.
        if (v.getId() == R.id.ll_custom_ab_left) {
            onBackPressed();
        }
    }

    public void setTitleTextView(String title) {
        tvTitle.setText(title);
    }

    public void setLeftIconDrawableVisibility(boolean visible) {
        llLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftIconDrawable(Drawable drawable) {
        ivLeft.setImageDrawable(drawable);
    }

    public void setRightIconDrawableVisibility(boolean visible) {
        llRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightIconDrawable(Drawable drawable) {
        ivRight.setImageDrawable(drawable);
    }

    public void setSearchIconVisibility(boolean visible) {
        // The search icon is the right icon, so this toggles the same view as
        // setRightIconDrawableVisibility.
        setRightIconDrawableVisibility(visible);
    }

    public void showProgressDialog(String message) {
        // Passes an empty title, so only the message is shown.
        utils.showProgressDialog(this, "", message);
    }

    public void showProgressDialog(String title, String message) {
        utils.showProgressDialog(this, title, message);
    }

    public void dismissProgressDialog() {
        utils.dismissProgressDialog();
    }

    public void showMessage(String message) {
        // Uses the application context, so the toast is not tied to this activity's window.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showAlertDialog(String message, String positiveText, String negativeText,
                                DialogInterface.OnClickListener positiveListener,
                                DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // Builds and shows the dialog in one step; a button with a null listener just dismisses
        // the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable)
                .show();
    }

    public void hideKeyboard(View view) {
        // The view only supplies the window token; any view attached to this window works.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void addVolleyRequest(Request<?> request, String tag, boolean flag, Context context) {
        // Queues the request with its tag on the shared Volley queue; Volley delivers the
        // callbacks on the main thread, which the listeners in these activities rely on when they
        // touch views.
        VolleySingleton.getInstance(context).addRequestToQueue(request, tag);
    }

    /**
     * Loads a list from the content service: a progress dialog while it runs, the no-connection
     * snackbar on the anchor view, a message when it fails.
     */
    protected void loadJsonArray(String url, View anchor, final Response.Listener<JSONArray> listener) {
        // Offline, nothing is sent and no dialog opens, and the listener is not called, so the
        // caller keeps whatever it already shows.
        if (!Utils.isConnectedToInternet(this)) {
            showSnackbar(anchor, getString(R.string.error_no_internet_msg));
            return;
        }
        // The dialog opens before the request is queued and is closed in both the success and the
        // error callback.
        showProgressDialog(getString(R.string.msg_loading));
        addVolleyRequest(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                dismissProgressDialog();
                // The caller's listener only sees successful responses; failures end here with the
                // generic message.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showMessage(getString(R.string.something_went_wrong_text));
            }
        }), getClass().getSimpleName(), false, this);
    }

    public VolleySingleton getVolleySingleton() {
        return VolleySingleton.getInstance(this);
    }

    public void setBookmarkData(ArrayList<Videos> videosList) {
        // Replaces both application-level collections: the map, keyed by video id, answers
        // is-bookmarked checks, and the list keeps the order. With duplicate ids the map keeps the
        // last video while the list keeps all of them.
        HashMap<Integer, Videos> videosHashMap = new HashMap<>();
        for (Videos videos : videosList) {
            videosHashMap.put(videos.getId(), videos);
        }
        ((SolviVanApplication) getApplication()).setBookmarkMap(videosHashMap);
        ((SolviVanApplication) getApplication()).setBookmarkList(videosList);
    }

    /**
     * Creates either collection lazily, then adds to both so they stay in step; adding a video
     * that is already present replaces its map entry but appends a second list entry.
     */
    public void addBookmarkVideoFromList(Videos video) {
        SolviVanApplication application = (SolviVanApplication) getApplication();
        if (application.getBookmarkMap() == null) {
            application.setBookmarkMap(new HashMap<Integer, Videos>());
        }
        if (application.getBookmarkList() == null) {
            application.setBookmarkList(new ArrayList<Videos>());
        }
        application.getBookmarkMap().put(video.getId(), video);
        application.getBookmarkList().add(video);
    }

    /**
     * Removes by id, not by object. The list is walked from the end so that removing index i
     * doesn't shift the entries still to be checked, and every entry with that id is dropped,
     * duplicates included.
     */
    public void removeBookmarkFromList(Videos video) {
        SolviVanApplication application = (SolviVanApplication) getApplication();
        if (application.getBookmarkMap() != null) {
            application.getBookmarkMap().remove(video.getId());
        }
        if (application.getBookmarkList() != null) {
            for (int i = application.getBookmarkList().size() - 1; i >= 0; i--) {
                if (application.getBookmarkList().get(i).getId() == video.getId()) {
                    application.getBookmarkList().remove(i);
                }
            }
        }
    }

    /**
     * Checks run only when OK is pressed: text that is blank after trimming, or a missing
     * connection, each show a message and the dialog closes without sending anything.
     */
    public void gotoContentFeedback(final String type, final int videoId) {
        final EditText etFeedback = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_feedback)
                .setView(etFeedback)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String feedback = etFeedback.getText().toString().trim();
                        if (feedback.isEmpty()) {
                            showMessage(getString(R.string.error_empty_feedback));
                        } else if (!Utils.isConnectedToInternet(BaseActivity.this)) {
                            showMessage(getString(R.string.error_no_internet_msg));
                        } else {
                            hitContentFeedbackApi(type, videoId, feedback);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Builds {"feedback": {type, data, locale, user_id, video_id}}; user_id is sent as a string
     * while video_id stays a number.
     */
    private void hitContentFeedbackApi(String type, int videoId, String feedback) {
        JSONObject jsonObject = new JSONObject();
        JSONObject feedbackObject = new JSONObject();
        try {
            feedbackObject.put("type", type);
            feedbackObject.put("data", feedback);
            feedbackObject.put("locale", new SharedPreferencesData(this).getLanguage());
            feedbackObject.put("user_id", String.valueOf(new SharedPreferencesData(this).getLVCMSUserId()));
            feedbackObject.put("video_id", videoId);
            jsonObject.put("feedback", feedbackObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is closed in both callbacks of the results object.
        showProgressDialog(getString(R.string.msg_loading));
        Results results = new Results(this);
        results.userFeedback(jsonObject);
        results.setOnResultsCallBack(new Results.ResultsCallBack() {
            @Override
            public void onSuccess(ResponseType responseType) {
                dismissProgressDialog();
                try {
                    // Success shows the server's own message field; a body without it falls back
                    // to the generic error message.
                    JSONObject messageJsonObject = new JSONObject(responseType.getStringResponse());
                    showMessage(messageJsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(getString(R.string.something_went_wrong_text));
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                showMessage(getString(R.string.something_went_wrong_text));
            }
        });
    }
}
