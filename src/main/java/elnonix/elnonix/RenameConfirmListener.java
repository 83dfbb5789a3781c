/*
 * Applies a rename from the rename dialog. It finds the comic by the row's old title, writes the
 * typed text with + ' ; { } ^ removed into comic_title, and then closes the list activity.
 */
package elnonix.elnonix;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;

class RenameConfirmListener implements DialogInterface.OnClickListener {

    final RenameDialogListener parent;
    final EditText titleInput;
    final HashMap item;

    RenameConfirmListener(RenameDialogListener parent, EditText titleInput,HashMap item){
        this.parent=parent;
        this.titleInput=titleInput;
        this.item=item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.parent.activity.database.open();
        if (parent.parent.activity.database.isNewHost(titleInput.getText().toString())) {
            parent.parent.activity.database.updateField(parent.parent.activity.database.findByTitle((String) item.get("value1")).getHost(), "comic_title", titleInput.getText().toString().replaceAll("[+';{}^]", ""));
        }
        parent.parent.activity.database.close();
        parent.parent.activity.adapter.notifyDataSetChanged();
        parent.parent.activity.finish();
    }
}
