/*
 * Drives the account screens end to end under Robolectric, tapping views and setting field text
 * directly. A backend from the base class answers the API calls and records sent mail, and the
 * tests read OTP codes back from it. Most tests seed accounts through direct API calls, then walk
 * a flow screen by screen, checking each started activity, the toasts and dialogs shown, and the
 * login preferences the app writes. Replies arrive asynchronously, so checks wait on a condition
 * instead of asserting at once, and the toast and dialog helpers reset or match by text so that an
 * earlier popup cannot satisfy a later check.
 */
package com.fenvevio.my.breakup.stories.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.JobTestBase;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Adapters.ContactModel;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;
import com.fenvevio.my.breakup.stories.SqliteTable.StoriesSQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Calendar;


/** The account jobs, each from its own screen through the screens the app opens next. */
public class AccountJobsTest extends JobTestBase {

    /**
     * Login state and email as the app stores them; assertions read this after each flow to see
     * what the app persisted.
     */
    private PreferencesConfig prefs;

    /**
     * Taken before each test, so every test reads the instance the application holds at that
     * moment rather than one kept from an earlier test.
     */
    @Before
    public void takePrefs() {
        prefs = MyApplication.preferencesConfig;
    }

    /**
     * setup() runs create, start and resume, so the screen's views exist and its start-up code has
     * already run when this returns.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Sets the text in one step without key events; nothing is validated until the test taps the
     * screen's button.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast the screen answers with. */
    private static void tapExpectingToast(Activity screen, int id, String toast) {
        // Earlier toasts are cleared first, so a repeat of the same text from a previous tap
        // cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor("toast \"" + toast + "\"", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the android.app.AlertDialog with this message and presses its OK. */
    private static void confirm(String message) {
        // Both the showing state and the message are checked, so an earlier dialog with another
        // text is passed over until the new one appears.
        waitFor("dialog \"" + message + "\"", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
        });
        // For these dialogs the positive button is OK; clicking it runs the app's handler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets work posted by the OK handler, such as
        // starting the next screen, happen before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's own login_alert dialog with this heading. */
    private static Dialog loginAlert(String heading) {
        // The app's dialog is a plain Dialog with its own layout, so it is recognized by its
        // headingText view; the null check keeps any other dialog from failing the cast.
        waitFor("alert \"" + heading + "\"", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.headingText) != null
                    && heading.contentEquals(((TextView) dialog.findViewById(R.id.headingText)).getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only fills the fields; callers tap the button themselves, either expecting a toast or
     * waiting for the next screen.
     */
    private BreakUpStoryLoginActivity logIn(String email, String password) {
        BreakUpStoryLoginActivity login = open(BreakUpStoryLoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        return login;
    }

    /** Fills the register screen and confirms its success dialog. */
    private static void registerOnScreen(String name, String email, String phone) {
        // The fixed password has eight characters, the minimum the register and login screens
        // accept.
        BreakUpStoryRegisterActivity register = open(BreakUpStoryRegisterActivity.class);
        type(register, R.id.userName, name);
        type(register, R.id.email, email);
        type(register, R.id.phoneNumber, phone);
        type(register, R.id.password, "secret99");
        register.findViewById(R.id.email_sign_up_button).performClick();
        confirm("Registerd Successfully! Please Check Your Mail And Verify Your Account");
    }

    /**
     * Sends the deactivation OTP, then deactivates; the second request carries no code, so none
     * has to be read back here.
     */
    private void deactivate(String email) throws Exception {
        api.accountStatusRequest("account_deactivate_otp_send", email).execute();
        api.accountStatusRequest("account_deactivate", email).execute();
    }

    /** Runs the step that ends the app and checks that it calls System.exit(0). */
    private static void assertLeavesTheApp(Runnable step) {
        // The previous manager is kept so the finally block can restore it and later tests run
        // under the usual setup.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed so the step runs normally; only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing stops the exit, and the status in the message lets the catch check that
                // it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
            // fail throws an AssertionError, not a SecurityException, so it escapes the catch when
            // the step returns without exiting.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void entryChoiceOpensSignInRegisterOrGuestHomeAndBackLeaves() {
        BreakUpStoryOptionChoose choose = open(BreakUpStoryOptionChoose.class);
        choose.findViewById(R.id.sign_in_mode).performClick();
        next(BreakUpStoryLoginActivity.class);
        choose.findViewById(R.id.registerText).performClick();
        next(BreakUpStoryRegisterActivity.class);
        choose.findViewById(R.id.sign_guest_mode).performClick();
        next(MainActivity.class);
        // Guest mode stores the placeholder email "User" and sets the guest flag.
        assertEquals("User", prefs.readEmail());
        assertTrue(prefs.readGuestLoginModeStatus());
        // the choice is kept: the next start goes straight to the guest home
        open(SplashActivity.class);
        next(MainActivity.class);

        // Back on the chooser must end the process with status 0, not just close the screen.
        assertLeavesTheApp(choose::onBackPressed);
    }

    @Test
    public void registerStoresAnUnverifiedAccountAndMailsItsOtp() throws Exception {
        registerUser("Ben", "ben@mail.example", "9876543211", "password2");
        BreakUpStoryRegisterActivity register = open(BreakUpStoryRegisterActivity.class);
        type(register, R.id.email, "asha@mail.example");
        type(register, R.id.phoneNumber, "9876543210");
        type(register, R.id.password, "secret99");
        // The name is checked first: every other field here is valid, yet the name toast is the
        // answer.
        tapExpectingToast(register, R.id.email_sign_up_button, "Please Enter the UserName");
        type(register, R.id.userName, "Asha");
        // Five characters, below the eight-character minimum.
        type(register, R.id.password, "short");
        tapExpectingToast(register, R.id.email_sign_up_button, "Please Enter the Password With minimum 8 Characters");
        type(register, R.id.password, "secret99");
        // Now every local check passes, so the reply comes from the server: the phone matches the
        // existing account.
        type(register, R.id.phoneNumber, "9876543211");
        tapExpectingToast(register, R.id.email_sign_up_button, "Registration Failed! Email Id or Phone Number Already Exists");

        type(register, R.id.phoneNumber, "9876543210");
        register.findViewById(R.id.email_sign_up_button).performClick();
        confirm("Registerd Successfully! Please Check Your Mail And Verify Your Account");
        next(BreakUpStoryOtpActivity.class);
        // The newest mail in the outbox must be addressed to the newly registered email, which is
        // where the OTP goes.
        assertEquals("asha@mail.example", backend.outbox().get(backend.outbox().size() - 1).to());
        // A direct login before verification is refused with the verify message, so registration
        // alone does not make the account usable.
        assertEquals("Please Verify Your Account Before Login",
                api.userLogin("login", "asha@mail.example", "secret99").execute().body().getResponse());
    }

    @Test
    public void registrationOtpIsCheckedResentAndSignsTheUserIn() throws Exception {
        registerOnScreen("Asha", "asha@mail.example", "9876543210");
        BreakUpStoryOtpActivity otp = next(BreakUpStoryOtpActivity.class);
        // Right after registering, the text names the address with no date, unlike the splash
        // route in the next test.
        assertTrue(texts(otp).contains("Please Check Your asha@mail.example Account To Enter Otp"));

        // Submitting with no code is refused before any check of its value.
        tapExpectingToast(otp, R.id.submit_button, "Please Enter Otp Value");
        String code = backend.lastOtp("asha@mail.example");
        // Picks a six-digit value certain to differ from the real code: "111111" when the code is
        // "000000", otherwise "000000".
        type(otp, R.id.otp_value, code.equals("000000") ? "111111" : "000000");
        tapExpectingToast(otp, R.id.submit_button, "Account Verification Failed! Please Try Once Again");
        tapExpectingToast(otp, R.id.resend_button, "Please Check Your Mail For Otp");
        // Two mails: the one sent at registration and the resend.
        assertEquals(2, backend.outbox().size());
        // The code is read from the newest mail, the one sent by the resend.
        type(otp, R.id.otp_value, backend.lastOtp("asha@mail.example"));
        tapExpectingToast(otp, R.id.submit_button, "Account Verified Successfully");
        // Verification signs the user in asynchronously, so the test waits for the login flag
        // before expecting the home screen.
        waitFor("the signed-in home", () -> prefs.readLoginStatus());
        next(MainActivity.class);
        assertEquals("asha@mail.example", prefs.readEmail());
        assertEquals("Asha", MyApplication.userModel.getUser_name());
    }

    @Test
    public void anUnverifiedUserIsSentFromSplashToTheOtpWhichShowsTheRegistrationDate() throws Exception {
        // The account is registered but its OTP is never entered, so the next app start finds it
        // unverified.
        registerOnScreen("Ben", "ben@mail.example", "9876543211");

        open(SplashActivity.class);
        BreakUpStoryOtpActivity otp = next(BreakUpStoryOtpActivity.class);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; day and month are written without zero
        // padding, in day/month/year order, so month index 2 is written as 3.
        String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        assertTrue(texts(otp), texts(otp).contains("Please Check Your ben@mail.example Account on " + date + " To Enter Otp"));
        type(otp, R.id.otp_value, backend.lastOtp("ben@mail.example"));
        otp.findViewById(R.id.submit_button).performClick();
        waitFor("the signed-in home", () -> prefs.readLoginStatus());
        next(MainActivity.class);
        assertEquals("ben@mail.example", prefs.readEmail());
    }

    @Test
    public void loginAnswersEachServerReply() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "secret99");
        // Registered by a raw API call only, so this account stays unverified and its later login
        // gets the verify reply.
        assertEquals("Inserted Successfully", api.userRegistration("register", "Ben", "ben@mail.example", "9876543211", "secret88").execute().body().getResponse());
        registerUser("Cleo", "cleo@mail.example", "9876543212", "secret77");
        // Deactivated here so that its login reaches the activation branch.
        deactivate("cleo@mail.example");

        // Seven characters: the length rule rejects this before the server is asked.
        BreakUpStoryLoginActivity login = logIn("asha@mail.example", "secret9");
        tapExpectingToast(login, R.id.email_sign_in_button, "Please Enter the Password With minimum 8 Characters");
        // Long enough but wrong, so this toast comes from the server's reply.
        type(login, R.id.password, "secret98");
        tapExpectingToast(login, R.id.email_sign_in_button, "Invalid Password");
        type(login, R.id.password, "secret99");
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor("the signed-in home", () -> prefs.readLoginStatus());
        next(MainActivity.class);
        assertEquals("asha@mail.example", prefs.readEmail());

        logIn("ben@mail.example", "secret88").findViewById(R.id.email_sign_in_button).performClick();
        // An unverified account gets a dialog, and its OK leads to the OTP screen.
        confirm("Please Verify Your Account Before Login");
        BreakUpStoryOtpActivity otp = next(BreakUpStoryOtpActivity.class);
        assertTrue(texts(otp).contains("Please Check Your ben@mail.example Account"));

        // The deactivated-account toast is read only after the dialog appears, so older toasts are
        // cleared before the tap.
        ShadowToast.reset();
        logIn("cleo@mail.example", "secret77").findViewById(R.id.email_sign_in_button).performClick();
        Dialog alert = loginAlert("Account Activation");
        assertEquals("Account Deleted By User", ShadowToast.getTextOfLatestToast());
        // Activate and New are the two ways on from a deactivated account; the reactivation test
        // follows each of them.
        assertEquals("Activate", ((TextView) alert.findViewById(R.id.loginAlertYes)).getText().toString());
        assertEquals("New", ((TextView) alert.findViewById(R.id.loginAlertNo)).getText().toString());
    }

    @Test
    public void forgotPasswordResetsThePasswordByOtp() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "secret99");
        // The second account's password is checked at the end to show the reset touched only one
        // account.
        registerUser("Ben", "ben@mail.example", "9876543211", "secret88");
        BreakUpStoryLoginActivity login = open(BreakUpStoryLoginActivity.class);
        login.findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordEmailEntryActivity entry = next(ForgotPasswordEmailEntryActivity.class);
        tapExpectingToast(entry, R.id.submit_btn, "Please Enter the Email");
        type(entry, R.id.email, "nobody@mail.example");
        tapExpectingToast(entry, R.id.submit_btn, "Sorry User Not Found");
        type(entry, R.id.email, "asha@mail.example");
        entry.findViewById(R.id.submit_btn).performClick();
        // The OTP request is asynchronous; waiting until the entry screen starts any activity
        // avoids checking too early.
        waitFor("the OTP screen", () -> shadowOf(entry).peekNextStartedActivity() != null);
        ForgotPasswordActivity reset = next(ForgotPasswordActivity.class);
        // Read before the resend below, and the test relies on this same value still being
        // accepted afterwards.
        String code = backend.lastOtp("asha@mail.example");

        tapExpectingToast(reset, R.id.resend_button, "Otp Sended Successfully! Please Check Your Mail");
        type(reset, R.id.otpValue, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.password, "newsecret1");
        type(reset, R.id.confirmPassword, "newsecret1");
        // Both passwords are valid here, so this toast shows the wrong code alone is rejected.
        tapExpectingToast(reset, R.id.submit_button, "Please Check Your Otp Value");
        type(reset, R.id.otpValue, code);
        // Correct code but a short password: the length rule applies next.
        type(reset, R.id.password, "short");
        tapExpectingToast(reset, R.id.submit_button, "Please Enter the Password With minimum 8 Characters");
        type(reset, R.id.password, "newsecret1");
        type(reset, R.id.confirmPassword, "newsecret2");
        tapExpectingToast(reset, R.id.submit_button, "Password and Confirm Passwords Are Not Matched");
        type(reset, R.id.confirmPassword, "newsecret1");
        // Only now do all checks pass: right code, enough characters and matching passwords.
        tapExpectingToast(reset, R.id.submit_button, "Password Changed Successfully");
        next(BreakUpStoryLoginActivity.class);

        // The old password no longer works.
        tapExpectingToast(logIn("asha@mail.example", "secret99"), R.id.email_sign_in_button, "Invalid Password");
        logIn("asha@mail.example", "newsecret1").findViewById(R.id.email_sign_in_button).performClick();
        waitFor("the signed-in home", () -> prefs.readLoginStatus());
        next(MainActivity.class);
        // The other account keeps its password.
        assertEquals("Login Successful", api.userLogin("login", "ben@mail.example", "secret88").execute().body().getResponse());
    }

