/*
 * Shows a dialog that the user cannot dismiss with Back or an outside tap, placed 120 dp below the
 * top of the screen, asking whether to leave sign-up. onCreateView builds the view once: it reads
 * the "from_key" argument, finds the two text views and routes their clicks to onClick. The
 * positive choice dismisses the dialog and then, based on that argument, either finishes the host
 * activity or starts the login screen in a cleared task. The negative choice only dismisses.
 */
package com.solvivan.fragment.organization;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.activity.LoginScreenActivity;

public class SignUpExitFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "SignUpExitFragment";

    private TextView tvSignUpExitPositive;
    private TextView tvSignUpExitNegative;
    private View view;

    /**
     * Value of the "from_key" argument; stays null when there are no arguments or no such key, and
     * then the positive button only closes the dialog.
     */
    private String fromData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call and kept in a field, so later
        // calls return the same tree with its listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.signup_exit_dialog, container, false);
            // Runs before the dialog window gets its content, because requestFeature only takes
            // effect before that point.
            setNoTitleDialogFragment();
            fetchIntentData();
            initializeView();
            setClickListener();
        }

        return view;
    }

    /* Fetching data passed to this fragment through Bundle. */
    private void fetchIntentData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            fromData = bundle.getString("from_key");
        }
    }

    /* Setting up no title dialog fragment. */
    private void setNoTitleDialogFragment() {
        try {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // If the dialog or its window is null, the exception skips this line as well, so the
            // dialog stays cancelable.
            setCancelable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // With Gravity.TOP, y is an offset from the top edge, so 120 dp on a screen of
                // density 3.0 places the dialog 360 px down.
                window.setGravity(Gravity.TOP);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                int dialogPositionFromTop = 120;
                windowParams.y = dpToPx(dialogPositionFromTop);
                window.setAttributes(windowParams);
            }
        }
    }

    private int dpToPx(int dp) {
        // Converts dp to px with the activity's display metrics and truncates toward zero, so 120
        // dp at density 2.625 gives 315 px; the fragment must be attached, since getActivity() is
        // dereferenced.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getActivity().getResources().getDisplayMetrics());
    }

    /* Initialising the view component of Sign up exit fragment. */
    private void initializeView() {
        tvSignUpExitPositive = view.findViewById(R.id.tv_sign_up_exit_positive);
        tvSignUpExitNegative = view.findViewById(R.id.tv_sign_up_exit_negative);
    }

    /* Setting click listener to view component of Sign up exit fragment. */
    private void setClickListener() {
        tvSignUpExitPositive.setOnClickListener(this);
        tvSignUpExitNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View viewItem) {
        // Both buttons share this listener and the view id picks the action; any other id does
        // nothing.
        switch (viewItem.getId()) {
            case R.id.tv_sign_up_exit_positive:
                // The dialog is dismissed before the host activity is finished or a new task is
                // started.
                closeDialog();
                goToLoginScreen();
                break;

            case R.id.tv_sign_up_exit_negative:
                closeDialog();
                break;
        }
    }

    /* Closing the sign up exit fragment dialog. */
    private void closeDialog() {
        getDialog().dismiss();
    }

    /* Taking the user to login screen according to the previous activity. */
    private void goToLoginScreen() {
        // A null origin leaves the user on the current screen with the dialog closed.
        if (fromData != null) {
            if (fromData.equals("org_from_login_key")) {
                // Finishing the host activity returns the user to whatever activity lies beneath
                // it on the back stack.
                getActivity().finish();
            } else if (fromData.equals("org_from_sign_up_key")) {
                Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task
                // before login starts, so Back cannot return into sign-up; the empty bundle adds
                // no extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                getActivity().finish();
            }
        }
    }
}
