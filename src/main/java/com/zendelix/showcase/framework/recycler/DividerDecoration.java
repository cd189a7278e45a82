/*
 * Draws a filled divider bar in a gap that it reserves beside chosen children of a RecyclerView.
 * getItemOffsets opens the gap above each child in a vertical list, or beside it in a horizontal
 * one: to the child's left, or to its right under RTL. onDraw paints a bar of the style's
 * thickness centred in that same gap, so the position checks in both methods have to stay in step.
 * A child is skipped at adapter position 0 unless includeFirst is set, at the counted last
 * position unless includeLast is set, and whenever a position list was given that does not contain
 * it.
 */
package com.zendelix.showcase.framework.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendelix.showcase.framework.DecorationStyle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DividerDecoration extends RecyclerView.ItemDecoration {

  /**
   * Adapter positions allowed a divider; null when the varargs array is null or empty, which lets
   * every position through.
   */
  private final Set<Integer> allowedPositions;
  private final DecorationStyle style;
  private final Paint paint;

  private final boolean includeFirst;
  private final boolean includeLast;

  public DividerDecoration(DecorationStyle style, boolean includeFirst, boolean includeLast, Integer... positions) {
    this.style = style;
    if (positions != null && positions.length > 0) {
      allowedPositions = new HashSet<>(Arrays.asList(positions));
    } else {
      allowedPositions = null;
    }
    paint = new Paint();
    paint.setColor(style.getColor());
    paint.setStyle(Paint.Style.FILL);
    this.includeFirst = includeFirst;
    this.includeLast = includeLast;
  }

  public DividerDecoration(DecorationStyle style, Integer... positions) {
    this(style, false, false, positions);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    if (parent.getAdapter() == null) {
      return;
    }
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);

      // The divider's axis is perpendicular to the scroll orientation: a vertical
      // LinearLayoutManager gives HORIZONTAL, so bars run across the top of each child.
      int axis = getAxis(parent);
      // paging adapters have a item that has no
      // views and should be ignored
      int count = parent.getAdapter().getItemCount();
      if (parent.getAdapter() instanceof PagingAdapter) {
        count--;
      }
      int position = parent.getChildAdapterPosition(child);

      if (!includeFirst && (position == 0)) {
        continue;
      }
      // For a PagingAdapter, count is decremented to the index of its trailing loading entry, so
      // with includeLast false that entry gets no divider.
      if (!includeLast && (position == count)) {
        continue;
      }
      // A disabled style only suppresses drawing here; getItemOffsets still reserves the gap.
      if (!style.isEnabled()) {
        continue;
      }
      if (allowedPositions != null && !allowedPositions.contains(position)) {
        continue;
      }

      if (axis == RecyclerView.HORIZONTAL) {
        // divider line centered in the spacing above the child
        float top = child.getTop() - style.getSpacing();
        // Example: spacing 20, thickness 2 and child top 100 give top 80 and a bar from 89 to 91,
        // centred in the 80 to 100 gap. The inset shortens the bar at both ends.
        float rectTop = top + style.getSpacing() / 2.f - style.getThickness() / 2.f;
        float rectBottom = top + style.getSpacing() / 2.f + style.getThickness() / 2.f;
        c.drawRect(child.getLeft() + style.getInset(), rectTop, child.getRight() - style.getInset(), rectBottom, paint);
      } else {
        // Under RTL the gap is reserved on the child's right, as getItemOffsets does.
        float left = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? child.getRight() : child.getLeft() - style.getSpacing();
        // Same centring along x: the bar sits halfway across the spacing-wide gap and is inset
        // from the child's top and bottom.
        float rectLeft = left + style.getSpacing() / 2.f - style.getThickness() / 2.f;
        float rectRight = left + style.getSpacing() / 2.f + style.getThickness() / 2.f;
        c.drawRect(rectLeft, child.getTop() + style.getInset(), rectRight, child.getBottom() - style.getInset(), paint);
      }
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildAdapterPosition(view);
    if (parent.getAdapter() == null) {
      return;
    }
    int count = parent.getAdapter().getItemCount();
    if (parent.getAdapter() instanceof PagingAdapter) {
      count--;
    }
    if (!includeFirst && (position == 0)) {
      return;
    }
    if (!includeLast && (position == count)) {
      return;
    }
    if (allowedPositions != null && !allowedPositions.contains(position)) {
      return;
    }

    // Must pick the same side that onDraw paints: top for horizontal dividers, right under RTL,
    // otherwise left. The other edges keep whatever super set.
    if (getAxis(parent) == RecyclerView.HORIZONTAL) {
      outRect.top = style.getSpacing();
    } else if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
      outRect.right = style.getSpacing();
    } else {
      outRect.left = style.getSpacing();
    }
  }

  private int getAxis(RecyclerView parent) {
    if (parent.getLayoutManager() instanceof LinearLayoutManager) {
      // Only the orientation of a LinearLayoutManager, or a subclass of it, is read; any other
      // layout manager falls back to the style's default axis.
      return perpendicularAxis(((LinearLayoutManager)parent.getLayoutManager()).getOrientation());
    } else {
      return style.getDefaultAxis();
    }
  }

  private int perpendicularAxis(int axis) {
    return axis == RecyclerView.VERTICAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL;
  }
}
