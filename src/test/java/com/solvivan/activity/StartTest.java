/*
 * Drives the first-run path and later launches under Robolectric. On a fresh launch the language
 * picker's chosen index sets the stored language, and for English the default locale too. The
 * tutorial's three pages then lead to the login screen. Once a language is stored, the launcher
 * finishes itself and opens sign-in, or home when the stored login flag is true.
 */
package com.solvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;
import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.utils.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Launches the app, asserts the first screen is the language picker, sets the picker to the
     * given index and presses next; in these tests index 1 yields "en" and index 0 yields "hi".
     */
    private Activity chooseLanguage(int index) {
        Activity activity = Backend.launch();
        assertTrue(activity instanceof LanguageActivity);
        ((NumberPicker) activity.findViewById(R.id.number_picker)).setValue(index);
        activity.findViewById(R.id.btn_next).performClick();
        return activity;
    }

    @Test
    public void firstStartChoosesEnglishAndRunsTheTutorialToSignIn() {
        Activity language = chooseLanguage(1);
        assertEquals("en", new SharedPreferencesData(language).getLanguage());
        // Choosing English also switches the JVM default locale to English for India.
        assertEquals(new Locale("en", "IN"), Locale.getDefault());

        SolvivanTutorialScreenActivity tutorial = Backend.next();
        ViewPager pager = tutorial.findViewById(R.id.vp_tutorial);
        String[] headers = tutorial.getResources().getStringArray(R.array.tutorial_view_header_content_array);
        // Each pass checks the pager sits on the expected page and shows that page's header, then
        // presses next; after the third press the login screen is the next activity.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            // The page fragment is found by the tag FragmentPagerAdapter gives it, built from the
            // pager's id and the page position.
            View shown = tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_tutorial + ":" + page).getView();
            assertEquals(headers[page], ((TextView) shown.findViewById(R.id.tv_tutorial_view_header_content)).getText().toString());
            tutorial.findViewById(R.id.tv_tutorial_next).performClick();
            // Running the main looper's queued work lets the page change, or the next activity
            // start, finish before the next check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        LoginScreenActivity login = Backend.next();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_login_email_id).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_login_password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_btn).getVisibility());
    }

    @Test
    public void choosingHindiStoresHi() {
        Activity language = chooseLanguage(0);
        assertEquals("hi", new SharedPreferencesData(language).getLanguage());
        assertTrue(shadowOf(language).getNextStartedActivity().getComponent().getClassName().endsWith("SolvivanTutorialScreenActivity"));
    }

    /**
     * Builds the launcher through full setup and returns the class of the activity it started,
     * asserting the launcher finished itself.
     */
    private String launcherOpens() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void laterStartsOpenSignInOrHome() {
        SharedPreferencesData preferences = new SharedPreferencesData(RuntimeEnvironment.getApplication());
        preferences.setLanguage("en");
        assertEquals(LoginScreenActivity.class.getName(), launcherOpens());
        // The same stored language with the login flag set now routes the launcher to home instead
        // of sign-in.
        preferences.setUserLoginStatus(true);
        assertEquals(HomeScreenActivity.class.getName(), launcherOpens());
    }
}
