/*
 * Exposes the views of a profile screen as public final fields: balance, status and name texts,
 * the profile and edit images, and the purchased-number and package lists. A subclass maps the
 * layout and passes each view to the constructor, which stores it once. Nothing here reads or
 * writes view content.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileBinding extends ViewDataBinding {
    public final TextView availableTv;

    public final TextView balanceTv;

    public final ImageView editProfileImage;

    /**
     * This is a CircleImageView from the de.hdodenhof library, so the layout must keep that view
     * type or the subclass's cast fails.
     */
    public final CircleImageView profileImage;

    public final LinearLayout numberLayout;

    public final ConstraintLayout packagesLayout;

    public final RecyclerView packagesRecycler;

    public final TextView profileNameTv;

    public final TextView profileNumberTv;

    public final TextView profileRegTv;

    public final TextView profileStatusTv;

    public final ConstraintLayout purchasedNumbersLayout;

    public final RecyclerView purchasedNumbersRecycler;

    /**
     * Parameters are positional, and ProfileBindingImpl casts one array slot to each. Adding,
     * removing or reordering a parameter needs the same change in its super call, or views land in
     * the wrong fields or a cast throws.
     */
    protected ProfileBinding(Object bindingComponent, View root, int localFieldCount, ImageView editProfileImage, LinearLayout headerPackages, LinearLayout headerPurchase, TextView ivContactDetailsAppContact, CircleImageView profileImage, LinearLayout numberLayout, ConstraintLayout packagesLayout, RecyclerView packagesRecycler, RelativeLayout profileImageLayout, ConstraintLayout profileLayout, TextView profileNameTv, TextView profileNumberTv, ConstraintLayout purchasedNumbersLayout, RecyclerView purchasedNumbersRecycler, RelativeLayout registraionStatus, RelativeLayout rlProfileDetails, LinearLayout rlProfileStatus, RelativeLayout statusDetails, TextView availableTv, TextView balanceTv, TextView profileRegTv, TextView profileStatusTv) {
        super(bindingComponent, root, localFieldCount);
        this.availableTv = availableTv;
        this.balanceTv = balanceTv;
        this.editProfileImage = editProfileImage;
        this.profileImage = profileImage;
        this.numberLayout = numberLayout;
        this.packagesLayout = packagesLayout;
        this.packagesRecycler = packagesRecycler;
        this.profileNameTv = profileNameTv;
        this.profileNumberTv = profileNumberTv;
        this.profileRegTv = profileRegTv;
        this.profileStatusTv = profileStatusTv;
        this.purchasedNumbersLayout = purchasedNumbersLayout;
        this.purchasedNumbersRecycler = purchasedNumbersRecycler;
    }
}
