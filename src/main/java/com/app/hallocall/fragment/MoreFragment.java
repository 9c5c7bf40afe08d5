/*
 * Shows a menu of account actions as icon-and-title rows, and each tapped row opens a screen,
 * shares an invite or asks to log out. onCreateView builds everything once: it sets up the title
 * arrays, puts them into one or two ListViews depending on the wallet preference, and registers a
 * broadcast receiver that later switches to the full sixteen-row list. Both lists share one click
 * listener. It turns a row position into an index of the full menu and then picks the action with
 * a switch. All taps share one lastClickTime, and a tap within a second of the last accepted one
 * is ignored. The logout dialog is held in a static field so that only one can be open, and
 * onDestroy unregisters the receiver and closes any open dialog.
 */
package com.app.hallocall.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.hallocall.R;
import com.app.hallocall.activity.BalanceTransferActivity;
import com.app.hallocall.activity.CallRatesActivity;
import com.app.hallocall.activity.ForgetActivity;
import com.app.hallocall.activity.LoginActivity;
import com.app.hallocall.activity.PaymetHistoryActivity;
import com.app.hallocall.activity.PromotionsActivity;
import com.app.hallocall.activity.SubscriberPackagesActivity;
import com.app.hallocall.activity.SupportActivity;
import com.app.hallocall.activity.TransactionHistoryActivity;
import com.app.hallocall.activity.ViewMyPromotionsActivity;
import com.app.hallocall.activity.VoucherRechargeActivity;
import com.app.hallocall.activity.WalletCurrencyActivity;
import com.app.hallocall.did.DNDNumbersActivity;
import com.app.hallocall.did.SetCallIDActivity;
import com.app.hallocall.mobiletopup.MobileTopUpActivity;
import com.app.hallocall.utils.AppLogger;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;

import app.account.AccountController;
import app.account.DbFacade;

/**
 * Menu screen with two lists. When the wallet is enabled, shortMenuList shows the short menu above
 * the wallet row and menuList the account entries. Otherwise menuList alone shows every entry.
 */
public class MoreFragment extends Fragment {


    /**
     * Set to the wallet row's id in onCreateView; it is static, so it is shared by every instance
     * of this fragment.
     */
    public static int walletLayoutId;

    /**
     * Holds the most recently built adapter. It is rebuilt for each list in onCreateView and by
     * the tutorial receiver, so after setup it is the adapter of menuList.
     */
    private MoreListAdapter adapter;
    private String activityTag;
    /**
     * Filled in onCreateView because getString needs an attached context. Each title array is read
     * index by index together with the icon array of the same prefix, so each pair must keep equal
     * length and order.
     */
    private String[] shortMenuTitles;
    private String[] allTitles;
    private String[] loggedInTitles;
    /**
     * shortMenuList gets an adapter only when the wallet is enabled; menuList always gets one.
     */
    ListView shortMenuList;
    ListView menuList;
    LinearLayout walletLayout;
    private TutorialReceiver tutorialReceiver;

    /**
     * These five icons are also the first five of allIcons, so short-menu position n is allTitles
     * index n and the same case in the shared click switch.
     */
    private int[] shortMenuIcons = new int[]{
            R.mipmap.ic_rates,
            R.mipmap.ic_subscribe_packages,
            R.mipmap.ic_mobile_top_up,
            R.mipmap.ic_promotions,
            R.mipmap.ic_redeem_voucher

    };
    /**
     * These ten icons match the last ten of allIcons, which is why a ten-row menuList shifts
     * tapped positions by six.
     */
    private int[] loggedInIcons = new int[]{
            R.mipmap.ic_share_balance,
            R.mipmap.ic_virtual_number,
            R.mipmap.ic_set_caller_id,
            R.mipmap.ic_payment_history,
            R.mipmap.ic_transaction_history,
            R.mipmap.ic_notifications,
            R.mipmap.ic_invite_friends,
            R.mipmap.ic_support,
            R.mipmap.ic_reset_password,
            R.mipmap.ic_log_out

    };

