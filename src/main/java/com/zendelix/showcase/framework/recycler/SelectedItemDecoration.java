/*
 * Paints a coloured vertical bar beside the child at one chosen adapter position, drawn in onDraw
 * before the children themselves. The caller sets that position and can switch drawing off;
 * nothing is drawn while disabled or while the position is NO_POSITION.
 */
package com.zendelix.showcase.framework.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendelix.framework.util.DisplayUtils;
import com.zendelix.julianalps.R;

public class SelectedItemDecoration extends RecyclerView.ItemDecoration {

  private final Paint paint;
  private int selectedPosition = RecyclerView.NO_POSITION;
  private final int barWidth;
  private boolean enabled;

  public SelectedItemDecoration(Context context) {
    paint = new Paint();
    paint.setColor(ContextCompat.getColor(context, R.color.customer_colors__group_b));
    barWidth = DisplayUtils.dpToPx(context, 5f);
    enabled = true;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    if (!enabled || selectedPosition == RecyclerView.NO_POSITION) {
      return;
    }
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);

      // Checks each attached child, so the bar only appears while the selected item is laid out.
      int position = parent.getChildAdapterPosition(child);
      if (position == selectedPosition) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
        // The bar spans the child's height minus its vertical padding and margins.
        int top = child.getTop() + child.getPaddingTop() + layoutParams.topMargin;
        int height = child.getHeight() - child.getPaddingTop() - child.getPaddingBottom() -
          layoutParams.topMargin - layoutParams.bottomMargin;
        // The bar lies one bar width in from the RecyclerView's left edge: with a 10px bar it
        // covers x 10 to 20.
        c.drawRect(barWidth, top, barWidth * 2, top + height, paint);
      }
    }
  }
}
