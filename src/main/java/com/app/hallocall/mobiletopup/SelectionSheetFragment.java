/*
 * Bottom sheet that lists either countries or operators through CountryAdapter and reports the
 * tapped item to its host activity. The static factories store the list and a mode flag in static
 * fields before the fragment is shown, and onCreateView reads them, so the most recent factory
 * call decides what any instance displays. A tap arrives from the adapter in onItemClick, is
 * forwarded to the host's onItemSelected, and closes the sheet. The host must implement
 * ItemClickListener, which onAttach enforces.
 */
package com.app.hallocall.mobiletopup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.databinding2.CountriesBaseBinding;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Adapters.CountryAdapter;
import com.app.hallocall.mobiletopup.Callbacks.ItemClickCallback;
import com.app.hallocall.mobiletopup.Models.Country;
import com.app.hallocall.mobiletopup.Models.Operator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A fragment that shows a list of items as a modal bottom sheet.</p>
 */
public class SelectionSheetFragment extends BottomSheetDialogFragment implements ItemClickCallback {

    /**
     * Both activities use this as the fragment tag when showing the sheet.
     */
    public static String TAG = "CountiesFragment";
    /**
     * Static, so every instance shares these fields and they persist across fragment instances
     * rather than living in fragment arguments.
     */
    private static List<Country> countries = new ArrayList<>();
    private static List<Operator> operators = new ArrayList<>();
    // true shows the operator list, false the country list
    private static boolean showOperators = false;

    private ItemClickListener listener;

    private CountriesBaseBinding binding;

    public static SelectionSheetFragment newCountryInstance(List<Country> items) {

        SelectionSheetFragment fragment = new SelectionSheetFragment();
        countries = items;
        showOperators = false;
        return fragment;
    }

    /**
     * Passing false stores the new operator list but shows whatever country list was last set.
     */
    public static SelectionSheetFragment newOperatorInstance(List<Operator> items, boolean showOperators) {

        SelectionSheetFragment fragment = new SelectionSheetFragment();
        operators = items;
        SelectionSheetFragment.showOperators = showOperators;
        return fragment;
    }

    @Override
    public void onItemClick(Object object) {
        // listener is set in onAttach and cleared in onDetach, so clicks are expected only while
        // the fragment is attached.
        listener.onItemSelected(object);
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host cannot receive selections, rather than failing on the
        // first tap.
        if (context instanceof ItemClickListener) {
            listener = (ItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_counties, container, false);
        binding.countriesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets only the list for the current mode and null for the other, with the
        // boolean telling it which one to render.
        if (showOperators)
            binding.countriesRecycler.setAdapter(new CountryAdapter(getActivity(), null, SelectionSheetFragment.this, true, operators));
        else
            binding.countriesRecycler.setAdapter(new CountryAdapter(getActivity(), countries, SelectionSheetFragment.this, false, null));
        return binding.getRoot();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        listener = null;
    }


    public interface ItemClickListener {
        void onItemSelected(Object object);
    }
}
