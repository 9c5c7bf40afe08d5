/*
 * Shows a list of CurrencyInfo entries in a RecyclerView through data binding, with one row type
 * for every item. Binding a row sets its currency on the binding, clears its selected state, and
 * wires a tap that passes the entry to the ItemActionListener and marks that row selected. The
 * row's flag is found by turning the country code into a dial code through the CountryCodes string
 * array, building a drawable name from it, and loading that resource with Glide. setCountries
 * swaps the whole list and rebinds every row.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

import app.callback.ItemActionListener;
import app.databinding2.WalletItemBinding;
import app.model.CurrencyInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class WalletCurrencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read on every bind, so changes made to this list outside the adapter
     * show up only after a notify call.
     */
    private List<CurrencyInfo> countries;
    private ItemActionListener listener;
    Context context;


    public WalletCurrencyAdapter(List<CurrencyInfo> countries, Context context,ItemActionListener listener) {
        this.countries = countries;
        this.context = context;
        this.listener = listener;

    }

    /**
     * Keeps the generated binding so onBindViewHolder can reach the row's views without
     * findViewById.
     */
    private class CurrencyViewHolder extends RecyclerView.ViewHolder {
        private WalletItemBinding binding;

        public CurrencyViewHolder(WalletItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Entries in CountryCodes are "iso,dialcode,name" lines. The country code, with any "+"
     * removed, is compared with the first field, trimmed and ignoring case, and the dial code of
     * the first match is returned. The result is an empty string when nothing matches, and an
     * entry without a comma throws.
     */
    private String findDialCodeByCountry(String countrycode) {

        String dialCode = "";
        String isoCode = countrycode.replace("+", "");
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] fields = countryCodes[i].split(",");
            if (fields[0].trim().equalsIgnoreCase(isoCode.trim())) {
                dialCode = fields[1];
                break;
            }
        }
        Log.i("WalletCurrencyAdapter", "getZipCodeByName: " + dialCode);
        return dialCode;
    }

    /**
     * The list is replaced, not copied, and every row is rebound because no finer change is
     * reported.
     */
    public void setCountries(List<CurrencyInfo> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Both overrides keep RecyclerView's defaults, so items have no stable ids and all share view
     * type 0, which is why onCreateViewHolder ignores viewType.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CurrencyViewHolder) {
            CurrencyInfo data = countries.get(position);
            ((CurrencyViewHolder) holder).binding.setCurrency(countries.get(position));
            // A recycled row starts unselected; a tap marks its own row.
            ((CurrencyViewHolder) holder).binding.selectionView.setSelected(false);

            ((CurrencyViewHolder) holder).binding.itemLayout.setOnClickListener(view -> {
                listener.onSelect(data);

            });

            ((CurrencyViewHolder) holder).binding.itemLayout.setOnClickListener(view -> {
                // Only the tapped row is marked here; other rows lose their mark only when they
                // are rebound, for instance after setCountries.
                listener.onSelect(data);
                ((CurrencyViewHolder) holder).binding.selectionView.setSelected(true);
            });


            try {

                // The drawable name is a prefix string resource followed by the dial code, so a
                // code matching an entry whose second field is 91 looks up the prefix plus "91";
                // getIdentifier returns 0 when no drawable has that name.
                int flagResId = context.getResources().getIdentifier(context.getString(R.string.dialpad_kodatel_message) + "" + findDialCodeByCountry(countries.get(position).getCountryCode()), context.getString(R.string.dialpad_drawable_message), context.getPackageName());
                Log.i("WalletCurrencyAdapter", "onBindViewHolder: "+flagResId);

                // a few currencies use a fixed flag drawable
                if (countries.get(position).getCountryCode().equalsIgnoreCase("CA") || countries.get(position).getCurrencyName().toLowerCase().contains("canad"))
                    flagResId = context.getResources().getIdentifier(context.getString(R.string.dialpad_kodatel_message) + "" + 1587, context.getString(R.string.dialpad_drawable_message), context.getPackageName());
                else if (countries.get(position).getCountryCode().equalsIgnoreCase("AU")|| countries.get(position).getCurrencyName().toLowerCase().contains("australia"))
                    flagResId = context.getResources().getIdentifier(context.getString(R.string.dialpad_kodatel_message) + "" + 61, context.getString(R.string.dialpad_drawable_message), context.getPackageName());
                else if (countries.get(position).getCountryCode().equalsIgnoreCase("RU")|| countries.get(position).getCurrencyName().toLowerCase().contains("russia")
                || countries.get(position).getCurrencyName().toLowerCase().contains("ruble"))
                    flagResId = context.getResources().getIdentifier(context.getString(R.string.dialpad_kodatel_message) + "" + "russia", context.getString(R.string.dialpad_drawable_message), context.getPackageName());

                // The Canada, Australia and Russia checks above run after the dial-code lookup and
                // replace its result with a fixed suffix when the code or currency name matches.
                // Any exception here, such as a null country code, is printed and leaves the icon
                // unloaded.
                RequestBuilder<Drawable> thumbnail = Glide.with(context).load(flagResId);
                thumbnail.apply(new RequestOptions());
                thumbnail.into(((CurrencyViewHolder) holder).binding.iconImg);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * attachToParent is false because RecyclerView adds the row view to the parent itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrencyViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.walletcurency_itemlist, parent, false));
    }
}
