/*
 * Builds a footer of three stacked children (progress bar, message and reload button) and shows or
 * hides each one according to a LoadingState. Callers set the text and the click listener
 * separately and switch states through setState.
 */
package com.zendelix.showcase.framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendelix.julianalps.R;

/**
 * The last row of a paged list: a progress bar while loading, a reload button after an error,
 * and a message in the states that have one.
 */
public class LoadingStateView extends LinearLayout {

    public enum LoadingState {
        /**
         * Each state combines busy, error or idle with whether a message is shown; the _MESSAGE
         * variants add the text line.
         */
        IDLE, BUSY, BUSY_MESSAGE, ERRONEOUS, ERRONEOUS_MESSAGE, IDLE_MESSAGE;

        public boolean isBusy() {
            return this == BUSY || this == BUSY_MESSAGE;
        }

        /** Only an idle list asks for more by itself; after an error the user reloads. */
        public boolean canLoadMore() {
            return this == IDLE || this == IDLE_MESSAGE;
        }

        boolean hasMessage() {
            return this == BUSY_MESSAGE || this == ERRONEOUS_MESSAGE || this == IDLE_MESSAGE;
        }

        boolean isErroneous() {
            return this == ERRONEOUS || this == ERRONEOUS_MESSAGE;
        }
    }

    private final ProgressBar progress;
    private final TextView message;
    private final Button reload;
    private LoadingState state;

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        progress = new ProgressBar(context);
        addView(progress);
        message = new TextView(context);
        addView(message);
        reload = new Button(context);
        reload.setText(R.string.list_reload);
        addView(reload);
        // IDLE hides all three children, so a new view shows nothing until a caller sets another
        // state.
        setState(LoadingState.IDLE);
    }

    /**
     * The text is kept even while hidden and appears once a _MESSAGE state is set.
     */
    public void setMessage(String text) {
        message.setText(text);
    }

    public void setOnReloadClickListener(View.OnClickListener listener) {
        reload.setOnClickListener(listener);
    }

    /**
     * Each child's visibility follows one predicate. For example, ERRONEOUS_MESSAGE shows the
     * message and the reload button and hides the progress bar, while BUSY shows only the progress
     * bar.
     */
    public void setState(LoadingState state) {
        this.state = state;
        progress.setVisibility(state.isBusy() ? VISIBLE : GONE);
        message.setVisibility(state.hasMessage() ? VISIBLE : GONE);
        reload.setVisibility(state.isErroneous() ? VISIBLE : GONE);
    }

    public LoadingState getState() {
        return state;
    }
}
