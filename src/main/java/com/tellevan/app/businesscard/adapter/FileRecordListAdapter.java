/*
 * Backs a ListView that shows the file name of each FileRecord in the list the caller passes in,
 * which the adapter shares rather than copies. Rows are inflated from file_records_item_layout,
 * and a ViewHolder in each row's tag lets reused rows skip findViewById.
 */
package com.tellevan.app.businesscard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.model.FileRecord;

import java.util.ArrayList;

/**
 * 用于文件记录列表的Adapter
 */

public class FileRecordListAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<FileRecord> mFileRecordLists = null;

    public FileRecordListAdapter(Context context,
                                 ArrayList<FileRecord> lists){
        mContext = context;
        mFileRecordLists = lists;
    }

    @Override
    public int getCount() {
        return mFileRecordLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileRecordLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Out-of-range positions bind nothing and return convertView unchanged, which may be null.
        if (!mFileRecordLists.isEmpty() && mFileRecordLists.size() > position){

            final FileRecord fileRecord = mFileRecordLists.get(position);

            // Any recycled view is assumed to carry this adapter's ViewHolder tag.
            if (convertView == null){

                convertView = View.inflate(mContext, R.layout.file_records_item_layout, null);

                holder = new ViewHolder();

                holder.fileName = convertView.findViewById(R.id.file_name_textView);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every call, so a reused row shows the new record's name.
            holder.fileName.setText(fileRecord.getFileName());
        }

        return convertView;
    }

    private class ViewHolder{

        TextView fileName = null;
    }
}
