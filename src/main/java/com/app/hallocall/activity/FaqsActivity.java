/*
 * Chooses one of two support pages from the url extra and sets the toolbar title to match. The
 * privacy page renders static HTML into the titled layout's text view. Every other value hands the
 * extra to TermsAndConditionsActivity.showPage on this activity.
 */
package com.app.hallocall.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

/**
 * The Support screen's FAQ and privacy pages, told apart by the "url" extra ("faq" or "privacy").
 * The privacy page shows the policy that PrivacyPolicyActivity holds; the FAQ page loads the
 * site's page of that name.
 */
public class FaqsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        // Any url other than "privacy", including a missing one, gets the FAQ title and the
        // showPage path.
        boolean privacy = "privacy".equals(getIntent().getStringExtra("url"));
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(privacy ? R.string.support_privacy : R.string.support_faqs);
        if (privacy) {
            TextView text = findViewById(R.id.titledText);
            // LinkMovementMethod makes the links in the rendered HTML respond to taps.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(Html.fromHtml(PrivacyPolicyActivity.policyHtml));
        } else {
            // showPage receives the raw extra, not a resolved address.
            TermsAndConditionsActivity.showPage(this, getIntent().getStringExtra("url"));
        }
    }
}
