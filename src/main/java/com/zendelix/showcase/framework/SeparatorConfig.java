package com.zendelix.showcase.framework;

import android.content.Context;

import com.zendelix.framework.util.DisplayUtils;

/**
 * How a {@link SeparatorFragment} looks, in pixels: its height, the outer margin at its sides, the
 * inset of its line from the sides, and whether the line is drawn.
 */
public class SeparatorConfig {
    /**
     * Package-private so that SeparatorFragment.newInstance can copy them into its arguments.
     */
    final int height;
    final boolean enabled;
    final int padding;
    final int margin;

    /**
     * Only the builder creates configs, so the sizes here are always pixels.
     */
    private SeparatorConfig(int height, boolean enabled, int padding, int margin) {
        this.height = height;
        this.enabled = enabled;
        this.padding = padding;
        this.margin = margin;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Sizes are given in dp. */
    public static class Builder {
        /**
         * Unset sizes stay 0 and an unset flag stays false.
         */
        private int height;
        private boolean enabled;
        private int padding;
        private int margin;

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder padding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        /** The config with the sizes in the context's pixels. */
        public SeparatorConfig build(Context context) {
            // Each size is converted once with this context's density; the config holds only
            // pixels.
            return new SeparatorConfig(DisplayUtils.dpToPx(context, height), enabled,
                DisplayUtils.dpToPx(context, padding), DisplayUtils.dpToPx(context, margin));
        }
    }
}
