/*
 * Runs on the daily alarm that MainActivity sets, checking each saved comic's feed for a new
 * entry. For each host it loads the record, fetches feed_page with Jsoup, and takes the text of
 * the first guid element as the latest-entry marker, or of the first updated element when there is
 * no guid. Comparing that marker with the stored feed_guid decides whether to store it, post a
 * notification, and set the new-updates flag that the comic list shows.
 */
package elnonix.elnonix;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class UpdateService extends IntentService{

    private ComicDatabase database;

    public UpdateService(){
        super("UpdateService");
    }

    /**
     * IntentService runs this on its own worker thread, handling one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent urlIntent) {
        database = new ComicDatabase(getApplicationContext());
        ArrayList comicHosts = new ArrayList();
        database.open();
        comicHosts.addAll(database.getAllHosts());
        // The loop index is also the notification id, so each host in a run gets its own
        // notification, and a later run replaces the notification that has the same index.
        for (int i = 0; i < comicHosts.size(); i++) {
            Comic comic = database.findByHost((String) comicHosts.get(i));
            // Comics whose feed was never found keep a null feed_page and are skipped.
            if (comic.getFeedPage() != null) {
                try {
                    // Uses a 10-second timeout. A network or read failure goes to the IOException
                    // handler and skips only this comic.
                    Document comicFeed = Jsoup.connect(comic.getFeedPage()).timeout(10 * 1000).get();
                    Element comicUpdate = comicFeed.getElementsByTag("guid").first();
                    if (comicUpdate == null) {
                        //If return is null, try "updated" tag
                        comicUpdate = comicFeed.getElementsByTag("updated").first();
                    }
                    if (comicUpdate != null) {
                        String latestUpdate = comicUpdate.text();
                        // The first marker seen is only stored as a baseline, with no notification
                        // and the flag cleared.
                        if (comic.getFeedGuid() == null) {
                            database.updateField((String) comicHosts.get(i), "feed_guid", latestUpdate);
                            database.setUpdatedCheck((String) comicHosts.get(i), false);
                        } else{
                            if (!comic.getFeedGuid().equals(latestUpdate)){
                                //We updated our Guid/Updated field, yay!
                                database.updateField((String) comicHosts.get(i),"feed_guid",latestUpdate);
                                //Now to notify the user about updates.
                                Element comicTitle = comicFeed.getElementsByTag("title").first();
                                // Notifies only when the feed has a title and the flag is still
                                // clear, so a comic already marked as updated is not announced
                                // again until the user opens it from the list.
                                if (comicTitle != null && !comic.isUpdatedCheck()){
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                                            .setSmallIcon(R.drawable.logo)
                                            .setContentTitle(comicTitle.text())
                                            .setContentText("has been updated.");
                                    NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    notifyMgr.notify(i, builder.getNotification());
                                }
                                database.setUpdatedCheck((String) comicHosts.get(i),true);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        database.close();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);    //calls onHandleIntent()
    }
}
