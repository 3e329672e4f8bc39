/*
 * Lists insured people by name and ID card number, each row with a delete area. The adapter
 * removes nothing itself. A tap on a row's delete area passes that row's position to the listener
 * set through setOnMyItemClickListener. Changing the list and refreshing through setData are left
 * to the caller.
 */
package com.valsatro.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatro.school.R;
import com.ixvevik.sineo.library.bean.InsuredBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class InsuredAdapter extends BaseAdapter {

    private Context context;
    /**
     * setData swaps this reference rather than copying the list. getCount uses it directly, so it
     * must not be null.
     */
    private List<InsuredBean> insuredList = null;
    /**
     * Null until setOnMyItemClickListener is called. Until then, a delete tap is only tracked.
     */
    private OnDeleteClickListener itemClickListener;

    public InsuredAdapter(Context context, List<InsuredBean> insuredList) {
        this.context = context;
        this.insuredList = insuredList;
    }

    public void setData(List<InsuredBean> insuredList) {
        this.insuredList = insuredList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return insuredList.size();
    }

    @Override
    public Object getItem(int position) {
        return insuredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InsuredViewHolder holder;
        if (convertView == null) {
            holder = new InsuredViewHolder();
            convertView = View.inflate(context, R.layout.add_person_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.add_person_item_name_tv);
            holder.idCardView = (TextView) convertView.findViewById(R.id.add_person_item_code_tv);
            holder.deleteView = (LinearLayout) convertView.findViewById(R.id.add_person_item_delete_ll);
            convertView.setTag(holder);
        } else {
            holder = (InsuredViewHolder) convertView.getTag();
        }
        holder.nameView.setText(insuredList.get(position).getName());
        holder.idCardView.setText(insuredList.get(position).getIdcard_no());
        // A fresh listener is attached on every bind and replaces the one a recycled row had, so
        // the tap reports the position the row shows now.
        holder.deleteView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    /**
     * Keeps the position the row was bound with, so one shared listener class can serve every row.
     */
    class MyClickListener implements View.OnClickListener {
        private int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // The delete callback runs before the analytics tracking call. Without a listener,
            // only the tracking happens.
            if (itemClickListener != null) {
                itemClickListener.onDeleteClick(this.position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public void setOnMyItemClickListener(OnDeleteClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    class InsuredViewHolder{
        TextView nameView;
        TextView idCardView;
        LinearLayout deleteView;
    }

    /**
     * Receives the adapter position of the row whose delete area was tapped.
     */
    public interface OnDeleteClickListener{
       void onDeleteClick(int position);
    }
}
