/*
 * Walks the first-run screens one at a time: privacy policy, onboarding slides, login selection
 * and help pages, checking for each button which activity it starts and whether the screen
 * finishes. Starts are read with getNextStartedActivity, which consumes the recorded intent, so
 * null means nothing was started. Signalling is pointed at a closed port before each test, so no
 * screen reaches a live server.
 */
package com.app.hallocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.app.hallocall.activity.HelpScreenActivity;
import com.app.hallocall.activity.LoginActivity;
import com.app.hallocall.activity.LoginSelectionActivity;
import com.app.hallocall.activity.OnBoardingActivity;
import com.app.hallocall.activity.PrivacyPolicyActivity;
import com.app.hallocall.activity.SignupActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The first-run flow: privacy policy, onboarding slides, login selection, help pages. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

  @Before
  public void pointSignallingAtThisMachine() {
    TestSupport.pointSignallingAt(TestSupport.closedPort());
  }

  private static Intent next(android.app.Activity a) {
    return shadowOf(a).getNextStartedActivity();
  }

  @Test
  public void privacyPolicyAllowOpensOnboardingAndDenyCloses() {
    PrivacyPolicyActivity policy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
    TextView body = policy.findViewById(R.id.tv_help_one_text_footer);
    boolean cdrLink = false;
    // Scans the URL spans in the policy text for the call detail record link; the flag is set if
    // any span matches.
    for (URLSpan span : ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class)) {
      cdrLink |= span.getURL().equals("http://en.wikipedia.org/wiki/Call_detail_record");
    }
    assertTrue("the CDR link is a link", cdrLink);
    policy.findViewById(R.id.tv_allow).performClick();
    assertEquals(OnBoardingActivity.class.getName(), next(policy).getComponent().getClassName());
    // Allow opens onboarding and closes the policy screen.
    assertTrue(policy.isFinishing());

    PrivacyPolicyActivity denied = Robolectric.setupActivity(PrivacyPolicyActivity.class);
    denied.findViewById(R.id.tv_deny).performClick();
    // Deny starts nothing and just closes the screen.
    assertNull(next(denied));
    assertTrue(denied.isFinishing());
  }

  @Test
  public void onboardingPagesThroughSixSlidesThenOpensLoginSelection() {
    OnBoardingActivity a = Robolectric.setupActivity(OnBoardingActivity.class);
    ViewPager pager = a.findViewById(R.id.slide_viewpager);
    assertEquals(6, pager.getAdapter().getCount());
    // Each click on next moves one slide; the main looper is idled so the pager has settled before
    // its position is read.
    for (int i = 1; i <= 5; i++) {
      a.findViewById(R.id.btn_next).performClick();
      ShadowLooper.idleMainLooper();
      assertEquals(i, pager.getCurrentItem());
    }
    // Through slide five nothing else has been started.
    assertNull(next(a));
    // Next on the sixth and last slide opens login selection.
    a.findViewById(R.id.btn_next).performClick();
    assertEquals(LoginSelectionActivity.class.getName(), next(a).getComponent().getClassName());
    assertTrue(a.isFinishing());
  }

  @Test
  public void onboardingSkipOpensLoginSelectionExceptInSupportMode() {
    OnBoardingActivity a = Robolectric.setupActivity(OnBoardingActivity.class);
    // On a normal first run btn_previous skips straight to login selection.
    a.findViewById(R.id.btn_previous).performClick();
    assertEquals(LoginSelectionActivity.class.getName(), next(a).getComponent().getClassName());

    // With forSupport set, onboarding serves as help: no next button, a toolbar, and skip only
    // closes the screen.
    Intent support = new Intent(Intent.ACTION_MAIN).putExtra("forSupport", true);
    OnBoardingActivity help =
        Robolectric.buildActivity(OnBoardingActivity.class, support).setup().get();
    assertEquals(View.GONE, help.findViewById(R.id.btn_next).getVisibility());
    assertEquals(View.VISIBLE, help.findViewById(R.id.myToolbar).getVisibility());
    help.findViewById(R.id.btn_previous).performClick();
    assertNull(next(help));
    assertTrue(help.isFinishing());
  }

  @Test
  public void loginSelectionOpensLoginOrSignup() {
    LoginSelectionActivity a = Robolectric.setupActivity(LoginSelectionActivity.class);
    // The click handlers are called directly with a null View instead of through a click.
    a.GoToLogin(null);
    assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    LoginSelectionActivity b = Robolectric.setupActivity(LoginSelectionActivity.class);
    b.GoToSignUp(null);
    assertEquals(SignupActivity.class.getName(), next(b).getComponent().getClassName());
  }

  @Test
  public void helpScreenShowsTwoPagesThenSignup() {
    HelpScreenActivity a = Robolectric.setupActivity(HelpScreenActivity.class);
    ViewPager pager = a.findViewById(R.id.imageviewPager);
    assertEquals(2, pager.getAdapter().getCount());
    // The page indicators follow the pager: btn1 is selected on the first page, btn2 after moving
    // to the second.
    assertTrue(a.findViewById(R.id.btn1).isSelected());
    pager.setCurrentItem(1);
    ShadowLooper.idleMainLooper();
    assertTrue(a.findViewById(R.id.btn2).isSelected());
    assertFalse(a.findViewById(R.id.btn1).isSelected());
    // Closing help opens sign-up.
    a.findViewById(R.id.closeImg).performClick();
    assertEquals(SignupActivity.class.getName(), next(a).getComponent().getClassName());
  }
}
