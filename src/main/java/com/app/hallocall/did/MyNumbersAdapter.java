/*
 * Shows a preview of the user's numbers using a single row layout, capped at the first two entries
 * of the list given at construction.
 */
package com.app.hallocall.did;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

import app.databinding2.DidDetailBindingBase;

import java.util.ArrayList;
import java.util.List;

public class MyNumbersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<DidNumber> items = new ArrayList<>();

    public MyNumbersAdapter(List<DidNumber> didNumbers, Context context) {
        this.items = didNumbers;
        this.context = context;
    }

    // Shows at most two numbers
    @Override
    public int getItemCount() {
        // For example, a list of five numbers shows rows 0 and 1, a list of one number shows one
        // row, and an empty list shows none.
        return Math.min(items.size(), 2);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyNumberViewHolder) {
            ((MyNumberViewHolder) holder).binding.setDidInfo(items.get(position));
            ((MyNumberViewHolder) holder).binding.numberTv.setOnClickListener(view -> {
                // Every row opens the same DNDNumbersActivity; the Intent carries no extras, so
                // the opened screen is not told which number was tapped.
                context.startActivity(new Intent(context, DNDNumbersActivity.class));
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is not read.
        return new MyNumberViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_my_numbers, parent, false));
    }


    private class MyNumberViewHolder extends RecyclerView.ViewHolder {
        private DidDetailBindingBase binding;

        public MyNumberViewHolder(DidDetailBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
