/*
 * Shows the saved comics as a two-line list sorted by title, ignoring case, with "*New Updates*"
 * as the second line for comics whose flag is set. Each row is a map with the title in value1 and
 * the label in value2. The click listeners read rows back through adapter and look up records by
 * title in database, which stays open from onCreate until onDestroy. comics is the adapter's
 * backing list, so removing a row from it and notifying the adapter updates the view.
 */
package elnonix.elnonix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComicListActivity extends Activity {

    ComicDatabase database;
    List comics;
    SimpleAdapter adapter;
    String fetchedText;

    /**
     * Runs ComicTitleTask and waits for it on the calling thread. The task sets fetchedText to the
     * page title, or to the host when the page has none or can't be fetched.
     */
    final String fetchTitle(URL url){
        Thread thread = new Thread(new ComicTitleTask(this,url));
        thread.start();
        // Busy-wait until the background task has set fetchedText
        while (thread.isAlive()){

        }
        // Removes the characters + ' ; { } ^, so "It's Here!" becomes "Its Here!"; titles saved
        // elsewhere get the same cleaning.
        fetchedText=fetchedText.replaceAll("[+';{}^]", "");
        return fetchedText;
    }

    private Map newRow(String key , String value ){
        Map row = new HashMap();
        row.put("value1",key);
        row.put("value2", value);
        return row;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new ComicDatabase(getApplicationContext());
        database.open();
        ArrayList comicTitles = new ArrayList();
        comicTitles.addAll(database.getAllTitles());
        Collections.sort(comicTitles, new TitleComparator(this));
        //Let's display our comics
        setContentView(R.layout.activity_display_comic_list);
        setTitle(R.string.comic_list_title);
        comics = new ArrayList();

        for (Object comicTitle : comicTitles) {
            // One lookup per title; if two comics share a title, both rows show the flag of the
            // first matching record.
            if (database.findByTitle((String) comicTitle).isUpdatedCheck()) {
                comics.add(newRow((String) comicTitle, "*New Updates*"));
            } else {
                comics.add(newRow((String) comicTitle, ""));
            }
        }
        String[] from = {"value1","value2"};
        int[] to = {android.R.id.text1,android.R.id.text2};
        adapter=new SimpleAdapter(this,comics,android.R.layout.simple_list_item_2,from,to);
        ListView listView = findViewById(R.id.comicView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ComicClickListener(this));
        listView.setOnItemLongClickListener(new ComicLongClickListener(this));
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

}
