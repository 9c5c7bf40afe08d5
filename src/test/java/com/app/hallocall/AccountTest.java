/*
 * Drives the login, sign-up and forgotten-password screens under Robolectric against a
 * StandInServer started fresh for each test, and checks what each screen shows, which screen it
 * starts next and what it stores in CacheDb. Each test types into fields by id or through the
 * screen's data binding, clicks, then uses waitUntil to wait for answers that arrive in the
 * background before asserting. Every successful path ends in assertHomeAfterFreshLogin, which
 * needs HomeScreenActivity started with isFreshLogin set, the calling screen finishing and
 * AccountController reporting a login.
 */
package com.app.hallocall;

import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.account.AccountController;
import app.databinding2.BaseOtpBinding;
import app.databinding2.BasePhoneEntryBinding;
import app.databinding2.LoginBindingBase;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.activity.HomeScreenActivity;
import com.app.hallocall.activity.LoginActivity;
import com.app.hallocall.activity.SetNewActivity;
import com.app.hallocall.activity.SignupActivity;
import com.app.hallocall.activity.ValidateForgototpActivity;
import com.app.hallocall.activity.ForgetActivity;
import com.calbelia.db.CacheDb;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** The account screens against the stand-in: log in, sign up, password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    // A new server per test keeps accounts and one-time codes from one test out of the next;
    // tearDown closes it again.
    server = TestSupport.startStandIn();
    // AppState.forceLogout is static and outlives a single test, so it is reset before each one.
    AppState.forceLogout = false;
  }

  @After
  public void tearDown() {
    // The request queue is disconnected first, then the server it sends to is closed.
    new RequestQueue().disconnect();
    server.close();
  }

  static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /**
   * Returns the error set on the field, or null while it has none; tests poll for non-null when
   * the error depends on a server answer.
   */
  static CharSequence error(Activity a, int id) {
    return ((EditText) a.findViewById(id)).getError();
  }

  /** The screen's data binding. */
  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T binding(Activity a) {
    // The binding is looked up on the first child of the content frame, the root view the screen
    // installed; a screen without data binding gives null here.
    return (T) DataBindingUtil.getBinding(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
  }

  /** Waits for the screen to start another; returns its intent. */
  static Intent started(Activity a) {
    // Polls until an activity start is recorded, then consumes it with getNextStartedActivity, so
    // a second call waits for the next start instead of returning the same intent.
    waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
    return shadowOf(a).getNextStartedActivity();
  }

  /**
   * A login, a sign-up and a password reset must all end the same way: home opened as a fresh
   * login and the calling screen finishing itself.
   */
  static void assertHomeAfterFreshLogin(Activity a) {
    Intent home = started(a);
    assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
    assertTrue(home.getBooleanExtra("isFreshLogin", false));
    assertTrue(AccountController.isLoggedIn());
    assertTrue(a.isFinishing());
  }

  @Test
  public void loginRefusesEmptyFieldsShowsTheErrorOfAWrongPasswordAndOpensHomeWithTheRightOne() {
    LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
    View button = login.findViewById(R.id.loginButton);
    // With nothing typed, only the number field's error is checked.
    button.performClick();
    assertEquals(login.getString(R.string.login_error_number), error(login, R.id.phoneNumberEdt));
    type(login, R.id.phoneNumberEdt, "15550100001");
    // A three-letter password is refused by the click itself, which is why the error is read
    // straight away with no wait.
    type(login, R.id.passwordEdt, "ali");
    button.performClick();
    assertEquals(login.getString(R.string.login_error_password_length), error(login, R.id.passwordEdt));

    type(login, R.id.passwordEdt, "wrong-password");
    button.performClick();
    // A refused login shows the server's message as a toast and starts no screen.
    waitUntil(() -> "Invalid username/password".equals(ShadowToast.getTextOfLatestToast()));
    assertNull(shadowOf(login).peekNextStartedActivity());

    type(login, R.id.passwordEdt, "alice1234");
    button.performClick();
    assertHomeAfterFreshLogin(login);
    // The random id the server holds for this account is cached under the setings_randomid key.
    assertEquals("r-alice", CacheDb.getSetting("setings_randomid"));
  }

  @Test
  public void signUpRefusesAKnownNumberChecksTheCodeAndLogsTheNewAccountIn() {
    SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
    type(signup, R.id.phoneNumberEdt, "15550100001");
    type(signup, R.id.passwordEdt, "secret-9");
    signup.findViewById(R.id.signupButton).performClick();
    // Whether a number is already registered is known only after the server answers, so the test
    // waits for the error before comparing its text.
    waitUntil(() -> error(signup, R.id.phoneNumberEdt) != null);
    assertEquals(signup.getString(R.string.signup_error_registered), error(signup, R.id.phoneNumberEdt));

    type(signup, R.id.phoneNumberEdt, "15550100009");
    signup.findViewById(R.id.signupButton).performClick();
    // The code field appears only once the server has issued a code for the new number.
    waitUntil(() -> signup.findViewById(R.id.otpEdt).getVisibility() == View.VISIBLE);
    // The server's issued code is read, and a code certain to differ is typed: 1111 if the real
    // one is 0000, otherwise 0000.
    String code = server.otp("15550100009");
    type(signup, R.id.otpEdt, code.equals("0000") ? "1111" : "0000");
    signup.findViewById(R.id.verifyButton).performClick();
    waitUntil(() -> error(signup, R.id.otpEdt) != null);
    // A wrong code sets an error on the field and starts nothing.
    assertNull(shadowOf(signup).peekNextStartedActivity());

    type(signup, R.id.otpEdt, code);
    signup.findViewById(R.id.verifyButton).performClick();
    assertHomeAfterFreshLogin(signup);
    // After sign-up the number is cached and setings_isalreadysignedup reads 1.
    assertEquals("15550100009", CacheDb.getSetting("setings_phoneNumber"));
    assertEquals("1", CacheDb.getSetting("setings_isalreadysignedup"));
  }

  @Test
  public void forgotPasswordChecksTheCodeAndTheNewPasswordLogsIn() {
    ForgetActivity forget = Robolectric.setupActivity(ForgetActivity.class);
    // This screen's views are reached through BasePhoneEntryBinding rather than by id.
    BasePhoneEntryBinding number = binding(forget);
    number.phoneNumberEdt.setText("15550100002");
    number.nextButton.performClick();
    Intent otpScreen = started(forget);
    // The OTP screen gets the number in the Number extra, and this same intent is then used to
    // build it.
    assertEquals("15550100002", otpScreen.getStringExtra("Number"));

    ValidateForgototpActivity validate =
        Robolectric.buildActivity(ValidateForgototpActivity.class, otpScreen).setup().get();
    BaseOtpBinding otp = binding(validate);
    String code = server.otp("15550100002");
    otp.otpInput.setText(code.equals("0000") ? "1111" : "0000");
    otp.verifyButton.performClick();
    // A wrong code on this screen is reported in a Material snackbar, so the test waits until its
    // text view exists.
    waitUntil(() -> validate.findViewById(com.google.android.material.R.id.snackbar_text) != null);
    assertEquals("Invalid OTP",
        ((TextView) validate.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    assertNull(shadowOf(validate).peekNextStartedActivity());

    otp.otpInput.setText(code);
    otp.verifyButton.performClick();
    Intent newPassword = started(validate);
    // The accepted code travels on to the new-password screen in the otp extra.
    assertEquals(code, newPassword.getStringExtra("otp"));

    SetNewActivity setNew = Robolectric.buildActivity(SetNewActivity.class, newPassword).setup().get();
    LoginBindingBase form = binding(setNew);
    form.passwordEdt.setText("bob-new-pass");
    form.loginButton.performClick();
    // Saving the new password logs in right away and opens home.
    assertHomeAfterFreshLogin(setNew);
  }
}
