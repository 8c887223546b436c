/*
 * Serves as a base adapter whose subclasses choose a layout per view type. onCreateViewHolder asks
 * getLayoutId for the viewType, inflates that layout through inflateView and wraps the view in a
 * RecyclerViewHolder. The constructors pass the initial array or collection to
 * BaseRecyclerAdapter.
 */
package com.cyvalio.sdk.core.ui3;

import android.view.View;
import android.view.ViewGroup;

import com.cyvalio.sdk.v2.adapter.recyclerview.BaseRecyclerAdapter;
import com.cyvalio.sdk.v2.adapter.recyclerview.RecyclerViewHolder;

import java.util.Collection;

public abstract class MultiTypeRecyclerAdapter<T> extends BaseRecyclerAdapter<T, RecyclerViewHolder> {

    public MultiTypeRecyclerAdapter(T[] data) {
        super(data);
    }

    public MultiTypeRecyclerAdapter(Collection<T> data) {
        super(data);
    }

    public MultiTypeRecyclerAdapter() {
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId = getLayoutId(viewType);
        View itemView = inflateView(viewGroup, layoutId);
        return new RecyclerViewHolder(itemView);
    }

    /**
     * Called for each new holder with the adapter's viewType, and returns the layout id handed to
     * inflateView.
     */
    public abstract int getLayoutId(int viewType);
}
