/*
 * Shows a help pager with two tab labels that follow the selected page, and leads on to
 * SignupActivity. The page listener records the position and calls updateTabs. updateTabs
 * highlights the matching tab and switches the corner image between the close and next icons, and
 * at position 2 it starts sign-up and finishes this screen. Tapping the corner image also goes to
 * sign-up. The image is hidden when the launching intent carries a non-empty extra keyed by the
 * help_screen_prf_more string.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;

import app.adapters.HelpPagerAdapter;

public class HelpScreenActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TextView firstTab, secondTab;
    private ImageView closeImage;
    /**
     * Last position reported by onPageSelected; it starts at 0.
     */
    private int currentPage;
    /**
     * Non-empty only when the screen was opened with the help_screen_prf_more extra, and then the
     * corner image is hidden.
     */
    private String extraValue = null;
    HelpPagerAdapter pagerAdapter;
    /**
     * Loaded in onCreate before initViews, so the tabs get it during setup.
     */
    Typeface typeface;

    /**
     * update tabs
     */
    private void updateTabs(int currentPage) {
        // Positions 0 and 1 restyle the tabs and icon, and position 2 leaves for sign-up. Any
        // other position changes nothing.
        switch (currentPage) {
            case 0:
                firstTab.setTypeface(typeface);
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                closeImage.setImageResource(R.mipmap.ic_close);
                break;
            case 1:

                secondTab.setTypeface(typeface);
                firstTab.setSelected(false);
                secondTab.setSelected(true);
                closeImage.setImageResource(R.mipmap.ic_next);
                break;
            // Reached only if the adapter offers a third page; selecting that page replaces this
            // screen with sign-up.
            case 2:
                startActivity(new Intent(getApplicationContext(), SignupActivity.class));
                finish();
                break;
        }
    }


    /**
     * initialization
     */
    private void initViews() {

        viewPager = findViewById(R.id.imageviewPager);
        pagerAdapter = new HelpPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The page listener is attached later, in setPageListener, so the starting tab state is
        // set by hand below.
        viewPager.setCurrentItem(0);
        closeImage = findViewById(R.id.closeImg);
        extraValue = getIntent().getStringExtra(getString(R.string.help_screen_prf_more));
        if (extraValue != null && !extraValue.isEmpty()) {
            closeImage.setVisibility(View.GONE);
        } else {
            closeImage.setVisibility(View.VISIBLE);
        }
        firstTab = findViewById(R.id.btn1);
        secondTab = findViewById(R.id.btn2);
        firstTab.setTypeface(typeface);
        secondTab.setTypeface(typeface);
        firstTab.setSelected(true);
        secondTab.setSelected(false);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignupActivity.class));
                finish();
            }
        });
    }

    /**
     * page listener
     */
    private void setPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // For positions 0 and 1, updateTabs repeats this selection and also applies the
                // typeface and the icon.
                switch (currentPage) {
                    case 0:

                        firstTab.setSelected(true);
                        secondTab.setSelected(false);

                        break;
                    case 1:
                        firstTab.setSelected(false);
                        secondTab.setSelected(true);
                        break;
                }
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        typeface = AppUtils.getTypeface(getApplicationContext());

        initViews();
        // Must run after initViews, which assigns viewPager.
        setPageListener();
    }

}
