/*
 * Supplies the two pages of the help pager. Position 0 builds a HelpScreenOneFragment and position
 * 1 a HelpScreenTwoFragment, a new instance on each call, and getCount reports pageCount.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.hallocall.fragment.HelpScreenOneFragment;
import com.app.hallocall.fragment.HelpScreenTwoFragment;

public class HelpPagerAdapter extends FragmentPagerAdapter {
    /**
     * This field is public, static and mutable, so a change affects every adapter at once; a value
     * above 2 adds pages that get the plain empty Fragment.
     */
    public static int pageCount = 2;

    public HelpPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Returned for any position other than 0 or 1.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = new HelpScreenOneFragment();
                break;
            case 1:
                fragment = new HelpScreenTwoFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
