/*
 * Static pass-through to CacheDb for inserting, deleting, clearing and reading cached records. A
 * caller that takes a returned cursor must close it.
 */
package app.database;

import android.database.Cursor;

import com.calbelia.db.CacheDb;

public class DbHelper {

    public static void insertRecord(String userName, String serviceRoute, String url) {
        CacheDb.insertRecord(userName,serviceRoute,url);
    }

    public static void deleteRow(int id) {
        CacheDb.deleteRow(id);

        // Opens a cursor over all rows and closes it at once, so deletion returns nothing.
        CacheDb.getAllCursor().close();
    }

    public static void clearAll() {
        CacheDb.clearAllRecords();
    }

    public static Cursor getAllCursor() {
        return CacheDb.getAllCursor();
    }

    public  Cursor getCursor() {

        return CacheDb.getAllCursor();
    }
}
