/*
 * Plain ViewHolder that only wraps the item view, with no extra fields.
 */
package com.cyvalio.sdk.v2.adapter.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
