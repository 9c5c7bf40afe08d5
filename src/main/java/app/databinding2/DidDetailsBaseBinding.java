/*
 * Abstract base for the DID details layout. It exposes the number, name and country text views,
 * the cancel button and the enclosing layout as public final fields. It also holds the DidNumber
 * that subclasses render through setDid.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.hallocall.did.DidNumber;

public abstract class DidDetailsBaseBinding
        extends ViewDataBinding {

    // views
    public final ConstraintLayout detailsLayout;
    public final TextView numberText;
    public final TextView nameText;
    public final TextView countryText;
    public final Button cancelButton;

    // data
    protected DidNumber did;

    protected DidDetailsBaseBinding(Object bindingComponent, View root, int localFieldCount, Button cancelButton, TextView numberText, TextView countryText, TextView nameText, ConstraintLayout detailsLayout) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.numberText = numberText;
        this.countryText = countryText;
        this.nameText = nameText;
        this.detailsLayout = detailsLayout;
    }

    /**
     * In DidDetailsBinding this stores the number, marks it dirty and schedules a rebind that
     * copies its fields into the text views.
     */
    public abstract void setDid(DidNumber did);
}
