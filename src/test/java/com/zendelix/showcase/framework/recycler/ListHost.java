/*
 * Builds the fixture the recycler tests share: a FragmentActivity driven through setup with a Host
 * fragment added to it, and a RecyclerView with a LinearLayoutManager as its content view. A test
 * sets an adapter on list and then calls layout. layout drains the main looper and forces a
 * measure and layout pass, so RecyclerView binds the rows that fit. row(position) then returns the
 * bound item view. Words and Rows are minimal adapters whose rows come from the static row
 * factory.
 */
package com.zendelix.showcase.framework.recycler;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendelix.showcase.framework.BaseFragment;

import org.robolectric.Robolectric;

import java.time.Duration;

/** A 400x800 RecyclerView in a started activity that also holds a BaseFragment. */
public final class ListHost {
    /**
     * Counts onCreateView calls, so a test can read views before and after an action to see
     * whether that action made the fragment create its view again.
     */
    public static final class Host extends BaseFragment {
        /**
         * Package-private so tests read it directly; only ever incremented, never reset.
         */
        int views;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            views++;
            // The fragment is added without a container, so it has no place in the layout and
            // returning null leaves it without a view.
            return null;
        }
    }

    /** A paged list of words, one 30 px row each. */
    static final class Words extends PagingAdapter<String> {
        /**
         * The fragment goes to PagingAdapter; PagingAdapterTest shows the error row's reload
         * button acting on it.
         */
        Words(BaseFragment fragment) {
            super(fragment);
        }

        @Override
        public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass around the plain TextView
            // row.
            return new RecyclerView.ViewHolder(row(parent.getContext())) { };
        }

        @Override
        public void bindContent(String content, RecyclerView.ViewHolder vh) {
            ((TextView) vh.itemView).setText(content);
        }

        @Override
        public int getContentType(String content) {
            // Every word shares content type 0, which keeps content rows apart from the negative
            // types PagingAdapterTest sees for ad, error and loading rows.
            return 0;
        }
    }

    /** count plain 30 px rows. */
    static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Fixed when the adapter is built; nothing here reports a change to it.
         */
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(row(parent.getContext())) { };
        }

        /**
         * Rows stay blank; only their count and 30 px height matter.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    final FragmentActivity activity;
    final Host fragment = new Host();
    final RecyclerView list;

    ListHost(int orientation) {
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // below can run at once.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before the constructor returns; "host" is only a tag,
        // since no container id is given.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        list = new RecyclerView(activity);
        // The caller picks RecyclerView.VERTICAL or HORIZONTAL; reverseLayout false puts position
        // 0 at the top or left.
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        activity.setContentView(list);
    }

    /**
     * Static so adapters built outside a ListHost, such as the selectable test's Picks, can make
     * the same rows. At 30 px high in an 800 px list, rows 0 to 26 get laid out: 26 × 30 = 780,
     * and the row at index 26 starts at 780 and is cut off.
     */
    static TextView row(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
        return view;
    }

    /** Runs what the main looper holds for the next ms and lays the list out again. */
    void layout(long ms) {
        // idleFor moves the paused main looper's clock forward by ms and runs every task due by
        // then, so delayed adapter work lands before the layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Exact specs plus a direct layout call make RecyclerView bind its visible children now,
        // without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so callers
     * run layout first and get null for rows past the 800 px.
     */
    View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
