/*
 * Callback interface for picking an item or applying an int-coded action to it.
 */
package app.callback;

public interface ItemActionListener {
    void onSelect(Object item);
    void onAction(Object item, int action);
}
