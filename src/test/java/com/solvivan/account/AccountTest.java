package com.solvivan.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvivan.Backend;
import com.solvivan.R;
import com.solvivan.activity.ForgotPasswordActivity1;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.activity.LauncherActivity;
import com.solvivan.activity.LoginActivity;
import com.solvivan.activity.LoginScreenActivity;
import com.solvivan.activity.OTPVerificationActivity;
import com.solvivan.activity.OrganizationActivity;
import com.solvivan.activity.ResetPasswordActivityV1;
import com.solvivan.activity.SignUpScreenActivity;
import com.solvivan.application.SolviVanApplication;
import com.solvivan.utils.SharedPreferencesData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.solvivan.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public Backend backend = new Backend();

    private final SharedPreferencesData prefs = new SharedPreferencesData(RuntimeEnvironment.getApplication());

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String message) {
        Backend.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String startedClass() {
        return Backend.started().getComponent().getClassName();
    }

    private String sent(String to, String kind, String key) throws Exception {
        String value = null;
        for (String line : backend.outbox()) {
            JSONObject message = new JSONObject(line);
            if (message.getString("to").equals(to) && message.getString("kind").equals(kind)) {
                value = message.getString(key);
            }
        }
        return value;
    }

    private static void enterOtp(Activity otp, String code) {
        int[] boxes = {R.id.et_otp_1, R.id.et_otp_2, R.id.et_otp_3, R.id.et_otp_4};
        for (int i = 0; i < 4; i++) {
            type(otp, boxes[i], code.substring(i, i + 1));
        }
        otp.findViewById(R.id.tv_otp_verify).performClick();
    }

    private static SignUpScreenActivity signUpFrom(LoginScreenActivity login) {
        login.findViewById(R.id.tv_sign_up).performClick();
        return Backend.next();
    }

    private static void register(SignUpScreenActivity signUp, String name, String email, String phone, String password) {
        type(signUp, R.id.et_sign_up_name, name);
        type(signUp, R.id.et_sign_up_email_id, email);
        type(signUp, R.id.et_sign_up_phone, phone);
        type(signUp, R.id.et_sign_up_password, password);
        signUp.findViewById(R.id.tv_sign_up_btn).performClick();
    }

    /** Signs up a new user and picks Nashik Sambhag on the organisation screen. */
    private OrganizationActivity signUpAndPickNashikSambhag() throws Exception {
        register(signUpFrom(Backend.signInScreen()), "Neha Joshi", "neha@example.org", "9876500006", "neha1234");
        OTPVerificationActivity otp = Backend.awaitNext();
        assertEquals("9876500006", otp.getIntent().getStringExtra("user_phone_number_key"));
        enterOtp(otp, sent("9876500006", "signup_otp", "otp"));

        OrganizationActivity organization = Backend.awaitNext();
        Spinner sambhag = organization.findViewById(R.id.spinner_org_sambhag);
        Backend.waitFor(() -> sambhag.getCount() == 2);
        ((Spinner) organization.findViewById(R.id.spinner_org_belong)).setSelection(1);
        Backend.waitFor(() -> text(organization, R.id.tv_org_sambhag).equals("Pune Sambhag"));
        sambhag.setSelection(1);
        Backend.waitFor(() -> text(organization, R.id.tv_org_sambhag).equals("Nashik Sambhag"));
        return organization;
    }

    private String newMembersGroup() throws Exception {
        return backend.query("SELECT group_id FROM members ORDER BY id DESC LIMIT 1").get(0);
    }

    @Test
    public void newUserSignsUpVerifiesAndJoinsAGroupAsPendingMember() throws Exception {
        signUpAndPickNashikSambhag().findViewById(R.id.btn_org_sign_up_next).performClick();

        Backend.waitFor(() -> Backend.started() != null);
        assertEquals(HomeScreenActivity.class.getName(), startedClass());
        assertTrue(prefs.getUserLoginStatus());
        assertFalse(prefs.getLVCMSUserORGStatus());
        assertTrue(prefs.getUserOrganizationId() > 502);
        assertEquals("Neha Joshi", prefs.getUsername());
        assertEquals("2", newMembersGroup());
    }

    @Test
    public void kendraChosenAfterASambhagPickSendsNoGroup() throws Exception {
        OrganizationActivity organization = signUpAndPickNashikSambhag();
        Spinner belong = organization.findViewById(R.id.spinner_org_belong);
        belong.setSelection(0);
        Backend.waitFor(() -> text(organization, R.id.tv_org_belong).equals(belong.getItemAtPosition(0).toString()));
        organization.findViewById(R.id.btn_org_sign_up_next).performClick();

        Backend.waitFor(() -> Backend.started() != null);
        assertEquals(HomeScreenActivity.class.getName(), startedClass());
        assertEquals("None", newMembersGroup());
    }

    @Test
    public void aLevelChangeFillsTheGroupsAgainAndSanchLevelNeedsASanch() throws Exception {
        OrganizationActivity organization = signUpAndPickNashikSambhag();
        ((Spinner) organization.findViewById(R.id.spinner_org_belong)).setSelection(4);
        Backend.waitFor(() -> text(organization, R.id.tv_org_sanch).equals("Kothrud Sanch 1"));
        assertEquals("Pune Sambhag", text(organization, R.id.tv_org_sambhag));
        Spinner sanch = organization.findViewById(R.id.spinner_org_sanch);
        ((Spinner) organization.findViewById(R.id.spinner_org_anchal)).setSelection(1);
        Backend.waitFor(() -> sanch.getCount() == 0);
        organization.findViewById(R.id.btn_org_sign_up_next).performClick();
        assertEquals(View.VISIBLE, organization.findViewById(R.id.tv_org_sanch_error).getVisibility());
    }

    @Test
    public void memberSignsInWithMobileAndGetsSessionIdsAndBookmarks() {
        Backend.signIn("9876500001", "asha1234");
        assertTrue(Backend.awaitNext() instanceof HomeScreenActivity);
        assertEquals("u-asha", prefs.getUserSessionUUID());
        assertFalse(prefs.getUserSessionToken().isEmpty());
        assertEquals(101, prefs.getLVCMSUserId());
        assertEquals(501, prefs.getUserOrganizationId());
        assertTrue(prefs.getLVCMSUserORGStatus());
        assertTrue(((SolviVanApplication) RuntimeEnvironment.getApplication()).getBookmarkMap().containsKey(3));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheirMessages() {
        LoginScreenActivity login = Backend.signIn("asha@example.org", "wrong-password");
        waitForToast("Wrong password");
        assertNull(Backend.started());
        assertFalse(prefs.getUserLoginStatus());

        type(login, R.id.et_login_password, "");
        login.findViewById(R.id.tv_login_btn).performClick();
        assertEquals(login.getString(R.string.error_register_password), text(login, R.id.tv_pwd_error));
        type(login, R.id.et_login_email_id, "");
        login.findViewById(R.id.tv_login_btn).performClick();
        assertEquals(login.getString(R.string.error_empty_email_or_mobile), text(login, R.id.tv_email_error));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_email_error).getVisibility());
    }

    @Test
    public void unverifiedAccountGetsTheOtpScreenAndResendReplacesTheOtp() throws Exception {
        Backend.signIn("9876500003", "meena1234");
        OTPVerificationActivity otp = Backend.awaitNext();
        assertEquals(SignUpScreenActivity.TAG, otp.getIntent().getStringExtra("from_key"));
        assertEquals("u-meena", prefs.getUserSessionUUID());
        String first = sent("9876500003", "signup_otp", "otp");
        int sentBefore = backend.outbox().size();

        otp.findViewById(R.id.tv_resend_otp).performClick();
        waitForToast("OTP sent again");
        assertEquals(sentBefore + 1, backend.outbox().size());
        String second = sent("9876500003", "signup_otp", "otp");

        if (!first.equals(second)) {
            enterOtp(otp, first);
            waitForToast("Invalid or expired OTP");
            assertNull(Backend.started());
        }
        enterOtp(otp, second);
        Backend.waitFor(() -> Backend.started() != null);
        assertEquals(OrganizationActivity.class.getName(), startedClass());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheOtpAndOnlyTheNewOneSignsIn() throws Exception {
        Backend.signInScreen().findViewById(R.id.tv_forgot_password).performClick();
        ForgotPasswordActivity1 forgot = Backend.next();
        type(forgot, R.id.et_login_email_id, "9876500002");
        forgot.findViewById(R.id.tv_reset_btn).performClick();
        OTPVerificationActivity otp = Backend.awaitNext();
        enterOtp(otp, sent("9876500002", "forgot_otp", "otp"));

        ResetPasswordActivityV1 reset = Backend.awaitNext();
        type(reset, R.id.et_new_password, "ravi5678");
        type(reset, R.id.et_confirm_password, "ravi5678");
        reset.findViewById(R.id.tv_reset_password_btn).performClick();
        LoginScreenActivity login = Backend.awaitNext();

        type(login, R.id.et_login_email_id, "ravi@example.org");
        type(login, R.id.et_login_password, "ravi1234");
        login.findViewById(R.id.tv_login_btn).performClick();
        waitForToast("Wrong password");
        type(login, R.id.et_login_password, "ravi5678");
        login.findViewById(R.id.tv_login_btn).performClick();
        Backend.waitFor(() -> Backend.started() != null);
        assertEquals(HomeScreenActivity.class.getName(), startedClass());
    }

    @Test
    public void invitedPersonOpensTheLinkSignsUpAndJoinsTheInvitesGroup() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(sent("sunita@example.org", "invite", "link")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(LauncherActivity.class.getName(), handler.activityInfo.name);
        Robolectric.buildActivity(LauncherActivity.class, link).setup();
        LoginScreenActivity login = Backend.next();
        assertEquals("sunita@example.org", text(login, R.id.et_login_email_id));

        SignUpScreenActivity signUp = signUpFrom(login);
        assertEquals("9876500005", text(signUp, R.id.et_sign_up_phone));
        register(signUp, "Sunita Pawar", text(signUp, R.id.et_sign_up_email_id), text(signUp, R.id.et_sign_up_phone), "sunita123");
        OTPVerificationActivity otp = Backend.awaitNext();
        enterOtp(otp, sent("9876500005", "signup_otp", "otp"));

        Backend.waitFor(() -> Backend.started() != null);
        assertEquals(HomeScreenActivity.class.getName(), startedClass());
        assertTrue(prefs.getUserLoginStatus());
        assertTrue(prefs.getLVCMSUserORGStatus());
        assertEquals(2, prefs.getLVCMSOrgId());
        assertNotEquals(0, prefs.getUserOrganizationId());
    }

    @Test
    public void signUpRejectsBadFieldsAndAnAlreadyRegisteredMobile() {
        SignUpScreenActivity signUp = signUpFrom(Backend.signInScreen());
        register(signUp, " ", "not-an-email", "12345", "short");
        assertEquals(signUp.getString(R.string.sign_up_screen_name_error_text), ((EditText) signUp.findViewById(R.id.et_sign_up_name)).getError());
        assertEquals(signUp.getString(R.string.sign_up_screen_email_id_invalid_error_text), ((EditText) signUp.findViewById(R.id.et_sign_up_email_id)).getError());
        assertEquals(signUp.getString(R.string.sign_up_screen_phone_number_invalid_error_text), ((EditText) signUp.findViewById(R.id.et_sign_up_phone)).getError());
        assertEquals(signUp.getString(R.string.enter_password_valid_text), ((EditText) signUp.findViewById(R.id.et_sign_up_password)).getError());

        register(signUp, "Another Asha", "", "9876500001", "asha12345");
        waitForToast("This mobile number or e-mail is already registered");
        assertNull(Backend.started());
    }

    @Test
    public void resetPasswordNeedsMatchingPasswordsAndAVerifiedOtp() {
        ResetPasswordActivityV1 reset = Robolectric.buildActivity(ResetPasswordActivityV1.class).setup().get();
        type(reset, R.id.et_new_password, "new-pass-1");
        type(reset, R.id.et_confirm_password, "new-pass-2");
        reset.findViewById(R.id.tv_reset_password_btn).performClick();
        assertEquals(reset.getString(R.string.error_mismatch_password), ((EditText) reset.findViewById(R.id.et_confirm_password)).getError());

        prefs.setUserSessionUUID("u-kiran");
        type(reset, R.id.et_confirm_password, "new-pass-1");
        reset.findViewById(R.id.tv_reset_password_btn).performClick();
        waitForToast("Verify the OTP first");
        assertNull(Backend.started());
    }

    @Test
    public void olderSignInScreenSignsInAndGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_email_id, "kiran@example.org");
        type(login, R.id.et_login_password, "kiran1234");
        login.findViewById(R.id.tv_login_btn).performClick();
        Backend.waitFor(() -> Backend.started() != null);
        assertEquals(HomeScreenActivity.class.getName(), startedClass());
        assertEquals("u-kiran", prefs.getUserSessionUUID());
    }
}
