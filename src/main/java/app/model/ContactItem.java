/*
 * Holds one contact row's text fields and three flags behind plain accessors. Nothing here ties
 * the flags together, so checked, selected and enabled can be in any combination.
 */
package app.model;

/**
 * Strings default to empty rather than null. Getters return null only after a setter is given
 * null.
 */
public class ContactItem {

    /**
     * Every string starts as "", so a fresh item's strings can be used without a null check.
     */
    private String id = "";
    private String name = "";
    private String number = "";
    private String detail = "";
    private String note = "";
    private String footer = "";
    /**
     * Package-private and default false, unlike enabled, which is private yet also starts false.
     */
    boolean checked, selected;
    private boolean enabled = false;

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getFooter(){
        return footer;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Writes the package-private field, which other code in app.model can also set directly
     * without this setter.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
