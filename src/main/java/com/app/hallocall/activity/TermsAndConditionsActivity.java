/*
 * Shows the terms page from SITE inside the shared titled layout. onCreate sets the title, then
 * showPage adds a full-size WebView to the parent of the layout's titledText view and loads SITE
 * plus the path. showPage is static and package-visible, so another screen using the same layout
 * can reuse it.
 */
package com.app.hallocall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

/**
 * The Support screen's terms and conditions: the site's page, which the privacy policy links to.
 */
public class TermsAndConditionsActivity extends AppCompatActivity {

    /** The site that the privacy policy's links name. */
    static final String SITE = "https://ringline.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.support_terms_and_condition);
        showPage(this, "terms-and-conditions");
    }

    /** Loads the site's page at path in a WebView below the screen's title; its links open there too. */
    static void showPage(Activity activity, String path) {
        WebView page = new WebView(activity);
        // Without a WebViewClient, a tapped link would be handed to another app instead of loading
        // in this WebView.
        page.setWebViewClient(new WebViewClient());
        ((ViewGroup) activity.findViewById(R.id.titledText).getParent()).addView(page,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.loadUrl(SITE + path);
    }
}
