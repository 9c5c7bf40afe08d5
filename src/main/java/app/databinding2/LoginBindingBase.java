/*
 * Abstract holder that exposes the form's Button, LinearLayout, password EditText and a TextView
 * as public final fields, set once by the constructor from views LoginBinding has already mapped.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LoginBindingBase extends ViewDataBinding {

    public final android.widget.Button loginButton;
    public final android.widget.LinearLayout formLayout;
    public final android.widget.EditText passwordEdt;
    public final android.widget.TextView showPasswordCheck;

    /**
     * Parameter order must match the casts in LoginBinding's constructor, which passes slots 3, 0,
     * 1 and 2 in that sequence.
     */
    protected LoginBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button loginButton
        , android.widget.LinearLayout formLayout
        , android.widget.EditText passwordEdt
        , android.widget.TextView showPasswordCheck
    ) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.formLayout = formLayout;
        this.passwordEdt = passwordEdt;
        this.showPasswordCheck = showPasswordCheck;
    }

}
