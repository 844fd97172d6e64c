package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.solvivan.R;
import com.solvivan.fragment.LoginFragment;
import com.solvivan.interfaces.SwitchFragmentsCallback;
import com.solvivan.utils.Constants;

public class LoginActivity extends BaseActivity implements SwitchFragmentsCallback {

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeToolbar();
        LoginFragment loginFragment = LoginFragment.newInstance();
        whichFragment(loginFragment);
        // The view value 121 becomes both the fragment tag and the back-stack name. The login
        // fragment is the first back-stack entry.
        switchFragmentAddToBackStack(loginFragment, 121, null, true);
    }

    /**
     * This method is used to initialise toolbar
     */
    private void initializeToolbar() {
        setTitleTextView(getString(R.string.sign_in));
        setLeftIconDrawableVisibility(true);
        setLeftIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_left_back_white));
        setRightIconDrawableVisibility(false);
    }

    /**
     * This is an implemented method of SwitchFragmentsCallback.
     *
     * @param fragment contains the fragment to be replaced.
     * @param view     contains the id of the current view.
     * @param data     contains the data to be sent to fragment
     */
    @Override
    public void switchFragment(Fragment fragment, int view, Object data) {

    }

    /**
     * This is an implemented method of SwitchFragmentsCallback.
     *
     * @param fragment contains the fragment to be replaced.
     * @param view     contains the id of the current view.
     * @param data     contains the data to be sent to fragment
     * @param flag     contains the flag
     */
    @Override
    public void switchFragmentAddToBackStack(Fragment fragment, int view, Object data, boolean flag) {
        // The commit does not throw if state was already saved, but the transaction can then be
        // lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, String.valueOf(view))
                .addToBackStack(String.valueOf(view))
                .commitAllowingStateLoss();
    }

    /**
     * This is an implemented method of SwitchFragmentsCallback.
     * Checks if fragment manager's back stacks contains only 1 fragment or no fragment then finish activity
     * Else pop back stack.
     *
     * @param result contains the flag
     */
    @Override
    public void popBackStack(boolean result) {

        // With one entry or none the activity finishes. The pop below still runs whenever the
        // count is above zero, so a single entry is also popped while finishing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            finish();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * This is an implemented method of SwitchFragmentsCallback.
     * This method sets currentFragment to fragment
     *
     * @param fragment contains fragment whose instance of currentFragment in SwitchFragmentsCallback will be updated
     */
    @Override
    public void whichFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * This is an overridden method of Activity class.
     * Checks whether current fragment is instance of LoginFragment or not if it is, finish the activity
     * Else pop back stack
     */
    @Override
    public void onBackPressed() {
        // The login fragment is the root, so Back closes the activity instead of popping it and
        // leaving an empty container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof LoginFragment)
            finish();
        else
            popBackStack(true);
    }

    /**
     * This method is used for navigate to home screen
     */
    public void goToHome() {
        Intent intent;
        // When opened from a deep link, the launching intent's extras are forwarded to the content
        // player.
        if (Constants.IS_FROM_DEEPLINK) {
            intent = new Intent(LoginActivity.this, ContentPlayerActivity.class);
            intent.putExtras(getIntent().getExtras());
        } else
            intent = new Intent(LoginActivity.this, HomeScreenActivity.class);
        // Clearing the task means Back from the next screen does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
