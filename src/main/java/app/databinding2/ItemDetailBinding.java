/*
 * Concrete binding for a rate detail row that copies a RateEntry's country name, country code and
 * rate into three text views. setInfo stores the entry, sets dirty bit 0x1 and asks for a rebind,
 * while invalidateAll sets bit 0x2 instead. executeBindings takes and clears the flags under the
 * lock and then, when either bit is set, reads the entry and writes all three texts. setVariable
 * routes variable id 2 to setInfo, which is the same id setInfo announces.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.RateEntry;

public class ItemDetailBinding extends BaseItemDetailBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final LinearLayout rootLayout;

  private long dirtyFlags;

  public ItemDetailBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills four slots from the root; with no id map and no includes, slot 0 is the
    // root LinearLayout and slots 1 to 3 are the tagged text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
    );
    this.dirtyFlags = -1;
    // The tags that marked the views for mapping are cleared, and setRootTag lets the binding be
    // found again from its root view.
    this.countryNameTv.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.countryCodeTv.setTag(null);
    this.rateTv.setTag(null);
    setRootTag(root);
    // Replaces the -1 set above with 0x2, so the first executeBindings writes all texts even
    // before any setInfo call.
    invalidateAll();
  }

  static {
    sIncludes = null;

    sViewsWithIds = null;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under one lock means a setInfo that lands after the swap sets its bit
    // again and gets its own pass. Example: the flags 0x3, left by construction plus one setInfo,
    // are taken here, leaving 0 behind.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String stringValueOfRate = null;
    app.model.RateEntry info = mInfo;

    java.lang.String infoCountryCode = null;
    java.lang.String infoCountryName = null;
    java.lang.Double infoRate = null;

    if ((dirtyFlags & 0x3L) != 0) {

        // With null info, the first two texts are cleared. String.valueOf on the null Double puts
        // "null" in rateTv. A rate of 0.25 shows "0.25".
        if (info != null) {
            // read info.countryCode
            infoCountryCode = info.getCountryCode();
            // read info.countryName
            infoCountryName = info.getCountryName();
            // read info.rate
            infoRate = info.getRate();
        }

        // read (String.valueOf(info.rate))
        stringValueOfRate = (java.lang.String.valueOf(infoRate));
    }
    if ((dirtyFlags & 0x3L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryNameTv, infoCountryName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryCodeTv, infoCountryCode);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rateTv, stringValueOfRate);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setInfo(app.model.RateEntry info) {
    this.mInfo = info;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId != 2) {
      return false;
    }
    // A value of another type fails this cast with ClassCastException; null passes the cast and is
    // stored as the entry.
    setInfo((app.model.RateEntry) variable);
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
