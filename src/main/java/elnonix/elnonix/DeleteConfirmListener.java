/*
 * Deletes the comic at a list position once the user confirms. It finds the record by the row's
 * title and deletes it by id, then removes the row from the backing list and refreshes the adapter
 * so the view stays in step with the table.
 */
package elnonix.elnonix;

import android.content.DialogInterface;

import java.util.HashMap;

class DeleteConfirmListener implements DialogInterface.OnClickListener{

    final ComicLongClickListener parent;
    final int position;

    DeleteConfirmListener(ComicLongClickListener parent, int position){
        this.parent=parent;
        this.position=position;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashMap item=(HashMap)parent.activity.adapter.getItem(position);
        parent.activity.database.deleteComic(parent.activity.database.findByTitle((String) item.get("value1")));
        parent.activity.comics.remove(position);
        parent.activity.adapter.notifyDataSetChanged();
    }
}
