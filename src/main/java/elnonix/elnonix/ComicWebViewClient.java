package elnonix.elnonix;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

// Web view client which stores the current page of saved comics
class ComicWebViewClient extends WebViewClient {
    final MainActivity activity;

    ComicWebViewClient(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        // Stays null for market links and malformed URLs, which skips the database step below.
        URL currentURL = null;
        try {
            // Stop loading market links instead of treating them as web URLs
            if(url.contains("market://")){
                activity.webView.stopLoading();
            } else {
                currentURL = new URL(url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if(currentURL!=null) {
            // Update the favorite icon and store the current page of a saved comic
            activity.database.open();
            if (activity.database.hasHost("http://" + currentURL.getHost())) {
                activity.menu.findItem(R.id.favorite).setIcon(R.drawable.favorite48);
                activity.database.updateField("http://" + currentURL.getHost(), "current_page", url);
            } else {
                activity.menu.findItem(R.id.favorite).setIcon(R.drawable.add48);
            }
            activity.database.close();
        }

        return true;
    }

}
