/*
 * Removes an image's files from disk while CacheDb keeps its rows, so stored paths can point at
 * deleted files.
 */
package app.messaging.media;

import com.calbelia.db.CacheDb;

import java.io.File;

/**
 * The picture files of profile and group images, whose paths the images table keeps.
 */
public class ImageCache {

    /** Deletes the stored file and thumbnail of the image; the table rows stay. */
    public static void deleteImage(String imageId) {
        for (String path : new String[]{CacheDb.getStoredImagePath(imageId), CacheDb.getThumbnailPath(imageId)}) {
            // An empty path means nothing is stored; File.delete's false result is ignored.
            if (!path.isEmpty()) {
                new File(path).delete();
            }
        }
    }
}
