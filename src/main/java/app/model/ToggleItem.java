package app.model;

/**
 * Path and description start empty. Only selected is read back after being set.
 */
public class ToggleItem {

   String path = "";
   String description = "";
   boolean selected = false;

   public String getPath() {
      return path;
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

   public void setPath(String path) {
      this.path = path;
   }

}
