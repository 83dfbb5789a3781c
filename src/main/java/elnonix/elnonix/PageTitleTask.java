package elnonix.elnonix;

import java.io.IOException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

// Fetch a page's title and store it for future use
class PageTitleTask implements Runnable {
    final MainActivity activity;
    final URL url;

    PageTitleTask(MainActivity activity, URL url){
        this.activity=activity;
        this.url=url;
    }

    @Override
    public void run() {

        try {

            String comicHost = "http://" + url.getHost();
            // Gives up after 5000 ms.
            Document doc = Jsoup.connect(url.toString()).timeout(5000).get();
            Element titleTag = doc.getElementsByTag("title").first();
            if(titleTag != null && titleTag.hasText()){
                activity.fetchedText  = titleTag.text();
            } else {
                activity.fetchedText  = comicHost;
            }

        } catch (IOException e) {
            // A page that can't be fetched is treated like a page without a title.
            activity.fetchedText = "http://" + url.getHost();
            e.printStackTrace();
        }
    }
}
