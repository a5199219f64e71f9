/*
 * Shows an ad's filter words as a plain list in a title-less dialog. Picking a word reports that
 * FilterWord to the listener, if one is set, and closes the dialog. The list is built from the
 * words given to the constructor when the dialog is first created.
 */
package com.tellevan.app.businesscard.tools.toutiaoAD;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的广告不感兴趣弹窗，列出广告的过滤词
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Must be non-null by the time onCreate runs, because it is iterated there.
     */
    private List<FilterWord> mFilterWords = null;
    private OnDislikeItemClick mOnDislikeItemClick = null;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        mFilterWords = words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature is called before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //过滤词名称列表
        List<String> names = new ArrayList<>();
        for (FilterWord word : mFilterWords) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //回调选中的过滤词后关闭弹窗
                if (mOnDislikeItemClick != null) {
                    // position indexes both names and mFilterWords, because the names were added
                    // in the same order as the words.
                    mOnDislikeItemClick.onItemClick(mFilterWords.get(position));
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
