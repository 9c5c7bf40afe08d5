/*
 * Runs a six-page onboarding ViewPager with a row of dots that marks the current page. Next moves
 * forward one page, and on the last page it opens LoginSelectionActivity and closes. Previous
 * leaves the same way from any page. With a "forSupport" extra, both buttons are hidden, the
 * toolbar is shown, and nothing opens LoginSelectionActivity.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;

import app.adapters.OnboardingAdapter;

public class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Keeps currentPage and the dots in step with swipes and button moves. Next adds one to
     * currentPage.
     */
    ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    updateDots(position);
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            };

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private OnboardingAdapter slideAdapter;

    private TextView[] dots;
    private Button nextButton;
    private Button previousButton;
    private Toolbar toolbar;

    private Typeface iconTypeface;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        viewPager = findViewById(R.id.slide_viewpager);
        dotsLayout = findViewById(R.id.dots_layout);

        nextButton = findViewById(R.id.btn_next);
        previousButton = findViewById(R.id.btn_previous);
        toolbar = findViewById(R.id.myToolbar);
        iconTypeface = AppUtils.getIconTypeface(this);

        slideAdapter = new OnboardingAdapter(this);

        viewPager.setAdapter(slideAdapter);

        // Called directly because onPageSelected is not fired for the first page, so dot 0 would
        // otherwise stay hollow.
        updateDots(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        // Only the extra's presence counts, not its value.
        if (getIntent().hasExtra("forSupport")) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }
        // Set in both modes, but the toolbar is visible only in support mode.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Rebuilds all six dots on every call, then fills the one at pos. pos must be 0–5, or
     * dots[pos] throws.
     */
    public void updateDots(int pos) {
        dots = new TextView[6];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(getResources().getString(R.string.icon_circle));
            dots[i].setTextSize(13);
            dots[i].setPadding(5, 5, 5, 5);
            dots[i].setTextColor(Color.parseColor("#00A6EB"));
            dots[i].setTypeface(iconTypeface);
            dotsLayout.addView(dots[i]);
        }

        // dots.length is always 6 at this point, so this test always passes.
        if (dots.length > 0) {
            dots[pos].setText(getResources().getString(R.string.icon_fill_circle));
            dots[pos].setTextSize(13);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Item 5 is the last of the six pages. Example: on page 2, Next calls
                // setCurrentItem(3), and onPageSelected then sets currentPage to 3 and fills dot
                // 3.
                if (viewPager.getCurrentItem() == 5) {
                    if (!getIntent().hasExtra("forSupport")) {
                        startActivity(new Intent(this, LoginSelectionActivity.class));
                    }
                    finish();
                } else {
                    viewPager.setCurrentItem(currentPage + 1);
                }
                break;
            // Previous does not go back a page. It leaves onboarding just like Next on the last
            // page.
            case R.id.btn_previous:
                if (!getIntent().hasExtra("forSupport")) {
                    startActivity(new Intent(this, LoginSelectionActivity.class));
                }
                finish();
                break;
        }
    }
}
