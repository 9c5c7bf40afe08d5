/*
 * Lists an operator's products with a single selection. selectedPosition holds the chosen row or
 * -1, each bind marks only that row as selected, and a tap moves the mark and reports the product
 * to the ProductSelectionListener.
 */
package com.app.hallocall.mobiletopup.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.BaseOperatorDetailBinding;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Callbacks.ProductSelectionListener;
import com.app.hallocall.mobiletopup.Models.OperatorDetails;

import java.util.List;

/**
 * The products of an operator (item_products). A tapped product is marked selected, the mark
 * leaving the one picked before, and handed to the listener.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private List<OperatorDetails> products;
    private ProductSelectionListener listener;
    /**
     * -1 means nothing is picked yet. Otherwise it holds the adapter position of the selected
     * product.
     */
    private int selectedPosition = -1;

    public ProductAdapter(List<OperatorDetails> products, ProductSelectionListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null product list is shown as empty rather than failing.
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.binding.setDetails(products.get(position));
        holder.binding.detailLayout.setSelected(position == selectedPosition);
        holder.binding.detailLayout.setOnClickListener(view -> {
            int previous = selectedPosition;
            // Reads the holder's current adapter position instead of the bound position, so a row
            // that moved since binding still reports its own product.
            selectedPosition = holder.getAdapterPosition();
            // Rebinding both the old and the new row moves the highlight. For example, a tap on
            // row 2 after row 0 rebinds row 0 unselected and row 2 selected.
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            listener.onProductSelected(products.get(selectedPosition));
        });
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_products, parent, false));
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        private BaseOperatorDetailBinding binding;

        ProductViewHolder(BaseOperatorDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
