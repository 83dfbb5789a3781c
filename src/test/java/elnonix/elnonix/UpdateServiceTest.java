/*
 * Tests one update pass of UpdateService against four saved comics: an RSS feed, an Atom feed with
 * a stored value, one without a feed, and one whose feed the server never serves. feeds()
 * publishes a feed state, and check() runs the service once. Running a pass, changing the feeds
 * and running again shows which comics get flagged and notified.
 */
package elnonix.elnonix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    final Context app = RuntimeEnvironment.getApplication();
    final ComicDatabase database = new ComicDatabase(app);
    final ShadowNotificationManager notices = shadowOf(app.getSystemService(NotificationManager.class));
    PageServer server;

    @Before
    public void saveComics() throws Exception {
        server = new PageServer();
        database.open();
        database.insertComic("http://rss.test", "http://rss.test/1", "http://rss.test/feed", null, "RSS", false);
        database.insertComic("http://atom.test", "http://atom.test/1", "http://atom.test/feed", "old", "Atom", false);
        database.insertComic("http://nofeed.test", "http://nofeed.test/1", null, null, "None", false);
        database.insertComic("http://down.test", "http://down.test/1", "http://down.test/feed", "old", "Down", false);
        database.close();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * RSS is tracked by its item guid and Atom by its updated date, and both are stored as the
     * comic's feed guid.
     */
    void feeds(String guid, String updated) {
        server.page("http://rss.test/feed", "application/rss+xml", "<?xml version=\"1.0\"?><rss><channel>"
                + "<title>RSS Comic</title><item><title>Page</title><guid>" + guid + "</guid></item></channel></rss>");
        server.page("http://atom.test/feed", "application/atom+xml", "<?xml version=\"1.0\"?><feed>"
                + "<title>Atom Comic</title><updated>" + updated + "</updated></feed>");
    }

    /**
     * handleIntent runs synchronously, so the database holds the results when it returns.
     */
    void check() {
        Robolectric.buildIntentService(UpdateService.class, new Intent()).create().handleIntent();
    }

    Comic comic(String host) {
        database.open();
        return database.findByHost(host);
    }

    @Test
    public void changedFeedsFlagComicsAndNotifyOnceUntilOpened() {
        // First pass: RSS had no stored guid, so g1 is recorded without a flag. Atom changes from
        // old, so it is flagged and notified under id 1. down.test gets a 404 and keeps old.
        feeds("g1", "2026-01-02");
        check();
        assertEquals("g1", comic("http://rss.test").getFeedGuid());
        assertFalse(comic("http://rss.test").isUpdatedCheck());
        assertEquals("2026-01-02", comic("http://atom.test").getFeedGuid());
        assertTrue(comic("http://atom.test").isUpdatedCheck());
        assertNull(comic("http://nofeed.test").getFeedGuid());
        assertEquals("old", comic("http://down.test").getFeedGuid());
        assertFalse(comic("http://down.test").isUpdatedCheck());
        assertEquals(1, notices.size());
        Notification atomNotice = notices.getNotification(1);
        assertEquals("Atom Comic", shadowOf(atomNotice).getContentTitle());
        assertEquals("has been updated.", shadowOf(atomNotice).getContentText());
        assertEquals(R.drawable.logo, atomNotice.getSmallIcon().getResId());

        // Second pass: RSS changes from g1, so it is flagged and notified under id 0. Atom changes
        // again but is still flagged, so it keeps its notice and the count reaches only 2.
        feeds("g2", "2026-01-03");
        check();
        assertEquals("g2", comic("http://rss.test").getFeedGuid());
        assertTrue(comic("http://rss.test").isUpdatedCheck());
        assertEquals("RSS Comic", shadowOf(notices.getNotification(0)).getContentTitle());
        assertEquals("2026-01-03", comic("http://atom.test").getFeedGuid());
        assertSame(atomNotice, notices.getNotification(1));
        assertEquals(2, notices.size());
    }
}
