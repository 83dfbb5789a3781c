package elnonix.elnonix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// Create database. When I create a new version, it kills all existing data.
class ComicDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "comiclist.db";
    /**
     * Raising this runs onUpgrade on existing installs.
     */
    private static final int DB_VERSION = 4;

    public ComicDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // comic_host is unique, so each host has one row. current_page must be set on every
        // insert.
        db.execSQL("create table comics(_id integer primary key autoincrement, "
                + "comic_host text unique not null, " + "current_page text not null, " + "feed_page text, " + "feed_guid text, " + "comic_title text, "
                + "updated_check integer);");
    }

      /*
        Destroy old comic list, if any, and create the table again
        */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ComicDatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Saved comics are not migrated. The table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS comics");
        onCreate(db);
    }

}
