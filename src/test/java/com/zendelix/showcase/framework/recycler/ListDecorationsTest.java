/*
 * Robolectric tests for DividerDecoration, SelectedItemDecoration and PageIndicatorDecoration, run
 * on lists held by ListHost. host() attaches an adapter and a decoration and then lays the list
 * out. offsets() asks a decoration for the space it reserves around each child. The Recorder
 * canvas turns draw calls into strings, so drawing is compared as text with whole-pixel
 * coordinates and ARGB colours.
 */
package com.zendelix.showcase.framework.recycler;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import com.zendelix.julianalps.R;
import com.zendelix.showcase.framework.DecorationStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** On a laid-out 400x800 list (mdpi: 1 dp = 1 px) of 30 px rows; fff57c00 is group_b, ffffffff oa_white. */
@RunWith(RobolectricTestRunner.class)
public class ListDecorationsTest {
    /** Writes down what is drawn. */
    static final class Recorder extends Canvas {
        /**
         * Each entry is one draw call, in call order; draw calls other than these three go to
         * Canvas and are not recorded.
         */
        final List<String> drawn = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // %.0f rounds coordinates to whole pixels, and %08x prints the paint colour as eight
            // ARGB hex digits, so red prints as ffff0000.
            drawn.add(String.format("rect %.0f %.0f %.0f %.0f %08x", left, top, right, bottom, paint.getColor()));
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            drawn.add(String.format("dot %.0f %.0f %.0f %08x", x, y, radius, paint.getColor()));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            drawn.add(String.format("pill %.0f %.0f %.0f %.0f %08x", rect.left, rect.top, rect.right, rect.bottom, paint.getColor()));
        }
    }

    private static ListHost host(int orientation, RecyclerView.Adapter<?> adapter, RecyclerView.ItemDecoration decoration) {
        ListHost host = new ListHost(orientation);
        host.list.setAdapter(adapter);
        host.list.addItemDecoration(decoration);
        // The adapter and decoration are set before layout, so the first layout already includes
        // the decoration's offsets.
        host.layout(0);
        return host;
    }

    /** Each row's reserved offset as "left,top,right,bottom". */
    private static List<String> offsets(ListHost host, RecyclerView.ItemDecoration decoration) {
        List<String> offsets = new ArrayList<>();
        for (int i = 0; i < host.list.getChildCount(); i++) {
            Rect rect = new Rect();
            // A new Rect starts at 0,0,0,0, so any side the decoration does not set reads 0; each
            // child is asked with a fresh State.
            decoration.getItemOffsets(rect, host.list.getChildAt(i), host.list, new RecyclerView.State());
            offsets.add(rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom);
        }
        return offsets;
    }

    @Test
    public void dividerReservesAndDrawsTheGapOfQualifyingRows() {
        DecorationStyle style = new DecorationStyle(Color.RED, 20, 2, 5, RecyclerView.HORIZONTAL, true);
        DividerDecoration all = new DividerDecoration(style);
        ListHost host = host(RecyclerView.VERTICAL, new ListHost.Rows(3), all);
        // The first row reserves nothing, and rows 1 and 2 each reserve 20 px on top.
        assertEquals(Arrays.asList("0,0,0,0", "0,20,0,0", "0,20,0,0"), offsets(host, all));
        Recorder canvas = new Recorder();
        // Rows are 30 px tall, so row 1 spans 50 to 80 and row 2 spans 100 to 130. The gaps are
        // therefore 30 to 50 and 80 to 100, centred at 40 and 90. The 2 px line spans 39 to 41 and
        // 89 to 91, and the 5 px insets leave x 5 to 395 of the 400 px width.
        all.onDraw(canvas, host.list, new RecyclerView.State());
        // row 1 starts at 30 + 20: the line is centred in the 20 px gap above it, inset by 5
        assertEquals(Arrays.asList("rect 5 39 395 41 ffff0000", "rect 5 89 395 91 ffff0000"), canvas.drawn);

        // first included, only listed positions
        DividerDecoration listed = new DividerDecoration(style, true, false, 0, 2);
        host = host(RecyclerView.VERTICAL, new ListHost.Rows(3), listed);
        // Positions 0 and 2 get the 20 px gap, including the first row, while position 1 is left
        // out.
        assertEquals(Arrays.asList("0,20,0,0", "0,0,0,0", "0,20,0,0"), offsets(host, listed));

        // a paging adapter's trailing loading row is the skipped last one, unless included
        host = new ListHost(RecyclerView.VERTICAL);
        // Two words give three children, the last being the adapter's loading row.
        ListHost.Words words = new ListHost.Words(host.fragment);
        words.setItems(Arrays.asList("a", "b"));
        host.list.setAdapter(words);
        host.layout(0);
        // By default the first and last rows reserve nothing; the second decoration includes the
        // last row, so index 2 reserves 20 px.
        assertEquals(Arrays.asList("0,0,0,0", "0,20,0,0", "0,0,0,0"), offsets(host, new DividerDecoration(style)));
        assertEquals("0,20,0,0", offsets(host, new DividerDecoration(style, false, true)).get(2));
    }

    @Test
    public void selectedItemBarOnlyAtTheSelectedPosition() {
        SelectedItemDecoration decoration = new SelectedItemDecoration(RuntimeEnvironment.getApplication());
        ListHost host = host(RecyclerView.VERTICAL, new ListHost.Rows(4), decoration);
        Recorder canvas = new Recorder();
        decoration.onDraw(canvas, host.list, new RecyclerView.State());
        // With no position selected, nothing is drawn.
        assertEquals(0, canvas.drawn.size());

        // Row 2 spans 60 to 90 here because this list has no dividers, so the bar is 5 px wide,
        // from x 5 to 10, over the row's full height in group_b.
        decoration.setSelectedPosition(2);
        decoration.onDraw(canvas, host.list, new RecyclerView.State());
        assertEquals(Arrays.asList("rect 5 60 10 90 fff57c00"), canvas.drawn);
    }

    @Test
    public void pageIndicatorReservesItsBarAndDrawsTheDots() {
        ListHost host = new ListHost(RecyclerView.HORIZONTAL);
        PageIndicatorDecoration decoration = new PageIndicatorDecoration(host.activity, R.color.customer_colors__group_b, R.color.oa_white);
        host.list.setAdapter(new ListHost.Rows(3));
        host.list.addItemDecoration(decoration);
        host.layout(0);
        // Only one child is laid out, and it reserves 32 px at its bottom for the dots.
        assertEquals(Arrays.asList("0,0,0,32"), offsets(host, decoration));

        // three 16 dp dots 4 dp apart, centred: 56 px from x 172, 16 px above the bottom
        Recorder canvas = new Recorder();
        decoration.onDrawOver(canvas, host.list, new RecyclerView.State());
        // The first recorded draw is left out of the comparison; the next three are the white
        // dots, and the last is the active dot drawn over the first one at x 180.
        List<String> drawn = canvas.drawn.subList(1, canvas.drawn.size());
        assertEquals(Arrays.asList("dot 180 784 4 ffffffff", "dot 200 784 4 ffffffff",
                "dot 220 784 4 ffffffff", "dot 180 784 4 fff57c00"), drawn);

        // half-way to the second page the active dot stretches towards it
        host.list.scrollBy(200, 0);
        // 200 px is half of the 400 px width, so the list sits half-way to the second page; laying
        // out again puts the scroll into effect before drawing.
        host.layout(0);
        canvas = new Recorder();
        decoration.onDrawOver(canvas, host.list, new RecyclerView.State());
        // The active dot becomes a pill 8 px high, from 780 to 788 around the dot line at 784,
        // ending at x 204, the right edge of the second dot.
        assertEquals("pill 186 780 204 788 fff57c00", canvas.drawn.get(4));
    }
}
