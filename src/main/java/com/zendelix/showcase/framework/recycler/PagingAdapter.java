/*
 * Wraps a list of content items for a RecyclerView and interleaves extra rows: an ad row every
 * adInterval items, an error row every footerInterval items, and one loading row at the very end.
 * setItems rebuilds that entry list and reports the change through DiffUtil. When the loading row
 * is bound, onBindViewHolder checks whether the LoadMoreListener has more and the maxItems limit
 * allows it; if so, it marks the state busy and asks for the next page after a short delay. The
 * loading state decides how the loading row looks, and each change to it posts a refresh of that
 * row to the main thread. Subclasses supply the content view holders, the binding and the view
 * types.
 */
package com.zendelix.showcase.framework.recycler;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zendelix.julianalps.R;
import com.zendelix.showcase.config.AppConfig;
import com.zendelix.showcase.OAApplication;
import com.zendelix.showcase.framework.AdManager;
import com.zendelix.showcase.framework.AppLog;
import com.zendelix.showcase.framework.BaseFragment;
import com.zendelix.showcase.framework.navigation.Navigator;
import com.zendelix.showcase.framework.views.AdMobView;
import com.zendelix.showcase.framework.views.ErrorView;
import com.zendelix.showcase.framework.views.LoadingStateView;
import com.zendelix.showcase.framework.views.LoadingStateView.LoadingState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Adapter for pages of items where the next page will be requested when scrolling to the bottom
 * of the list.
 */
public abstract class PagingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ErrorView.ReloadListener {

  /**
   * Fragment passed to Navigator.reload when an error row's reload is clicked; its context also
   * supplies the app config.
   */
  private BaseFragment fragment;

  private ContentsComparator<T> contentsComparator;

  /**
   * One row of the list. Content rows carry a T and the subclass's view type; ad, error and
   * loading rows carry null content and a negative built-in type.
   */
  private class Entry {
    private final T content;

    private final int type;

    private Entry(T content, int type) {
      this.content = content;
      this.type = type;
    }

    /**
     * Rows are equal when both type and content are equal, so any two ad rows, error rows or
     * loading rows compare equal. DiffUtil relies on this to match rows between the old and new
     * lists.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      try {
        Entry entry = (Entry)o;
        if (type != entry.type) {
          return false;
        }
        return Objects.equals(content, entry.content);
      } catch (ClassCastException e) {
        AppLog.warn(getClass().getName(), "Failed casting.");
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Combines the same two fields as equals, keeping hash codes consistent with it.
      int result = (content != null ? content.hashCode() : 0);
      result = 31 * result + type;
      return result;
    }

  }

  private class ErrorItem extends Entry {
    private ErrorItem() {
      super(null, ERROR_TYPE);
    }
  }

  private class AdItem extends Entry {
    private AdItem() {
      super(null, AD_TYPE);
    }
  }

  private class LoadingItem extends Entry {
    private LoadingItem() {
      super(null, LOADING_TYPE);
    }
  }

  /**
   * Lets a subclass tell DiffUtil whether a matched content item has changed, a finer check than
   * equals.
   */
  public interface ContentsComparator<T> {

    boolean areContentsEqual(T old, T current);

  }

  // Item type definitions. This must not be in conflict with the values implemented in subclasses.
  private static final int ERROR_TYPE = -3;
  /**
   * onCreateViewHolder tests these values before delegating, so a subclass type with one of these
   * values would get a built-in holder.
   */
  private static final int AD_TYPE = -2;
  private static final int LOADING_TYPE = -1;

  /**
   * Main-thread handler used to defer row refreshes and load-more calls until after the current
   * binding pass.
   */
  private Handler handler;

  private LoadingStateView.LoadingState loadingState;
  private LoadMoreListener loadMoreListener;
  /**
   * Never empty and always ends with a loading entry, because every method that replaces the list
   * appends one last.
   */
  private List<Entry> items;
  private String emptyMessage;
  private boolean adsDisabled;
  private boolean compactAds;
  private int footerInterval;
  private int adInterval;
  /**
   * Counts every ad bind over the adapter's lifetime and is never reset; each bind passes the next
   * number to the ad view.
   */
  private int adBindCount = 0;

  /**
   * A negative value means no limit on content items.
   */
  private int maxItems;

