/*
 * Robolectric tests for MainActivity's WebView screen and what it drives: menu actions, the
 * upgrade of old preferences, feed discovery, link handling and the daily update alarm. Each test
 * arranges preferences or comic rows, then launches a fresh activity, and a PageServer answers the
 * HTTP fetches the app makes. The static helpers are shared with ComicListActivityTest. comic()
 * leaves the database open for reading, while save() closes it again.
 */
package elnonix.elnonix;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String HTML = "text/html";
    final Context app = RuntimeEnvironment.getApplication();
    PageServer server;
    ComicDatabase database = new ComicDatabase(app);

    @Before
    public void startServer() throws Exception {
        server = new PageServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * setup() runs create through resume and visible, so the options menu exists and the home page
     * has been requested.
     */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Gives the resource id the favourite icon was created from: favorite48 when the page's host
     * is saved, add48 otherwise.
     */
    static int favoriteIcon(MainActivity activity) {
        return shadowOf(activity.menu.findItem(R.id.favorite).getIcon()).getCreatedFromResId();
    }

    /**
     * Idling the main looper runs whatever the button handler posted before the test reads the
     * results.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialogs under test use a lone EditText as their custom view.
     */
    static EditText field(AlertDialog dialog) {
        return (EditText) shadowOf(dialog).getView();
    }

    Comic comic(String host) {
        database.open();
        return database.findByHost(host);
    }

    /**
     * Stores a comic with no feed page, no guid and the update flag off.
     */
    void save(String host, String page, String title) {
        database.open();
        database.insertComic(host, page, null, null, title, false);
        database.close();
    }

    /**
     * Preference files are named by string resources, both the settings file and the old per-host
     * files.
     */
    SharedPreferences prefs(int name) {
        return app.getSharedPreferences(app.getString(name), Context.MODE_PRIVATE);
    }

    @Test
    public void launchStoresDefaultsLoadsHomeFollowsProgressAndSetsAlarm() {
        MainActivity activity = launch();
        String home = app.getString(R.string.homepage);
        // Launch writes the default home page and an enabled JavaScript flag into settingspref,
        // then loads home.
        assertEquals(home, prefs(R.string.settingspref).getString(app.getString(R.string.homekey), null));
        assertTrue(prefs(R.string.settingspref).getBoolean(app.getString(R.string.javascriptkey), false));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(home, shadowOf(activity.webView).getLastLoadedUrl());

        ProgressBar bar = activity.findViewById(R.id.progressBar);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // Progress 40 sets the bar and 100 hides it; a later 10 must show the bar again for the
        // next load.
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onProgressChanged(activity.webView, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The repeating daily alarm's pending intent targets UpdateService.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(UpdateService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void upgradeMovesOldPreferencesOnceAndMendsTitles() {
        String old = "http://old.test";
        // Four old files, each keyed by host, hold one comic's current page, feed, guid and
        // updated flag; launch moves them into a row titled with the host.
        prefs(R.string.currenturl).edit().putString(old, old + "/page/3").commit();
        prefs(R.string.feedurl).edit().putString(old, old + "/rss").commit();
        prefs(R.string.updatepref).edit().putString(old, "guid-1").commit();
        prefs(R.string.updatebool).edit().putBoolean(old, true).commit();
        save("http://untitled.test", "http://untitled.test/1", null);
        // Title mending turns a null title into the host and removes braces, plus, apostrophe,
        // caret and semicolon, so this title becomes OddComics.
        save("http://odd.test", "http://odd.test/1", "{Odd}+Comic's^;");

        launch();
        Comic migrated = comic(old);
        assertEquals(old + "/page/3", migrated.getCurrentPage());
        assertEquals(old + "/rss", migrated.getFeedPage());
        assertEquals("guid-1", migrated.getFeedGuid());
        assertEquals(old, migrated.getComicTitle());
        assertTrue(migrated.isUpdatedCheck());
        assertEquals("http://untitled.test", comic("http://untitled.test").getComicTitle());
        assertEquals("OddComics", comic("http://odd.test").getComicTitle());

        // A second launch must not migrate the old entries again, so the row count stays at three.
        launch();
        database.open();
        assertEquals(3, database.getAllHosts().size());
    }

    @Test
    public void homeLoadsHomePageShowsAdsOncePerThreeAndFollowsFavorite() throws Exception {
        MainActivity activity = launch();
        // interstitialAd is private, so reflection installs a listener that counts closes and
        // still runs AdLoadListener's own handling.
        Field adField = MainActivity.class.getDeclaredField("interstitialAd");
        adField.setAccessible(true);
        final int[] shown = {0};
        ((InterstitialAd) adField.get(activity)).setAdListener(new AdLoadListener(activity) {
            @Override
            public void onAdClosed() {
                shown[0]++;
                super.onAdClosed();
            }
        });
        // Counts after each of four Home presses: an ad shows on the first press and again on the
        // fourth, one in three. The stub ad reports closing as soon as it is shown.
        int[] expected = {1, 1, 1, 2};
        for (int count : expected) {
            // Each round starts away from home, so the URL check proves this press loaded home.
            activity.webView.loadUrl("http://elsewhere.test/");
            shadowOf(activity).clickMenuItem(R.id.home);
            assertEquals(app.getString(R.string.homepage), shadowOf(activity.webView).getLastLoadedUrl());
            assertEquals(count, shown[0]);
        }
        assertEquals(R.drawable.add48, favoriteIcon(activity));

        save("http://" + new URL(app.getString(R.string.homepage)).getHost(), app.getString(R.string.homepage), "Home");
        shadowOf(activity).clickMenuItem(R.id.home);
        assertEquals(R.drawable.favorite48, favoriteIcon(activity));
    }

    @Test
    public void reloadReloadsThePage() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.reload);
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void searchLoadsAddressesAndSearchesText() {
        MainActivity activity = launch();
        String[][] cases = {
                {"example.com/comic", "http://example.com/comic"},
                {"https://example.com/a", "https://example.com/a"},
                {"funny comics", "https://www.google.com/search?q=funny%20comics"},
                {"", "https://www.google.com/search?q="}};
        for (String[] searchCase : cases) {
            shadowOf(activity).clickMenuItem(R.id.search);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            field(dialog).setText(searchCase[0]);
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(searchCase[1], shadowOf(activity.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void favoriteSavesPageFeedAndTypedTitle() throws Exception {
        // The feed link is on the host's root page and the title on the comic page, so favouriting
        // must fetch both.
        server.page("http://comic.test", HTML,
                "<html><head><link rel=\"alternate\" type=\"application/rss+xml\" href=\"/feed.xml\"></head></html>");
        server.page("http://comic.test/page/5", HTML, "<html><head><title>My {Comic}+</title></head></html>");
        MainActivity activity = launch();
        activity.webView.loadUrl("http://comic.test/page/5");
        // Favouriting saves the row and switches the icon at once, then opens a title dialog
        // filled with the page title without braces and plus.
        shadowOf(activity).clickMenuItem(R.id.favorite);

        assertEquals(R.drawable.favorite48, favoriteIcon(activity));
        assertEquals("http://comic.test/page/5", comic("http://comic.test").getCurrentPage());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("My Comic", field(dialog).getText().toString());
        // Feed discovery finishes off the test thread, so the test polls up to 100 times at 50 ms,
        // five seconds in all.
        for (int wait = 0; wait < 100 && comic("http://comic.test").getFeedPage() == null; wait++) {
            Thread.sleep(50);
        }
        // The relative /feed.xml is resolved against the host root.
        assertEquals("http://comic.test/feed.xml", comic("http://comic.test").getFeedPage());

        // The semicolon and caret are stripped on save.
        field(dialog).setText("Best; Comic^");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Best Comic", comic("http://comic.test").getComicTitle());
    }

    @Test
    public void favoriteIgnoresBlankPageAndOffersHostOfUnreachableSite() {
        MainActivity activity = launch();
        // about:blank is never saved, so the icon stays add48.
        activity.webView.loadUrl("about:blank");
        shadowOf(activity).clickMenuItem(R.id.favorite);
        assertEquals(R.drawable.add48, favoriteIcon(activity));

        // gone.test has no page to take a title from, so the dialog offers the host, and the
        // negative button keeps the host as the title.
        activity.webView.loadUrl("http://gone.test/page/1");
        shadowOf(activity).clickMenuItem(R.id.favorite);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://gone.test", field(dialog).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("http://gone.test", comic("http://gone.test").getComicTitle());
    }

    @Test
    public void feedDiscoveryPrefersRssThenAtomThenRssNamedLinks() throws Exception {
        MainActivity activity = launch();
        String[][] sites = {
                {"http://a.test", "<link type=\"application/atom+xml\" href=\"/atom\">"
                        + "<link type=\"application/rss+xml\" href=\"//cdn.test/a.xml\">", "http://cdn.test/a.xml"},
                {"http://b.test", "<link type=\"application/atom+xml\" href=\"feed://b.test/atom\">", "http://b.test/atom"},
                {"http://c.test", "<a id=\"rss-link\" href=\"c.xml\">RSS</a>", "http://c.test/c.xml"},
                {"http://d.test", "<a title=\"rss\" href=\"http://feeds.feedburner.com/d\">RSS</a>", "http://feeds.feedburner.com/d"},
                {"http://e.test", "<a href=\"/about\">About</a>", null}};
        for (String[] site : sites) {
            server.page(site[0], HTML, "<html><head></head><body>" + site[1] + "</body></html>");
            save(site[0], site[0] + "/1", site[0]);
            database.open();
            // A stale feed is planted first, so the assertion proves the task wrote its result,
            // null included.
            database.updateField(site[0], "feed_page", "http://stale.test/feed");
            database.close();
            // run() executes on the test thread, so no polling is needed.
            new FeedDiscoveryTask(activity, new URL(site[0] + "/1")).run();
            assertEquals(site[0], site[2], comic(site[0]).getFeedPage());
        }
    }

    @Test
    public void followedLinksRecordSavedPagesAndStopMarketLinks() {
        save("http://comic.test", "http://comic.test/1", "Comic");
        MainActivity activity = launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // The client handles every URL here itself; a link on a saved host updates that comic's
        // current page and the icon.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://comic.test/2"));
        assertEquals("http://comic.test/2", comic("http://comic.test").getCurrentPage());
        assertEquals(R.drawable.favorite48, favoriteIcon(activity));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://comic.test/3"));
        // A market: link is consumed without touching the saved page.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=app"));
        assertEquals("http://comic.test/3", comic("http://comic.test").getCurrentPage());
        // Another host's link sets the icon back to add48 and leaves comic.test's page alone.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://other.test/"));
        assertEquals(R.drawable.add48, favoriteIcon(activity));

    }

    @Test
    public void backRecordsThePageGoneBackTo() {
        save("http://comic.test", "http://comic.test/1", "Comic");
        MainActivity activity = launch();
        // History ends on other.test, so the first Back lands on comic.test/3 and must record it
        // as the current page.
        for (String page : new String[]{"http://comic.test/2", "http://comic.test/3", "http://other.test/"}) {
            shadowOf(activity.webView).pushEntryToHistory(page);
        }
        activity.onBackPressed();
        assertEquals("http://comic.test/3", comic("http://comic.test").getCurrentPage());
        assertEquals(R.drawable.favorite48, favoriteIcon(activity));
        // Back keeps navigating while history remains; only the third press here finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openInBrowserAndFeedbackSendViewIntents() {
        MainActivity activity = launch();
        activity.webView.loadUrl("http://comic.test/7");
        // Open in browser hands the current URL to an ACTION_VIEW intent; feedback does the same
        // with feedback_url.
        shadowOf(activity).clickMenuItem(R.id.open_in_browser);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://comic.test/7", browser.getDataString());

        shadowOf(activity).clickMenuItem(R.id.feedback);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(app.getString(R.string.feedback_url), feedback.getDataString());
    }

    @Test
    public void setHomeStoresTheCurrentPage() {
        MainActivity activity = launch();
        activity.webView.loadUrl("http://comic.test/7");
        shadowOf(activity).clickMenuItem(R.id.sethome);
        assertEquals("http://comic.test/7",
                prefs(R.string.settingspref).getString(app.getString(R.string.homekey), null));
    }

    @Test
    public void javascriptTogglesSettingWebViewAndCheck() {
        MainActivity activity = launch();
        // One toggle turns JavaScript off in the preference, the WebView settings and the menu
        // check, and reloads the page once.
        shadowOf(activity).clickMenuItem(R.id.javascript);
        assertFalse(prefs(R.string.settingspref).getBoolean(app.getString(R.string.javascriptkey), true));
        assertFalse(activity.webView.getSettings().getJavaScriptEnabled());
        assertFalse(activity.menu.findItem(R.id.javascript).isChecked());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        // A new launch reads the stored false, and toggling again turns JavaScript back on
        // everywhere.
        MainActivity relaunched = launch();
        assertFalse(relaunched.webView.getSettings().getJavaScriptEnabled());
        assertFalse(relaunched.menu.findItem(R.id.javascript).isChecked());
        shadowOf(relaunched).clickMenuItem(R.id.javascript);
        assertTrue(relaunched.webView.getSettings().getJavaScriptEnabled());
        assertTrue(relaunched.menu.findItem(R.id.javascript).isChecked());
    }
}
