/*
 * Builds the main screen: four fragment pages in a ViewPager tied to a TabLayout, plus a fifth tab
 * that launches the More screen instead of paging. addPage fills the page list and the title list
 * in parallel, so index i of both describes the same tab, and the adapter reads both by position.
 * The static strings live for the whole process and outlive this activity.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.hallocall.R;
import com.app.hallocall.fragment.DialerFragment;
import com.app.hallocall.fragment.NewProfileFragment;
import com.app.hallocall.fragment.SmsListFragment;
import com.app.hallocall.fragment.TopUpFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after login. Its tabs page through the fragments with a FragmentPagerAdapter,
 * so each page's setUserVisibleHint tells it whether it is the one shown. The statics carry the
 * dialer's last number and the registration and status texts between the pages.
 */
public class HomeScreenActivity extends AppCompatActivity {

    public static String lastDialNumber = "";
    public static String registrationStatus = "";
    public static String statusText = "";

    /**
     * Parallel lists that are always filled together by addPage. Their sizes must stay equal for
     * getPageTitle.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // The tabs, in their order.
        addPage(new DialerFragment(), R.string.home_tab_dialer);
        addPage(new NewProfileFragment(), R.string.home_tab_profile);
        addPage(new SmsListFragment(), R.string.home_tab_sms);
        addPage(new TopUpFragment(), R.string.home_tab_top_up);

        ViewPager pager = findViewById(R.id.homePager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        TabLayout tabs = findViewById(R.id.homeTabs);
        // setupWithViewPager creates one tab per page from getPageTitle, so the More tab added
        // next sits at index pages.size(), which is 4.
        tabs.setupWithViewPager(pager);
        // The last tab, More, is no page: it opens the More screen (MoreActivity) and Home stays
        // on the page it showed.
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_more), false);
        // This removes the listener that setupWithViewPager added, replacing it with one that
        // pages only for real page tabs.
        tabs.clearOnTabSelectedListeners();
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With four pages, tabs 0 to 3 move the pager. Tab 4 starts MoreActivity and then
                // reselects the tab of the page still shown.
                if (tab.getPosition() < pages.size()) {
                    super.onTabSelected(tab);
                } else {
                    startActivity(new Intent(HomeScreenActivity.this, MoreActivity.class));
                    // The reselect fires onTabSelected again with a page index, so the pager is
                    // set to the page it already shows.
                    tabs.selectTab(tabs.getTabAt(pager.getCurrentItem()));
                }
            }
        });
    }

    private void addPage(Fragment page, int title) {
        pages.add(page);
        // Titles are resolved to strings when the page is added.
        titles.add(getString(title));
    }
}
