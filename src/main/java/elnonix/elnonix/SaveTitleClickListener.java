/*
 * Saves the text typed into a dialog as the comic title for the host it was created with. The
 * database is opened before the check and closed after it.
 */
package elnonix.elnonix;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveTitleClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final EditText input;
    final String host;

    SaveTitleClickListener(MainActivity activity, EditText input, String host){
        this.activity=activity;
        this.input=input;
        this.host=host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.database.open();
        // The update runs only when isNewHost accepts the entered text. Otherwise nothing is
        // written.
        if(activity.database.isNewHost(input.getText().toString())){
            // The row is keyed by host. The characters + ' ; { } ^ are removed before saving.
            activity.database.updateField(host, "comic_title", input.getText().toString().replaceAll("[+';{}^]", ""));
        }
        activity.database.close();
    }
}
