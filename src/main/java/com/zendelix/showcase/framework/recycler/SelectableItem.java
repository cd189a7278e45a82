package com.zendelix.showcase.framework.recycler;

import android.view.View;

/**
 * A row of a {@link SelectableListAdapter}: shows an item and whether it is selected.
 */
public interface SelectableItem<T> {

    /**
     * The holder of the view that forms this row.
     */
    ViewContainer getViewContainer();

    /**
     * Shows the item's selection state in the row.
     */
    void setItemSelected(T item, boolean selected);

    void bindItem(T item);

    /** Holds the row's view. */
    interface ViewContainer {
        View getView();
    }
}
