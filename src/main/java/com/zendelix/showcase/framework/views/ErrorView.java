/*
 * A vertical, centred row with a fixed error text and a reload button; the button forwards clicks
 * to an optional ReloadListener.
 */
package com.zendelix.showcase.framework.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelix.framework.util.DisplayUtils;
import com.zendelix.julianalps.R;

/**
 * A list row telling that loading failed, with a button to reload.
 */
public class ErrorView extends LinearLayout {

    public interface ReloadListener {
        void onReloadClicked();
    }

    private ReloadListener listener;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TextView message = new TextView(context);
        message.setText(R.string.list_error);
        addView(message);
        Button reload = new Button(context);
        reload.setText(R.string.list_reload);
        // The listener is read at click time, so setListener may come after construction; with
        // none set, a click does nothing.
        reload.setOnClickListener(view -> {
            if (listener != null) {
                listener.onReloadClicked();
            }
        });
        addView(reload);
        // Starts with the roomy 16 dp padding until a caller asks for compact.
        setCompact(false);
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    public void setCompact(boolean compact) {
        // The same padding goes on all four sides, 4 dp when compact and 16 dp otherwise,
        // converted to pixels for the screen's density.
        int padding = DisplayUtils.dpToPx(getContext(), compact ? 4f : 16f);
        setPadding(padding, padding, padding, padding);
    }
}
