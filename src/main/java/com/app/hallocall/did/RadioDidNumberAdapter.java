/*
 * Lists the user's numbers as radio rows that allow at most one choice, with an icon on the number
 * currently used as caller ID. selectedPosition alone decides which row is drawn checked. Every
 * tap reports the new choice, or null, to the DidNumberListener and then redraws all rows.
 */
package com.app.hallocall.did;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

import app.databinding2.CallerIdBinding;

import java.util.ArrayList;
import java.util.List;

class RadioDidNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<DidNumber> items = new ArrayList<>();
    private DidNumberListener listener = null;
    /**
     * Index of the checked row, or -1 when none is checked; it starts at -1, so no row is checked
     * at first.
     */
    private int selectedPosition = -1;


    public RadioDidNumberAdapter(Context context, List<DidNumber> items, DidNumberListener listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RadioViewHolder) {
            ((RadioViewHolder) holder).binding.setCallerIdInfo(items.get(position));
            // The checked state is set on every bind from selectedPosition, since recycled views
            // keep whatever state their last row had.
            if (this.selectedPosition == position) {
                ((RadioViewHolder) holder).binding.radioButton.setChecked(true);
            } else {
                ((RadioViewHolder) holder).binding.radioButton.setChecked(false);
            }
            ((RadioViewHolder) holder).binding.numberTv.setOnClickListener(view -> {
                ((RadioViewHolder) holder).binding.radioButton.performClick();
            });
            // The icon marks the number that is currently the caller ID
            ((RadioViewHolder) holder).binding.calleridIcon.setVisibility(
                    items.get(position).getCallerId().equalsIgnoreCase(items.get(position).getNumber()) ? View.VISIBLE : View.INVISIBLE
            );
            ((RadioViewHolder) holder).binding.radioButton.setOnClickListener(view -> {
                // Tapping the checked row clears the choice and reports null; tapping any other
                // row reports that row's number. For example, with row 2 checked, tapping row 4
                // sets selectedPosition to 4, and a second tap on row 4 sets it back to -1.
                if (selectedPosition == position) {
                    ((RadioViewHolder) holder).binding.radioButton.setChecked(false);
                    items.get(position).setSelected(false);
                    listener.onNumberSelected(null);
                } else {
                    ((RadioViewHolder) holder).binding.radioButton.setChecked(true);
                    items.get(position).setSelected(true);
                    listener.onNumberSelected(items.get(position));
                }
                // Cleared on deselect, so that no row is drawn checked while nothing is selected.
                selectedPosition = selectedPosition == position ? -1 : position;
                // Rebinds every row, so the previously checked row is redrawn unchecked from
                // selectedPosition.
                notifyDataSetChanged();
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RadioViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_call_id_numbers, parent, false));
    }


    private class RadioViewHolder extends RecyclerView.ViewHolder {
        private CallerIdBinding binding;


        public RadioViewHolder(CallerIdBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
