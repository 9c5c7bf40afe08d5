/*
 * Shows a grid of ToggleItems, loading each picture with Glide from the item's file path and
 * overlaying a mark on selected ones. A tap flips the item's selected flag and overlay and moves
 * the adapter's running count. It then reports the change to the hosting context as
 * ItemSelectionListener. ShowImagesActivity.selectionActionView stays visible while the count is
 * above zero.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.app.hallocall.R;
import com.app.hallocall.activity.ShowImagesActivity;

import app.callback.ItemSelectionListener;
import app.model.ToggleItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of selectable images, loaded from each item's file path. At most 10 items may be selected
 * at once.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<ToggleItem> items = new ArrayList<>();
    ItemSelectionListener listener;
    /**
     * Counts selections made through taps here. It starts at 0 even if items arrive already marked
     * selected.
     */
    int selectedCount=0;

    public ImageGridAdapter(Context context, ArrayList<ToggleItem> items) {
        this.context = context;
        // The caller's list is kept, not copied, so the selected flags written on tap are visible
        // to whoever holds it.
        this.items = items;
        // The context must implement ItemSelectionListener, or this cast throws
        // ClassCastException.
        listener = (ItemSelectionListener) context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {

            final ToggleItem item = items.get(position);
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(new File(item.getPath())).into(viewHolder.image);

            // Recycled holders keep the last overlay state, so it is set from the item on every
            // bind.
            if (item.isSelected())
                viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
            else
                viewHolder.selectedOverlay.setVisibility(View.GONE);

            // Each bind installs a fresh listener tied to this position's item and holder,
            // replacing the one left from the holder's earlier item.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting is always allowed, but selecting needs room. With selectedCount
                    // at 10, a tap on an unselected item only shows the toast, while a tap on a
                    // selected one drops the count to 9.
                    if((selectedCount<10) || item.isSelected()){
                    //Toggle selection
                    if (item.isSelected()) {
                        viewHolder.selectedOverlay.setVisibility(View.GONE);
                        item.setSelected(false);
                        selectedCount--;
                        listener.onItemChecked(item, false);
                    } else {
                        viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                        item.setSelected(true);
                        selectedCount++;
                        listener.onItemChecked(item, true);
                    }
                    if (selectedCount>0){
                        ShowImagesActivity.selectionActionView.setVisibility(View.VISIBLE);
                    }
                    else{
                        ShowImagesActivity.selectionActionView.setVisibility(View.GONE);
                    }
                    }
                    else{
                        Toast.makeText(context, "You can not send more than 10 files at a time", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_image_display, parent, false);
        return new ImageViewHolder(view);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout selectedOverlay;
        RelativeLayout parentLayout;
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.display_img);
            selectedOverlay = itemView.findViewById(R.id.selected_img);
            parentLayout = itemView.findViewById(R.id.image_parent_layout);
        }
    }
}
