/*
 * Lists the user's bundle packages and opens ViewMyPackageActivity with one package's details when
 * its row is tapped. Each row is a data-bound item_mypackages layout: the whole package is handed
 * to the binding, and the name, expiry, remaining minutes and cost are also written as text here.
 * The cost is formatted by AppUtils.formatAmount using the stored context, and that same context
 * starts the detail screen.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.PackageDetailBindingBase;
import app.model.BundlePackage;

import com.app.hallocall.R;
import com.app.hallocall.activity.ViewMyPackageActivity;
import com.app.hallocall.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BundlePackage> packages = new ArrayList<>();
    /**
     * Used both to format amounts and to start the detail screen, so it must be a context that can
     * start an activity.
     */
    private Context context;

    public PackageAdapter(List<BundlePackage> packages, Context context) {
        this.packages = packages;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.packages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackageViewHolder) {
            PackageViewHolder packageViewHolder = (PackageViewHolder) holder;
            packageViewHolder.binding.setPackageInfo(packages.get(position));
            packageViewHolder.binding.packageNameTv.setText(packages.get(position).getPackageName());
            // Expiry and remaining minutes are shown after fixed labels. For example, 30 remaining
            // minutes displays as "Remaining Minutes: 30".
            packageViewHolder.binding.packageExpiryTv.setText("Expiry: " + packages.get(position).getExpiry());
            packageViewHolder.binding.remainingMinutesTv.setText("Remaining Minutes: " + packages.get(position).getRemainingMinutes());
            packageViewHolder.binding.costTv.setText(AppUtils.formatAmount(context, packages.get(position).getCost()));
            // The five extras, keyed "packageid" through "packageRemMinutes", are all the detail
            // screen receives, so their keys must match the ones it reads.
            packageViewHolder.binding.packageLayout.setOnClickListener((view) -> {
                Intent intent = new Intent(context, ViewMyPackageActivity.class);
                intent.putExtra("packageid", packages.get(position).getId());
                intent.putExtra("packageName", packages.get(position).getPackageName());
                intent.putExtra("packageCost", packages.get(position).getCost());
                intent.putExtra("packageExpiry", packages.get(position).getExpiry());
                intent.putExtra("packageRemMinutes", packages.get(position).getRemainingMinutes());
                context.startActivity(intent);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_mypackages, parent, false));
    }

    /**
     * Keeps the generated binding so each bind sets fields on it instead of looking views up
     * again.
     */
    private class PackageViewHolder extends RecyclerView.ViewHolder {
        PackageDetailBindingBase binding;

        public PackageViewHolder(PackageDetailBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
