/*
 * Backs a ListView of business cards from a list the caller passes in. The adapter stores that
 * list by reference, so later changes to it show after notifyDataSetChanged. Each row shows the
 * card name, phone, company, record time and the card image loaded by Picasso. Rows are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.tellevan.app.businesscard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.model.BusinessCarInfoModel;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 用于名片列表的Adapter
 */

public class BusinessCardListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Not copied: the caller and this adapter share the same list.
     */
    private ArrayList<BusinessCarInfoModel> mLists = null;

    public BusinessCardListAdapter(Context context,
                                   ArrayList<BusinessCarInfoModel> lists){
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
        // The row id is just the position, so ids do not stay with a card when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // When the position is past the end of the list, convertView is returned unchanged, and it
        // may be null.
        if (!mLists.isEmpty() && mLists.size() > position){

            final BusinessCarInfoModel info = mLists.get(position);

            // A recycled ad view is never used as a card row; a new card layout is inflated
            // instead of reading a ViewHolder from the ad view's tag.
            if (convertView == null || convertView instanceof NativeExpressADView){

                // Inflating with a null parent ignores the root layout params declared in the XML.
                convertView = View.inflate(mContext, R.layout.businesscard_records_item_layout, null);

                holder = new ViewHolder();

                holder.main_image = convertView.findViewById(R.id.mainimage_iv);
                holder.card_name = convertView.findViewById(R.id.card_name_textView);
                holder.mobile = convertView.findViewById(R.id.mobile_textView);
                holder.company = convertView.findViewById(R.id.company_textView);
                holder.time = convertView.findViewById(R.id.time_textView);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.card_name.setText(info.getCardName());
            // Plain string concatenation, so a null phone number shows as "Tel：null".
            holder.mobile.setText("Tel：" + info.getPhoneNumber());
            holder.company.setText("公司：" + info.getCompany());
            holder.time.setText("记录时间：" + info.getCreatetime());

            // fit() waits until the view is measured. An empty image URL cancels the recycled row's
            // pending load and puts back the default image.
            if (!TextUtils.isEmpty(info.getCardImage())){
                Picasso.with(mContext).load(info.getCardImage()).fit().placeholder(mContext.getResources().getDrawable(R.drawable.app_ad_background)).into(holder.main_image);
            }else {
                Picasso.with(mContext).cancelRequest(holder.main_image);
                holder.main_image.setImageResource(R.drawable.app_ad_background);
            }
        }

        return convertView;
    }

    /**
     * Caches the five child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder{

        ImageView main_image = null;
        TextView card_name = null;
        TextView mobile = null;
        TextView company = null;
        TextView time = null;
    }


}
