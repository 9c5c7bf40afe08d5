/*
 * Carries one group's change notice as four final strings, set once in the constructor.
 */
package app.messaging.group;

/**
 * A change notice of a group's profile: which of name, description and picture changed, each as
 * the text to show, "" when that part did not change.
 */
public class GroupChange {

    public final String groupId;
    public final String subjectChange;
    public final String descriptionChange;
    public final String pictureChange;

    /**
     * Nothing is checked: null or duplicate values are stored as given, and "" marks an unchanged
     * part.
     */
    public GroupChange(String groupId, String subjectChange, String descriptionChange, String pictureChange) {
        this.groupId = groupId;
        this.subjectChange = subjectChange;
        this.descriptionChange = descriptionChange;
        this.pictureChange = pictureChange;
    }
}
