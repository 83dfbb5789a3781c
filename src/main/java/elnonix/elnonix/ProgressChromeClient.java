/*
 * Mirrors a web view's load progress on a progress bar, hiding the bar once a page finishes
 * loading.
 */
package elnonix.elnonix;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

// Chrome client that displays progress
class ProgressChromeClient extends WebChromeClient {
    final ProgressBar progressBar;
    final MainActivity activity;

    ProgressChromeClient(MainActivity activity, ProgressBar progressBar){
        this.activity=activity;
        this.progressBar=progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

        progressBar.setProgress(progress);

        // Progress runs from 0 to 100. At 100 the bar is hidden, and the next load that reports
        // less than 100 shows it again.
        if(progress>=100){
            progressBar.setVisibility(View.GONE);
        } else if(progress<100 && progressBar.getVisibility()==View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
