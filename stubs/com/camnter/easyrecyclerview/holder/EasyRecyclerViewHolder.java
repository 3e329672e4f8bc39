/*
 * Stand-in for CaMnter EasyRecyclerView (com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder),
 * which is not served here: a recyclerview-v7 28 ViewHolder that caches the views it has looked up.
 */
package com.camnter.easyrecyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class EasyRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public EasyRecyclerViewHolder(View convertView) {
        super(convertView);
    }

    /** The view with this id inside the item, looked up once and then taken from the cache. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public interface OnItemClickListener {
        void onItemClick(View convertView, int position);
    }
}
