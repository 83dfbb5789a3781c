/*
 * Handles a tap in the comic list. It finds the tapped comic's record by title, clears its
 * new-updates flag, and returns the saved page URL to the caller under the extra key "value"
 * before closing the list.
 */
package elnonix.elnonix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ComicClickListener implements AdapterView.OnItemClickListener {
    final private ComicListActivity activity;

    ComicClickListener(ComicListActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Intent intent=new Intent();
        // Rows are the maps built by ComicListActivity.newRow, where value1 holds the comic title.
        HashMap item=(HashMap)activity.adapter.getItem(position);
        intent.putExtra("value",activity.database.findByTitle((String) item.get("value1")).getCurrentPage());
        activity.database.setUpdatedCheck(activity.database.findByTitle((String) item.get("value1")).getHost(),false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
