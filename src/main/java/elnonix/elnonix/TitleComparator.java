/*
 * Compares list items as Strings with compareToIgnoreCase, so "apple" sorts before "Banana",
 * although plain compareTo would put it after.
 */
package elnonix.elnonix;

import java.util.Comparator;

class TitleComparator implements Comparator {
    final ComicListActivity activity;

    TitleComparator(ComicListActivity activity){
        this.activity=activity;
    }
    public int compareTitles(String title1, String title2) {
        return title1.compareToIgnoreCase(title2);
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTitles((String) lhs,(String) rhs);
    }
}
