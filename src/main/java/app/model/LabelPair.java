/*
 * Holds a title and a message that start as empty strings, so the getters return non-null until a
 * setter is passed null.
 */
package app.model;

public class LabelPair {

   String title = "", message = "";

   public String getTitle() {
      return title;
   }

   public String getMessage() {
      return message;
   }

   public void setDuration(long duration) {
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setMessage(String message) {
      this.message = message;
   }
}
