/*
 * Shows a list of numbers in one of two row styles, chosen once at construction. Offered numbers
 * get a monthly price and a select button; purchased numbers get a cancel button. Button taps go
 * to the DidNumberListener, and a cancel also passes the row's position. setItems swaps the whole
 * list and redraws every row.
 */
package com.app.hallocall.did;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;

import app.databinding2.DidDetailsBaseBinding;
import app.base.common.databinding.ItemDidNumbersBinding;

import java.util.ArrayList;
import java.util.List;

public class DidNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<DidNumber> items = new ArrayList<>();
    /**
     * Fixed for each adapter. onCreateViewHolder ignores viewType and uses this flag alone to pick
     * the layout, so every row shares one style.
     */
    private boolean isDidMode = false;
    private DidNumberListener listener = null;

    public DidNumberAdapter(Context context, List<DidNumber> items, boolean isDidMode, DidNumberListener listener) {
        this.context = context;
        this.items = items;
        this.isDidMode = isDidMode;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * only after another notify call.
     */
    public void setItems(List<DidNumber> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class follows isDidMode, so only one branch ever runs for a given adapter.
        // The price row shows the monthly price formatted by AppUtils.formatAmount, with " /
        // month" appended.
        if (holder instanceof DidNumberViewHolder) {
            ((DidNumberViewHolder) holder).binding.setDidInfo(items.get(position));
            ((DidNumberViewHolder) holder).binding.priceText.setText(AppUtils.formatAmount(context, "" + items.get(position).getMonthlyPrice()) + " / month");
            ((DidNumberViewHolder) holder).binding.selectButton.setOnClickListener(view -> {
                listener.onNumberSelected(items.get(position));
            });
        } else if (holder instanceof PurchasedNumberViewHolder) {
            ((PurchasedNumberViewHolder) holder).binding.setDid(items.get(position));
            ((PurchasedNumberViewHolder) holder).binding.cancelButton.setOnClickListener(view -> {
                // The position passed is the one captured when the row was bound; it is not read
                // again at click time.
                listener.onDeleteClicked(items.get(position), position);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isDidMode) {
            return new DidNumberViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_didnumbers, parent, false));
        } else {
            return new PurchasedNumberViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_purchased_numbers, parent, false));
        }
    }


    private class DidNumberViewHolder extends RecyclerView.ViewHolder {
        private ItemDidNumbersBinding binding;


        public DidNumberViewHolder(ItemDidNumbersBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class PurchasedNumberViewHolder extends RecyclerView.ViewHolder {
        private DidDetailsBaseBinding binding;


        public PurchasedNumberViewHolder(DidDetailsBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
