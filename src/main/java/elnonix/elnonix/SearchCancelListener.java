/*
 * A dialog button handler that cancels whichever dialog reports the click, whatever button was
 * pressed; it is built with a MainActivity.
 */
package elnonix.elnonix;

import android.content.DialogInterface;

/**
 * Closes the dialog via cancel(), so a cancel listener set on the dialog also runs.
 */
class SearchCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SearchCancelListener(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
