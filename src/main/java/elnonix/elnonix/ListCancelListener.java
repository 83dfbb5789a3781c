/*
 * Cancels the dialog whose button was clicked, whatever that button is, and keeps the rename
 * dialog listener it is given.
 */
package elnonix.elnonix;

import android.content.DialogInterface;

class ListCancelListener implements DialogInterface.OnClickListener {
    final RenameDialogListener parent;

    ListCancelListener(RenameDialogListener parent){
        this.parent=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
