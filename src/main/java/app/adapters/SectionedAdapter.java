/*
 * Wraps a list adapter and inserts letter header rows, one before each run of inner items whose
 * labels share a first letter. The caller's labels list gives the text for each inner position,
 * and rebuildSections turns it into two maps: header positions to letters, and outer positions to
 * inner positions. Every position method checks the header map first and hands item rows to the
 * inner adapter. The maps are built in the constructor and rebuilt whenever the inner adapter
 * reports a change, and headers get an extra view type of their own.
 */
package app.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.hallocall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter implements ListAdapter {
    private final ListAdapter innerAdapter;
    protected final LayoutInflater inflater;
    /**
     * One more than the inner adapter's view type count, because the last index is kept for header
     * rows.
     */
    private int viewTypeCount;

    /**
     * Indexed by inner position, so it must hold at least as many entries as the inner adapter's
     * count, since rebuildSections reads one label per inner item.
     */
    private ArrayList<String> labels;

    /**
     * Any change in the inner data rebuilds the header and item maps, so positions stay in step
     * with the inner count, and then tells this adapter's observers.
     */
    private final DataSetObserver sourceObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            rebuildSections();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            rebuildSections();
            notifyDataSetInvalidated();
        }
    };

    /**
     * Outer position to header letter. Any outer position not in this map is an item row.
     */
    private final Map<Integer, String> sectionHeaders = new LinkedHashMap<Integer, String>();

    /**
     * Outer position to inner adapter position for every non-header row.
     */
    private final Map<Integer, Integer> itemPositions = new LinkedHashMap<Integer, Integer>();

    /**
     * Keeps the last section bound to each header view, and the entry is replaced when a view is
     * recycled for another header.
     */
    private final Map<View, String> viewSections = new HashMap<View, String>();

    public SectionedAdapter(final Context context, final LayoutInflater inflater, final ListAdapter innerAdapter,
            final ArrayList<String> items) {
        this.innerAdapter = innerAdapter;
        this.inflater = inflater;
        labels = items;
        innerAdapter.registerDataSetObserver(sourceObserver);
        rebuildSections();
    }

    private View createSectionView() {
        return inflater.inflate(R.layout.contacts_section_adapter, null);
    }

    /**
     * Returns null for a header position, so callers check isSection first, because unboxing null
     * into int would throw.
     */
    private Integer toInnerPosition(final int sectionedPosition) {
        return itemPositions.get(sectionedPosition);
    }

    /**
     * Reuses the recycled view when one is given. Because headers have their own view type, the
     * list only offers a header view here.
     */
    private View getSectionView(final View sectionView, final String section) {
        View result = sectionView;
        if (result == null) {
            result = createSectionView();
        }

        bindSectionText(section, result);
        mapViewToSection(section, result);
        return result;
    }

    /**
     * Equality that allows null, so the first label always starts a section, since lastSection
     * starts as null.
     */
    private boolean sameSection(final String first, final String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    private synchronized void mapViewToSection(final String section, final View view) {
        if (viewSections.containsKey(view)) {
            viewSections.remove(view);
        }
        viewSections.put(view, section);
    }

    private void bindSectionText(final String section, final View view) {
        final LinearLayout layout = view.findViewById(R.id.ll_zone_item);
        final TextView textView = view.findViewById(R.id.listTextView);
        // The header text is disabled and its row has no click listener, so a header does not act
        // like an item.
        textView.setEnabled(false);
        textView.setText(section);
        layout.setOnClickListener(null);
    }

    // Inserts a header row before each run of items whose label starts with a new letter.
    private synchronized void rebuildSections() {
        sectionHeaders.clear();
        itemPositions.clear();

        viewTypeCount = innerAdapter.getViewTypeCount() + 1;

        String lastSection = null;
        final int count = innerAdapter.getCount();
        String c;
        int sectionedPosition = 0;
        for (int i = 0; i < count; ++i) {
            // An empty label gives the section "", which still differs from the starting null and
            // so gets its own header.
            if (labels.get(i).isEmpty()) {
                c = "";
            } else {
                c = labels.get(i).toString().substring(0, 1).toUpperCase(Locale.ENGLISH);
            }
            // For labels Anna, Alex, Bob, this puts header A at 0, then items at 1 and 2 mapping
            // to inner 0 and 1, header B at 3, and item 4 mapping to inner 2, so getCount is 5.
            if (!sameSection(lastSection, c)) {
                sectionHeaders.put(sectionedPosition, c);
                ++sectionedPosition;
                lastSection = c;
            }

            itemPositions.put(sectionedPosition, i);
            ++sectionedPosition;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return innerAdapter.areAllItemsEnabled();
    }

    public synchronized boolean isSection(final int position) {
        return sectionHeaders.containsKey(position);
    }

    @Override
    public synchronized int getCount() {
        return sectionHeaders.size() + itemPositions.size();
    }

    @Override
    public synchronized Object getItem(final int position) {
        Object result = null;
        if (isSection(position)) {
            result = sectionHeaders.get(position);
        } else {
            final int innerPosition = toInnerPosition(position);
            result = innerAdapter.getItem(innerPosition);
        }
        return result;
    }

    @Override
    public long getItemId(final int position) {
        long result = 0;
        if (isSection(position)) {
            // A header's id is the hash of its letter, so it can match an inner item's id.
            result = sectionHeaders.get(position).hashCode();
        } else {
            result = innerAdapter.getItemId(toInnerPosition(position));
        }
        return result;
    }

    @Override
    public int getItemViewType(final int position) {
        int result = 0;
        if (isSection(position)) {
            result = viewTypeCount - 1;
        } else {
            result = innerAdapter.getItemViewType(toInnerPosition(position));
        }
        return result;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View result = null;
        if (isSection(position)) {
            result = getSectionView(convertView, sectionHeaders.get(position));
        } else {
            result = innerAdapter.getView(toInnerPosition(position), convertView, parent);
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return innerAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Hands off to the inner adapter, which agrees with getCount because headers exist only
        // when there are inner items.
        return innerAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(final int position) {
        boolean result;
        if (isSection(position)) {
            result = true;
        } else {
            result = innerAdapter.isEnabled(toInnerPosition(position));
        }
        return result;
    }

    /**
     * Outside observers attach to this adapter, which tells them of an inner change once the
     * sections are rebuilt.
     */
    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }
}
