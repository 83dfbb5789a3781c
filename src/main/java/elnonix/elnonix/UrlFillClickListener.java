/*
 * Fills a text field with the page title fetched for the URL held under "value1" in the given
 * parameter map.
 */
package elnonix.elnonix;

import android.view.View;
import android.widget.EditText;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

class UrlFillClickListener implements View.OnClickListener {
    final RenameDialogListener parent;
    final HashMap params;
    final EditText input;

    UrlFillClickListener(RenameDialogListener parent, EditText input, HashMap params){
        this.parent=parent;
        this.input=input;
        this.params=params;
    }

    @Override
    public void onClick(View v) {
        try {
            input.setText(parent.parent.activity.fetchTitle(new URL((String) params.get("value1"))));
            // Moves the cursor to the end of the filled-in title.
            input.setSelection(input.getText().length());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
