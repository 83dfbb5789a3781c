package elnonix.elnonix;

import android.content.DialogInterface;

/**
 * Closes the dialog via cancel(), so a cancel listener set on the dialog also runs.
 */
class ListCancelListener implements DialogInterface.OnClickListener {
    final RenameDialogListener activity;

    ListCancelListener(RenameDialogListener activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
