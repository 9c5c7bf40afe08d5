/*
 * Lists rate entries in one of three layouts chosen by the rate type given at construction:
 * outgoing calls, incoming calls, or outgoing SMS. Because a whole adapter shows a single type,
 * onCreateViewHolder picks the holder class from that field. onBindViewHolder then learns which
 * binding to fill by testing the holder's class. Every binding just receives the RateEntry through
 * setInfo, so the layouts decide which of its fields appear.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.BaseItemDetailBinding;
import app.databinding2.BaseItemSummaryBinding;
import app.databinding2.IncomingCallRateBinding;
import app.model.RateEntry;

import com.app.hallocall.R;

import java.util.ArrayList;
import java.util.List;

public class RateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the values rateType can take; any other number falls through to SmsRateViewHolder.
     */
    public static final int OUTGOING_CALL = 0;
    public static final int INCOMING_CALL = 1;
    public static final int OUTGOING_SMS = 2;

    private List<RateEntry> rates = new ArrayList<>();
    /**
     * There is no setter, so the type is fixed for the adapter's life; showing another type takes
     * a new adapter.
     */
    private int rateType = OUTGOING_CALL;

    /**
     * Only the list and the type are kept; the context is not stored. The list is used as given,
     * not copied.
     */
    public RateAdapter(List<RateEntry> list, Context context, int rateType) {
        rates = list;
        this.rateType = rateType;
    }

    @Override
    public int getItemCount() {
        return this.rates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder is exactly one of the four classes, so the order of these checks does not
        // matter. A holder of any other class would be left unbound.
        if (holder instanceof OutgoingCallRateViewHolder) {
            OutgoingCallRateViewHolder rateViewHolder = (OutgoingCallRateViewHolder) holder;
            rateViewHolder.binding.setInfo(rates.get(position));
        }

         else if (holder instanceof IncomingCallRateViewHolder) {
            IncomingCallRateViewHolder rateViewHolder = (IncomingCallRateViewHolder) holder;
            rateViewHolder.binding.setInfo(rates.get(position));

        }
         else if (holder instanceof OutgoingSmsRateViewHolder) {
             ((OutgoingSmsRateViewHolder) holder).binding.setInfo(rates.get(position));
         }
         else if (holder instanceof SmsRateViewHolder) {
             ((SmsRateViewHolder) holder).binding.setInfo(rates.get(position));
         }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read here. getItemViewType is not overridden, so every row gets the same
        // layout, which depends on rateType alone. For example, rateType 1 inflates
        // item_incoming_call_rates for every row.
        if (rateType == OUTGOING_CALL) {
            return new OutgoingCallRateViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_outgoing_call_rates, parent, false));
        } else if (rateType == INCOMING_CALL) {
            return new IncomingCallRateViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_incoming_call_rates, parent, false));
        }
        else if (rateType == OUTGOING_SMS) {
            return new OutgoingSmsRateViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_outgoing_sms_rates, parent, false));
        }
        else
            return new SmsRateViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_outgoing_sms_rates, parent, false));
    }


    private class OutgoingSmsRateViewHolder extends RecyclerView.ViewHolder {
        private BaseItemSummaryBinding binding;

        public OutgoingSmsRateViewHolder(BaseItemSummaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class SmsRateViewHolder extends RecyclerView.ViewHolder {
        private BaseItemSummaryBinding binding;

        public SmsRateViewHolder(BaseItemSummaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    private class IncomingCallRateViewHolder extends RecyclerView.ViewHolder {
        private IncomingCallRateBinding binding;

        public IncomingCallRateViewHolder(IncomingCallRateBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }
    }

    private class OutgoingCallRateViewHolder extends RecyclerView.ViewHolder {
        private BaseItemDetailBinding binding;

        public OutgoingCallRateViewHolder(BaseItemDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
