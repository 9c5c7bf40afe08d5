/*
 * Drives the home screen of a signed-in account through Robolectric, against the StandInServer
 * that TestSupport starts and points the app at. setUp writes the login settings into CacheDb
 * before it builds HomeScreenActivity, because the screen reads them as it starts. The helpers
 * tab, more, tap and hint move between pager pages, open the More screen from the last tab, click
 * past the menu's one-second tap guard and read the overlay hints. Each test combines these
 * helpers and then polls with waitUntil until answers from the server reach the views. tearDown
 * disconnects the RequestQueue and closes the server after every test.
 */
package com.app.hallocall;

import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.account.AccountController;
import app.account.DbFacade;
import app.databinding2.ProfileBinding;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.activity.BalanceTransferActivity;
import com.app.hallocall.activity.CallRatesActivity;
import com.app.hallocall.activity.ForgetActivity;
import com.app.hallocall.activity.HomeScreenActivity;
import com.app.hallocall.activity.LoginActivity;
import com.app.hallocall.activity.MoreActivity;
import com.app.hallocall.activity.PaymetHistoryActivity;
import com.app.hallocall.activity.PrivacyPolicyActivity;
import com.app.hallocall.activity.PromotionsActivity;
import com.app.hallocall.activity.SelectPaymentModeActivity;
import com.app.hallocall.activity.StatusActivity;
import com.app.hallocall.activity.SubscriberPackagesActivity;
import com.app.hallocall.activity.SupportActivity;
import com.app.hallocall.activity.TransactionHistoryActivity;
import com.app.hallocall.activity.ViewMyPromotionsActivity;
import com.app.hallocall.activity.VoucherRechargeActivity;
import com.app.hallocall.activity.WalletCurrencyActivity;
import com.app.hallocall.did.DNDNumbersActivity;
import com.app.hallocall.did.SetCallIDActivity;
import com.app.hallocall.fragment.MoreFragment;
import com.app.hallocall.fragment.NewProfileFragment;
import com.app.hallocall.fragment.TopUpFragment;
import com.app.hallocall.mobiletopup.MobileTopUpActivity;
import com.app.hallocall.utils.ApiUrls;
import com.app.hallocall.utils.AppPreferences;
import com.calbelia.db.CacheDb;
import com.google.android.material.tabs.TabLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import standin.StandInServer;

