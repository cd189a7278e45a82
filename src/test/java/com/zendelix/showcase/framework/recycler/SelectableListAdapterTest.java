/*
 * Tests SelectableListAdapter through Picks, whose view type decides whether a row takes part in
 * single or multiple selection. The test sets the items and the preselected items, lays them out
 * in a ListHost and clicks rows. It then reads selection back from each row's isSelected, which
 * setItemSelected sets. The selection listener's calls are collected as "item=state" strings so
 * their order and count can be checked.
 */
package com.zendelix.showcase.framework.recycler;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectableListAdapterTest {
    /** "one*" items are type 0 (single selection), "multi*" items type 1 (multiple selection). */
    static final class Picks extends SelectableListAdapter<String> {
        Picks(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that does not start with "multi" is type 0, not only items that start with
            // "one".
            return getItems().get(position).startsWith("multi") ? 1 : 0;
        }

        @Override
        protected SelectableItem<String> createItemView(Context context, ViewGroup parent, int viewType) {
            // Each item view owns one 30 px TextView; both getViewContainer and the bind methods
            // go through that same captured view.
            TextView view = ListHost.row(context);
            return new SelectableItem<String>() {
                @Override
                public ViewContainer getViewContainer() {
                    return () -> view;
                }

                @Override
                public void setItemSelected(String item, boolean selected) {
                    // The selection goes into View.setSelected, so selection() can read it back
                    // with isSelected.
                    view.setSelected(selected);
                }

                @Override
                public void bindItem(String item) {
                    view.setText(item);
                }
            };
        }

        @Override
        protected boolean isClickable(int viewType) {
            // Every row type takes clicks, so each click in the test reaches the selection logic.
            return true;
        }

        @Override
        protected boolean allowsMultipleSelection(int viewType) {
            // Only type 1 ("multi" items) may have several rows selected at once.
            return viewType == 1;
        }
    }

    @Test
    public void singleOrMultipleSelectionPerViewType() {
        ListHost host = new ListHost(RecyclerView.VERTICAL);
        Picks adapter = new Picks(host.activity);
        List<String> clicks = new ArrayList<>();
        adapter.setSelectionListener((item, state) -> clicks.add(item + "=" + state));
        // The second list holds the items that start selected; here only one1, so the first
        // reading is "+---".
        adapter.setData(Arrays.asList("one1", "one2", "multi1", "multi2"), Arrays.asList("one1"));
        host.list.setAdapter(adapter);
        host.layout(0);
        assertEquals("+---", selection(host));

        click(host, 1);
        // Choosing one2 among the single-selection rows clears one1.
        assertEquals("-+--", selection(host));
        click(host, 1); // a single selection cannot be cleared by clicking, and the listener hears it stays
        click(host, 2);
        // Type 1 allows many, so multi1 and multi2 both turn on and one2 stays on.
        click(host, 3);
        assertEquals("-+++", selection(host));
        // A second click on a multiple-selection row turns it off.
        click(host, 2);
        assertEquals("-+-+", selection(host));
        // One call per click, both one2=true calls included; neither the preselection of one1 nor
        // its clearing produces a call.
        assertEquals(Arrays.asList("one2=true", "one2=true", "multi1=true", "multi2=true", "multi1=false"), clicks);
    }

    private static void click(ListHost host, int position) {
        // The row must be laid out already; the layout after the click rebinds rows so isSelected
        // shows the new state.
        host.row(position).performClick();
        host.layout(0);
    }

    /**
     * Reads rows 0 to 3 as '+' for selected and '-' otherwise, for example "-+-+".
     */
    private static String selection(ListHost host) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            marks.append(host.row(i).isSelected() ? '+' : '-');
        }
        return marks.toString();
    }
}
