/*
 * Sits in the rename dialog's neutral-button slot while that dialog is built; it keeps the
 * RenameDialogListener given to it but ignores every click.
 */
package elnonix.elnonix;

import android.content.DialogInterface;

/**
 * Does nothing. The neutral button's real handler is set after show() in RenameDialogListener.
 */
class GuessTitlePlaceholderListener implements DialogInterface.OnClickListener{
    final RenameDialogListener parent;

    GuessTitlePlaceholderListener(RenameDialogListener parent){
        this.parent=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
