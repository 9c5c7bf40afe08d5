package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the support form binding. Its views reach the fields only through this constructor, and
 * SupportFormBinding passes its casts in this parameter order.
 */
public abstract class SupportFormBindingBase extends ViewDataBinding {

    public final android.widget.Button chooseFileButton;
    public final android.widget.TextView fileNameTv;
    public final android.widget.EditText placeHolderEdt;
    public final android.widget.TextView sendFormTv;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.EditText textAreaEdt;

    protected SupportFormBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button chooseFileButton
        , android.widget.TextView fileNameTv
        , android.widget.EditText placeHolderEdt
        , android.widget.TextView sendFormTv
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView textAreaTv
        , android.widget.EditText textAreaEdt
        , android.widget.TextView topicTitleTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chooseFileButton = chooseFileButton;
        this.fileNameTv = fileNameTv;
        this.placeHolderEdt = placeHolderEdt;
        this.sendFormTv = sendFormTv;
        this.toolbar = toolbar;
        this.textAreaEdt = textAreaEdt;
    }

}
