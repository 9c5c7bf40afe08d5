/*
 * Shows a list of TransactionRecord objects in a RecyclerView, each row holding a reformatted date
 * and a formatted money value. The viewType given at construction fixes, for the whole list, which
 * layout and holder are used, which date field is parsed and which amount field is shown. Taps on
 * a simple row call onSelect on the ItemActionListener with the record. Taps on a detailed row
 * call onAction with the record and the viewType.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;

import app.databinding2.DateCostBinding;
import app.databinding2.BillItemBinding;
import app.callback.ItemActionListener;
import app.model.TransactionRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TransactionRecord> transactions = new ArrayList<>();
    private Context context;
    /**
     * Chosen once per adapter. Type 1 dates rows by start time and shows call cost, 2 and 3 show
     * amount, and 4 shows cost. Types 1 to 4 use the detailed layout; any other value uses the
     * simple one.
     */
    private int viewType = 0;
    private ItemActionListener clickListener;

    public TransactionAdapter(List<TransactionRecord> transactions, Context context, int viewType, ItemActionListener clickListener) {
        this.transactions = transactions;
        this.context = context;
        this.viewType = viewType;
        this.clickListener = clickListener;
    }

    /**
     * Leaves viewType at 0, so every row uses the simple layout and clicks go to onSelect.
     */
    public TransactionAdapter(List<TransactionRecord> transactions, Context context, ItemActionListener clickListener) {
        this.transactions = transactions;
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof TransactionHolder) {
            String datestr = "";
            // The creation date string is parsed with one resource pattern and reprinted with
            // another; if parsing fails, the date text stays empty. costTv receives this date and
            // dateTv the amount.
            SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.transaction_curent_date_format));
            try {
                SimpleDateFormat formatOfTxtToDisplay = new SimpleDateFormat(context.getResources().getString(R.string.transaction_require_format_withdate));
                Date date = sdf.parse(transactions.get(position).getCreationDate());
                datestr = formatOfTxtToDisplay.format(date);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ((TransactionHolder) holder).binding.costTv.setText(datestr);
            // The sign is taken from the cost, but the digits come from the total amount with
            // every "-" removed. For example, cost "-5" and total "-12.50" give "-" followed by
            // formatAmount of "12.50".
            if (transactions.get(position).getCost().startsWith("-")) {
                ((TransactionHolder) holder).binding.dateTv.setText(
                        "-" + AppUtils.formatAmount(context, transactions.get(position).getTotalAmount().replace("-", "") + ""));

            } else {
                ((TransactionHolder) holder).binding.dateTv.setText(
                         AppUtils.formatAmount(context, transactions.get(position).getTotalAmount() + ""));

            }
            ((TransactionHolder) holder).binding.rootLayout.setOnClickListener(view -> {
                // The record is fetched at click time using the position bound here.
                clickListener.onSelect(transactions.get(position));
            });


        } else if (holder instanceof AllTransactionHolder) {
            String datestr = "";
            SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.transaction_curent_date_format));
            try {
                SimpleDateFormat formatOfTxtToDisplay = new SimpleDateFormat(context.getResources().getString(R.string.transaction_require_format_withdate));
                // Type 1 rows are dated by start time, all others by creation date; a parse
                // failure leaves the date empty.
                Date date = viewType == 1 ? sdf.parse(transactions.get(position).getStartTime()) : sdf.parse(transactions.get(position).getCreationDate());
                datestr = formatOfTxtToDisplay.format(date);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ((AllTransactionHolder) holder).binding.costTv.setText(datestr);
            if (viewType == 3 || viewType == 2) {
                ((AllTransactionHolder) holder).binding.dateTv.setText(AppUtils.formatAmount(context, transactions.get(position).getAmount() + ""));


            }
            else if (viewType == 1)
                ((AllTransactionHolder) holder).binding.dateTv.setText(AppUtils.formatAmount(context, transactions.get(position).getCallCost() + ""));
            else
                ((AllTransactionHolder) holder).binding.dateTv.setText(AppUtils.formatAmount(context, transactions.get(position).getCost()+""));

            ((AllTransactionHolder) holder).binding.rootLayout.setOnClickListener(view -> {
                // The listener receives the adapter's viewType along with the record.
                clickListener.onAction(transactions.get(position), viewType);
            });

        }


    }

    /**
     * Picks the layout from the adapter's viewType field, not the parameter. getItemViewType is
     * not overridden, so the parameter is always 0 and every row shares one layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 4 use the detailed row layout
        if (this.viewType == 1 || this.viewType == 3 || this.viewType == 2|| this.viewType == 4) {
            return new AllTransactionHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_transactions_all, parent, false));
        } else {
            return new TransactionHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_transactions, parent, false));
        }
    }

    /**
     * Simple row, holding the BillItemBinding of item_transactions.
     */
    private class TransactionHolder extends RecyclerView.ViewHolder {
        private BillItemBinding binding;

        public TransactionHolder(@NonNull BillItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Detailed row, holding the DateCostBinding of item_transactions_all.
     */
    private class AllTransactionHolder extends RecyclerView.ViewHolder {
        private DateCostBinding binding;

        public AllTransactionHolder(@NonNull DateCostBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
