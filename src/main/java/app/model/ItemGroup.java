/*
 * Groups a title, a subtitle and a list of strings with an enabled flag that starts true; the list
 * starts empty and is only appended to.
 */
package app.model;

import java.util.ArrayList;

public class ItemGroup {

    boolean enabled = true;
    String title;
    String subtitle;
    ArrayList<String> items = new ArrayList<>();

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the live list, so changes the caller makes show up in the group.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * Appends in the given order and keeps duplicates, and a null argument throws
     * NullPointerException.
     */
    public void addItems(ArrayList<String> items){
        for(String item:items){
            this.items.add(item);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
