// Stand-in for the support SearchView: the framework SearchView under the obfuscated member names.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    /** OnQueryTextListener; a = onQueryTextSubmit. */
    public interface c extends OnQueryTextListener {
        boolean a(String query);

        default boolean onQueryTextSubmit(String query) {
            return a(query);
        }

        default boolean onQueryTextChange(String text) {
            return false;
        }
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setQuery */
    public void a(CharSequence query, boolean submit) {
        setQuery(query, submit);
    }
}
