/*
 * 图片选择库(com.lcw.library.imagepicker)选择页的替身：该库不在Maven Central上发布，
 * 所以按本项目的调用写了这个小实现。列出设备里的图片(MediaStore，最新的在前)，
 * 点选后由“确定”把路径以ArrayList<String> "selectItems"和RESULT_OK返回；
 * 最多只能选一张时点一下就返回；按返回键是RESULT_CANCELED(Activity的默认结果)。
 */
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lcw.library.imagepicker.ImagePicker;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    private static final int COLUMNS = 4;

    private ArrayList<String> mImagePaths = new ArrayList<>();
    private ArrayList<String> mSelectItems = new ArrayList<>();
    private int mMaxCount = 1;
    private ImageAdapter mImageAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMaxCount = ImagePicker.getInstance().getMaxCount();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(24, 12, 24, 12);
        TextView titleTextView = new TextView(this);
        titleTextView.setText(ImagePicker.getInstance().getTitle());
        titleTextView.setTextSize(18);
        titleBar.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sureButton = new Button(this);
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectItems();
            }
        });
        titleBar.addView(sureButton);
        root.addView(titleBar);

        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        mImageAdapter = new ImageAdapter();
        gridView.setAdapter(mImageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleItem(mImagePaths.get(position));
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadImages();
    }

    // 查询设备里的图片路径，最新的在前；查询不到(cursor为null)时列表为空
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        mImageAdapter.notifyDataSetChanged();
    }

    // 点选或取消选中；只能选一张时直接返回
    private void toggleItem(String path) {
        if (mMaxCount == 1) {
            mSelectItems.add(path);
            returnSelectItems();
            return;
        }
        if (mSelectItems.contains(path)) {
            mSelectItems.remove(path);
        } else if (mSelectItems.size() < mMaxCount) {
            mSelectItems.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
        }
        mImageAdapter.notifyDataSetChanged();
    }

    private void returnSelectItems() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectItems", mSelectItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
                imageView = new ImageView(ImagePickerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setBackgroundColor(Color.parseColor("#3F51B5"));
            }
            String path = mImagePaths.get(position);
            ImagePicker.getInstance().getImageLoader().loadImage(imageView, path);
            // 选中的图片加边框并变暗
            boolean selected = mSelectItems.contains(path);
            int padding = selected ? 8 : 0;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setAlpha(selected ? 0.6f : 1f);
            return imageView;
        }
    }
}
