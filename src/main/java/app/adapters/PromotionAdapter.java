/*
 * Shows promotion messages as a read-only list, one text row per PromotionInfo. Each message is
 * rendered from HTML, so its markup appears as styled text. The constructor's list is used as
 * given, so later changes to it appear only after the adapter is notified.
 */
package app.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.PromotionItemBaseBinding;
import app.model.PromotionInfo;

import com.app.hallocall.R;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PromotionInfo> promotions = new ArrayList<>();

    public PromotionAdapter(List<PromotionInfo> promotionInfoList) {
        promotions = promotionInfoList;
    }

    @Override
    public int getItemCount() {
        return this.promotions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PromotionViewHolder) {
            PromotionViewHolder promotionViewHolder = (PromotionViewHolder) holder;
            // Only the text is set on bind; the holder's binding is reused across rows as they
            // scroll.
            promotionViewHolder.binding.promotionsText.setText(Html.fromHtml(promotions.get(position).getPromotionMessage()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PromotionViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_promotions, parent, false));
    }

    private class PromotionViewHolder extends RecyclerView.ViewHolder {
        private PromotionItemBaseBinding binding;

        public PromotionViewHolder(PromotionItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