  protected PagingAdapter(BaseFragment fragment) {
    this.fragment = fragment;
    // The list starts with only the loading row; setting IDLE posts a refresh of that row.
    handler = new Handler(Looper.getMainLooper());
    items = new ArrayList<>();
    items.add(new LoadingItem());
    setLoadingState(LoadingState.IDLE);

    AppConfig appConfig = OAApplication.getAppConfig(fragment.requireContext());
    // A null config leaves ads enabled.
    adsDisabled = appConfig != null && appConfig.isAdFree();
    compactAds = false;

    resetAdInterval();
    resetFooterInterval();

    maxItems = -1;
  }

  /**
   * Sets the footer interval.
   *
   * Every X entries a footer is shown, the interval can be reset by {@link #resetFooterInterval()}.
   *
   * @param footerInterval Interval after which an error view is shown in the list.
   */
  public void setFooterInterval(int footerInterval) {
    this.footerInterval = footerInterval;
  }

  /**
   * Removes the footer from the list.
   */
  public void resetFooterInterval() {
    // Any value of 0 or less disables footers, because setItems only inserts them for a positive
    // interval. Like the ad interval, a change only shows on the next setItems.
    this.footerInterval = -1;
  }

  /**
   * Sets the advertising interval.
   *
   * Every X entries a ad is shown, the interval can be reset by {@link #resetAdInterval()}.
   *
   * @param adInterval Interval after which an advertising banner is shown in the list.
   */
  public void setAdInterval(int adInterval) {
    this.adInterval = adInterval;
  }

  /**
   * Removes the advertising interval from the list.
   */
  public void resetAdInterval() {
    this.adInterval = -1;
  }

  /**
   * Sets whether the banner should be shown in compact mode.
   *
   * @param compactAds flag, whether to set the ads compact or not.
   */
  public void setCompactAds(boolean compactAds) {
    if (compactAds != this.compactAds) {
      this.compactAds = compactAds;
      // Triggers a full rebind. Padding and the compact flag are read only when ad and error
      // holders are created.
      notifyDataSetChanged();
    }
  }

  /**
   * Sets the maximum number of items to be loaded from outside.
   *
   * @param maxItems max number of items.
   */
  public void setMaxItems(int maxItems) {
    this.maxItems = maxItems;
    // Re-applies the limit to the content currently held, so items dropped by an earlier, smaller
    // limit are not brought back.
    setItems(getItems());
  }

  protected void setContentsComparator(ContentsComparator<T> contentsComparator) {
    this.contentsComparator = contentsComparator;
  }

