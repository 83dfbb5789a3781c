/*
 * Robolectric tests for the saved-comics list, reached the way a user gets there. Four comics are
 * stored, MainActivity is launched, its comic_list menu item is clicked, and the activity it
 * starts for a result is built from that intent. Tests read rows through the adapter and drive the
 * ListView's listeners, then check dialogs and the database. A chosen row is carried back to
 * MainActivity by hand with receiveResult, since Robolectric does not pass results between
 * activities on its own.
 */
package elnonix.elnonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static elnonix.elnonix.MainActivityTest.click;
import static elnonix.elnonix.MainActivityTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComicListActivityTest {
    /**
     * Shared handle on the app database: setup closes it before anything launches, and tests
     * reopen it only to check the results.
     */
    final ComicDatabase database = new ComicDatabase(RuntimeEnvironment.getApplication());
    PageServer server;
    MainActivity main;
    ShadowActivity.IntentForResult request;
    ComicListActivity list;

    @Before
    public void openListFromMenu() throws Exception {
        server = new PageServer();
        database.open();
        // The arguments after the two URLs are feed page, feed guid, title and the updated flag.
        // Only beta is flagged, and the last two comics use their host as their title.
        database.insertComic("http://b.test", "http://b.test/7", null, null, "beta", true);
        database.insertComic("http://a.test", "http://a.test/1", null, null, "Alpha", false);
        database.insertComic("http://g.test", "http://g.test/1", null, null, "http://g.test", false);
        database.insertComic("http://gone.test", "http://gone.test/1", null, null, "http://gone.test", false);
        database.close();
        main = MainActivityTest.launch();
        shadowOf(main).clickMenuItem(R.id.comic_list);
        request = shadowOf(main).getNextStartedActivityForResult();
        list = Robolectric.buildActivity(ComicListActivity.class, request.intent).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    ListView listView() {
        return list.findViewById(R.id.comicView);
    }

    /**
     * Adapter rows are maps: value1 holds the title and value2 the update marker, which is empty
     * for a comic that isn't flagged.
     */
    String row(int position, String key) {
        return (String) ((Map) list.adapter.getItem(position)).get(key);
    }

    /**
     * Calls the long-click listener directly, with a null row view and the position as id, then
     * returns the dialog it opened.
     */
    AlertDialog longPress(int position) {
        listView().getOnItemLongClickListener().onItemLongClick(listView(), null, position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listSortsTitlesMarksUpdatesAndReturnsTheChosenPage() {
        assertEquals(list.getString(R.string.comic_list_title), list.getTitle().toString());
        // The expected order is by title, not by insertion: beta was stored first, yet Alpha
        // leads, and only the flagged beta carries the marker.
        String[] titles = {"Alpha", "beta", "http://g.test", "http://gone.test"};
        assertEquals(titles.length, list.adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], row(i, "value1"));
            assertEquals(i == 1 ? "*New Updates*" : "", row(i, "value2"));
        }

        // Choosing beta finishes the list, and the returned result makes MainActivity load the
        // saved page, show the favourite icon and clear beta's flag.
        listView().performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("http://b.test/7", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals(R.drawable.favorite48, MainActivityTest.favoriteIcon(main));
        database.open();
        assertFalse(database.findByHost("http://b.test").isUpdatedCheck());
    }

    @Test
    public void longPressOkDeletesTheComic() {
        AlertDialog dialog = longPress(0);
        assertEquals(list.getString(R.string.delete_comic), shadowOf(dialog).getTitle().toString());
        // Confirming removes Alpha from both the adapter and the database, so beta moves up to row
        // 0 and three hosts remain.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, list.adapter.getCount());
        assertEquals("beta", row(0, "value1"));
        database.open();
        assertFalse(database.hasHost("http://a.test"));
        assertEquals(3, database.getAllHosts().size());
    }

    @Test
    public void renameSavesTheTypedTitle() {
        click(longPress(1), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("beta", field(rename).getText().toString());
        // The braces typed here are dropped when the title is saved, and saving also finishes the
        // list.
        field(rename).setText("Beta {Comic}");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        database.open();
        assertEquals("Beta Comic", database.findByHost("http://b.test").getComicTitle());
        assertTrue(list.isFinishing());
    }

    @Test
    public void guessTitleFillsTheFetchedTitleOrTheHost() {
        // The g.test title has an apostrophe, which the guess drops. gone.test has no page, so the
        // server answers 404 and the host is used instead.
        server.page("http://g.test", "text/html", "<html><head><title>Gee's Comic</title></head></html>");
        String[][] cases = {{"2", "Gees Comic"}, {"3", "http://gone.test"}};
        for (String[] guess : cases) {
            click(longPress(Integer.parseInt(guess[0])), DialogInterface.BUTTON_NEUTRAL);
            AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            click(rename, DialogInterface.BUTTON_NEUTRAL);
            EditText input = field(rename);
            assertEquals(guess[1], input.getText().toString());
            // Guessing fills the field but leaves the dialog open for further editing.
            assertTrue(rename.isShowing());
        }
    }
}
