/*
 * Shows a fixed top-up screen by inflating fragment_top_up with attachToRoot false, so the host
 * container attaches the view itself.
 */
package com.app.hallocall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.hallocall.R;

public class TopUpFragment extends Fragment {
    private String mParam1;
    private String mParam2;

    public TopUpFragment() {
        // Required empty public constructor
    }

    /**
     * When arguments were supplied, copies their optional "param1" and "param2" strings into
     * fields; without arguments both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_top_up, container, false);
    }

}