  public void setItems(List<T> items) {
    if (maxItems >= 0 && items != null) {
      // Copies the truncated view into a new list; a limit of 0 empties it, which leads into the
      // branch below.
      items = new ArrayList<>(items.subList(0, Math.min(maxItems, items.size())));
    }
    if (items == null || items.isEmpty()) {
      this.items.clear();
      // A null or empty list leaves only a fresh loading row and skips diffing.
      this.items.add(new LoadingItem());
      notifyDataSetChanged();
      return;
    }

    final List<Entry> oldItems = this.items;
    this.items = new ArrayList<>();
    int number = 0;

    // A list shorter than the ad interval gets its ad after the last item; a later, longer list
    // gets the configured interval again.
    int adInterval = this.adInterval;
    // Example: an interval of 10 with 4 items becomes 4, so one ad follows the fourth item.
    if (items.size() != 0 && adInterval > items.size()) {
      adInterval = items.size();
    }

    // Example: ad interval 3, footer interval 5 and 7 items give C1 C2 C3 ad C4 C5 error C6 ad C7
    // loading. When both intervals hit on the same count, the ad comes first.
    for (T content : items) {
      this.items.add(new Entry(content, getContentType(content)));
      number++;
      if (adInterval > 0 && number % adInterval == 0) {
        this.items.add(new AdItem());
      }
      if (footerInterval > 0 && number % footerInterval == 0) {
        this.items.add(new ErrorItem());
      }
    }

    // Keep the trailing loading item of the old list at the end
    this.items.add(oldItems.get(oldItems.size() - 1));

    if (oldItems.size() == 1) {
      // The last item is still the empty view, skip comparing and just complete setting the contents
      notifyDataSetChanged();
    } else {
      // Computes the diff on the calling thread, then sends the resulting inserts, removals, moves
      // and changes to this adapter.
      DiffUtil.calculateDiff(new DiffUtil.Callback() {

        @Override
        public int getOldListSize() {
          return oldItems.size();
        }

        @Override
        public int getNewListSize() {
          return PagingAdapter.this.items.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
          // Uses Entry.equals, so content rows match by equals of T and built-in rows match any
          // row of the same kind.
          return oldItems.get(oldItemPosition).equals(PagingAdapter.this.items.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
          // If a ContentsComparator is set, compare the contents, else fall back to the item comparison.
          if (contentsComparator != null) {

            Entry oldItem = oldItems.get(oldItemPosition);
            Entry newItem = PagingAdapter.this.items.get(newItemPosition);

            // Built-in rows have null content and fall through to the equality check.
            if (oldItem != null && newItem != null && oldItem.content != null && newItem.content != null) {
              return contentsComparator.areContentsEqual(oldItem.content, newItem.content);
            }
          }
          return areItemsTheSame(oldItemPosition, newItemPosition);
        }

      }).dispatchUpdatesTo(this);
    }
  }

  /**
   * Clears the list and replaces all entries with a loading/empty entry.
   */
  public void clearItems() {
    // The loading row is replaced by a new one but not reported; the adapter treats it as the old
    // last row, now at index 0.
    int end = items.size() - 1;
    items.clear();
    items.add(new LoadingItem());
    // Notifies the removal of the old size minus one items from 0.
    notifyItemRangeRemoved(0, end);
  }

  public List<T> getItems() {
    List<T> result = new ArrayList<>();
    for (Entry entry : items) {
      // Built-in rows are skipped here, and so would be any null element passed to setItems.
      if (entry.content != null) {
        result.add(entry.content);
      }
    }
    return result;
  }

  public int getDataCount() {
    int result = 0;
    for (Entry entry : items) {
      if (entry.content != null) {
        result++;
      }
    }
    return result;
  }

  /**
   * Takes an adapter position, not a data index: ad, error and loading rows and out-of-range
   * positions return null.
   */
  public T getItem(int position) {
    if (position < items.size() && position >= 0) {
      return items.get(position).content;
    }
    return null;
  }

  /**
   * Returns the adapter position of the first matching content row, which counts any ad and error
   * rows before it, or -1 when nothing matches.
   */
  public int indexOf(Matcher<T> matcher) {
    for (int i = 0; i < items.size(); i++) {
      Entry entry = items.get(i);
      if (entry.content != null && matcher.matches(entry.content)) {
        return i;
      }
    }
    return -1;
  }

  public boolean hasItems() {
    return getDataCount() > 0;
  }

  public boolean isLoading() {
    return loadingState.isBusy();
  }

  public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

  public abstract void bindContent(T content, RecyclerView.ViewHolder vh);

  public abstract int getContentType(T content);

  public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Loading, ad and error types are built here; every other type is a content type built by the
    // subclass.
    if (viewType == LOADING_TYPE) {
      LoadingStateView view = (LoadingStateView)LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loading_state, parent, false);
      return new LoadingViewHolder(this, view);
    }
    if (viewType == AD_TYPE) {
      AppLog.debug("AdView", "PagingRecyclerViewAdapter::onCreateViewHolder(): Create AdmobView");
      AdMobView adMobView = new AdMobView(parent.getContext(), AdManager.AdSize.EXTERNAL_SMALL, false);
      adMobView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // No padding when ads are compact or the app is ad-free. With ads disabled the ad view is
      // still created but is not loaded through AdManager here.
      int padding = compactAds || adsDisabled ? 0 : parent.getResources().getDimensionPixelSize(R.dimen.snippet_ad_margin);
      adMobView.setPadding(0, padding, 0, padding);
      if (!adsDisabled) {
        AdManager.loadInto(parent.getContext(), compactAds, adMobView);
      }
      return new AdViewHolder(adMobView);
    }
    if (viewType == ERROR_TYPE) {
      ErrorView errorView = new ErrorView(parent.getContext());
      // The error row's reload routes to onReloadClicked, which reloads the whole fragment.
      errorView.setListener(this);
      errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      errorView.setCompact(compactAds && !adsDisabled);
      return new RetryViewHolder(errorView);
    }
    return createContentViewHolder(parent, viewType);
  }

  public void setLoadingState(LoadingState state) {
    // Only an actual change of state posts a refresh.
    if (loadingState != state) {
      loadingState = state;
      // Notify the change of the last item later on the main thread instead of directly
      handler.post(() -> refreshLastItem());
    }
  }

  private void refreshLastItem() {
    // Reads the last index when the posted task runs, so it targets the loading row of the list
    // current at that moment.
    notifyItemChanged(getLastIndex());
  }

