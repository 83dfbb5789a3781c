package elnonix.elnonix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Activity {

    ComicDatabase database;
    private SharedPreferences currentUrlPrefs;
    private SharedPreferences feedUrlPrefs;
    private SharedPreferences settings;
    private SharedPreferences updatePrefs;
    private SharedPreferences updateBoolPrefs;
    WebView webView;
    /**
     * Request code for the comic list; onActivityResult ignores results that carry any other code.
     */
    private final int requestCode = 1;
    /**
     * Starts at 2, so the first eligible navigation can show an ad. Showing an ad resets it to 0
     * and each skipped navigation adds one, which gives one show, two skips, then another show.
     */
    private int adCounter = 2;
    private InterstitialAd interstitialAd;

    /**
     * Shared with PageTitleTask, which writes it on its own thread; addFavoriteTitle reads it only
     * after that thread has ended.
     */
    String fetchedText;
    /**
     * Kept from onCreateOptionsMenu so other handlers can change the favorite icon and the
     * JavaScript check mark.
     */
    Menu menu;

    /**
     * Lets the user confirm or edit the fetched title for a newly favorited host.
     * SaveTitleClickListener receives the text field and the host, and Cancel goes to
     * DialogCancelListener.
     */
    private void showTitleDialog(String host, String comicTitle){
        AlertDialog.Builder titleDialog = new AlertDialog.Builder(this,0);
        titleDialog.setTitle("Enter title for: " + host);
        final EditText editText = new EditText(this);
        editText.setText(comicTitle);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        titleDialog.setView(editText);
        titleDialog.setPositiveButton("OK",new SaveTitleClickListener(this,editText,host));
        titleDialog.setNegativeButton("Cancel",new DialogCancelListener(this));
        titleDialog.show();
    }

    final void saveFeedPage(String link, URL url,String host){
        database.open();
        // For a protocol-relative link the scheme is always set to http.
        if (link.startsWith("//")) {
            database.updateField(host,"feed_page", "http://" + link.substring(2));
        } else if (link.startsWith("/")) {
            database.updateField(host,"feed_page", host + link);
        } else if (link.contains(url.getHost()) || (link.contains("feedburner"))) {
            if (link.startsWith("feed://")) {
                database.updateField(host, "feed_page", "http://" + link.substring(7));
            } else {
                database.updateField(host,"feed_page", link);
            }
        } else {
            // Any other link is resolved against the site root, not against the current page's
            // folder.
            database.updateField(host,"feed_page", host + "/" + link);
        }
        database.close();
    }

    /**
     * Starts FeedDiscoveryTask on a new thread and returns without waiting for it, unlike
     * addFavoriteTitle.
     */
    private void loadFeed(URL url) {
        Thread thread = new Thread(new FeedDiscoveryTask(this,url));
        thread.start();
    }

    /**
     * Blocks the calling thread until PageTitleTask ends. The task sets fetchedText to the page
     * title, or to the host when the page has none or can't be fetched.
     */
    private void addFavoriteTitle(URL pageUrl){
        Thread titleFetchTask = new Thread(new PageTitleTask(this,pageUrl));
        titleFetchTask.start();
        // Busy-wait until the background task has set fetchedText
        while(titleFetchTask.isAlive()){

        }
        fetchedText=fetchedText.replaceAll("[+';{}^]", "");
        showTitleDialog("http://"+pageUrl.getHost(),fetchedText);
    }

    /**
     * Builds a default request and starts loading; isLoaded stays false until the load finishes.
     */
    final void loadAd(){
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Asks for a URL or search term using a URI-style keyboard; UrlInputDialogListener gets the
     * text field when OK is pressed.
     */
    private void showSearchDialog(){
        AlertDialog.Builder searchDialog = new AlertDialog.Builder(this,0);
        searchDialog.setTitle("Enter a website or search term.");
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        searchDialog.setView(editText);
        searchDialog.setPositiveButton("OK",new UrlInputDialogListener(this,editText));
        searchDialog.setNegativeButton("Cancel",new SearchCancelListener(this));
        searchDialog.show();
    }

    /**
     * Copies each host key from the current-URL preferences into a new row and skips hosts already
     * in the table. When the other preference files have no entry for a host, the current page
     * defaults to the host itself, the feed page and feed marker to null, and the flag to false;
     * the title is always the host.
     */
    private void migratePreferences(){
        Toast.makeText(getApplicationContext(), "Updating Database. Please Wait...", Toast.LENGTH_SHORT).show();
        database.open();
        ArrayList hosts= new ArrayList();
        // Only hosts present in the current-URL file are migrated; entries that exist only in the
        // other files are left behind.
        hosts.addAll(currentUrlPrefs.getAll().keySet());
        for (Object host : hosts) {
            if (!database.hasHost((String) host)) {
                    database.insertComic((String) host,
                            currentUrlPrefs.getString((String) host, (String) host),
                            feedUrlPrefs.getString((String) host, null),
                            updatePrefs.getString((String) host, null),
                            (String) host, updateBoolPrefs.getBoolean((String) host, false));
            }
        }
        database.close();
        Toast.makeText(getApplicationContext(), "Update Complete!", Toast.LENGTH_SHORT).show();
    }

    private void fillMissingTitles(){
    database.open();
    ArrayList comicHosts = new ArrayList();
    comicHosts.addAll(database.getAllHosts());
    for (Object comicHost : comicHosts) {
        if (database.findByHost((String) comicHost).getComicTitle()==null){
            database.updateField((String) comicHost,"comic_title",(String) comicHost);
        }
    }
    database.close();
}

    /**
     * Loads the page URL that ComicClickListener returned under "value". A list closed without
     * choosing, for example with Back, leaves the current page unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Let's grab the url and set it as the current activity on result
        if (requestCode==this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Here the ad counter only advances while an ad is loaded; the page loads either
                // way.
                if (interstitialAd.isLoaded()) {
                    if (adCounter>=2){
                        //Show an ad.
                        interstitialAd.show();
                        adCounter=0;
                    }else{
                        adCounter++;
                    }
                    webView.loadUrl(data.getStringExtra("value"));
                }else{
                    webView.loadUrl(data.getStringExtra("value"));
                }
                // Every comic picked from the list is a favorite, so the icon is set to the saved
                // state without a lookup.
                menu.findItem(R.id.favorite).setIcon(R.drawable.favorite48);
            }
        }
    }

    @Override
    public void onBackPressed(){
        //Let's try to save comic page visits across back navigation.
        if (webView.canGoBack()){
            webView.goBack();
            // The current history entry gives the URL to save as the comic's current page.
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            try {
                database.open();
                URL currentUrl = new URL(webView.getUrl());
                if (database.hasHost("http://"+currentUrl.getHost())){
                    menu.findItem(R.id.favorite).setIcon(R.drawable.favorite48);
                    database.updateField("http://" + currentUrl.getHost(), "current_page", backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()).getUrl());
                }else{
                    menu.findItem(R.id.favorite).setIcon(R.drawable.add48);
                }
            } catch (MalformedURLException e) {
                // An unparseable URL skips both the save and the icon change; the database is
                // still closed below.
                e.printStackTrace();
            }
            database.close();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Window features are requested and preference files opened before super.onCreate and
     * setContentView, because requestFeature must come before the content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Progress window feature and fullscreen
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentUrlPrefs =  getApplicationContext().getSharedPreferences(getString(R.string.currenturl),Context.MODE_PRIVATE);
        feedUrlPrefs = getApplicationContext().getSharedPreferences(getString(R.string.feedurl), Context.MODE_PRIVATE);
        updatePrefs = getApplicationContext().getSharedPreferences(getString(R.string.updatepref), Context.MODE_PRIVATE);
        updateBoolPrefs = getApplicationContext().getSharedPreferences(getString(R.string.updatebool),Context.MODE_PRIVATE);
        settings = getApplicationContext().getSharedPreferences(getString(R.string.settingspref),Context.MODE_PRIVATE);
        SharedPreferences migrationPrefs = getApplicationContext().getSharedPreferences(getString(R.string.update),Context.MODE_PRIVATE);
        // Created but not opened; each later use opens it and closes it around its own work.
        database = new ComicDatabase(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ProgressBar progressBar = findViewById(R.id.progressBar);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts at launch so an ad may be ready by the first home or list navigation.
        loadAd();

        //Initialize homepage if it's not present
        if (settings.getString(getString(R.string.homekey),null)==null){
            settings.edit().putString(getString(R.string.homekey),getString(R.string.homepage)).apply();
            // JavaScript is turned on together with the homepage, only when no homepage is stored
            // yet.
            settings.edit().putBoolean(getString(R.string.javascriptkey),true).apply();
        }

        //Let's prevent urls from loading when device is rotated
        if (webView==null) {
            webView = findViewById(R.id.comicView);
            //Zoom settings
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setSupportZoom(true);

            //Some look and feel settings
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            // A scale of 100 draws the page at 100 percent, its normal size.
            webView.setInitialScale(100);

            // The default of true matches the first-launch value written above.
            if(settings.getBoolean(getString(R.string.javascriptkey),true)) {
                webView.getSettings().setJavaScriptEnabled(true);
            }
            //Load our initial webview url
            webView.loadUrl(settings.getString(getString(R.string.homekey), getString(R.string.homepage)));
        }
        // The clients and the ad listener are attached on every onCreate, outside the null check.
        webView.setWebChromeClient(new ProgressChromeClient(this,progressBar));
        webView.setWebViewClient(new ComicWebViewClient(this));
        interstitialAd.setAdListener(new AdLoadListener(this));

        // Each step runs once and is marked by a key in migrationPrefs, written after the step
        // finishes. Order matters: step 3 gives every null title its host, and step 4 calls
        // replaceAll on every title, which relies on titles being non-null.
        if (!migrationPrefs.contains("db-update2")) {
            //Start migrating our preference file to the Database.
            migratePreferences();
            migrationPrefs.edit().putString("db-update2", "db-update2").apply();
        }

        if (!migrationPrefs.contains("db-update3")){
            //Start filling in missing titles with url names
            fillMissingTitles();
            migrationPrefs.edit().putString("db-update3", "db-update3").apply();
        }

        if (!migrationPrefs.contains("db-update4")){
            database.open();
            ArrayList comicHosts = new ArrayList();
            comicHosts.addAll(database.getAllHosts());
            for (Object comicHost : comicHosts) {
                // Applies the same character cleaning that new titles get, so "It's Here" becomes
                // "Its Here".
                database.updateField((String) comicHost,"comic_title",database.findByHost((String) comicHost).getComicTitle().replaceAll("[+';{}^]", ""));
           }
            migrationPrefs.edit().putString("db-update4","db-update4").apply();
            database.close();
        }

        //Let's start getting comic list updates
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent updateIntent = new Intent(this,UpdateService.class);
        // The intent and request code are the same on every launch, so each onCreate reschedules
        // the same alarm instead of adding another.
        PendingIntent alarmIntent = PendingIntent.getService(this,0,updateIntent,0);
        // ELAPSED_REALTIME does not wake the device. The first run comes about a day after this
        // call and later runs roughly daily, at times the system may shift.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,AlarmManager.INTERVAL_DAY,AlarmManager.INTERVAL_DAY,alarmIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu=menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //Set Checkable on Options that are enabled
        if (!settings.getBoolean(getString(R.string.javascriptkey),true)){
            // Reads with the same default of true, so a missing setting leaves the item as
            // inflated.
            menu.findItem(R.id.javascript).setChecked(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Opened for every item, even those that never touch the database, and closed once after
        // the switch.
        database.open();
        switch (item.getItemId()) {
            case R.id.home:
                //For Ads
                if (interstitialAd.isLoaded() && adCounter >= 2) {
                    interstitialAd.show();
                    webView.loadUrl(settings.getString(getString(R.string.homekey), getString(R.string.homepage)));
                    adCounter = 0;
                } else {
                    webView.loadUrl(settings.getString(getString(R.string.homekey), getString(R.string.homepage)));
                    // Unlike onActivityResult, the counter here advances on every skipped home
                    // press, even while no ad is loaded.
                    adCounter++;
                }
                URL currentUrl;
                try {
                    currentUrl = new URL(webView.getUrl());
                    if (database.hasHost("http://"+currentUrl.getHost())) {
                        menu.findItem(R.id.favorite).setIcon(R.drawable.favorite48);
                    } else {
                        menu.findItem(R.id.favorite).setIcon(R.drawable.add48);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                handled=true;
                break;

            case R.id.reload:
                webView.stopLoading();
                webView.reload();
                handled=true;
                break;

            case R.id.search:
                showSearchDialog();
                handled=true;
                break;

            case R.id.favorite:
                URL pageUrl = null;
            try {
                //Fetch the current page's url
                pageUrl = new URL(webView.getUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // With no valid URL yet there is no host to save.
            if(pageUrl != null && !database.hasHost("http://" + pageUrl.getHost())){
                menu.findItem(R.id.favorite).setIcon(R.drawable.favorite48);
                // In the new row the current page is the full URL, the feed page and marker start
                // null, and the title starts as the host.
                database.insertComic("http://"+pageUrl.getHost(),webView.getUrl(),null,null,"http://"+pageUrl.getHost(),false);

                loadFeed(pageUrl);
                // Waits for the title fetch before showing the title dialog, while the feed thread
                // from loadFeed keeps running.
                addFavoriteTitle(pageUrl);
                Toast.makeText(getApplicationContext(),"Added to Favorites",Toast.LENGTH_SHORT).show();
            }
                // A host already in the table is left unchanged; pressing favorite again does not
                // remove it.
                handled=true;
                break;

            case R.id.comic_list:
                Intent intent = new Intent(this,ComicListActivity.class);
                // The result comes back in onActivityResult with this request code.
                startActivityForResult(intent, requestCode);
                handled=true;
                break;

            case R.id.open_in_browser:
                // Hands the current URL to another app through ACTION_VIEW.
                Intent openInBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
                startActivity(openInBrowser);
                handled=true;
                break;

            // Stores the current URL as home, which is loaded at start-up when the WebView is set
            // up and by the home item.
            case R.id.sethome:
                //Let's set an option to set the homepage
                settings.edit().putString(getString(R.string.homekey),webView.getUrl()).apply();
                Toast.makeText(getApplicationContext(),"Set as Homepage",Toast.LENGTH_SHORT).show();
                handled=true;
                break;

            case R.id.javascript:
                // A missing setting counts as off here, so the first toggle turns JavaScript on.
                if(settings.getBoolean(getString(R.string.javascriptkey),false)){
                    settings.edit().putBoolean(getString(R.string.javascriptkey),false).apply();
                    webView.getSettings().setJavaScriptEnabled(false);
                    menu.findItem(R.id.javascript).setChecked(false);
                }else{
                    settings.edit().putBoolean(getString(R.string.javascriptkey),true).apply();
                    webView.getSettings().setJavaScriptEnabled(true);
                    menu.findItem(R.id.javascript).setChecked(true);
                }
                //Let's reload the page to utilize the javascript changes
                webView.stopLoading();
                webView.reload();
                handled=true;
                break;

            case R.id.feedback:
                //Let's open our website for feedback and questions.
                Intent feedBack = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.feedback_url)));
                startActivity(feedBack);
                handled=true;
                break;
            default:
                // Items not listed here fall back to the framework's default handling.
                handled=super.onOptionsItemSelected(item);
        }
        database.close();
        return handled;
    }

    @Override
    public void onPause(){
        // Pauses the WebView's processing along with the activity; onResume starts it again.
        webView.onPause();
        super.onPause();
    }


    @Override
    public void onResume(){
        webView.onResume();
        super.onResume();
    }
}
