/*
 * Overlays a row of page dots on a horizontally paged RecyclerView, drawn on a coloured bar along
 * its bottom edge. getItemOffsets reserves bottomOffset pixels under every child for that bar.
 * onDrawOver, which runs after the children are drawn, paints the bar, one inactive dot per page
 * and an active indicator on top. The active indicator follows the first visible child: while that
 * child is partly scrolled out, the indicator stretches into a rounded pill and slides toward the
 * next dot. When the is_right_to_left resource is true, the row starts at a right-hand point and
 * runs leftwards.
 */
package com.zendelix.showcase.framework.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendelix.framework.util.DisplayUtils;
import com.zendelix.julianalps.R;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {

  private final Interpolator interpolator;
  /**
   * Reused on every draw of the stretched indicator rather than allocated per frame.
   */
  private final RectF indicatorRect;
  private final Paint paint;
  private final float dotWidth;
  private final float dotRadius;
  private final float dotSpacing;
  private final int barColor;
  private final int activeDotColor;
  private final int inactiveDotColor;
  private final int bottomOffset;
  private final boolean rtl;

  /**
   * Passes -1 for both the bar colour and the bottom offset, which the main constructor replaces
   * with the theme background and 32dp.
   */
  public PageIndicatorDecoration(Context context, int activeDotColor, int inactiveDotColor) {
    this(context, -1, activeDotColor, inactiveDotColor, -1);
  }

  /**
   * All three colour arguments are colour resource ids, turned into colour ints with
   * ContextCompat.getColor. A value of -1 selects the default bar colour or the default bottom
   * offset.
   */
  public PageIndicatorDecoration(Context context, int barColor, int activeDotColor, int inactiveDotColor, int bottomOffset) {
    interpolator = new AccelerateDecelerateInterpolator();
    indicatorRect = new RectF();
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setAntiAlias(true);
    dotRadius = DisplayUtils.dpToPx(context, 4f);
    this.bottomOffset = bottomOffset == -1 ? DisplayUtils.dpToPx(context, 32f) : bottomOffset;
    // Each slot is 16dp wide and the dot radius is 4dp, so a dot centred two radii into its slot
    // sits in the slot's middle.
    dotWidth = DisplayUtils.dpToPxFloat(context, 16f);
    dotSpacing = DisplayUtils.dpToPx(context, 4f);

    rtl = context.getResources().getBoolean(R.bool.is_right_to_left);

    if (barColor == -1) {
      TypedValue typedValue = new TypedValue();
      // Uses the theme's colorBackground resource id when it resolves, otherwise R.color.oa_white;
      // the id is converted to a colour below.
      if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true)) {
        barColor = typedValue.resourceId;
      } else {
        barColor = R.color.oa_white;
      }
    }

    this.barColor = ContextCompat.getColor(context, barColor);
    this.activeDotColor = ContextCompat.getColor(context, activeDotColor);
    this.inactiveDotColor = ContextCompat.getColor(context, inactiveDotColor);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);
    if (parent.getAdapter() == null) {
      return;
    }
    int itemCount = parent.getAdapter().getItemCount();
    if (parent.getAdapter() instanceof PagingAdapter) {
      // paging adapters have an item that has no views and should be ignored
      itemCount--;
    }

    // center horizontally, calculate width and subtract half from center
    float totalLength = dotWidth * itemCount + Math.max(0, itemCount - 1) * dotSpacing;
    // Example: 3 dots of 48px with 12px spacing span 168px. On a 1080px view the row starts at
    // 456, or under RTL at 624, and runs leftwards from there.
    float indicatorLeft = (parent.getWidth() - totalLength) / 2f;
    if (rtl) {
      indicatorLeft = parent.getWidth() - indicatorLeft;
    }
    // Dots are centred vertically in the bar, half the bar's height above the bottom edge.
    float indicatorPosY = parent.getHeight() - bottomOffset / 2f;

    // A single page, or none, gets no bar and no dots.
    if (itemCount <= 1) {
      return;
    }

    paint.setColor(barColor);
    canvas.drawRect(0, parent.getHeight() - bottomOffset, canvas.getWidth(), parent.getHeight(), paint);

    drawInactiveDots(canvas, indicatorLeft, indicatorPosY, itemCount);

    // Requires a LinearLayoutManager; any other layout manager fails this cast.
    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
    int activePosition = layoutManager.findFirstVisibleItemPosition();
    if (activePosition == RecyclerView.NO_POSITION) {
      return;
    }

    // The first visible child's left edge goes negative as it scrolls out. A left of -270 on a
    // 1080px-wide child gives 0.25 before the accelerate-decelerate easing is applied.
    View activeChild = layoutManager.findViewByPosition(activePosition);
    int left = activeChild.getLeft();
    int width = activeChild.getWidth();

    // progress between 0 and 1, 0 = start, 1 = end
    float progress = interpolator.getInterpolation((float) (left * -1) / width);

    drawActiveDot(canvas, indicatorLeft, indicatorPosY, activePosition, progress);
  }

  private void drawInactiveDots(Canvas canvas, float left, float top, int itemCount) {
    paint.setColor(inactiveDotColor);

    // width of item indicator including spacing
    float itemWidth = dotWidth + dotSpacing;
    float start = left;

    for (int i = 0; i < itemCount; i++) {
      // draw a dot for every item
      float childLeft = rtl ? start - dotRadius * 2f : start + dotRadius * 2f;
      canvas.drawCircle(childLeft, top, dotRadius, paint);
      // Steps one slot, the dot width plus spacing, per page; under RTL the steps go leftwards.
      start += (rtl ? -1 : 1) * itemWidth;
    }
  }

  private void drawActiveDot(Canvas canvas, float left, float top, int position, float progress) {
    paint.setColor(activeDotColor);

    // width of item indicator including spacing
    float itemWidth = (dotWidth + dotSpacing);
    // Distance from the row start to the active page's slot: position 2 with 60px slots puts it
    // 120px in.
    float dotDistance = position * itemWidth;
    float start = left;

    float offset = rtl ? start - dotDistance : start + dotDistance;

    // Progress is exactly 0 only when the child is aligned; any scroll takes the pill branch.
    if (progress == 0f) {
      // no swipe, draw a normal indicator
      canvas.drawCircle(offset + (rtl ? - dotRadius * 2f : dotRadius * 2f), top, dotRadius, paint);
    } else {
      // The extra length rises from 0 to half a slot at progress 0.5, then falls back to 0, so the
      // pill stretches and then contracts. Example: 60px slots, radius 12 and progress 0.5 give a
      // left edge at offset + 42 and a right edge at offset + 96.
      float distanceDot = (progress >= 0.5f ? (1f - progress) : progress);

      if (rtl) {
        indicatorRect.right = offset - dotRadius - (progress * itemWidth);
        indicatorRect.left = indicatorRect.right - (dotRadius * 2f);
        indicatorRect.left -= distanceDot * itemWidth;
      } else {
        indicatorRect.left = offset + dotRadius + (progress * itemWidth);
        indicatorRect.right = indicatorRect.left + (dotRadius * 2f);
        indicatorRect.right += distanceDot * itemWidth;
      }
      // A height of two radii with a corner radius equal to the dot radius gives the pill round
      // ends.
      indicatorRect.top = top - dotRadius;
      indicatorRect.bottom = indicatorRect.top + (dotRadius * 2f);

      // draw the rounded line
      canvas.drawRoundRect(indicatorRect, dotRadius, dotRadius, paint);
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Applies to every child regardless of position and overwrites whatever bottom offset super
    // set.
    super.getItemOffsets(outRect, view, parent, state);

    // space at the bottom for the indicator
    outRect.bottom = bottomOffset;
  }
}
