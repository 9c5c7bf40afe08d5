package app.callback;

import app.model.ToggleItem;

/**
 * Reports a ToggleItem's new checked state, or an error message instead.
 */
public interface ItemSelectionListener {
    void onItemChecked(ToggleItem selectionItem, boolean checked);
    void onError(String error);
}