    /**
     * Sixteen icons in the order of the click switch cases. Index 5, the wallet currency entry, is
     * not in either split list, because the wallet row stands in for it there.
     */
    private int[] allIcons = new int[] {
            R.mipmap.ic_rates,
            R.mipmap.ic_subscribe_packages,
            R.mipmap.ic_mobile_top_up,
            R.mipmap.ic_promotions,
            R.mipmap.ic_redeem_voucher,
            R.mipmap.ic_wallet_currency,
            R.mipmap.ic_share_balance,
            R.mipmap.ic_virtual_number,
            R.mipmap.ic_set_caller_id,
            R.mipmap.ic_payment_history,
            R.mipmap.ic_transaction_history,
            R.mipmap.ic_notifications,
            R.mipmap.ic_invite_friends,
            R.mipmap.ic_support,
            R.mipmap.ic_reset_password,
            R.mipmap.ic_log_out

    };
    private View rootView;
    private Typeface typeface;

    private String phoneNumber = "";
    private String accountNumber = "";
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime, which keeps counting
     * regardless of changes to the wall clock. The wallet row and every menu entry share it, so
     * one accepted tap blocks all the others for one second.
     */
    private long lastClickTime = 0;
    /**
     * Static so that only one logout dialog exists at a time. It is reset to null whenever the
     * dialog closes or its screen is destroyed, so it can be opened again.
     */
    public static Dialog logoutDialog;

