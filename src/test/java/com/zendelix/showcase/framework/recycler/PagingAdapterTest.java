/*
 * Tests PagingAdapter through ListHost.Words in a vertical ListHost that setUp builds fresh for
 * each test: paging through a LoadMoreListener, the maxItems cap, the empty message, ad and error
 * rows placed by interval, and the updates setItems reports. After each change a test calls
 * host.layout so rows get bound. Binding the last rows is what drives the adapter's requests for
 * more. From the assertions, view type 0 is content, -1 the loading row, -2 an ad and -3 an error
 * row.
 */
package com.zendelix.showcase.framework.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendelix.showcase.framework.views.AdMobView;
import com.zendelix.showcase.framework.views.ErrorView;
import com.zendelix.showcase.framework.views.LoadingStateView;
import com.zendelix.showcase.framework.views.LoadingStateView.LoadingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagingAdapterTest {
    private ListHost host;
    private ListHost.Words adapter;

    @Before
    public void setUp() {
        host = new ListHost(RecyclerView.VERTICAL);
        // Tied to host.fragment so a reload from an error row shows up in Host.views.
        adapter = new ListHost.Words(host.fragment);
        host.list.setAdapter(adapter);
    }

    /**
     * Gives "w"+i for each i from from up to but not including to, so words(5, 10) is w5 to w9; to
     * <= from gives an empty list.
     */
    private static List<String> words(int from, int to) {
        List<String> words = new ArrayList<>();
        for (int i = from; i < to; i++) {
            words.add("w" + i);
        }
        return words;
    }

    /** Serves pages of 5 words while fewer than pages were asked for; answers how many were. */
    private int page(int maxItems, int pages) {
        // A one-element array lets the anonymous listener update a count the enclosing method
        // still reads.
        int[] asked = {0};
        adapter.setMaxItems(maxItems);
        adapter.setLoadMoreListener(new PagingAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                asked[0]++;
                // Numbering continues from the current size: after the first five words this adds
                // w5 to w9, and the grown list goes back in through setItems.
                List<String> all = adapter.getItems();
                all.addAll(words(all.size(), all.size() + 5));
                adapter.setItems(all);
                // Puts the loading row back to IDLE, the state lastRowAsksForMoreWhileMoreExists
                // reads on that row at the end.
                adapter.setLoadingState(LoadingState.IDLE);
            }

            @Override
            public boolean hasMore() {
                // True while fewer than pages loads have happened; pages 0 means the adapter never
                // hears there is more.
                return asked[0] < pages;
            }
        });
        adapter.setItems(words(0, 5));
        // Each pass idles the looper and lays the list out again, so the newly bound last row can
        // ask for the next page. Even 20 words take only 600 px, so the last rows always fit
        // within 800.
        for (int i = 0; i < 6; i++) {
            host.layout(300);
        }
        return asked[0];
    }

    @Test
    public void lastRowAsksForMoreWhileMoreExists() {
        // 5 starting words plus 3 pages of 5 give 20, which puts the loading row at position 20.
        assertEquals(3, page(-1, 3));
        assertEquals(20, adapter.getDataCount());
        assertEquals(LoadingState.IDLE, ((LoadingStateView) host.row(20)).getState());
    }

    @Test
    public void pagingStopsAtMaxItems() {
        // 5 starting words grow to 10 after the first page; the second page would make 15, but the
        // count stays at 12 and no third request comes, although hasMore would allow 100.
        assertEquals(2, page(12, 100));
        assertEquals(12, adapter.getDataCount());
    }

    @Test
    public void emptyListShowsTheEmptyMessage() {
        adapter.setEmptyMessage("Nothing here");
        // hasMore is false from the start, so the five starting words bring no request for more.
        page(-1, 0);
        adapter.setItems(new ArrayList<>());
        host.layout(0);
        LoadingStateView row = (LoadingStateView) host.row(0);
        // With no data and nothing more to load, the loading row switches to the message state and
        // still takes up height.
        assertEquals(LoadingState.IDLE_MESSAGE, row.getState());
        assertTrue(row.getHeight() > 0);
        // Child 1 of the loading row is the message TextView.
        TextView message = (TextView) row.getChildAt(1);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Nothing here", message.getText().toString());
    }

    @Test
    public void errorAndAdRowsAtTheirIntervals() {
        // With seven words this yields 7 content rows, 2 ads (after items 3 and 6), 3 error rows
        // (after items 2, 4 and 6) and 1 loading row, 13 rows in all.
        adapter.setAdInterval(3);
        adapter.setFooterInterval(2);
        adapter.setItems(words(0, 7));
        // 13 rows × 30 px = 390 px fit in the list, so every position has a bound view.
        host.layout(0);
        // after item n: an ad if n % 3 == 0, then an error row if n % 2 == 0; the loading row last
        int[] types = {0, 0, -3, 0, -2, 0, -3, 0, 0, -2, -3, 0, -1};
        assertEquals(types.length, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], adapter.getItemViewType(i));
            View row = host.row(i);
            if (types[i] == -2) {
                // the stand-in ad network serves no ad, so the row stays hidden
                assertEquals(View.GONE, ((AdMobView) row).getVisibility());
            } else if (types[i] == -3) {
                assertTrue(row instanceof ErrorView);
            }
        }
        // the error row's reload button reloads the fragment
        int views = host.fragment.views;
        ((ViewGroup) host.row(2)).getChildAt(1).performClick();
        // Position 2 is the first error row, and its child 1 is the reload button; one click makes
        // Host create its view one more time.
        assertEquals(views + 1, host.fragment.views);
    }

    @Test
    public void setItemsDiffsTheOldListAndClearItemsEmptiesIt() {
        adapter.setItems(Arrays.asList("a", "b", "c", "d"));
        host.layout(0);
        List<String> events = new ArrayList<>();
        // Registered after the first setItems, so only the second list change is recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }
        });
        // Going from a, b, c, d to a, c, d, e drops b and adds e. The order asserted below is an
        // insert at 4, which turns abcd into abcde, then a removal at 1, which leaves acde.
        adapter.setItems(Arrays.asList("a", "c", "d", "e"));
        host.layout(0);
        // No onChanged: setItems reports ranges, not a full refresh.
        assertEquals(Arrays.asList("inserted 4+1", "removed 1+1"), events);
        for (int i = 0; i < 4; i++) {
            assertEquals("acde".substring(i, i + 1), ((TextView) host.row(i)).getText().toString());
        }

        // All four words leave as one range removed at 0, and only the loading row stays.
        adapter.clearItems();
        host.layout(0);
        assertEquals(1, host.list.getChildCount());
        assertTrue(host.row(0) instanceof LoadingStateView);
        // Index 2 because the two events from the earlier setItems come first.
        assertEquals("removed 0+4", events.get(2));
    }
}
