package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Views of the profile screen. profileImg is a CircleImageView, so the layout must declare that
 * class for the subclass cast to succeed.
 */
public abstract class BaseProfileBinding extends ViewDataBinding {
  public final CircleImageView profileImg;

  public final RecyclerView recyclerView;

  public final TextView nameTv;

  public final TextView emailTv;

  public final EditText editText;

  public final Toolbar toolbar;

  protected BaseProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView profileImg, RecyclerView recyclerView, TextView nameTv, TextView emailTv,
      RelativeLayout headerLayout, EditText editText, ImageView imageView, Toolbar toolbar,
      TextView settingsTv, TextView languageTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileImg = profileImg;
    this.recyclerView = recyclerView;
    this.nameTv = nameTv;
    this.emailTv = emailTv;
    this.editText = editText;
    this.toolbar = toolbar;
  }
}
