/*
 * Keeps its items in mData, copied from a collection or array at construction, and reports that
 * list's size as the item count. Subclasses create and bind the holders and can use inflateView
 * for item layouts.
 */
package com.cyvalio.sdk.v2.adapter.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> mData = new ArrayList<>();

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Collection<T> data) {
        mData.addAll(data);
    }

    /**
     * addAll copies the array's elements into mData, so later changes to the array do not show in
     * the adapter.
     */
    public BaseRecyclerAdapter(T[] data) {
        mData.addAll(Arrays.asList(data));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected View inflateView(ViewGroup parent, int layoutId) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView adds the
        // view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
