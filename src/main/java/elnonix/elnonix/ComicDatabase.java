/*
 * Wraps the comics SQLite table, turning rows into Comic objects and writing single columns keyed
 * by the comic_host value. Callers must call open before any query or write, since database stays
 * null until then, and close afterwards; the activities open and close it around each operation.
 * Lookups by host or title read only the first matching row, while the list helpers load the whole
 * table into memory and scan it.
 */
package elnonix.elnonix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class ComicDatabase {

    private SQLiteDatabase database;
    private final ComicDatabaseHelper helper;
    /**
     * This order fixes the indices that cursorToComic reads, so the two must change together.
     */
    private final String[] columns={"_id", "comic_host",
    "current_page", "feed_page", "feed_guid",
    "comic_title", "updated_check"};

    public ComicDatabase(Context context) {
        helper = new ComicDatabaseHelper(context);
    }


    /**
     * Reads by column position, so it depends on the row having the layout listed in columns.
     * updated_check is stored as an integer, and any nonzero value becomes true.
     */
    private Comic cursorToComic(Cursor cursor){
        Comic comic = new Comic();
        comic.setId(cursor.getLong(0));
        comic.setHost(cursor.getString(1));
        comic.setCurrentPage(cursor.getString(2));
        comic.setFeedPage(cursor.getString(3));
        comic.setFeedGuid(cursor.getString(4));
        comic.setComicTitle(cursor.getString(5));
        comic.setUpdatedCheck(cursor.getInt(6)!=0);
        return comic;
    }

    /**
     * Every row in table order as an untyped list; callers cast each element to Comic.
     */
    private List getAllComics() {
        List comics = new ArrayList();
        Cursor cursor = database.query("comics", columns,
                null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Comic comic = cursorToComic(cursor);
            comics.add(comic);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return comics;
    }



    public Comic findByHost(String host) {

        String query = "SELECT  * FROM comics WHERE comic_host=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(host)});
        Comic comic = null;
        if (cursor!= null){
            cursor.moveToFirst();
            comic = cursorToComic(cursor);
            cursor.close();
        }
        return comic;
    }

    /**
     * Must run before any other method here. It assigns database from the helper, and the
     * activities call it again after each close.
     */
    public void open() {
        database = helper.getWritableDatabase();
    }

    /**
     * Writes one column in every row that has this host. field is used as a column name, so it
     * must be one of the names in columns; a host with no row changes nothing.
     */
    public void updateField(String host, String field, String value){
        ContentValues fillColumn = new ContentValues();
        fillColumn.put(field, value);
        database.update("comics",fillColumn,"comic_host=?",new String[]{String.valueOf(host)});
    }

    /**
     * The boolean goes through ContentValues and is stored by SQLite as 1 or 0, which
     * cursorToComic reads back with getInt.
     */
    public void insertComic (String host,String currentPage,String feedPage,String feedGuid,String comicTitle, boolean updatedCheck){
        ContentValues comicValues = new ContentValues();
        comicValues.put("comic_host",host);
        comicValues.put("current_page",currentPage);
        comicValues.put("feed_page",feedPage);
        comicValues.put("feed_guid",feedGuid);
        comicValues.put("comic_title",comicTitle);
        comicValues.put("updated_check",updatedCheck);

        // insert returns the new row id, or -1 if the row could not be added.
        long insertId = database.insert("comics", null,
               comicValues);
        Cursor cursor = database.query("comics",
                columns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        cursor.close();
    }

    /**
     * Sets the new-updates flag on every row with this host; passing false marks the comic as
     * seen.
     */
    public void setUpdatedCheck(String host, boolean value){
        ContentValues updateCheck = new ContentValues();
        updateCheck.put("updated_check",value);
        database.update("comics",updateCheck,"comic_host=?",new String[]{String.valueOf(host)});
    }



    /**
     * Deletes by the id held in the given Comic, so the Comic must come from a lookup such as
     * findByTitle and not be a new object whose id is still 0.
     */
    public void deleteComic(Comic comic) {
        long id = comic.getId();
        System.out.println("Comic deleted with id: " + id);
        database.delete("comics", "_id = " + id, null);
    }

    /**
     * Works like findByHost but matches comic_title. Titles are not checked for uniqueness here,
     * so when two rows share a title the first row wins.
     */
    public Comic findByTitle(String title) {

        String query = "SELECT  * FROM comics WHERE comic_title=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(title)});
        Comic comic = null;
        if (cursor!= null){
            cursor.moveToFirst();
            comic = cursorToComic(cursor);
            cursor.close();
        }
        return comic;
    }

    public void close() {
        helper.close();
    }



    /**
     * Host of every row in table order, built from a full table read.
     */
    public ArrayList getAllHosts() {
        ArrayList hostList = new ArrayList();
        List comics=getAllComics();
        for (Object comic : comics) {
            hostList.add(((Comic) comic).getHost());
        }
        return hostList;
    }

    public boolean hasHost(String host){
        for (Object comic : getAllComics()) {
            if (((Comic) comic).getHost().equals(host)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Title of every row in table order; ComicListActivity sorts this list itself.
     */
    public ArrayList getAllTitles(){
        ArrayList titleList = new ArrayList();
        List comics=getAllComics();
        for (Object comic : comics) {
            titleList.add(((Comic) comic).getComicTitle());
        }
        return titleList;
    }

    /**
     * Exact negation of hasHost: true only when no row has this host.
     */
    public boolean isNewHost(String host){
        for (Object comic: getAllComics()){
            if (((Comic) comic).getHost().equals(host)){
                return false;
            }
        }
    return true;
    }

}
