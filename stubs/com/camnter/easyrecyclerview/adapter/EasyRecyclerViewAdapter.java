/*
 * Stand-in for CaMnter EasyRecyclerView (com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter),
 * which is not served here: a recyclerview-v7 28 adapter over a list. Each row inflates
 * getItemLayouts()[getRecycleViewItemType(position)] and is bound by onBindRecycleViewHolder; a tap
 * on a row goes to the item click listener.
 */
package com.camnter.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List list = new ArrayList();
    private EasyRecyclerViewHolder.OnItemClickListener onItemClickListener;

    /** The row layouts, indexed by view type. */
    public abstract int[] getItemLayouts();

    public abstract int getRecycleViewItemType(int position);

    public abstract void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayouts()[viewType], parent, false);
        final EasyRecyclerViewHolder holder = new EasyRecyclerViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindRecycleViewHolder((EasyRecyclerViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getRecycleViewItemType(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List getList() {
        return list;
    }

    /** Keeps the list itself (no copy); the caller notifies. */
    public void setList(List list) {
        this.list = list;
    }

    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    public void setOnItemClickListener(EasyRecyclerViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
