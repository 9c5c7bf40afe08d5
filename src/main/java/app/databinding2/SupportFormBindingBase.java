/*
 * Abstract holder that takes the form's views from SupportFormBinding and exposes those it keeps
 * under public names that differ from the layout ids, each set once in the constructor.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SupportFormBindingBase extends ViewDataBinding {

    public final android.widget.Button attachFileButton;
    public final android.widget.TextView fileNameText;
    public final android.widget.EditText subjectInput;
    public final android.widget.TextView sendButton;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.EditText messageInput;

    /**
     * Parameter names follow the layout ids while the fields use new names. The order must match
     * the casts in SupportFormBinding's constructor.
     */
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
        this.attachFileButton = chooseFileButton;
        this.fileNameText = fileNameTv;
        // The placeHodlerEdt EditText is exposed as subjectInput.
        this.subjectInput = placeHolderEdt;
        this.sendButton = sendFormTv;
        this.toolbar = toolbar;
        // The textAreaEdt EditText is exposed as messageInput.
        this.messageInput = textAreaEdt;
    }

}
