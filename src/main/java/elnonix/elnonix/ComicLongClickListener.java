/*
 * Opens a dialog on a long press that offers to delete the pressed comic, rename it, or cancel.
 * The row position goes to each button's listener, which reads the row back from the list's
 * adapter.
 */
package elnonix.elnonix;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ComicLongClickListener implements AdapterView.OnItemLongClickListener {

    final ComicListActivity activity;

    ComicLongClickListener(ComicListActivity activity){
        this.activity=activity;
    }


    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Offer to delete or rename the comic
        AlertDialog.Builder deleteBox = new AlertDialog.Builder(activity);
        deleteBox.setTitle(R.string.delete_comic);
        deleteBox.setPositiveButton("OK", new DeleteConfirmListener(this,position));
        deleteBox.setNeutralButton("Rename",new RenameDialogListener(this,position));
        deleteBox.setNegativeButton("Cancel", null);
        deleteBox.show();
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }
}
