/*
 * Builds the support screen. It has a four-row list whose rows open the FAQ page, the terms, the
 * privacy page or the onboarding tour, plus a row that opens the contact form, a version line and
 * a one-time tooltip. onCreate binds the views and resolves the installed version name. It then
 * builds the adapter from the parallel titles and icons arrays, consumes the tooltip flag stored
 * in AppPreferences and attaches the click listeners. The inner adapter reads the activity's
 * typeface field, which is assigned in onCreate before the list can draw any row.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;

import lib.ui.widget.tooltip.Tooltip;

public class SupportActivity extends AppCompatActivity {
    /**
     * Static, so the last resolved version name stays readable through the class after this screen
     * closes; it is empty until onCreate runs.
     */
    public static String appVersion = "";
    private String[] titles;
    private Typeface typeface;
    private SupportItemAdapter adapter;
    TextView nextText;
    LinearLayout contactSupportLayout;
    private TextView infoText, versionText;
    private AppPreferences prefs;
    /**
     * Parallel to titles: index i of both arrays describes list row i, so both arrays must keep
     * the same length and the same order as the switch in the item click handler.
     */
    private int[] icons = {
            R.mipmap.ic_faqs, R.mipmap.ic_terms_conditions, R.mipmap.ic_privacy_policy, R.mipmap.ic_quick_tour,
    };

    /**
     * Anchors a tooltip to the view with this id, which must be a LinearLayout for the cast to
     * succeed; a tap anywhere dismisses it.
     */
    private void showTip(String message, int id) {
        Tooltip.Builder builder = new Tooltip.Builder(this);
        builder.setText(message);
        builder.setAnchorView((LinearLayout) findViewById(id));
        builder.setTextSize(12);
        builder.setDismissMode(Tooltip.DismissMode.anywhere);
        builder.setOnClickListener(new Tooltip.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        builder.build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // The order of these titles fixes positions 0 to 3, which the click switch below maps to
        // screens.
        titles = new String[]{getString(R.string.support_faqs),
                getString(R.string.support_terms_and_condition),
                getString(R.string.support_privacy), getString(R.string.support_quick_tour)};
        infoText = findViewById(R.id.tv_support_info);
        typeface = AppUtils.getTypeface(getApplicationContext());
        contactSupportLayout = findViewById(R.id.ll_contactsupport);
        nextText = findViewById(R.id.next_tv);
        nextText.setTypeface(typeface);
        versionText = findViewById(R.id.tv_support_version);
        ListView listView = findViewById(R.id.support_list);
        LinearLayout arrow = findViewById(R.id.ll_support_back_arrow);
        TextView backArrow = findViewById(R.id.tv_support_back_arrow);
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // getPackageInfo throws when the package name is not found; the catch then falls back to a
        // version string from resources, so the label still gets a value.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = getString(R.string.splash_version_number);
        }
        // The label is a prefix resource followed directly by the version name, with no separator
        // added here.
        versionText.setText(getString(R.string.splash_version_number_single) + appVersion);
        infoText.setText(getString(R.string.splash_version_name));
        if (backArrow != null) {
            backArrow.setTypeface(typeface);
        }
        adapter = new SupportItemAdapter(titles, icons);

        prefs = new AppPreferences(getApplicationContext());

        // the contact-support hint is shown only once
        if (prefs.isSupportTipPending()) {
            // The flag is cleared before the tip is shown, so leaving the screen while the tip is
            // open still counts as having shown it.
            prefs.setSupportTipPending(false);
            showTip("Fill the query form by clicking\non Contact Support", R.id.ll_contactsupport);
        }

        contactSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),SupportFormActivity.class));
            }
        });
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    Intent intent;
                    // Positions follow titles. Positions 0 and 2 both open FaqsActivity, and its
                    // "url" extra of "faq" or "privacy" picks the page. Position 1 opens the terms
                    // screen, and position 3 starts the onboarding tour with "forSupport" set to
                    // "open". Any other position does nothing.
                    switch (position) {
                        case 0:
                            intent = new Intent(SupportActivity.this, FaqsActivity.class);
                            intent.putExtra("url", "faq");
                            startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(SupportActivity.this, TermsAndConditionsActivity.class);
                            startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(SupportActivity.this, FaqsActivity.class);
                            intent.putExtra("url", "privacy");
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(getApplicationContext(), OnBoardingActivity.class).putExtra("forSupport", "open");
                            startActivity(intent);
                            break;
                        default:
                    }

                }
            });
        }
    }

    /**
     * A non-static inner class, so it can use the activity's layout inflater and typeface field.
     * It keeps its own references to the arrays because getView indexes them directly instead of
     * going through getItem.
     */
    class SupportItemAdapter extends ArrayAdapter<String> {

        private String[] titles;
        private int[] icons;

        public SupportItemAdapter(String[] titles, int[] icons) {
            super(getApplicationContext(), R.layout.more_list_item, titles);
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only get their icon, title and typeface replaced below,
            // so every piece of per-row content must be set on each call.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.more_list_item, null);
            ImageView icon = convertView.findViewById(R.id.icon);
            TextView title = convertView.findViewById(R.id.title);
            TextView nextIcon = convertView.findViewById(R.id.next);
            AppUtils.getTypeface(getApplicationContext());
            nextIcon.setTypeface(typeface);

            // If titles is longer than icons this indexing throws; for example, a fifth title with
            // four icons fails at position 4.
            icon.setImageResource(icons[position]);
            title.setText(titles[position]);
            return convertView;
        }
    }

}