/** The home screen's profile tab and the More screen that its More tab opens, for a logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
  /**
   * Started afresh for each test; tests look up its accounts and push to them through it.
   */
  private StandInServer server;
  /**
   * Kept so a test can pause, stop and destroy Home itself.
   */
  private ActivityController<HomeScreenActivity> homeScreen;
  /**
   * The logout test reassigns this to the Home started after the second login, so later tab calls
   * search that screen.
   */
  private HomeScreenActivity home;
  /**
   * more() sets this each time it opens a More screen, so it holds only the latest one.
   */
  private ActivityController<MoreActivity> moreScreen;

  @Before
  public void setUp() throws Exception {
    server = TestSupport.startStandIn();
    // AppState.forceLogout is static, so it is reset here to keep a value left by an earlier test
    // in the same process from applying.
    AppState.forceLogout = false;
    // These settings make the app treat the first account as logged in. They must be in place
    // before setup() runs Home's lifecycle.
    CacheDb.putSetting("setings_loginstatus", "1");
    CacheDb.putSetting("setings_phoneNumber", "15550100001");
    CacheDb.putSetting("setings_randomid", "r-alice");
    CacheDb.putSetting("setings_username", "15550100001");
    CacheDb.putSetting("setings_password", "alice1234");
    homeScreen = Robolectric.buildActivity(HomeScreenActivity.class).setup();
    home = homeScreen.get();
  }

  @After
  public void tearDown() {
    new RequestQueue().disconnect();
    server.close();
  }

  /** Shows the tab of the given page and returns the page. */
  private <T extends Fragment> T tab(Class<T> type) {
    // Makes each page current in turn and drains the main looper once, so the pager attaches that
    // page and updates the visible hints. It returns the first fragment of the wanted type whose
    // hint is visible. Checking the type alone is not enough, because a fragment kept off-screen
    // still exists with its hint false. Fails with an AssertionError if no page yields one.
    ViewPager pager = home.findViewById(R.id.homePager);
    for (int i = 0; i < pager.getAdapter().getCount(); i++) {
      pager.setCurrentItem(i);
      // A condition that always holds makes waitUntil idle the main looper exactly once.
      waitUntil(() -> true);
      for (Fragment f : home.getSupportFragmentManager().getFragments()) {
        if (type.isInstance(f) && f.getUserVisibleHint()) return type.cast(f);
      }
    }
    throw new AssertionError("no tab " + type);
  }

  /** Opens the More screen through Home's More tab (the last one), as a user does. */
  private MoreActivity more() {
    TabLayout tabs = home.findViewById(R.id.homeTabs);
    // The More tab is the last one. Selecting it starts MoreActivity from Home rather than showing
    // a page, and that started intent is used to build the More screen.
    tabs.getTabAt(tabs.getTabCount() - 1).select();
    moreScreen = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    return moreScreen.get();
  }

  /** Taps a row a second after the last tap (the menu drops taps within a second). */
  private static Intent tap(Activity screen, Runnable click) {
    // Stepping 1100 ms keeps each click past the one-second window even when taps follow each
    // other directly. Returns null when the click started no activity, and tests use that null to
    // show a dialog appeared instead.
    ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
    click.run();
    return shadowOf(screen).getNextStartedActivity();
  }

  /** The hint shown over the screen, which stands under the target view; its text. */
  private static String hint(Activity screen, int target) {
    // The hint overlay is the last child added to the decor view, and its first child holds the
    // text. The hint's top must sit exactly at the target's bottom edge in window coordinates: a
    // target at y 300 that is 120 high puts the hint at y 420.
    waitUntil(() -> true);
    ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
    TextView hint = (TextView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
    View view = screen.findViewById(target);
    int[] at = new int[2];
    view.getLocationInWindow(at);
    assertEquals(at[1] + view.getHeight(), hint.getY(), 0);
    return hint.getText().toString();
  }

  @Test
  public void profileShowsTheAccountsNumberBalanceAndPackagesOnFirstLoad() {
    // The profile tab's view is bound with data binding, so the binding reaches its fields
    // directly.
    ProfileBinding profile = DataBindingUtil.getBinding(tab(NewProfileFragment.class).getView());
    // The number is expected in the format PhoneNumberUtils gives, not as it is stored.
    assertEquals(PhoneNumberUtils.formatNumber("15550100001"), profile.profileNumberTv.getText().toString());
    // This balance text carries a leading space. It only appears once the server answers, hence
    // the wait.
    waitUntil(() -> " $25.00".equals(profile.availableTv.getText().toString()));
    RecyclerView packages = profile.packagesRecycler;
    waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 2);
    // Without measure and layout the RecyclerView creates no view holders, and
    // findViewHolderForAdapterPosition would return null.
    packages.measure(0, 0);
    packages.layout(0, 0, 1000, 1000);
    View row = packages.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("World 100", ((TextView) row.findViewById(R.id.packageNameTv)).getText().toString());
    assertEquals("$5.00", ((TextView) row.findViewById(R.id.costTv)).getText().toString());
    assertEquals("Remaining Minutes: 80", ((TextView) row.findViewById(R.id.remainingMinutes)).getText().toString());
  }

  @Test
  public void profileRebuiltAfterAnotherTabListensOnce() {
    tab(NewProfileFragment.class);
    Intent update = new Intent(ApiUrls.profileUpdateAction);
    // The receiver count is taken after the profile has registered. Leaving the tab and coming
    // back must rebuild the profile without adding another receiver for profileUpdateAction.
    int listeners = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size();
    tab(TopUpFragment.class);
    tab(NewProfileFragment.class);
    assertEquals(listeners, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());
  }

  @Test
  public void aSlowProfileReloadKeepsPackagesAndNumbersShownAndHomeClosedBeforeTheAnswersEndsQuietly() throws Exception {
    ProfileBinding profile = DataBindingUtil.getBinding(tab(NewProfileFragment.class).getView());
    RecyclerView packages = profile.packagesRecycler;
    RecyclerView numbers = profile.purchasedNumbersRecycler;
    // Waits until the first load has filled the balance, two packages and one purchased number,
    // before the API is pointed elsewhere.
    waitUntil(() -> " $25.00".equals(profile.availableTv.getText().toString())
        && packages.getAdapter() != null && packages.getAdapter().getItemCount() == 2
        && numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 1);
    // a profile update reloads while the API answers nothing yet: the rows stay until it answers
    try (ServerSocket silent = new ServerSocket(0)) {
      CacheDb.putSetting("setings_api_server", "http://127.0.0.1:" + silent.getLocalPort());
      // The broadcast starts a reload that cannot finish. The second package row must still be
      // shown while it waits.
      home.sendBroadcast(new Intent(ApiUrls.profileUpdateAction));
      waitUntil(() -> true);
      View row = TestSupport.row(packages, 1);
      assertEquals("India 300", ((TextView) row.findViewById(R.id.packageNameTv)).getText().toString());
      // TestSupport.row fails with a NullPointerException if the row is missing, so this line
      // shows the numbers list kept its row.
      TestSupport.row(numbers, 0);
      // Home closes before the answers, which then end quietly
      homeScreen.pause().stop().destroy();
    }
    // Leaving the try block closes the socket. The test then waits until the AsyncTask pool has no
    // active or queued work, and drains the looper once more so any results posted to the
    // destroyed Home run without throwing.
    ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
    waitUntil(() -> true);
  }

  @Test
  public void moreTabOpensTheMoreScreenWhoseHintsLeadToTheFullMenuAndWhoseAddCreditsOpensThePaymentChoice() {
    new AppPreferences(home).putBoolean("UpdateBalance", true);
    ViewPager pager = home.findViewById(R.id.homePager);
    // Page 1 is made current first, so the asserts after more() can show that the More tab leaves
    // the selected tab and page as they were.
    pager.setCurrentItem(1);
    MoreActivity more = more();
    assertEquals(1, ((TabLayout) home.findViewById(R.id.homeTabs)).getSelectedTabPosition());
    assertEquals(1, pager.getCurrentItem());
    // Unlike the profile's balance, the More screen's balance has no leading space.
    waitUntil(() -> "$25.00".equals(((TextView) more.findViewById(R.id.balanceTv)).getText().toString()));

    // the first opening: a hint under Add Credits, one under the wallet row, then the whole menu
    ViewGroup decor = (ViewGroup) more.getWindow().getDecorView();
    // Clicking the overlay, the decor view's last child, dismisses one hint and shows the next.
    // After the second hint the full account menu of 16 rows appears and the short menu is hidden.
    assertEquals("Click on Add Credits to add funds\nto your wallet", hint(more, R.id.addView));
    decor.getChildAt(decor.getChildCount() - 1).performClick();
    assertEquals("Choose your currency by clicking\non Wallet Currency", hint(more, R.id.wallet_layout));
    decor.getChildAt(decor.getChildCount() - 1).performClick();
    waitUntil(() -> ((ListView) more.findViewById(R.id.more_list1)).getCount() == 16);
    assertEquals(View.GONE, more.findViewById(R.id.more_list).getVisibility());

    // With the hints gone, Add Credits starts the payment choice screen.
    Intent payment = tap(more, () -> more.findViewById(R.id.addView).performClick());
    assertEquals(SelectPaymentModeActivity.class.getName(), payment.getComponent().getClassName());
  }

  @Test
  public void eachMoreMenuRowOpensItsScreenWithTheWalletOn() {
    MoreActivity more = more();
    ListView shortMenu = more.findViewById(R.id.more_list);
    ListView accountMenu = more.findViewById(R.id.more_list1);
    // Each entry holds the list, the row position and the screen that row must start. Row 6 of the
    // account menu shares and row 9 logs out, so neither is in the table.
    Object[][] rows = {
        {shortMenu, 0, CallRatesActivity.class}, {shortMenu, 1, SubscriberPackagesActivity.class},
        {shortMenu, 2, MobileTopUpActivity.class}, {shortMenu, 3, PromotionsActivity.class},
        {shortMenu, 4, VoucherRechargeActivity.class}, {accountMenu, 0, BalanceTransferActivity.class},
        {accountMenu, 1, DNDNumbersActivity.class}, {accountMenu, 2, SetCallIDActivity.class},
        {accountMenu, 3, PaymetHistoryActivity.class}, {accountMenu, 4, TransactionHistoryActivity.class},
        {accountMenu, 5, ViewMyPromotionsActivity.class}, {accountMenu, 7, SupportActivity.class},
        {accountMenu, 8, ForgetActivity.class}};
    for (Object[] row : rows) {
      Intent opened = tap(more, () -> shadowOf((ListView) row[0]).performItemClick((int) row[1]));
      assertEquals(((Class<?>) row[2]).getName(), opened.getComponent().getClassName());
    }
    Intent wallet = tap(more, () -> more.findViewById(R.id.wallet_layout).performClick());
    assertEquals(WalletCurrencyActivity.class.getName(), wallet.getComponent().getClassName());
    // Row 6 starts a chooser whose wrapped intent, under EXTRA_INTENT, carries the shared text.
    Intent share = tap(more, () -> shadowOf(accountMenu).performItemClick(6));
    assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("https://voicelink.example/"));
  }

  @Test
  public void theStatusScreenSavesNameStatusAndPictureThatTheProfileShows() throws Exception {
    ProfileBinding profile = DataBindingUtil.getBinding(tab(NewProfileFragment.class).getView());
    // A 7 by 5 PNG on disk is used as the picked picture; its width of 7 identifies it in the
    // profile image after each save.
    File picture = File.createTempFile("picture", ".png");
    ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
    // the picture is picked once and kept by the later saves; an empty name shows the saved name
    String savedName = new AppPreferences(home).getString(home.getString(R.string.profile__pref_profile_name));
    // Each entry holds the name typed, the status typed and the name the profile must then show.
    String[][] saves = {{"Alice A", "At work", "Alice A"}, {"Alice B", "Away", "Alice B"}, {"", "Back soon", savedName}};
    for (String[] save : saves) {
      // Editing the profile starts StatusActivity, which is built from the intent Home started.
      profile.editProfileImage.performClick();
      Intent edit = shadowOf(home).getNextStartedActivity();
      StatusActivity status = Robolectric.buildActivity(StatusActivity.class, edit).setup().get();
      ((EditText) status.findViewById(R.id.statusNameEdt)).setText(save[0]);
      ((EditText) status.findViewById(R.id.statusTextEdt)).setText(save[1]);
      // Only the first save picks a picture, through an ACTION_GET_CONTENT result that carries the
      // file's URI. The width check on the later saves shows the picture is kept.
      if (save == saves[0]) {
        status.findViewById(R.id.statusPictureButton).performClick();
        Intent pick = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(status).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
      }
      status.findViewById(R.id.statusSaveButton).performClick();
      // Saving finishes StatusActivity, and the profile changes only once the update comes back,
      // so name and status are awaited together.
      assertTrue(status.isFinishing());
      waitUntil(() -> save[2].equals(profile.profileNameTv.getText().toString())
          && save[1].equals(profile.profileStatusTv.getText().toString()));
      assertEquals(7, ((BitmapDrawable) profile.profileImage.getDrawable()).getBitmap().getWidth());
    }
  }

  @Test
  public void logoutAsksFirstEndsTheSessionAndASecondAccountLogsIn() {
    Map<String, String> ping = Collections.emptyMap();
    // A push to the first number succeeds only while its session is connected. Here the wait is
    // for the login to reach the server; later, the same push failing shows the session has ended.
    waitUntil(() -> server.push("15550100001", ping));
    ProfileBinding first = DataBindingUtil.getBinding(tab(NewProfileFragment.class).getView());
    // Gives the first account a name, so the second account's profile can be shown not to inherit
    // it.
    new AccountController().updateProfile("Alice A", "At work", "");
    waitUntil(() -> "Alice A".equals(first.profileNameTv.getText().toString()));
    // a More screen closed while it asks leaves the question to the next More screen
    MoreActivity closed = more();
    // Row 9 asks about logout in a dialog instead of starting a screen, so tap returns null.
    // MoreFragment.logoutDialog is static, and the reference is kept for comparison.
    assertNull(tap(closed, () -> shadowOf((ListView) closed.findViewById(R.id.more_list1)).performItemClick(9)));
    Dialog asked = MoreFragment.logoutDialog;
    moreScreen.pause().stop().destroy();
    MoreActivity more = more();
    ListView accountMenu = more.findViewById(R.id.more_list1);
    assertNull(tap(more, () -> shadowOf(accountMenu).performItemClick(9)));
    // The new More screen must show a dialog of its own, not the one left by the destroyed screen.
    assertTrue(MoreFragment.logoutDialog != asked && MoreFragment.logoutDialog.isShowing());
    // Cancel clears the static dialog and leaves More open.
    MoreFragment.logoutDialog.findViewById(R.id.btn_alert_cancel).performClick();
    assertNull(MoreFragment.logoutDialog);
    assertFalse(more.isFinishing());

    assertNull(tap(more, () -> shadowOf(accountMenu).performItemClick(9)));
    // OK starts LoginActivity, clears the already-logged-in preference and finishes More.
    MoreFragment.logoutDialog.findViewById(R.id.btn_alert_ok).performClick();
    Intent login = shadowOf(more).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertFalse(new AppPreferences(home).getBoolean(home.getString(R.string.splash_pref_is_already_login)));
    assertTrue(more.isFinishing());
    // opened again from the launcher, the app shows the first-run screens
    PrivacyPolicyActivity launcher = Robolectric.setupActivity(PrivacyPolicyActivity.class);
    assertFalse(launcher.isFinishing());
    assertNull(shadowOf(launcher).getNextStartedActivity());

    // the old account's session ends: the stand-in routes nothing of it to the app any more
    LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    // The old session's end is awaited only after the login screen exists, and it is checked again
    // once the second account has logged in.
    waitUntil(() -> !server.push("15550100001", ping));
    assertFalse(AccountController.isLoggedIn());
    AccountTest.type(screen, R.id.phoneNumberEdt, "15550100002");
    AccountTest.type(screen, R.id.passwordEdt, "bob12345");
    screen.findViewById(R.id.loginButton).performClick();
    AccountTest.assertHomeAfterFreshLogin(screen);
    assertEquals("15550100002", DbFacade.getPhoneNumber());
    assertFalse(server.push("15550100001", ping));
    // opened again from the launcher while signed in, the app goes to Home
    launcher = Robolectric.setupActivity(PrivacyPolicyActivity.class);
    assertTrue(launcher.isFinishing());
    home = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    // the second account's Profile tab shows its own profile, not the first's
    ProfileBinding second = DataBindingUtil.getBinding(tab(NewProfileFragment.class).getView());
    // The second account shows its own name and an empty status, not the name set for the first
    // account.
    assertEquals("Bob", second.profileNameTv.getText().toString());
    assertEquals("", second.profileStatusTv.getText().toString());
  }
}
