package app.callback;

import app.model.ToggleItem;

/**
 * Reports a ToggleItem's new checked state, or the path of a picked video.
 */
public interface ItemSelectionListener {
    void onItemChecked(ToggleItem selectionItem, boolean checked);
    void onVideoPicked(String path);
}
