/*
 * Backs a ListView in which each CredibleItemModel fills one row of sixteen TextViews, one getter
 * per field. The adapter stores the caller's list by reference. Rows are recycled through a
 * ViewHolder kept in the view's tag, so the child views are looked up only once per inflated row.
 */
package com.tellevan.app.businesscard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.model.CredibleItemModel;

import java.util.ArrayList;

/**
 * 用于记录列表的Adapter
 */

public class CredibleListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Shared with the caller; changes show after notifyDataSetChanged.
     */
    private ArrayList<CredibleItemModel> mLists = null;

    public CredibleListAdapter(Context context,
                               ArrayList<CredibleItemModel> lists){
        mContext = context;
        mLists = lists;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // For an out-of-range position nothing is bound and convertView goes back as received,
        // possibly null.
        if (!mLists.isEmpty() && mLists.size() > position){

            final CredibleItemModel info = mLists.get(position);

            // Any non-null recycled view is assumed to be a row from this adapter and to carry a
            // ViewHolder tag.
            if (convertView == null){

                // With a null parent, the layout params of the XML root are not applied.
                convertView = View.inflate(mContext, R.layout.credible_item_layout, null);

                holder = new ViewHolder();

                holder.legalperson_tv = convertView.findViewById(R.id.legalperson_tv);
                holder.legalpersonidcard_tv = convertView.findViewById(R.id.legalpersonidcard_tv);
                holder.age_tv = convertView.findViewById(R.id.age_tv);
                holder.sex_tv = convertView.findViewById(R.id.sex_tv);
                holder.idcard_tv = convertView.findViewById(R.id.idcard_tv);
                holder.caseid_tv = convertView.findViewById(R.id.caseid_tv);
                holder.filingdate_tv = convertView.findViewById(R.id.filingdate_tv);
                holder.caseno_tv = convertView.findViewById(R.id.caseno_tv);
                holder.baseonno_tv = convertView.findViewById(R.id.baseonno_tv);
                holder.baseonorg_tv = convertView.findViewById(R.id.baseonorg_tv);
                holder.court_tv = convertView.findViewById(R.id.court_tv);
                holder.province_tv = convertView.findViewById(R.id.province_tv);
                holder.duty_tv = convertView.findViewById(R.id.duty_tv);
                holder.performance_tv = convertView.findViewById(R.id.performance_tv);
                holder.description_tv = convertView.findViewById(R.id.description_tv);
                holder.pubdate_tv = convertView.findViewById(R.id.pubdate_tv);

                // The tag is what the else branch reads back on reuse, so it must be set before
                // the view is returned.
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All sixteen fields are set on every call, so a recycled row never keeps text from
            // the record it showed before. A null value from a getter shows as empty text.
            holder.legalperson_tv.setText(info.getLegalperson());
            holder.legalpersonidcard_tv.setText(info.getLegalpersonidcard());
            holder.age_tv.setText(info.getAge());
            holder.sex_tv.setText(info.getSex());
            holder.idcard_tv.setText(info.getIdcard());
            holder.caseid_tv.setText(info.getCaseid());
            holder.filingdate_tv.setText(info.getFilingdate());
            holder.caseno_tv.setText(info.getCaseno());
            holder.baseonno_tv.setText(info.getBaseonno());
            holder.baseonorg_tv.setText(info.getBaseonorg());
            holder.court_tv.setText(info.getCourt());
            holder.province_tv.setText(info.getProvince());
            holder.duty_tv.setText(info.getDuty());
            holder.performance_tv.setText(info.getPerformance());
            holder.description_tv.setText(info.getDescription());
            holder.pubdate_tv.setText(info.getPubdate());
        }

        return convertView;
    }

    /**
     * One field per TextView in credible_item_layout; adding a column means adding a field here, a
     * lookup on inflation and a setText below.
     */
    private class ViewHolder{

        TextView legalperson_tv = null;
        TextView legalpersonidcard_tv = null;
        TextView age_tv = null;
        TextView sex_tv = null;
        TextView idcard_tv = null;
        TextView caseid_tv = null;
        TextView filingdate_tv = null;
        TextView caseno_tv = null;
        TextView baseonno_tv = null;
        TextView baseonorg_tv = null;
        TextView court_tv = null;
        TextView province_tv = null;
        TextView duty_tv = null;
        TextView performance_tv = null;
        TextView description_tv = null;
        TextView pubdate_tv = null;
    }
}
