/*
 * Abstract base that holds the countries screen's RecyclerView as a public final field, set once
 * from the subclass constructor before any binding runs.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CountriesBaseBinding extends ViewDataBinding {

    // views
    public final RecyclerView countriesRecycler;

    protected CountriesBaseBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView countriesRecycler) {
        super(bindingComponent, root, localFieldCount);
        this.countriesRecycler = countriesRecycler;
    }
}
