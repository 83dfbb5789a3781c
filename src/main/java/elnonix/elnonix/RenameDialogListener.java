/*
 * Builds the rename dialog for the pressed row. The dialog title shows the comic's host, the text
 * field starts with the current title, and the buttons confirm, guess a title, or cancel. The row
 * map is passed on, so the confirm and guess handlers can find the same record by its old title.
 */
package elnonix.elnonix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

class RenameDialogListener implements DialogInterface.OnClickListener{

    final ComicLongClickListener parent;
    final int position;

    RenameDialogListener(ComicLongClickListener parent, int position){
        this.parent=parent;
        this.position=position;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashMap item=(HashMap)parent.activity.adapter.getItem(position);
        AlertDialog.Builder titleDialog = new AlertDialog.Builder(parent.activity,0);
        titleDialog.setTitle("Enter title for: "+parent.activity.database.findByTitle((String) item.get("value1")).getHost());
        final EditText editText = new EditText(parent.activity);
        editText.setText(parent.activity.database.findByTitle((String) item.get("value1")).getComicTitle());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        titleDialog.setView(editText);
        titleDialog.setPositiveButton("OK",new RenameConfirmListener(this,editText,item));
        titleDialog.setNeutralButton("Guess Title",new GuessTitlePlaceholderListener(this));
        titleDialog.setNegativeButton("Cancel",new ListCancelListener(this));
        // The dialog is created and shown first, because getButton only returns the neutral button
        // after show.
        AlertDialog renameDialog = titleDialog.create();
        renameDialog.show();
        // Replace the neutral button's handler so the dialog stays open
        Button guessButton = renameDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        guessButton.setOnClickListener(new UrlFillClickListener(this,editText,item));
    }
}
