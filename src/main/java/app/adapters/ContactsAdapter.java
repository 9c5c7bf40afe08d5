/*
 * Shows contacts as rows with a name, a number and a select icon, and lets the user flip each
 * contact's checked state by tapping the row. The adapter keeps the caller's list itself rather
 * than a copy, so checked flags set here are seen by whoever owns that list. Every tap also passes
 * the contact's full number to the ContactToggleListener, which must therefore not be null.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ContactToggleListener;
import app.model.ContactItem;

import com.app.hallocall.R;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so the list passed in must
     * not be null; getItemCount reads its size.
     */
    ArrayList<ContactItem> items = new ArrayList<ContactItem>();
    ContactToggleListener listener;

    public ContactsAdapter(Context context, ContactToggleListener listener, ArrayList<ContactItem> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public  void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        if(holder instanceof ContactViewHolder) {
            final ContactViewHolder contactHolder=(ContactViewHolder) holder;
            final ContactItem item = items.get(pos);
            contactHolder.checkBox.setVisibility(View.VISIBLE);
            contactHolder.name.setText(item.getName());
            // A number containing "@" shows only the part before the first "@". For example,
            // "1234@host" displays as "1234". The listener still receives the whole string.
            contactHolder.number.setText(!item.getNumber().contains("@")?item.getNumber():item.getNumber().split("@")[0]);
            contactHolder.avatar.setImageResource(R.drawable.ic_group_avatar);
            // The icon is set from the stored flag on every bind, so a recycled row never keeps
            // the previous contact's icon.
            contactHolder.checkBox.setImageResource(item.isChecked()?R.mipmap.ic_close:R.drawable.ic_add_group);

            // toggles the selection and reports the contact's number
            contactHolder.parentLayout.setOnClickListener(view -> {
                // The flag is written on both the list entry and the captured item. The icon is
                // changed directly, so the row updates without a rebind.
                if(items.get(pos).isChecked()) {
                    items.get(pos).setChecked(false);
                    item.setChecked(false);
                    contactHolder.checkBox.setImageResource(R.drawable.ic_add_group);
                } else {
                    item.setChecked(true);
                    contactHolder.checkBox.setImageResource(R.mipmap.ic_close);
                    items.get(pos).setChecked(true);
                }
                // This runs for both select and deselect and passes only the number, so the
                // listener has to track the toggles itself to know the new state.
                listener.onContactToggled(item.getNumber());
            });

        }


    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_contacts, parent, false);
        return new ContactViewHolder(view);
    }

    /**
     * Looks up the row's views once by id. An id missing from adapter_app_contacts leaves its
     * field null.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parentLayout;
        ImageView avatar;
        TextView name;
        TextView number;
        ImageView checkBox;

        public ContactViewHolder(View rootView) {
            super(rootView);

            parentLayout = rootView.findViewById(R.id.contacts_item_parent_layout);
            avatar = rootView.findViewById(R.id.app_contact_iv);
            name = rootView.findViewById(R.id.app_contact_name_tv);
            number = rootView.findViewById(R.id.app_contact_number_tv);
            checkBox = rootView.findViewById(R.id.selectedCheckBox);
        }
    }
}