  @Override
  public void onReloadClicked() {
    Navigator.reload(fragment);
  }

  public void setEmptyMessage(String emptyMessage) {
    this.emptyMessage = emptyMessage;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
    Entry entry = items.get(position);
    // Binding the last row, which is always the loading row, is what triggers paging, and only
    // while the state allows loading more.
    if (loadMoreListener != null && loadingState.canLoadMore() && position == getItemCount() - 1) {
      // Do not load more than max items
      if (loadMoreListener.hasMore() && (maxItems < 0 || getDataCount() < maxItems)) {
        // Busy is set at once, and the load itself is posted to run 250ms later on the main
        // thread.
        setLoadingState(LoadingState.BUSY);
        handler.postDelayed(() -> loadMore(), 250);
      } else {
        // With nothing more to load, the row shows the empty message if one is set, otherwise the
        // idle state that collapses it.
        setLoadingState(emptyMessage != null ? LoadingState.IDLE_MESSAGE : LoadingState.IDLE);
      }
    }
    if (entry.type == LOADING_TYPE) {
      LoadingViewHolder lvh = (LoadingViewHolder)vh;
      if (emptyMessage != null) {
        lvh.showMessage(emptyMessage);
      }
      lvh.setState(loadingState);
      // Retry from the loading row loads the next page directly, without the 250ms delay.
      lvh.setReloadListener(view -> {
        onRetryClicked(view);
      });
    } else if (entry.type == AD_TYPE) {
      AdViewHolder avh = (AdViewHolder)vh;
      // Passes the running bind counter, not the adapter position; the log prints the counter
      // after the increment.
      avh.bindPosition(adBindCount++);
      AppLog.debug("AdView", "onBindViewHolder at index: " + adBindCount + " and position: " + position);
    } else if (entry.type == ERROR_TYPE) {
      // NOP
    } else {
      T content = entry.content;
      bindContent(content, vh);
    }
  }

  private void loadMore() {
    loadMoreListener.loadMore();
  }

  /**
   * Only retries while the listener reports more pages; otherwise the click does nothing.
   */
  private void onRetryClicked(View button) {
    if (loadMoreListener != null && loadMoreListener.hasMore()) {
      setLoadingState(LoadingState.BUSY);
      loadMoreListener.loadMore();
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Built-in rows return their negative type; content rows return the subclass type stored when
    // setItems ran.
    return items.get(position).type;
  }

  private int getLastIndex() {
    return getItemCount() - 1;
  }

  public interface LoadMoreListener {

    void loadMore();

    boolean hasMore();

  }

  public interface Matcher<T> {

    boolean matches(T data);

  }

  private static class AdViewHolder extends RecyclerView.ViewHolder {

    private AdMobView adView;

    AdViewHolder(AdMobView view) {
      super(view);
      this.adView = view;
    }

    /**
     * Each bind clears the ad view and loads it again under the new number.
     */
    void bindPosition(int position) {
      adView.clear();
      adView.setPosition(position);
      adView.load();
    }
  }

  private static class LoadingViewHolder extends RecyclerView.ViewHolder {

    PagingAdapter<?> adapter;

    private LoadingStateView view;

    LoadingViewHolder(PagingAdapter<?> adapter, LoadingStateView view) {
      super(view);
      this.adapter = adapter;
      this.view = view;
    }

    void showMessage(String message) {
      view.setMessage(message);
    }

    void setReloadListener(View.OnClickListener listener) {
      view.setOnReloadClickListener(listener);
    }

    /**
     * Switches on the view's state after setting it. Idle collapses the row to 0 by 0, and every
     * other listed state gives a full-width row that wraps its content.
     */
    void setState(LoadingState state) {
      view.setState(state);
      ViewGroup.LayoutParams lp = itemView.getLayoutParams();
      switch (view.getState()) {
        case IDLE: {
          // Hide the item while idle
          lp.height = 0;
          lp.width = 0;
          break;
        }
        case BUSY:
        case BUSY_MESSAGE:
        case ERRONEOUS:
        case ERRONEOUS_MESSAGE:
        case IDLE_MESSAGE:
          lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
          break;
      }
      // Reassigning the params makes the view request a new layout with the changed size.
      itemView.setLayoutParams(lp);
    }
  }

  private static class RetryViewHolder extends RecyclerView.ViewHolder {

    RetryViewHolder(ErrorView view) {
      super(view);
    }

  }

}
