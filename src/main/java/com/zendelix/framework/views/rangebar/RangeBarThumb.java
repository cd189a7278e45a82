/*
 * Represents one draggable thumb of a range bar: a circle on a fixed horizontal line whose x
 * position the caller sets, with a pressed flag that picks between two paints. hitTest checks
 * touches against a square around the center. draw paints the circle, then a scaled icon, or if
 * there is no icon, a label sized to fit the radius.
 */
package com.zendelix.framework.views.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.zendelix.framework.util.DisplayUtils;

class RangeBarThumb {

    private boolean pressed = false;
    private final float initialPosition;
    private final float baseRadius;
    private float radius;
    private float centerX;
    private final float centerY;
    private final float touchSlop;
    private Bitmap icon;
    private String label;
    private Paint normalPaint;
    private Paint pressedPaint;
    private Paint labelPaint;
    private Rect labelBounds;

    /**
     * A radius or color of -1 selects the default (14 dp, or the fixed fallback color), while
     * textColor uses 0 for its default. The radius argument is in dp and is converted to pixels
     * here.
     */
    RangeBarThumb(Context context, float centerY, int color, int pressedColor, float radius, Bitmap icon, String label, int textColor) {
        float minTouchSlop = 24f;
        this.radius = DisplayUtils.dpToPx(context, radius == -1 ? 14f : radius);
        this.normalPaint = new Paint();
        if (color == -1) {
            this.normalPaint.setColor(-13388315);
        } else {
            this.normalPaint.setColor(color);
        }
        this.normalPaint.setAntiAlias(true);
        this.pressedPaint = new Paint();
        if (pressedColor == -1) {
            this.pressedPaint.setColor(-13388315);
        } else {
            this.pressedPaint.setColor(pressedColor);
        }
        this.pressedPaint.setAntiAlias(true);
        this.baseRadius = this.radius;
        this.initialPosition = this.baseRadius;
        // Uses the raw dp radius, not the converted one, so the touch area is at least 24 dp: a
        // radius of 30 gives 30 dp, and -1 gives 24 dp.
        this.touchSlop = DisplayUtils.dpToPx(context, (int) Math.max(minTouchSlop, radius));
        this.centerX = this.initialPosition;
        this.centerY = centerY;
        this.icon = icon;
        this.label = label;
        if (label != null) {
            this.labelPaint = new Paint();
            this.labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            if (textColor == 0) {
                this.labelPaint.setColor(-13388315);
            } else {
                this.labelPaint.setColor(textColor);
            }
            this.labelPaint.setTextAlign(Paint.Align.CENTER);
            this.labelPaint.setAntiAlias(true);
        }
    }

    float getBaseRadius() {
        return this.baseRadius;
    }

    void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    float getCenterX() {
        return this.centerX;
    }

    boolean isPressed() {
        return this.pressed;
    }

    void press() {
        this.pressed = true;
    }

    void release() {
        this.pressed = false;
    }

    /**
     * The hit area is a square of half-width touchSlop around the center, so touches in its
     * corners, outside the circle, still count.
     */
    boolean hitTest(float x, float y) {
        return Math.abs(x - this.centerX) <= this.touchSlop && Math.abs(y - this.centerY) <= this.touchSlop;
    }

    void draw(Canvas canvas) {
        if (this.pressed) {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.pressedPaint);
        } else {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.normalPaint);
        }
        if (this.icon != null) {
            Bitmap scaledIcon = Bitmap.createScaledBitmap(this.icon, (int) (1.5d * this.radius), (int) (1.5d * this.radius), false);
            canvas.drawBitmap(scaledIcon, this.centerX - (scaledIcon.getWidth() / 2), this.centerY - (scaledIcon.getHeight() / 2), null);
        } else if (this.label != null) {
            // The label size is fitted once, on the first draw, and then reused together with the
            // cached bounds.
            if (this.labelBounds == null) {
                fitTextSize(this.labelPaint, this.label, this.radius);
                // fitTextSize stops at the first size whose text width reaches the radius, so one
                // step smaller keeps the label just under it; if size 12 first reaches it, 11 is
                // used.
                this.labelPaint.setTextSize(this.labelPaint.getTextSize() - 1.0f);
                this.labelPaint.getTextBounds(this.label, 0, this.label.length(), this.labelBounds = new Rect());
            }
            // Text is drawn on its baseline, so half the text height is added to center it
            // vertically on the thumb.
            canvas.drawText(this.label, this.centerX, this.centerY + (this.labelBounds.height() / 2), this.labelPaint);
        }
    }

    /**
     * Tries sizes 1, 2, 3 and so on, returns the first whose measured width reaches maxWidth, and
     * leaves the paint set to that size.
     */
    private int fitTextSize(Paint paint, String text, float maxWidth) {
        int textSize = 0;
        do {
            textSize++;
            paint.setTextSize(textSize);
        } while (paint.measureText(text) < maxWidth);
        return textSize;
    }
}
