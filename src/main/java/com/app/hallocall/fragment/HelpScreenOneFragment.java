/*
 * Shows the first help page. It inflates helpscreen_one_fragment with attachToRoot false, because
 * the fragment manager adds the returned view to the container itself.
 */
package com.app.hallocall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.hallocall.R;

/**
 * Static help page that only inflates its layout; it holds no state or listeners.
 */
public class HelpScreenOneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.helpscreen_one_fragment, container, false);
    }
}
