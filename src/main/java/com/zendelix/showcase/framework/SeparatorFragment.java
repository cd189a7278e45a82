/*
 * Builds a separator view in code from a SeparatorConfig. newInstance copies the config's pixel
 * sizes into the fragment's arguments, and onCreateView reads them back. The values therefore
 * survive when the fragment is recreated from its arguments.
 */
package com.zendelix.showcase.framework;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendelix.framework.util.DisplayUtils;

/**
 * A horizontal separator between the fragments of a stacked container: a gap of the configured
 * height with a thin line across its middle when enabled.
 */
public class SeparatorFragment extends Fragment {
    public static Fragment newInstance(SeparatorConfig config) {
        Bundle args = new Bundle();
        args.putInt("height", config.height);
        args.putBoolean("enabled", config.enabled);
        args.putInt("padding", config.padding);
        args.putInt("margin", config.margin);
        SeparatorFragment fragment = new SeparatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was given no arguments, as happens when it is
        // not made by newInstance.
        Bundle args = requireArguments();
        FrameLayout separator = new FrameLayout(requireContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, args.getInt("height"));
        // The margin spaces the whole separator from the container's sides, while the padding
        // below insets the line inside it.
        params.leftMargin = params.rightMargin = args.getInt("margin");
        separator.setLayoutParams(params);
        separator.setPadding(args.getInt("padding"), 0, args.getInt("padding"), 0);

        View line = new View(requireContext());
        line.setBackgroundColor(Color.LTGRAY);
        // When the separator is disabled, the line is GONE but the gap keeps its configured
        // height.
        line.setVisibility(args.getBoolean("enabled") ? View.VISIBLE : View.GONE);
        // Draws a 1 dp line that stays at least one pixel thick even where the conversion rounds
        // to zero.
        int thickness = Math.max(1, DisplayUtils.dpToPx(requireContext(), 1));
        separator.addView(line, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thickness, Gravity.CENTER_VERTICAL));
        return separator;
    }
}
