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
import com.app.hallocall.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This is a wrapper class. It can be used to wrap a ListAdapter
 * with sections. The sections are defined by the first letters of the given names.
 * Every time the items in the wrapped adapter change the sections are rebuilt.
 */

public class AlphabetSectionAdapter extends BaseAdapter implements ListAdapter {

    /**
     * The layout inflater used to inflate all the views of this adapter.
     */
    protected final LayoutInflater inflater;

    /**
     * The wrapped list adapter.
     */
    private final ListAdapter wrappedAdapter;

    /**
     * The Observer used to listen to changes in the wrapped adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {


        @Override
        public void onChanged() {
            super.onChanged();
            // the elements in the wrapped adapter changed. Inform this adapter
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

    // maps section position to given section title (for quick access)
    private final Map<Integer, String> sectionTitles = new LinkedHashMap<>();

    // maps this adapter's position to the wrapped adapter position (correcting section rows)
    private final Map<Integer, Integer> itemPositions = new LinkedHashMap<>();

    // maps section views to their section title
    private final Map<View, String> sectionViews = new HashMap<>();

    private int sectionViewType;
    ArrayList<String> names;
    private String logTag = "CallLogs";



    /**
     * Constructs a new Sections adapter.
     *
     * @param context     the context used to construct this adapter.
     * @param inflater    the layout inflater used to inflate separator views.
     * @param wrapped     the wrapped adapter.
     * @param names       the names whose first letters define the sections.
     */
    public AlphabetSectionAdapter(Context context, LayoutInflater inflater, ListAdapter wrapped, ArrayList<String> names) {
        this.wrappedAdapter = wrapped;
        this.inflater = inflater;
        this.names = names;


        // register with wrapped Adapter
        wrapped.registerDataSetObserver(observer);

        // build the sections for the first time
        rebuildSections();

    }


    private View inflateSectionView() {
        // With a null root, the layout params on the section layout's root element are not
        // applied.
        return inflater.inflate(R.layout.section_view, null);
    }


    /**
     * Returns null for section rows and for positions out of range. Callers unbox the result to
     * int, so they must check isSectionPosition first.
     */
    private Integer toWrappedPosition(int pPosition) {

        return itemPositions.get(pPosition);
    }


    private View getSectionView(View pConvertView, String sectionInfo) {
        View sectionview = pConvertView;
        // well no convert view. inflate one
        if (sectionview == null) {
            sectionview = inflateSectionView();
        }

        // bind the section information
        bindSectionText(sectionInfo, sectionview);

        // mark this separator as separator
        setSectionForView(sectionInfo, sectionview);
        return sectionview;
    }

    private boolean equalStrings(String str, String other) {
        if (str == null) {
            return other == null;
        }

        return str.equals(other);
    }

    /**
     * A recycled view can switch from one section to another, so its old title is replaced.
     */
    private synchronized void setSectionForView(String pSection, View pView) {
        // just simply remove and put the view to the map
        if (sectionViews.containsKey(pView)) {
            sectionViews.remove(pView);
        }
        sectionViews.put(pView, pSection);
    }

    private void bindSectionText(String pSection, View pView) {
        LinearLayout ll_zone_item = pView.findViewById(R.id.ll_zone_item);
        TextView textView = pView.findViewById(R.id.listTextView);
        textView.setEnabled(false);
        AppLogger.logger.info(logTag,"Country Code"+pSection);
        textView.setText(pSection);
        ll_zone_item.setOnClickListener(null);
    }

    /**
     * Synchronized because the constructor and the wrapped adapter's observer both rebuild the
     * maps. For names "Anna", "Alex", "Bob" the result is sectionTitles {0:"A", 3:"B"} and
     * itemPositions {1:0, 2:1, 4:2}, so the count is 5.
     */
    private synchronized void rebuildSections() {
        sectionTitles.clear();
        itemPositions.clear();
        String lastSection = null;
        // The section rows take the type just past the wrapped adapter's types. For example, 2
        // wrapped types give section type 2 and a total of 3.
        sectionViewType = wrappedAdapter.getViewTypeCount() + 1;
        // go trough every item in the wrapped list
        int size = wrappedAdapter.getCount();
        // number of sections inserted so far
        int totalDiff = 0;
        // position in wrapped adapter
        int personsCount = 0;

        for (int i = 0; i < size; i++) {

            // names must hold at least getCount() entries, in the same order as the wrapped items.
            // An empty name throws on substring. Names that share a first letter get a single
            // header only when they are adjacent.
            String name = names.get(i).toString();

            // the first letter of the name is the current section
            String curSection = name.substring(0, 1).toUpperCase(Locale.ENGLISH);


            // if this is a new section then handle it
            if (!equalStrings(lastSection, curSection)) {
                lastSection = curSection;
                // store the position of the section
                sectionTitles.put(i + totalDiff, lastSection);
                // increment the items we did handles so far due to the newly found section
                totalDiff++;
            }

            // now store the position of this unsectioned item
            itemPositions.put(i + totalDiff, personsCount);

            // and now increment the amount of handles items
            personsCount++;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }


    public synchronized boolean isSectionPosition(int pPosition) {
        return sectionTitles.containsKey(pPosition);
    }

    @Override
    public synchronized int getCount() {
        return sectionTitles.size() + itemPositions.size();
    }

    @Override
    public synchronized Object getItem(int pPosition) {
        if (isSectionPosition(pPosition)) {
            return sectionTitles.get(pPosition);
        } else {
            int wrappedPos = toWrappedPosition(pPosition);
            return wrappedAdapter.getItem(wrappedPos);
        }

    }

    @Override
    public long getItemId(int pPosition) {
        if (isSectionPosition(pPosition)) {
            return sectionTitles.get(pPosition).hashCode();
        } else {
            return wrappedAdapter.getItemId(toWrappedPosition(pPosition));
        }
    }

    @Override
    public int getItemViewType(int pPosition) {
        // return the view type of the wrapped adapter
        // or the section view
        if (isSectionPosition(pPosition)) {
            return sectionViewType - 1;
        } else {
            return wrappedAdapter.getItemViewType(toWrappedPosition(pPosition));
        }
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        // return the corresponding view. do separation here
        if (isSectionPosition(pPosition)) {
            return getSectionView(pConvertView, sectionTitles.get(pPosition));
        } else {
            int wrappedPos = toWrappedPosition(pPosition);
            return wrappedAdapter.getView(wrappedPos, pConvertView, pParent);
        }
    }

    @Override
    public int getViewTypeCount() {
        // take into account the separators!!!
        return sectionViewType;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // The wrapped adapter has no items exactly when no sections are built, so the two always
        // agree.
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int pPosition) {
        // Section rows report as enabled. bindSectionText only clears the click listener on
        // ll_zone_item.
        if (isSectionPosition(pPosition)) {
            return true;
        }
        return wrappedAdapter.isEnabled(toWrappedPosition(pPosition));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver pObserver) {
        // Outside observers are attached to this adapter, which tells them of a change in the
        // wrapped adapter once the sections are rebuilt.
        super.registerDataSetObserver(pObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver pObserver) {
        super.unregisterDataSetObserver(pObserver);
    }
}
