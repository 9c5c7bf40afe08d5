package app.model;

/**
 * Name and description start empty. Only selected is read back after being set.
 */
public class ToggleItem {

   String name = "";
   String description = "";
   boolean selected = false;

   public String getName() {
      return name;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setName(String name) {
      this.name = name;
   }

}
