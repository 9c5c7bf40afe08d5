package app.model;

/**
 * Strings default to empty rather than null. Getters return null only after a setter is given
 * null.
 */
public class DisplayState {

    private String label = "";
    private String hint = "";
    private String summary = "";
    private String detail = "";
    private String note = "";
    private String footer = "";
    /**
     * Package-private and default false, unlike enabled, which is private yet also starts false.
     */
    boolean visible, selected;
    private boolean enabled = false;

    public String getDetail() {
        return detail;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public String getSummary() {
        return summary;
    }

    public String getFooter(){
        return footer;
    }

    public boolean isVisible() {
        return visible;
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

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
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
