package com.zendelix.showcase.framework;

/**
 * How a divider looks: its colour, the gap it sits in, the line's thickness, its inset from the
 * child's edges, and the axis used where the layout manager gives none (all sizes in pixels).
 */
public class DecorationStyle {
    private final int color;
    private final int spacing;
    private final int thickness;
    private final int inset;
    private final int defaultAxis;
    private final boolean enabled;

    /**
     * Values are stored as given, in pixels. defaultAxis applies only when the layout manager
     * supplies no axis.
     */
    public DecorationStyle(int color, int spacing, int thickness, int inset, int defaultAxis, boolean enabled) {
        this.color = color;
        this.spacing = spacing;
        this.thickness = thickness;
        this.inset = inset;
        this.defaultAxis = defaultAxis;
        this.enabled = enabled;
    }

    public int getColor() {
        return color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The gap reserved between children; the line of getThickness is drawn within it.
     */
    public int getSpacing() {
        return spacing;
    }

    public int getThickness() {
        return thickness;
    }

    public int getInset() {
        return inset;
    }

    public int getDefaultAxis() {
        return defaultAxis;
    }
}
