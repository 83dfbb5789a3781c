/*
 * Loads whatever was typed into a dialog, either as a web address or as a search. It then sets the
 * favorite menu icon according to whether the host of the web view's current URL is saved.
 */
package elnonix.elnonix;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Patterns;
import android.widget.EditText;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UrlInputDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final EditText input;

    UrlInputDialogListener(MainActivity activity, EditText input){
        this.activity=activity;
        this.input=input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(input.getText().toString());

        if (m.matches()) {
            if(input.getText().toString().matches("(?i)https?://.*")){
                activity.webView.loadUrl(input.getText().toString());
            } else {
                activity.webView.loadUrl("http://" + input.getText().toString());
            }
        } else {
            // Text that isn't a web address becomes a search query, so "cat comics" is sent as
            // "cat%20comics".
            activity.webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(input.getText().toString()));
        }

        try {
            activity.database.open();
            // Uses the URL the web view reports rather than the typed text.
            if (activity.database.hasHost("http://" + new URL(activity.webView.getUrl()).getHost())) {
                activity.menu.findItem(R.id.favorite).setIcon(R.drawable.favorite48);
            } else {
                activity.menu.findItem(R.id.favorite).setIcon(R.drawable.add48);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        activity.database.close();
    }
}
