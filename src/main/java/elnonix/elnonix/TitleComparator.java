package elnonix.elnonix;

import java.util.Comparator;

/**
 * Orders titles ignoring case, so "abc" sorts before "Abd". A null title throws.
 */
class TitleComparator implements Comparator {
    final ComicListActivity activity;

    TitleComparator(ComicListActivity activity){
        this.activity=activity;
    }
    public int compareTitles(String comic1, String comic2) {
        return comic1.compareToIgnoreCase(comic2);
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTitles((String) lhs,(String) rhs);
    }
}
