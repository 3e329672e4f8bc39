/*
 * Binds a list of cost entries to rows showing a title, a formatted amount and an optional
 * description. The adapter owns its list and fills it by copying in setData. Rows reuse inflated
 * views through a holder kept in each view's tag.
 */
package com.valsatro.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsatro.school.R;
import com.ixvevik.sineo.library.bean.CostBean;
import com.ixvevik.sineo.library.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class CostAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created empty in the constructor, and setData only replaces its contents, so it is not null
     * after construction.
     */
    private List<CostBean> costList = null;

    public CostAdapter(Context context) {
        this.context = context;
        this.costList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return costList == null ? 0 : costList.size();
    }

    @Override
    public Object getItem(int position) {
        return costList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CostViewHolder holder;

        if (convertView == null) {
            // With a null parent, the layout attributes on the root element of the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cost_item, null);
            holder = new CostViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.costView = convertView.findViewById(R.id.tv_cost);
            holder.describeView = convertView.findViewById(R.id.tv_describe);
            // The holder stored in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CostViewHolder) convertView.getTag();
        }

        CostBean costBean = (CostBean) costList.get(position);

        // Title and cost are written only when both are non-empty. Otherwise these two views are
        // cleared.
        if (!TextUtils.isEmpty(costBean.getTitle()) && !TextUtils.isEmpty(costBean.getCost())) {
            holder.titleView.setText(costBean.getTitle());
            // A new UiHelper is created for each bound row just to format the amount.
            holder.costView.setText(new UiHelper(context).formatMoney(costBean.getCost()));
        } else {
            holder.titleView.setText("");
            holder.costView.setText("");
        }

        // GONE removes the description's space entirely, so rows without one are shorter.
        if (!TextUtils.isEmpty(costBean.getDescription())) {
            holder.describeView.setText(costBean.getDescription());
            holder.describeView.setVisibility(View.VISIBLE);
        } else {
            holder.describeView.setText("");
            holder.describeView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setData(List<CostBean> costList) {
        // A null or empty list is ignored and the previous rows stay on screen, so this method
        // cannot clear the adapter.
        if (costList == null || costList.size() == 0) {
            return;
        }

        // Copying into the owned list means later changes to the caller's list do not reach the
        // rows until setData is called again.
        this.costList.clear();
        this.costList.addAll(costList);
        notifyDataSetChanged();
    }

    public class CostViewHolder {
        /**
         * 标题
         */
        public TextView titleView;
        /**
         * 费用
         */
        public TextView costView;
        /**
         * 描述
         */
        public TextView describeView;
    }
}
