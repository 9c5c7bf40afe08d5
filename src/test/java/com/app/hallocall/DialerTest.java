/*
 * Tests the dialer tab of HomeScreenActivity against a StandInServer: keypad entry, country
 * detection and per-minute rates, the balance, and a PSTN call through CallActivity. A test either
 * signs in for real through AccountController when a call must be charged, or uses
 * TestSupport.signedInAs when only the dialer is needed. The home screen is held in the home
 * controller so tests can read its views and pause, resume or destroy it, and call builds
 * CallActivity from the intent the dial button started. AppState's static flag and call list are
 * reset before each test because they outlive it.
 */
package com.app.hallocall;

import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.AccountController;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.activity.CallActivity;
import com.app.hallocall.activity.HomeScreenActivity;
import com.app.hallocall.activity.TransactionHistoryActivity;
import com.app.hallocall.activity.ZoneSelectActivity;
import com.app.hallocall.utils.AppPreferences;
import com.calbelia.db.CacheDb;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import standin.StandInServer;

/** The home screen's dialer tab: keypad, country and rate, balance, a PSTN call on the call screen, recents and redial. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
  private static final String ALICE = "15550100001";
  /**
   * Keypad button ids indexed by digit, so KEYS[3] is the 3 key.
   */
  private static final int[] KEYS = {R.id.screen_tab_dialer_button_0, R.id.screen_tab_dialer_button_1,
      R.id.screen_tab_dialer_button_2, R.id.screen_tab_dialer_button_3, R.id.screen_tab_dialer_button_4,
      R.id.screen_tab_dialer_button_5, R.id.screen_tab_dialer_button_6, R.id.screen_tab_dialer_button_7,
      R.id.screen_tab_dialer_button_8, R.id.screen_tab_dialer_button_9};
  private StandInServer server;
  /**
   * Set by openDialer; each call replaces the previous home screen.
   */
  private ActivityController<HomeScreenActivity> home;

  @Before
  public void setUp() throws Exception {
    server = TestSupport.startStandIn();
    AppState.forceLogout = false;
    AppState.pstnCalls.clear();
  }

  @After
  public void tearDown() {
    new RequestQueue().disconnect();
    server.close();
  }

  private void openDialer() {
    home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
  }

  private View view(int id) {
    return home.get().findViewById(id);
  }

  private String text(int id) {
    return ((TextView) view(id)).getText().toString();
  }

  private void type(String digits) {
    // One click per character, with digit - '0' as the index, so '7' clicks KEYS[7]; the string
    // must hold only the digits 0 to 9.
    for (char digit : digits.toCharArray()) view(KEYS[digit - '0']).performClick();
  }

  /** Alice, signed in with PSTN calls on, dials the number on the keypad: the call screen opens. */
  private CallActivity call(String digits) {
    new AccountController().signIn(ALICE, "alice1234");
    // Sign-in completes in the background, so the test waits until the number is cached as well.
    waitUntil(() -> AccountController.isLoggedIn() && CacheDb.getSetting("setings_phoneNumber").equals(ALICE));
    new AccountController().enablePstnCalls();
    // The audio and phone-state permissions are granted before the dialer opens.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE);
    openDialer();
    type(digits);
    assertEquals(digits, text(R.id.et_dialpad_number));
    view(R.id.tv_dialpad_call).performClick();
    // The call screen is only created, not started or resumed, from the intent the dial button
    // recorded.
    return Robolectric.buildActivity(CallActivity.class, shadowOf(home.get()).getNextStartedActivity()).create().get();
  }

  @Test
  public void pstnCallFromTheKeypadRingsOnTheCallScreenIsChargedLoggedShownInRecentsAndRedialled() {
    // A saved contact with the dialled number, so recents can show a name for the call.
    CacheDb.saveContact("7", "Carol", "+15557654321");
    CallActivity screen = call("15557654321");
    assertEquals("United States", text(R.id.tv_dialpad_select_country));
    List<String> states = new ArrayList<>();
    ((TextView) screen.findViewById(R.id.call_state)).addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      public void afterTextChanged(Editable s) {
        states.add(s.toString());
      }
    });
    assertEquals("15557654321", ((TextView) screen.findViewById(R.id.call_number)).getText().toString());
    waitUntil(() -> states.contains("Connected"));
    // Exactly two states, ringing then connected, with nothing in between.
    assertEquals("Ringing…,Connected", String.join(",", states));
    screen.findViewById(R.id.call_end).performClick();
    waitUntil(screen::isFinishing);
    // Ending the call removes it from AppState.pstnCalls.
    assertTrue(AppState.pstnCalls.isEmpty());
    waitUntil(() -> server.account(ALICE).balance < 25);
    // One minute at $0.02 takes the balance from 25 to 24.98.
    assertEquals("one minute at $0.02", 24.98, server.account(ALICE).balance, 0.0001);
    RecyclerView costs = Robolectric.setupActivity(TransactionHistoryActivity.class).findViewById(R.id.recyclerviewCalls);
    // The call history then holds three entries, one more than the two the calls tab otherwise
    // lists.
    waitUntil(() -> costs.getAdapter() != null && costs.getAdapter().getItemCount() == 3);

    // Pausing and resuming home clears the typed number and shows the recents list.
    home.pause().resume();
    assertEquals("", text(R.id.et_dialpad_number));
    assertEquals(View.VISIBLE, view(R.id.lyt_recents).getVisibility());
    View row = TestSupport.row((RecyclerView) view(R.id.rv_recent_contacts), 0);
    assertEquals("Carol", ((TextView) row.findViewById(R.id.iv_recent_contact_name)).getText().toString());
    // With the field empty, the call button fills in the last dialled number.
    view(R.id.tv_dialpad_call).performClick();
    assertEquals("15557654321", text(R.id.et_dialpad_number));

    // Carol's row is recycled for the top-up entry before her photo is in: it keeps the top-up picture
    List<Runnable> loads = new ArrayList<>();
    // Photo loads queued on AsyncTask are held in a list instead of running, so the row can be
    // rebound before any load finishes.
    ShadowPausedAsyncTask.overrideExecutor(loads::add);
    RecyclerView.ViewHolder holder = ((RecyclerView) view(R.id.rv_recent_contacts)).findViewHolderForAdapterPosition(0);
    RecyclerView.Adapter recents = ((RecyclerView) view(R.id.rv_recent_contacts)).getAdapter();
    // Binding the same holder to position 0 and then 1 reuses the contact's row for the top-up
    // entry; the held loads then run, and the photo must still be the top-up icon rather than the
    // contact's.
    recents.bindViewHolder(holder, 0);
    recents.bindViewHolder(holder, 1);
    loads.forEach(Runnable::run);
    waitUntil(() -> true);
    assertEquals(R.mipmap.ic_send_mobile_top_up,
        shadowOf(((ImageView) holder.itemView.findViewById(R.id.iv_recent_contact_photo)).getDrawable()).getCreatedFromResId());
  }

  @Test
  public void aCallRefusedForWantOfCreditClosesTheCallScreenAndTheDialerSaysWhy() {
    // Less than the $0.02 that one minute costs.
    server.account(ALICE).balance = 0.01;
    CallActivity screen = call("15557654321");
    // The call is refused, so the call screen closes on its own with the reason shown.
    waitUntil(screen::isFinishing);
    assertEquals("Insufficient balance", ((TextView) screen.findViewById(R.id.call_reason)).getText().toString());
    // On return to home the dialer shows a dialog naming the number, and the balance is left as it
    // was.
    home.pause().resume();
    assertEquals("Sorry, You don't have enough credit to call this number 15557654321",
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertEquals(0.01, server.account(ALICE).balance, 0.0001);
  }

  @Test
  public void typedNumberFindsItsCountryAndAChosenCountryPricesTheNumber() {
    TestSupport.signedInAs(ALICE, "r-alice");
    openDialer();
    type("9170000000");
    // The typed prefix is recognised as India and that country's rate is then fetched.
    assertEquals("India", text(R.id.tv_dialpad_select_country));
    waitUntil(() -> "$0.0150/min".equals(text(R.id.tv_call_rate)));

    // A long press on backspace clears the number before a country is picked by hand.
    view(R.id.iv_backspace).performLongClick();
    view(R.id.ll_dialpad_select_country).performClick();
    Activity host = home.get();
    Intent picker = shadowOf(host).getNextStartedActivity();
    assertEquals(ZoneSelectActivity.class.getName(), picker.getComponent().getClassName());
    // The picker's result is fed back as if Afghanistan(+93) were chosen; the code in brackets
    // becomes the country code.
    shadowOf(host).receiveResult(picker, Activity.RESULT_OK,
        new Intent().putExtra(host.getString(R.string.zone_intent_zone), "Afghanistan(+93)"));
    assertEquals("+93", text(R.id.tv_dialpad_country_code));
    type("700000000");
    waitUntil(() -> "$0.2100/min".equals(text(R.id.tv_call_rate)));

    // a saved country code of two digits comes back with its country
    new AppPreferences(host).putString("DialpadNumberCountry", "+91");
    // A new home screen reads the saved code from DialpadNumberCountry.
    openDialer();
    assertEquals("+91", text(R.id.tv_dialpad_country_code));
    assertEquals("India", text(R.id.tv_dialpad_select_country));
  }

  @Test
  public void balanceOfTheAccountIsShown() throws Exception {
    TestSupport.signedInAs(ALICE, "r-alice");
    openDialer();
    // The server's balance of 25 is shown with a dollar sign and two decimals.
    waitUntil(() -> "$25.00".equals(text(R.id.tv_balance)));
    // Home closed while a balance request still runs: its answer ends quietly
    try (ServerSocket silent = new ServerSocket(0)) {
      // The socket is bound but never accepts or answers, so the next balance request waits on it.
      CacheDb.putSetting("setings_api_server", "http://127.0.0.1:" + silent.getLocalPort());
      // UpdateBalance makes the resume ask for the balance again.
      new AppPreferences(home.get()).putBoolean("UpdateBalance", true);
      // Home runs through to destroy while that request is still waiting; the socket closes when
      // the try block ends, ending the request.
      home.pause().resume().pause().stop().destroy();
    }
    ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    // Waits until the AsyncTask pool is empty, so the late answer has been handled by the
    // destroyed screen before the test ends.
    waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
    waitUntil(() -> true);
  }
}