    /**
     * Builds the confirmation dialog from the alertdialog_close layout, puts the given message in
     * it and shows it. OK logs the user out and Cancel just closes it.
     */
    private void showLogoutDialog(String message) {
        // If a dialog already exists, the call does nothing, so fast repeated taps cannot stack
        // dialogs.
        if (logoutDialog == null) {

            try {
                logoutDialog = new Dialog(getActivity());
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutDialog.setContentView(R.layout.alertdialog_close);
                // With cancelable off, back presses and outside taps do not close it. The only
                // exits are the two buttons and onDestroy, and each of them clears the static
                // reference.
                logoutDialog.setCancelable(false);
                // A transparent window background lets only the layout's own drawn shape show
                // around the content.
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final TextView btnOk = logoutDialog.findViewById(R.id.btn_alert_ok);
                final TextView btnCancel = logoutDialog.findViewById(R.id.btn_alert_cancel);
                final TextView alertTitle = logoutDialog.findViewById(R.id.tv_alert_title);

                final TextView tvMessage = logoutDialog.findViewById(R.id.tv_alert_message);
                tvMessage.setText(message);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clears the login flag and the stored currency before leaving. The
                        // isOnline call is wrapped in its own try, so an exception there still
                        // lets logout finish.
                        AppPreferences prefs = new AppPreferences(getActivity());
                        prefs.putBoolean(getString(R.string.splash_pref_is_already_login), false);
                        prefs.putString("Currency", null);
                        try {
                            new AccountController().isOnline();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logoutDialog.dismiss();
                        // Cleared here as well as on Cancel, so a later showLogoutDialog builds a
                        // new dialog instead of doing nothing.
                        logoutDialog = null;
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity, so Back from the login screen does not return to this
                        // menu.
                        getActivity().finishAffinity();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logoutDialog.dismiss();
                        logoutDialog = null;
                    }
                });

                if (logoutDialog != null) {
                    logoutDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If building the dialog throws part way, the reference is reset so the next
                // logout tap can try again instead of being blocked by a half-built dialog.
                logoutDialog = null;
            }
        }

    }

    public MoreFragment() {
        new Handler();
    }

    /**
     * Handles the "Tutorial" broadcast. It hides the short menu and the wallet row, then shows the
     * full sixteen-entry list in menuList.
     */
    private class TutorialReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registered in onCreateView only lets the Tutorial action through; the
            // comparison here also ignores case.
            if (intent.getAction().equalsIgnoreCase("Tutorial")) {

                shortMenuList.setVisibility(View.GONE);
                walletLayout.setVisibility(View.GONE);

                // With sixteen rows, menuList no longer has the ten-row count the click listener
                // checks for, so tapped positions go straight to the switch cases.
                adapter = new MoreListAdapter(allTitles, allIcons);
                menuList.setAdapter(adapter);


            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once per fragment instance. Later calls return the cached
        // rootView, so the lists, listeners and receiver registration are not repeated.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_more, container, false);
            activityTag = getString(R.string.more_activity_tag);


            shortMenuTitles = new String[]{
                    getString(R.string.more_activity_list_call_rates),
                    getString(R.string.more_activity_list_subscribe_package),
                    getString(R.string.more_activity_list_mobile_topup),
                    getString(R.string.more_activity_list_mobile_promotions),
                    getString(R.string.more_activity_list_voucher_recharge)
            };

            loggedInTitles = new String[]{
                getString(R.string.more_activity_list_balance_transfer),
                getString(R.string.more_activity_list_virtual_numberr),
                getString(R.string.more_activity_list_set_caller_id),
                getString(R.string.more_activity_list_payment_history),
                getString(R.string.more_activity_list_transaction_history),
                getString(R.string.more_activity_list_notifications),
                getString(R.string.more_activity_list_invite_friend),
                getString(R.string.more_activity_list_support),
                getString(R.string.more_activity_list_reset_password),
                getString(R.string.more_activity_list_logout)
        };
            allTitles = new String[]{
                    getString(R.string.more_activity_list_call_rates),
                    getString(R.string.more_activity_list_subscribe_package),
                    getString(R.string.more_activity_list_mobile_topup),
                    getString(R.string.more_activity_list_mobile_promotions),
                    getString(R.string.more_activity_list_voucher_recharge),
                    getString(R.string.more_activity_list_voucher_wallet_currency),
                    getString(R.string.more_activity_list_balance_transfer),
                    getString(R.string.more_activity_list_virtual_numberr),
                    getString(R.string.more_activity_list_set_caller_id),
                    getString(R.string.more_activity_list_payment_history),
                    getString(R.string.more_activity_list_transaction_history),
                    getString(R.string.more_activity_list_notifications),
                    getString(R.string.more_activity_list_invite_friend),
                    getString(R.string.more_activity_list_support),
                    getString(R.string.more_activity_list_reset_password),
                    getString(R.string.more_activity_list_logout)
            };

            shortMenuList = rootView.findViewById(R.id.more_list);
            menuList = rootView.findViewById(R.id.more_list1);
            walletLayout = rootView.findViewById(R.id.wallet_layout);

            tutorialReceiver = new TutorialReceiver();
            // This registration happens once per instance because of the rootView check above;
            // onDestroy undoes it.
            getActivity().registerReceiver(tutorialReceiver, new IntentFilter("Tutorial"));

            walletLayoutId = R.id.wallet_layout;

            // Loaded before any adapter is set, because MoreListAdapter.getView reads this field
            // for the arrow text of each row.
            typeface = AppUtils.getTypeface(getActivity());
            TextView next = rootView.findViewById(R.id.nexttv);
            next.setTypeface(typeface);

            AppPreferences appPreferences = new AppPreferences(getActivity());

            // With the wallet enabled, the wallet row splits the menu into two lists. The short
            // menu goes above it and the account entries go below, in menuList.
            if (appPreferences.isWalletEnabled()) {
                adapter = new MoreListAdapter(shortMenuTitles, shortMenuIcons);
                shortMenuList.setAdapter(adapter);

                adapter = new MoreListAdapter(loggedInTitles, loggedInIcons);
            } else {
                // Without the wallet, the wallet row is hidden and menuList carries the whole
                // menu.
                walletLayout.setVisibility(View.GONE);
                adapter = new MoreListAdapter(allTitles, allIcons);
            }

            // Both branches leave adapter as the one meant for menuList: the ten account entries
            // with the wallet, or all sixteen without it.
            menuList.setAdapter(adapter);



            phoneNumber = DbFacade.getPhoneNumber();
            // Removes every plus sign, so a stored +441234 becomes 441234.
            phoneNumber = phoneNumber.replace("+", "");
            accountNumber = DbFacade.getRandomId();

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);



            // The wallet row opens the same screen as case 5 of the menu switch, the wallet
            // currency entry in allTitles.
            walletLayout.setOnClickListener(v -> {

                // Ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                Intent i = new Intent(getActivity(), WalletCurrencyActivity.class);
                startActivity(i);

            });


            // Shared by both lists, as set below. The lambda checks which list fired so that one
            // switch over allTitles indices can serve both layouts.
            menuList.setOnItemClickListener((adapterView, view, position, id) -> {
                        Intent intent;
                        // With the wallet on, menuList shows loggedInTitles, the last entries of
                        // allTitles, and shortMenuList the first ones.
                        if (adapterView == menuList && adapterView.getCount() == loggedInTitles.length) {
                            // Worked case: the offset is 16 - 10 = 6, so tapping Balance transfer
                            // at menuList position 0 runs case 6. Taps in shortMenuList fail the
                            // adapterView check, so its positions 0 to 4 pass through unchanged.
                            position += allTitles.length - loggedInTitles.length;
                        }

                        // Case numbers are indices into allTitles and allIcons; reordering either
                        // array means reordering these cases to match.
                        switch (position) {

                            case 0:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), CallRatesActivity.class);
                                startActivity(intent);

                                break;

                            case 1:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), SubscriberPackagesActivity.class);
                                startActivity(intent);
                                break;
                            case 2:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), MobileTopUpActivity.class);
                                startActivity(intent);
                                break;
                            case 3:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), PromotionsActivity.class);
                                startActivity(intent);
                                break;
                            case 4:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), VoucherRechargeActivity.class);
                                startActivity(intent);
                                break;
                            case 5:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), WalletCurrencyActivity.class);
                                startActivity(intent);
                                break;
                            case 6:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), BalanceTransferActivity.class);
                                startActivity(intent);
                                break;
                            case 7:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), DNDNumbersActivity.class);
                                startActivity(intent);
                                break;
                            case 8:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), SetCallIDActivity.class);
                                startActivity(intent);
                                break;
                            case 9:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), PaymetHistoryActivity.class);
                                startActivity(intent);
                                break;
                            case 10:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), TransactionHistoryActivity.class);
                                startActivity(intent);
                                break;
                            case 11:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), ViewMyPromotionsActivity.class);
                                startActivity(intent);
                                break;
                            case 12:


                                // The network check comes before the one-second check, so an
                                // offline tap shows the toast without updating lastClickTime.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                shareApp();
                                break;
                            case 13:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), SupportActivity.class);
                                startActivity(intent);
                                break;
                            case 14:
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                intent = new Intent(getActivity(), ForgetActivity.class);
                                startActivity(intent);
                                break;

                            case 15:

                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                // This only asks for confirmation; the sign-out itself happens in
                                // the dialog's OK handler.
                                showLogoutDialog("Do you really want to Logout");

                                break;
                            default:
                                break;
                        }

                    }

            );
            // shortMenuList reuses the same listener. Its adapterView is not menuList, so no
            // offset is added to its positions.
            shortMenuList.setOnItemClickListener(menuList.getOnItemClickListener());

        }


        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView, since the receiver touches this fragment's
        // views and adapter.
        getActivity().unregisterReceiver(tutorialReceiver);
        // A dialog left open goes with its screen, so the next screen can ask again.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // In a pager, onResume can run for a page that is not on screen. The visibility hint
            // limits the log to the page the user sees, and setUserVisibleHint calls this again
            // when the page comes into view.
            if (!getUserVisibleHint()) {
                return;
            }
            AppLogger.logger.info("Mainactivity on resume is called " +
                    "More");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            //Only manually call onResume if fragment is already visible
            //Otherwise allow natural fragment lifecycle to call onResume
            onResume();
        }
    }




    /**
     * Builds a plain-text ACTION_SEND intent with an invite text and subject, then lets the user
     * pick the app to send it with.
     */
    private void shareApp() {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String shareBody = "Let's  video call and chat on VoiceLink! Fast and Secure Calls for Free!  Download the App for Free  https://voicelink.example/";
        sharingIntent.setType("text/plain");
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android + iPhone ( Ultimate Calling Experience )");
        try {
            // The chooser lists apps that accept text/plain. If none can be started, the
            // ActivityNotFoundException is caught and a short toast is shown instead.
            startActivity(Intent.createChooser(sharingIntent, "Invite a friend via..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills each row with the icon and title at the same index of two parallel arrays, using the
     * more_list_item layout.
     */
    class MoreListAdapter extends ArrayAdapter<String> {

        private String[] titles;
        private int[] icons;

        public MoreListAdapter(String[] titles, int[] icons) {
            // Passing titles to the superclass makes getCount return titles.length. The menuList
            // listener compares that count with loggedInTitles.length to detect the ten-row
            // layout.
            super(getActivity(), R.layout.more_list_item, titles);
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // Reuses a recycled row when the list offers one and inflates a new one only when none
            // is available.
            if (rowView == null) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.more_list_item, null);
            }

            ImageView icon = rowView.findViewById(R.id.icon);
            TextView title = rowView.findViewById(R.id.title);
            TextView next = rowView.findViewById(R.id.next);

            AppUtils.getTypeface(getActivity());
            next.setTypeface(typeface);


            // The icons array must be at least as long as titles or this index throws. The three
            // pairs used here have equal lengths: 5, 10 and 16.
            icon.setImageResource(icons[position]);
            title.setText(titles[position]);

            return rowView;
        }
    }

}
