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

/**
 * Holds view references only. ProfileBindingImpl has no bound variables, so the balance, name,
 * number and status text and both lists are always set by the caller, never by the binding.
 */
public abstract class ProfileBinding extends ViewDataBinding {
    public final TextView availableTv;

    public final TextView balanceTv;

    public final ImageView editProfileImage;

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
     * Arguments are positional and must match ProfileBindingImpl's casts. Field order is not
     * argument order: for example, balanceTv is the fifth TextView argument, and profileNameTv is
     * the second.
     */
    protected ProfileBinding(Object obj, View view, int i2, ImageView imageView, LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView, CircleImageView circleImageView, LinearLayout linearLayout3, ConstraintLayout constraintLayout, RecyclerView recyclerView, RelativeLayout relativeLayout, ConstraintLayout constraintLayout2, TextView textView2, TextView textView3, ConstraintLayout constraintLayout3, RecyclerView recyclerView2, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, LinearLayout linearLayout4, RelativeLayout relativeLayout4, TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        super(obj, view, i2);
        this.availableTv = textView4;
        this.balanceTv = textView5;
        this.editProfileImage = imageView;
        this.profileImage = circleImageView;
        this.numberLayout = linearLayout3;
        this.packagesLayout = constraintLayout;
        this.packagesRecycler = recyclerView;
        this.profileNameTv = textView2;
        this.profileNumberTv = textView3;
        this.profileRegTv = textView6;
        this.profileStatusTv = textView7;
        this.purchasedNumbersLayout = constraintLayout3;
        this.purchasedNumbersRecycler = recyclerView2;
    }
}
