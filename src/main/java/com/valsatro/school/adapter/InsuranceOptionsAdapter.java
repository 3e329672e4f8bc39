/*
 * Shows insurance choices as rows with a name, a bracketed price and a check box. At most one row
 * is checked: the one at selectedPosition. setSelectedPosition redraws the visible rows, so the
 * previous check clears when a new one is set.
 */
package com.valsatro.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsatro.school.R;
import com.ixvevik.sineo.library.bean.Insurance;

import java.util.List;

/**
 * 保险选项列表
 */
public class InsuranceOptionsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. getCount calls size on it directly, so it must not be null.
     */
    private List<Insurance> insuranceList = null;
    /**
     * 记录点中的位置
     */
    private int selectedPosition = -1;

    public InsuranceOptionsAdapter(Context context, List<Insurance> insuranceList) {
        this.context = context;
        this.insuranceList = insuranceList;
    }

    @Override
    public int getCount() {
        return insuranceList.size();
    }

    @Override
    public Object getItem(int position) {
        return insuranceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InsuranceViewHolder holder;
        if (convertView == null) {
            holder = new InsuranceViewHolder();
            convertView = View.inflate(context, R.layout.insurance_options_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.insurance_options_item_name_tv);
            holder.priceView = (TextView) convertView.findViewById(R.id.insurance_options_item_price_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.insurance_options_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (InsuranceViewHolder) convertView.getTag();
        }

        // Each field is written only when non-empty. The price is wrapped in full-width brackets,
        // so 100 becomes （100）.
        if (insuranceList != null && insuranceList.get(position) != null) {
            if (!TextUtils.isEmpty(insuranceList.get(position).getName())) {
                holder.nameView.setText(insuranceList.get(position).getName());
            }
            if (!TextUtils.isEmpty(insuranceList.get(position).getPrice())) {
                StringBuilder sb = new StringBuilder();
                sb.append("（").append(insuranceList.get(position).getPrice()).append("）");
                holder.priceView.setText(sb.toString());
            }
        }
        // The check state is set on every bind, so a recycled row never keeps the check from its
        // earlier item. With -1, no row is checked.
        if (position == selectedPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    //设置选中的位置
    public void setSelectedPosition(int position) {
        // notifyDataSetChanged makes the list rebind its rows, which moves the check to the new
        // position.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    class InsuranceViewHolder {
        TextView nameView;
        TextView priceView;
        CheckBox checkBox;
    }
}
