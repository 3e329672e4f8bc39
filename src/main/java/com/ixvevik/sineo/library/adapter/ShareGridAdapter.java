/*
 * Fills the share popup's grid with one cell per share target, showing the icon from icons[i]
 * above the text from labels[i]. Cells are inflated only when no recycled view is offered and are
 * rebound on every call. The item for a position is its label string, and its id is the position
 * itself.
 */
package com.ixvevik.sineo.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevik.sineo.library.R;

/**
 * Share targets of the share popup: an icon over its label per cell.
 */
public class ShareGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * labels and icons are parallel arrays. The count comes from labels.length, so icons needs at
     * least as many entries, or getView throws ArrayIndexOutOfBoundsException.
     */
    private final String[] labels;
    private final int[] icons;

    public ShareGridAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the grid adds the returned view itself, while parent
            // still provides the layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_grid, parent, false);
        }
        // The views are looked up on every bind, with no cached holder. Both ids must exist in the
        // item layout, or the next lines throw NullPointerException.
        ImageView icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
        TextView label = (TextView) convertView.findViewById(R.id.share_item_label);
        icon.setImageResource(icons[position]);
        label.setText(labels[position]);
        return convertView;
    }
}
