package app.model2;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists are stored and returned by reference, so changes a caller makes to a passed-in or
 * returned list show up here.
 */
public class ItemGroup {
    private String title="";

    private List<String> items=new ArrayList<String>();
    private List<String> tags=new ArrayList<String>();

    public List<String> getTags() {
        return tags;
    }

    /**
     * Returns the title.
     */
    public String getTitle() {
        return title;
    }


    /**
     * Returns the items.
     */
    public List<String> getItems() {
        return items;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }


    /**
     * Replaces the empty defaults. Passing null leaves that field null.
     */
    public ItemGroup(String title, List<String> items, List<String> tags) {
        this.title = title;
        this.items = items;
        this.tags = tags;
    }

}
