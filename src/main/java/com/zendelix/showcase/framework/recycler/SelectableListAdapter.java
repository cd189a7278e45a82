/*
 * Shows a list of items in a RecyclerView and tracks which of them are selected, toggling
 * selection on click. Each row is a SelectableItem that the subclass creates per view type.
 * Binding tells the row whether its item is in the selection and wires clicks for clickable types.
 * A click on an unselected item adds it, first removing selections of the same type when that type
 * allows only one; a click on a selected item removes it only for multi-select types. All rows are
 * then rebound and the listener gets the item's new state.
 */
package com.zendelix.showcase.framework.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SelectableListAdapter<T> extends RecyclerView.Adapter {

  private OnElementClickListener<T> selectionListener;

  protected static class SelectableViewHolder<T> extends RecyclerView.ViewHolder {

    private SelectableItem<T> content;

    public SelectableViewHolder(SelectableItem<T> content) {
      super(content.getViewContainer().getView());
      this.content = content;
    }

    public SelectableItem<T> getContent() {
      return content;
    }
  }

  private Context context;
  /**
   * Selection is kept as items and matched with equals, through contains and indexOf.
   */
  private ArrayList<T> items;
  private ArrayList<T> selectedItems;

  protected SelectableListAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
    selectedItems = new ArrayList<>();
  }

  public void setSelectionListener(OnElementClickListener<T> selectionListener) {
    this.selectionListener = selectionListener;
  }

  /**
   * Copies both collections into the adapter's own lists and rebinds all rows.
   */
  public void setData(Collection<? extends T> data, Collection<? extends T> selectedData) {
    items.clear();
    items.addAll(data);
    selectedItems.clear();
    selectedItems.addAll(selectedData);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public SelectableViewHolder<T> createSelectableViewHolder(ViewGroup parent, int viewType) {
    return new SelectableViewHolder<T>(createItemView(context, parent, viewType));
  }

  public void bindSelectableViewHolder(final SelectableViewHolder<T> holder, final int position) {
    final T item = items.get(position);
    SelectableItem<T> content = holder.getContent();
    content.setItemSelected(item, selectedItems.contains(item));
    content.bindItem(item);

    final int viewType = getItemViewType(position);
    // setOnClickListener also makes the view clickable; for other types the view is made
    // non-clickable.
    if (isClickable(viewType)) {
      content.getViewContainer().getView().setOnClickListener(view -> onItemClicked(item, viewType, view));
      content.getViewContainer().getView().setLongClickable(false);
    } else {
      content.getViewContainer().getView().setClickable(false);
    }
  }

  private void onItemClicked(T item, int type, View view) {
    boolean newState = !selectedItems.contains(item);
    if (newState) {
      if (!allowsMultipleSelection(type)) {
        // Walks backwards so that removing an element does not shift the ones still to visit.
        // Example: with single-select type A and selection [a1, b1], clicking a2 removes a1 and
        // gives [b1, a2].
        for (int i = selectedItems.size() - 1; i >= 0; --i) {
          // Unselect all elements of the same type
          if (type == getItemViewType(items.indexOf(selectedItems.get(i)))) {
            selectedItems.remove(i);
          }
        }
      }
      selectedItems.add(item);
    } else {
      // A selected item of a single-selection type is not removed, so clicking it again leaves the
      // selection as it was but still rebinds and notifies.
      if (allowsMultipleSelection(type)) {
        selectedItems.remove(item);
      }
    }
    // Rebinds all rows, since one click can change several selections at once.
    notifyDataSetChanged();

    if (selectionListener != null) {
      // The item's state after the click: a selected single-selection item stays selected.
      selectionListener.onElementClicked(item, selectedItems.contains(item));
    }
  }

  protected Context getContext() {
    return context;
  }

  protected List<T> getItems() {
    return items;
  }

  protected abstract SelectableItem<T> createItemView(Context compatContext, ViewGroup parent, int viewType);

  protected abstract boolean isClickable(int viewType);

  protected abstract boolean allowsMultipleSelection(int viewType);

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Holders are created by createSelectableViewHolder, so this cast matches them.
    final SelectableViewHolder<T> vh = (SelectableViewHolder<T>)holder;
    bindSelectableViewHolder(vh, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createSelectableViewHolder(parent, viewType);
  }

  public interface OnElementClickListener<T> {

    void onElementClicked(T item, boolean state);

  }
}
