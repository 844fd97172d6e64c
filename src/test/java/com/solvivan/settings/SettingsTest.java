/*
 * Robolectric tests of the screens a signed-in member reaches from the home drawer and profile
 * tab: FAQ, feedback, password change, video languages, profile editing and the three-step
 * new-organisation form. The helpers at the end act as a user does. fromDrawer and tapInDrawer
 * open the drawer without animation and tap a row by its title. tap scrolls a RecyclerView row
 * into view and sends a touch to its centre. texts collects the strings shown under a view.
 * Started screens are taken with Backend.next, and asynchronous outcomes are awaited with
 * Backend.waitFor on a toast, a view state or a query of the backend's tables.
 */
package com.solvivan.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sangcomz.fishbun.AlbumActivity;
import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.AddOrganizationActivity;
import com.solvivan.activity.ChangePasswordActivity;
import com.solvivan.activity.ChangeVideoLanguageActivity;
import com.solvivan.activity.FAQActivity;
import com.solvivan.activity.FAQListActivity;
import com.solvivan.activity.FeedbackActivityV1;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.LoginScreenActivity;
import com.solvivan.fragment.addorganization.AddMemberFragment;
import com.solvivan.fragment.addorganization.OrgDetailsFragment;
import com.solvivan.fragment.addorganization.PersonalDetailsFragment;
import com.solvivan.utils.SharedPreferencesData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.solvivan.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void readsTheAnswersOfAnFaqLabel() {
        FAQListActivity list = fromDrawer(Backend.signInAsMember(), R.string.nav_menu_faq_text);
        // Tapping the Account label opens the FAQ screen. The question and the answer may be
        // anywhere among its texts, and the whole list is printed on failure.
        tap((RecyclerView) list.findViewById(R.id.rv_faq_list), "Account");
        FAQActivity faq = Backend.next();
        List<String> shown = texts(faq.findViewById(R.id.rv_faq));
        assertTrue(shown.toString(), shown.contains("How do I change my password?"));
        assertTrue(shown.toString(), shown.contains("Tap Forgot password on the sign-in screen and enter your email ID or mobile number to receive an OTP."));
    }

    @Test
    public void sendsASuggestion() throws Exception {
        FeedbackActivityV1 feedback = fromDrawer(Backend.signInAsMember(), R.string.txt_feedback);
        // A suggestion is chosen first. Posting it while empty must give the empty-feedback toast
        // instead of sending anything.
        feedback.findViewById(R.id.tv_suggestion).performClick();
        feedback.findViewById(R.id.btn_post_suggestion).performClick();
        assertEquals(feedback.getString(R.string.error_empty_feedback), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_suggestion, "More videos on drip irrigation");
        feedback.findViewById(R.id.btn_post_suggestion).performClick();
        // Waiting for the screen to finish lets the post complete before the toast and the table
        // are read.
        Backend.waitFor(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // Backend.query gives each row as its columns joined by '|', here the user id, the type
        // and the text.
        assertEquals(Arrays.asList("101|s|More videos on drip irrigation"), backend.query("SELECT user_id, type, data FROM feedback"));
    }

    @Test
    public void changesThePassword() {
        HomeScreenActivity home = Backend.signInAsMember();
        ChangePasswordActivity screen = fromDrawer(home, R.string.change_password_text);
        // All three fields are filled before the first save, so the wrong old password goes
        // unnoticed locally and only the mismatch between the new and confirm fields shows inline.
        type(screen, R.id.et_old_password, "wrong1234");
        type(screen, R.id.et_new_password, "newpass99");
        type(screen, R.id.et_confirm_password, "newpass98");
        screen.findViewById(R.id.tv_save_password).performClick();
        TextView mismatch = screen.findViewById(R.id.tv_confirm_pwd_error);
        assertEquals(View.VISIBLE, mismatch.getVisibility());
        assertEquals(screen.getString(R.string.error_mismatch_password), mismatch.getText().toString());
        // With matching passwords the request is sent, and the wrong old password comes back as a
        // toast; after that the right one succeeds.
        type(screen, R.id.et_confirm_password, "newpass99");
        saveAndAwait(screen, "Old password is wrong");
        type(screen, R.id.et_old_password, "asha1234");
        saveAndAwait(screen, "Password changed");

        // Logging out asks for confirmation, and the positive button leads to the login screen.
        tapInDrawer(home, R.string.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginScreenActivity login = Backend.next();
        type(login, R.id.et_login_email_id, "asha@example.org");
        type(login, R.id.et_login_password, "asha1234");
        login.findViewById(R.id.tv_login_btn).performClick();
        // Only the new password opens the home screen, and the old one now gives "Wrong password",
        // which shows the change was stored.
        Backend.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_login_password, "newpass99");
        login.findViewById(R.id.tv_login_btn).performClick();
        assertTrue(Backend.awaitNext() instanceof HomeScreenActivity);
    }

    @Test
    public void choosesTwoVideoLanguages() {
        ChangeVideoLanguageActivity screen = fromDrawer(Backend.signInAsMember(), R.string.nav_menu_change_video_language_text);
        RecyclerView languages = screen.findViewById(R.id.rv_video_language);
        Backend.waitFor(() -> languages.getAdapter() != null);
        assertEquals(Arrays.asList("English", "Hindi", "Marathi"), texts(languages));
        // Tapping Marathi and saving returns to the home screen, after which the stored choice is
        // English and Hindi.
        tap(languages, "Marathi");
        screen.findViewById(R.id.btn_save).performClick();
        HomeScreenActivity home = Backend.next();
        assertEquals(new HashSet<>(Arrays.asList("English", "Hindi")), storedLanguages());

        screen = fromDrawer(home, R.string.nav_menu_change_video_language_text);
        RecyclerView selected = screen.findViewById(R.id.rv_selected_language);
        Backend.waitFor(() -> selected.getAdapter() != null);
        assertEquals(new HashSet<>(Arrays.asList("English", "Hindi")), new HashSet<>(texts(selected)));
        // Tapping Hindi in the full list removes it from the selected list at once. Leaving with
        // back must still keep the stored pair, so only save writes the choice.
        tap((RecyclerView) screen.findViewById(R.id.rv_video_language), "Hindi");
        assertEquals(Arrays.asList("English"), texts(selected));
        screen.onBackPressed();
        assertEquals(new HashSet<>(Arrays.asList("English", "Hindi")), storedLanguages());

        // Even offline, save must go back to the home screen and leave the stored pair as it was;
        // Backend.started is read here in place of Backend.next.
        Backend.loseConnection();
        SystemClock.sleep(1000); // a drawer tap this soon after the last would be a double tap
        fromDrawer(home, R.string.nav_menu_change_video_language_text).findViewById(R.id.btn_save).performClick();
        assertEquals(HomeScreenActivity.class.getName(), Backend.started().getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList("English", "Hindi")), storedLanguages());
    }

    @Test
    public void updatesTheProfile() throws Exception {
        HomeScreenActivity home = Backend.signInAsMember();
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(3).select();
        EditText name = home.findViewById(R.id.et_profile_user_name);
        Backend.waitFor(() -> "Asha Patil".equals(name.getText().toString()));
        assertEquals("asha@example.org", text(home, R.id.et_profile_email_id));
        assertEquals("9876500001", text(home, R.id.et_profile_phone_number));
        assertEquals("411038", text(home, R.id.et_profile_pincode));

        name.setText("Asha Pawar");
        // A five-digit pincode is refused inline before any request, while a six-digit one is
        // saved.
        type(home, R.id.et_profile_pincode, "41103");
        home.findViewById(R.id.btn_profile_save_changes).performClick();
        assertEquals(home.getString(R.string.enter_pincode_valid_text), text(home, R.id.tv_pin_code_error));
        type(home, R.id.et_profile_pincode, "411001");
        home.findViewById(R.id.btn_profile_save_changes).performClick();
        Backend.waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Asha Pawar|411001"), backend.query("SELECT name, pincode FROM users WHERE uuid='u-asha'"));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertEquals("Asha Pawar", text(home, R.id.tv_drawer_username));
    }

    @Test
    public void aProfileSavedAsHomeClosesIsKeptWithoutACrash() throws Exception {
        // The home activity is built by the test's own controller from the started intent, so the
        // test can pause, stop and destroy it right after tapping save.
        Backend.signIn("asha@example.org", "asha1234");
        Backend.waitFor(() -> Backend.started() != null);
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ((TabLayout) controller.get().findViewById(R.id.home_tabs)).getTabAt(3).select();
        EditText name = controller.get().findViewById(R.id.et_profile_user_name);
        Backend.waitFor(() -> "Asha Patil".equals(name.getText().toString()));
        name.setText("Asha Pawar");
        controller.get().findViewById(R.id.btn_profile_save_changes).performClick();
        controller.pause().stop().destroy();
        // Nothing marks when the save is done, so the test waits two seconds of wall time before
        // reading the table. An exception from the save in that time fails the test.
        long end = System.currentTimeMillis() + 2000;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(Arrays.asList("Asha Pawar"), backend.query("SELECT name FROM users WHERE uuid='u-asha'"));
    }

    @Test
    public void fillsTheThreeStepsOfANewOrganisation() throws Exception {
        // A small file with a PNG signature is written into Pictures so that the album screen
        // lists it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "logo.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        tapInDrawer(Backend.signInAsMember(), R.string.nav_menu_add_organisation_text);
        // A controller builds the form from the started intent so that it can be recreated later.
        ActivityController<AddOrganizationActivity> controller = Robolectric.buildActivity(AddOrganizationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AddOrganizationActivity screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.add_org_view_pager);

        View personal = page(screen, PersonalDetailsFragment.class);
        type(personal, R.id.et_name, "Meera Joshi");
        // A five-digit phone number stops the first step with an inline error. A ten-digit one,
        // with the other fields filled, moves the pager to step 1 and ticks the personal-details
        // icon.
        type(personal, R.id.et_phone, "12345");
        personal.findViewById(R.id.btn_next).performClick();
        assertEquals(screen.getString(R.string.error_invalid_phone_number), text(personal, R.id.tv_phone_error));
        type(personal, R.id.et_phone, "9876512345");
        type(personal, R.id.et_email, "meera@example.org");
        type(personal, R.id.et_pincode, "411001");
        type(personal, R.id.et_designation, "Secretary");
        personal.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_checked_circle, drawable(screen, R.id.iv_personal_detail));

        // Recreating the activity must keep the pager on step 1 and both step icons. The screen
        // and pager are looked up again because the old views are gone.
        screen = controller.recreate().get();
        pager = screen.findViewById(R.id.add_org_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_org_details_white, drawable(screen, R.id.iv_org_detail));
        assertEquals(R.drawable.ic_checked_circle, drawable(screen, R.id.iv_personal_detail));

        View org = page(screen, OrgDetailsFragment.class);
        org.findViewById(R.id.iv_org_logo).performClick();
        // The album intent is kept so that the album's result can be handed back to the form by
        // hand through receiveResult.
        Intent pick = Backend.started();
        AlbumActivity album = Backend.next();
        ListView images = album.getListView();
        assertEquals(Arrays.asList("logo.png"), texts(images));
        images.performItemClick(images.getChildAt(0), 0, 0);
        shadowOf(screen).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The logo row then shows the name of the picked file.
        assertEquals("logo.png", text(org, R.id.tv_org_logo));
        type(org, R.id.et_name, "Gram Vikas Mandal");
        type(org, R.id.et_phone, "9876512346");
        type(org, R.id.et_pincode, "411002");
        type(org, R.id.et_org_address, "12 Station Road, Pune");
        org.findViewById(R.id.btn_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_checked_circle, drawable(screen, R.id.iv_org_detail));

        View members = page(screen, AddMemberFragment.class);
        // Each add tap puts the typed address or number into a list below the field, in the order
        // added.
        type(members, R.id.et_email, "anil@example.org");
        members.findViewById(R.id.tv_add_email).performClick();
        type(members, R.id.et_email, "sunil@example.org");
        members.findViewById(R.id.tv_add_email).performClick();
        type(members, R.id.et_phone, "9876512347");
        members.findViewById(R.id.tv_add_number).performClick();
        assertEquals(Arrays.asList("anil@example.org", "sunil@example.org"), texts(members.findViewById(R.id.ll_more_emails)));
        assertEquals(Arrays.asList("9876512347"), texts(members.findViewById(R.id.ll_more_phone)));
    }

    /** Opens the home screen's drawer and taps the item with the given title, as a user does. */
    private static <T extends Activity> T fromDrawer(HomeScreenActivity home, int title) {
        tapInDrawer(home, title);
        // The started activity is taken right after the tap. T is inferred from the caller's
        // variable, so a screen of another type fails with a cast error in the caller.
        return Backend.next();
    }

    private static void tapInDrawer(HomeScreenActivity home, int title) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opening without animation lays out the drawer list at once, and the row is matched by
        // the text of the string resource.
        tap((RecyclerView) home.findViewById(R.id.rv_drawer_list), home.getString(title));
    }

    private static void saveAndAwait(ChangePasswordActivity screen, String message) {
        screen.findViewById(R.id.tv_save_password).performClick();
        // The wait goes on while the latest toast has any other text.
        Backend.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static HashSet<String> storedLanguages() {
        // The saved languages are read back as a set, so their order doesn't matter.
        return new HashSet<>(new SharedPreferencesData(RuntimeEnvironment.getApplication()).getVideoLanguage());
    }

    private static View page(AddOrganizationActivity screen, Class<? extends Fragment> page) {
        // Throws when no fragment of that class is attached, such as a step the pager has not
        // created yet.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(page + " not shown");
    }

    private static int drawable(Activity screen, int id) {
        // Robolectric's drawable shadow gives the resource id the drawable was created from, so
        // icons can be compared with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Form steps are fragment views, so this overload searches a view in place of an activity.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The non-empty texts of the text views under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // EditTexts and buttons are TextViews and count too, and a TextView is never searched as a
        // group. For example, a row holding a title and an empty subtitle yields only the title.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Scrolls a list to the row showing the given text and taps it with a finger: down and up on its centre. */
    private static void tap(RecyclerView list, String text) {
        // The loop visits positions in order and scrolls each one into view. The always-true waits
        // give layout a turn, so the row exists before it is looked up and before the method
        // returns.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Backend.waitFor(() -> true);
            View row = list.getLayoutManager().findViewByPosition(position);
            if (texts(row).contains(text)) {
                // These are the row's centre in list coordinates; for example, a row at top 96
                // with height 48 gives y 120.
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // A down and an up at one point, 50 ms apart, reach the list's own touch handling
                // as a tap, where performClick would bypass it.
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                Backend.waitFor(() -> true);
                return;
            }
        }
        // Reached when no row holds the text.
        throw new AssertionError(text + " not listed");
    }
}
