/*
 * Feeds a RecyclerView either countries or operators, chosen once by the isOperator flag passed to
 * the constructor. getItemCount and onCreateViewHolder both branch on that flag, so all holders
 * are of one kind, and onBindViewHolder tells them apart by class. Each bound row's click hands
 * its own Country or Operator to the ItemClickCallback, typed only as Object.
 */
package com.app.hallocall.mobiletopup.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.databinding2.TopUpItemBinding;
import app.databinding2.OperatorBindingBase;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Callbacks.ItemClickCallback;
import com.app.hallocall.mobiletopup.Models.Country;
import com.app.hallocall.mobiletopup.Models.Operator;

import java.util.List;

/**
 * The list of SelectionSheetFragment: countries (item_topup_countries) or, when isOperator is set,
 * operators with their logo (item_operaotrs). A tapped row hands its item to the callback.
 */
public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Country> countries;
    private ItemClickCallback callback;
    private boolean isOperator;
    /**
     * Only the list matching isOperator is ever read, so the other one may be null.
     */
    private List<Operator> operators;

    public CountryAdapter(Context context, List<Country> countries, ItemClickCallback callback, boolean isOperator, List<Operator> operators) {
        this.context = context;
        this.countries = countries;
        this.callback = callback;
        this.isOperator = isOperator;
        this.operators = operators;
    }

    @Override
    public int getItemCount() {
        // The list for the current mode must not be null, since its size is taken directly.
        return isOperator ? operators.size() : countries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder's class rather than isOperator. The two agree because
        // onCreateViewHolder builds holders from that same flag.
        if (holder instanceof OperatorViewHolder) {
            // The operator is kept in a local that the click listener captures. A recycled row is
            // rebound with a fresh listener, so it always reports the item it now shows.
            Operator operator = operators.get(position);
            ((OperatorViewHolder) holder).binding.setTopUpItem(operator);
            // Glide loads the operator's logo asynchronously into the row's icon, tied to the
            // adapter's context.
            Glide.with(context).load(operator.getImageUrl()).into(((OperatorViewHolder) holder).binding.iconImg);
            ((OperatorViewHolder) holder).binding.rootLayout.setOnClickListener(view -> callback.onItemClick(operator));
        } else {
            Country country = countries.get(position);
            ((CountryViewHolder) holder).binding.setDetailsInfo(country);
            ((CountryViewHolder) holder).binding.viewLayout.setOnClickListener(view -> callback.onItemClick(country));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // No view types are used, so the flag alone picks the layout: item_operaotrs for every row
        // when isOperator is true.
        if (isOperator) {
            return new OperatorViewHolder(DataBindingUtil.inflate(inflater, R.layout.item_operaotrs, parent, false));
        }
        return new CountryViewHolder(DataBindingUtil.inflate(inflater, R.layout.item_topup_countries, parent, false));
    }

    private class CountryViewHolder extends RecyclerView.ViewHolder {
        private TopUpItemBinding binding;

        CountryViewHolder(TopUpItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class OperatorViewHolder extends RecyclerView.ViewHolder {
        private OperatorBindingBase binding;

        OperatorViewHolder(OperatorBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
