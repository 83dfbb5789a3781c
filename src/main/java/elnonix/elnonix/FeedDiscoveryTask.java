package elnonix.elnonix;

import java.io.IOException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Save comic's feed page
class FeedDiscoveryTask implements Runnable {
    final MainActivity activity;
    final URL url;

    FeedDiscoveryTask(MainActivity activity, URL url){
        this.activity=activity;
        this.url=url;
    }

    @Override
    public void run() {

        try {

            String comicHost = "http://" + url.getHost();
            Document doc = null;

            try {
                // Ten-second timeout; an unreachable site ends in the catch below with nothing
                // saved or cleared.
                doc = Jsoup.connect(comicHost).timeout(10000).get();

                // The title search runs only when no id contains "rss". These tags are used only
                // if neither feed type is present.
                Elements rssTags = doc.getElementsByAttributeValueContaining("id", "rss");
                if (rssTags.isEmpty()) {
                    rssTags = doc.getElementsByAttributeValueContaining("title", "rss");
                }
                if (!doc.getElementsByAttributeValue("type", "application/rss+xml").isEmpty()) {
                    Element feedLink = doc.getElementsByAttributeValue("type", "application/rss+xml").first();
                    String comicFeed = feedLink.attr("href");
                    activity.saveFeedPage(comicFeed, url, comicHost);

                } else if (!doc.getElementsByAttributeValue("type", "application/atom+xml").isEmpty()) {
                    Element feedLink = doc.getElementsByAttributeValue("type", "application/atom+xml").first();
                    String comicFeed = feedLink.attr("href");
                    activity.saveFeedPage(comicFeed, url, comicHost);

                } else if (!rssTags.isEmpty()) { // Attempt to find a feed by looking for a tag with rss in the id or title
                    Element feedLink = rssTags.first();
                    String comicFeed = feedLink.attr("href");
                    activity.saveFeedPage(comicFeed, url, comicHost);

                } else {
                    // No feed found: the feed_page column for this host is set to null, so any
                    // feed stored earlier is dropped.
                    activity.database.open();
                    activity.database.updateField(comicHost, "feed_page", null);
                    activity.database.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any other failure, such as a link element with no href problem surfacing elsewhere,
            // is only printed.
            e.printStackTrace();
        }
    }
}