    @Test
    public void changeEmailRefusesATakenAddressAndMovesTheLoginToTheNewOne() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "secret99");
        registerUser("Ben", "ben@mail.example", "9876543211", "secret88");
        signIn("asha@mail.example");
        AccountSettingsActivity settings = open(AccountSettingsActivity.class);
        ((ViewGroup) settings.findViewById(R.id.settingListLayout)).getChildAt(0).performClick();
        // The first entry in the settings list opens the change-email screen.
        ChageEmailEntryActivity entry = next(ChageEmailEntryActivity.class);
        type(entry, R.id.email, "asha@mail.example");
        // The account's own address and another account's address are each refused with a toast of
        // their own.
        tapExpectingToast(entry, R.id.submit_btn, "Please Don't Try With Your Own Email ID");
        type(entry, R.id.email, "ben@mail.example");
        tapExpectingToast(entry, R.id.submit_btn, "Sorry This Mail Already Registered With Some Other Account");
        type(entry, R.id.email, "asha.new@mail.example");
        entry.findViewById(R.id.submit_btn).performClick();
        waitFor("the OTP screen", () -> shadowOf(entry).peekNextStartedActivity() != null);
        ChangeEmailVerification verify = next(ChangeEmailVerification.class);
        // The OTP goes to the new address, not to the current one.
        String code = backend.lastOtp("asha.new@mail.example");

        tapExpectingToast(verify, R.id.resend_button, "Otp Sended Successfully! Please Check Your Mails");
        // The resend mails the same code again, so the value read before it stays valid.
        assertEquals(code, backend.lastOtp("asha.new@mail.example"));
        type(verify, R.id.otp_value, code.equals("000000") ? "111111" : "000000");
        tapExpectingToast(verify, R.id.submit_button, "Please Enter the Check Your Mail Otp");
        type(verify, R.id.otp_value, code);
        verify.findViewById(R.id.submit_button).performClick();
        confirm("Your Email Changed Successfully!");
        next(AccountSettingsActivity.class);
        // After the change, the stored login email is the new address.
        assertEquals("asha.new@mail.example", prefs.readEmail());

        // The old address no longer belongs to any account.
        tapExpectingToast(logIn("asha@mail.example", "secret99"), R.id.email_sign_in_button, "User Not Found");
        logIn("asha.new@mail.example", "secret99").findViewById(R.id.email_sign_in_button).performClick();
        // The login flag may still be set from the earlier sign-in, so the wait keys on the user
        // model loaded for this login instead.
        waitFor("the signed-in home", () -> MyApplication.userModel != null && "Asha".equals(MyApplication.userModel.getUser_name()));
        next(MainActivity.class);
    }

    @Test
    public void deleteMyAccountDeactivatesItAfterTheOtp() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "secret99");
        registerUser("Ben", "ben@mail.example", "9876543211", "secret88");
        // A follow request between the two accounts plus a story from the second gives the
        // signed-in account something that could show as a notification badge.
        api.sendFollowRequest("send_follow", "asha@mail.example", "ben@mail.example").execute();
        postStory("ben@mail.example", "Last Train Home", "Long Distance", "Active");
        signIn("asha@mail.example");
        AccountSettingsActivity settings = open(AccountSettingsActivity.class);
        ((ViewGroup) settings.findViewById(R.id.settingListLayout)).getChildAt(1).performClick();
        // The second settings entry raises the app's delete alert; Yes requests the OTP and then
        // opens the verification screen.
        loginAlert("Account Delete Alert").findViewById(R.id.loginAlertYes).performClick();
        waitFor("the OTP screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        AccountDeActivateVerification verify = next(AccountDeActivateVerification.class);
        String code = backend.lastOtp("asha@mail.example");

        // An empty code is refused before any check of its value.
        tapExpectingToast(verify, R.id.submit_button, "Please Enter Your Otp");
        tapExpectingToast(verify, R.id.resend_button, "Otp Sended Successfully! Please Check Your Mails");
        type(verify, R.id.otp_value, code.equals("000000") ? "111111" : "000000");
        tapExpectingToast(verify, R.id.submit_button, "Please Enter the Check Your Mail Otp");
        type(verify, R.id.otp_value, code);
        verify.findViewById(R.id.submit_button).performClick();
        confirm("DeActivated Successfully!");
        BreakUpStoryLoginActivity login = next(BreakUpStoryLoginActivity.class);
        // Deactivation also signs out: the email returns to the placeholder and the login flag is
        // cleared.
        assertEquals("User", prefs.readEmail());
        assertFalse(prefs.readLoginStatus());
        // Back from login returns to the entry chooser, and the guest home reached from there must
        // show no badge left from the deleted account.
        login.onBackPressed();
        next(BreakUpStoryOptionChoose.class).findViewById(R.id.sign_guest_mode).performClick();
        assertNull("Asha's notification badge", findBadge(next(MainActivity.class).getWindow().getDecorView()));

        // Logging in to the deactivated account now gives the deleted-by-user toast; the other
        // account is unaffected.
        tapExpectingToast(logIn("asha@mail.example", "secret99"), R.id.email_sign_in_button, "Account Deleted By User");
        assertEquals("Login Successful", api.userLogin("login", "ben@mail.example", "secret88").execute().body().getResponse());
    }

    @Test
    public void aDeactivatedAccountIsReactivatedOrRegisteredAnewFromLogin() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "secret99");
        registerUser("Ben", "ben@mail.example", "9876543211", "secret88");
        // Both accounts are deactivated so that each can take one branch of the activation dialog.
        deactivate("asha@mail.example");
        deactivate("ben@mail.example");

        BreakUpStoryLoginActivity login = logIn("asha@mail.example", "secret99");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Activate requests an OTP and opens the activation screen once the reply arrives, hence
        // the wait.
        loginAlert("Account Activation").findViewById(R.id.loginAlertYes).performClick();
        waitFor("the activation screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        AccountActivateVerification activate = next(AccountActivateVerification.class);
        String code = backend.lastOtp("asha@mail.example");
        // Back from the activation screen leads to login, yet the screen object stays usable, so
        // the test goes on typing into it.
        activate.onBackPressed();
        next(BreakUpStoryLoginActivity.class);
        type(activate, R.id.otp_value, code.equals("000000") ? "111111" : "000000");
        tapExpectingToast(activate, R.id.submit_button, "Please Enter the Check Your Mail Otp");
        type(activate, R.id.otp_value, code);
        activate.findViewById(R.id.submit_button).performClick();
        // Reactivation does not sign in; a fresh login is needed.
        confirm("Account reactivated successfully, and please login once again!");
        next(BreakUpStoryLoginActivity.class);
        logIn("asha@mail.example", "secret99").findViewById(R.id.email_sign_in_button).performClick();
        waitFor("the signed-in home", () -> prefs.readLoginStatus());
        next(MainActivity.class);

        BreakUpStoryLoginActivity again = logIn("ben@mail.example", "secret88");
        again.findViewById(R.id.email_sign_in_button).performClick();
        // New opens a registration form for the same email instead of reviving the old account.
        loginAlert("Account Activation").findViewById(R.id.loginAlertNo).performClick();
        BreakUpStoryRegisterAsNewAccountActivity anew = next(BreakUpStoryRegisterAsNewAccountActivity.class);
        // The email arrives prefilled from the login attempt.
        assertEquals("ben@mail.example", ((TextView) anew.findViewById(R.id.email)).getText().toString());
        type(anew, R.id.userName, "Benjamin");
        type(anew, R.id.phoneNumber, "9876543219");
        anew.findViewById(R.id.email_sign_up_button).performClick();
        confirm("Registerd Successfully! Please Check Your Mail And Verify Your Account");
        BreakUpStoryOtpActivity otp = next(BreakUpStoryOtpActivity.class);
        type(otp, R.id.otp_value, backend.lastOtp("ben@mail.example"));
        otp.findViewById(R.id.submit_button).performClick();
        // The login flag is already set from the first account's sign-in, so the wait checks the
        // stored email instead.
        waitFor("the signed-in home", () -> "ben@mail.example".equals(prefs.readEmail()));
        next(MainActivity.class);
        // The new registration's name replaces the old one.
        assertEquals("Benjamin", MyApplication.userModel.getUser_name());
    }

    @Test
    public void logoutSignsOutClearsTheLocalRowsAndLeavesNothingForTheNextAccount() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "secret99");
        registerUser("Ben", "ben@mail.example", "9876543211", "secret88");
        registerUser("Cleo", "cleo@mail.example", "9876543212", "secret77");
        // The second account follows the first and the third follows only the second, so the third
        // should see Follow on the first account's profile.
        api.sendFollowRequest("send_follow", "ben@mail.example", "asha@mail.example").execute();
        api.sendFollowRequest("send_follow", "cleo@mail.example", "ben@mail.example").execute();
        postStory("asha@mail.example", "Rain in June", "Betrayal", "Active");
        signIn("ben@mail.example");
        assertEquals("Following", followButtonOnTheAuthorOf(open(MainActivity.class), "Rain in June"));
        // Rows are written straight into the local database, one per table, so logout has
        // something to clear.
        StoriesSQLiteHelper rows = new StoriesSQLiteHelper(RuntimeEnvironment.getApplication());
        ContactModel row = new ContactModel();
        row.setSpecified_Key("1");
        // Any key will do, since the check afterwards only asks whether each table is empty.
        for (String table : new String[] {"LOGIN", "STORY_LIKES_DISLIKES", "STORY_RATINGS"}) {
            rows.insertRecord(row, table);
        }

        MainActivity profile = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragPosition", 4)).setup().get();
        // Tab position 4 is the profile, which holds the logout button.
        profile.findViewById(R.id.logout_button).performClick();
        BreakUpStoryLoginActivity login = next(BreakUpStoryLoginActivity.class);
        assertEquals("User", prefs.readEmail());
        assertFalse(prefs.readLoginStatus());
        for (String table : new String[] {"LOGIN", "STORY_LIKES_DISLIKES", "STORY_RATINGS"}) {
            // Logout must empty each of the three tables.
            assertTrue(rows.getAllRecords(table).isEmpty());
        }
        login.onBackPressed();
        next(BreakUpStoryOptionChoose.class).findViewById(R.id.sign_guest_mode).performClick();
        // A guest home afterwards must not carry the signed-out account's badge.
        assertNull("Ben's notification badge", findBadge(next(MainActivity.class).getWindow().getDecorView()));

        logIn("cleo@mail.example", "secret77").findViewById(R.id.email_sign_in_button).performClick();
        waitFor("Cleo's home", () -> "cleo@mail.example".equals(prefs.readEmail()));
        // The author showed Following for the previous account but must show Follow for this one,
        // so no follow state survives the account switch.
        assertEquals("Follow", followButtonOnTheAuthorOf(next(MainActivity.class), "Rain in June"));
    }

    /** Opens the story from the home list, then its author's profile, and reads the follow button. */
    private static String followButtonOnTheAuthorOf(MainActivity home, String title) {
        // The home list loads asynchronously, so the title is waited for before views are
        // searched.
        waitFor("the story on home", () -> texts(home).contains(title));
        View view = shown(home.getWindow().getDecorView(), title);
        // The title sits in an inner view; climbing parents reaches the row view that carries the
        // click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        next(StoryActivity.class).findViewById(R.id.authorLayout).performClick();
        ViewAuthorProfileActivity author = next(ViewAuthorProfileActivity.class);
        // The author name waited for is fixed, so this helper only suits stories posted by that
        // one account.
        waitFor("the author's profile", () -> texts(author).contains("Asha"));
        // Reads the button's label, such as Following or Follow.
        return ((TextView) author.findViewById(R.id.follow_button)).getText().toString();
    }

    @Test
    public void notificationSettingIsKeptAndTheNotificationsTabObeysIt() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "secret99");
        registerUser("Ben", "ben@mail.example", "9876543211", "secret88");
        api.sendFollowRequest("send_follow", "ben@mail.example", "asha@mail.example").execute();
        postStory("asha@mail.example", "Rain in June", "Betrayal", "Active");
        signIn("ben@mail.example");

        NotificationSettingsActivity settings = open(NotificationSettingsActivity.class);
        SwitchCompat toggle = settings.findViewById(R.id.notificationSwitchButton);
        // Notifications start switched on.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // A fresh settings screen reads the stored value, so an unchecked switch there shows that
        // the tap was persisted.
        assertFalse(((SwitchCompat) open(NotificationSettingsActivity.class).findViewById(R.id.notificationSwitchButton)).isChecked());
        // Tab position 3 is the notifications tab.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragPosition", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        waitFor("the setting hint", () -> texts(main).contains("Please turn on the notifications setting"));
        // With the setting off, the followed author's story must not appear on the tab.
        assertFalse(texts(main).contains("Rain in June"));

        // The first screen's switch is reused to turn the setting back on, and a fresh home then
        // shows the story.
        toggle.performClick();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        waitFor("the notification", () -> texts(again).contains("Rain in June"));
    }

    @Test
    public void backFromOtherTabsReturnsHomeAndBackFromHomeLeavesTheApp() {
        BreakUpStoryOptionChoose choose = open(BreakUpStoryOptionChoose.class);
        choose.findViewById(R.id.sign_guest_mode).performClick();
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.navigation_dashboard).performClick();
        // Back from a tab other than home starts home again instead of leaving.
        main.onBackPressed();
        MainActivity home = next(MainActivity.class);
        // Back from home ends the app.
        assertLeavesTheApp(home::onBackPressed);

        // A guest's start on a tab they may not open pushes no tab; Back falls back to home.
        MainActivity gated = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragPosition", 2)).setup().get();
        gated.onBackPressed();
        next(MainActivity.class);
    }

    /** Passwords go in the request body, not in the URL that servers and proxies log. */
    @Test
    public void passwordsStayOutOfRequestUrls() {
        // The calls are only built, not executed; request() assembles the HTTP request without
        // sending it.
        for (retrofit2.Call<?> call : new retrofit2.Call<?>[]{api.userLogin("login", "asha@mail.example", "secret99"),
                api.userRegistration("register", "Asha", "asha@mail.example", "9876543210", "secret99"),
                api.updatePassword("password_upadte", "asha@mail.example", "secret99")}) {
            // The full URL includes its query string, where a password passed as a query parameter
            // would show.
            String url = call.request().url().toString();
            assertFalse(url, url.contains("secret99"));
        }
    }
}
