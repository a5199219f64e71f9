/*
 * Adds a pull-up load-more trigger, for a direct ListView child, to the pull-down refresh layout.
 * dispatchTouchEvent records the finger's y on down and on every move or up. Both that path and
 * the list's scroll listener test canLoadMore, so either can call loadData. loadData sets
 * isLoading before calling the listener, which blocks further triggers until the owner calls
 * setLoading(false). That call also zeroes the saved y values.
 */
package com.tellevan.app.businesscard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新的同时支持上拉加载更多：列表滑到底部并向上拉时回调onLoadMore
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private static final String TAG = "SwipeRefreshView";

    // 判定为上拉的最小滑动距离
    private final int mScaledTouchSlop;
    // 子控件中的ListView
    private ListView mListView = null;
    private OnLoadMoreListener mOnLoadMoreListener = null;
    // 列表至少有这么多条才加载更多
    private int mItemCount = 0;
    private boolean isLoading = false;
    // 按下和抬起（移动）时的y坐标
    private float mDownY = 0;
    private float mUpY = 0;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 第一次布局时找到ListView并监听它的滚动
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    mListView = (ListView) child;
                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // 滑动到底部时也判断一次
                            if (canLoadMore()) {
                                loadData();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            // MOVE and UP both update mUpY, so the trigger can fire mid-drag, as soon as the
            // finger has gone up by more than the touch slop.
            case MotionEvent.ACTION_UP:
                mUpY = ev.getY();
                if (canLoadMore()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // Every event is passed on, so refreshing and list scrolling still work as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 上拉超过最小距离、最后一条可见、条数够、且不在加载中
     */
    private boolean canLoadMore() {
        if (mListView == null || mListView.getAdapter() == null || isLoading) {
            return false;
        }
        // Moving the finger up lowers y, which makes mDownY - mUpY positive. With a slop of 24 px,
        // down at 800 and a move to 770 gives 30, which counts as a pull-up.
        boolean isPullUp = (mDownY - mUpY) > mScaledTouchSlop;
        int count = mListView.getAdapter().getCount();
        // An empty adapter gives count 0 and a last visible position of -1, which match. An empty
        // list can therefore trigger when mItemCount is 0.
        boolean isLastVisible = mListView.getLastVisiblePosition() == count - 1;
        return isPullUp && isLastVisible && count >= mItemCount;
    }

    private void loadData() {
        if (mOnLoadMoreListener != null) {
            Log.i(TAG, "加载更多");
            // isLoading is set before the callback, so canLoadMore rejects every event that
            // arrives while the load runs.
            setLoading(true);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (!loading) {
            // 加载结束后重置，避免下一次滚动直接触发
            mDownY = 0;
            mUpY = 0;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
