package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the OTP screen. rootLayout is public here, so subclasses clear its tag through this
 * field instead of a field of their own.
 */
public abstract class BaseOtpBinding extends ViewDataBinding {
  public final Button nextButton;

  public final EditText otpEdt;

  public final LinearLayout rootLayout;

  public final TextView resendOtp;

  public final TextView timeTv;

  protected BaseOtpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button nextButton, EditText otpEdt, LinearLayout rootLayout, TextView resendOtp,
      TextView timeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.otpEdt = otpEdt;
    this.rootLayout = rootLayout;
    this.resendOtp = resendOtp;
    this.timeTv = timeTv;
  }
}
