/*
 * Draws RangeBarThumb into a 100x100 bitmap and checks its hit area, its colour when pressed and
 * released, and the icon or label it paints on its circle.
 */
package com.zendelix.framework.views.rangebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** At mdpi (1 dp = 1 px) a thumb of radius r sits at x = r; its touch slop is max(24, r). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RangeBarThumbTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap draw(RangeBarThumb thumb) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        thumb.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void hitTestPressAndRelease() {
        RangeBarThumb thumb = new RangeBarThumb(context, 50f, Color.BLUE, Color.RED, 10f, null, null, 0);
        // Radius 10 puts the centre at (10, 50) with a slop of max(24, 10) = 24. (34, 26) still
        // hits although it is about 34 px away diagonally, so the area reaches ±24 on both axes at
        // once rather than forming a circle.
        assertTrue(thumb.hitTest(10 + 24, 50 - 24));
        assertFalse(thumb.hitTest(10 + 25, 50));
        assertFalse(thumb.hitTest(10, 50 + 25));
        // The hit area moves with the centre: x = 36 is within 24 of 60, while the old centre is
        // now 50 away.
        thumb.setCenterX(60f);
        assertTrue(thumb.hitTest(60 - 24, 50));
        assertFalse(thumb.hitTest(10, 50));

        assertEquals(Color.BLUE, draw(thumb).getPixel(60, 50));
        thumb.press();
        assertTrue(thumb.isPressed());
        assertEquals(Color.RED, draw(thumb).getPixel(60, 50));
        thumb.release();
        assertFalse(thumb.isPressed());
        assertEquals(Color.BLUE, draw(thumb).getPixel(60, 50));
    }

    @Test
    public void drawsAnIconOrALabelOnTheCircle() {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.GREEN);
        // the icon is scaled to 1.5 radius (30 px) and centred
        Bitmap drawn = draw(new RangeBarThumb(context, 50f, Color.BLUE, Color.RED, 20f, icon, "9", Color.WHITE));
        // Radius 20 centres the circle at (20, 50), and the icon covers x 5 to 35 and y 35 to 65.
        // So (34, 64) is still green, (37, 50) is the blue ring beyond the icon, and (50, 50) lies
        // outside the circle.
        assertEquals(Color.GREEN, drawn.getPixel(20, 50));
        assertEquals(Color.GREEN, drawn.getPixel(34, 64));
        assertEquals(Color.BLUE, drawn.getPixel(37, 50));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 50));

        drawn = draw(new RangeBarThumb(context, 50f, Color.BLUE, Color.RED, 20f, null, "88", Color.WHITE));
        int white = 0;
        // Counts white pixels over the circle's 40x40 bounding box. (20, 33) lies 17 px above the
        // centre, inside the circle but clear of the label.
        for (int x = 0; x < 40; x++) {
            for (int y = 30; y < 70; y++) {
                white += drawn.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue("label pixels " + white, white > 10);
        assertEquals(Color.BLUE, drawn.getPixel(20, 33));
    }
}
